/*
 * Turns gallery deep links into an intent for the photo thumbnails screen, and builds such links
 * from media items. resolve lets parseYCUrl read the link first, then copies the gallery id, the
 * title and any optional query values into extras; buildURLFromMediaItem goes the other way,
 * URL-encoding each value so that it stays one query parameter.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;

import java.net.URLEncoder;

/**
 * Opens a photo gallery (the thumbnails screen) for GALLERY and PHOTO_GALLERY links. The link
 * carries the gallery id, its title, and optionally type, date, playerId and path.
 */
public class GalleryResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"GALLERY", "PHOTO_GALLERY"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        // Runs before the inherited id and title fields are read below, so they hold this link's
        // values.
        parseYCUrl(ycUrl);

        Intent intent = new Intent(context, PhotoThumbsActivity.class);
        intent.putExtra(PhotoThumbsActivity.EXTRA_GALLERY_ID, id);
        intent.putExtra(PhotoThumbsActivity.EXTRA_NAME, title);

        String type = ycUrl.getQueryParameter("type");
        // Only a missing type falls back to "MEDIA"; an empty type= value is passed on as an empty
        // string.
        intent.putExtra(PhotoThumbsActivity.EXTRA_GALLERY_TYPE, type == null ? "MEDIA" : type);

        String date = ycUrl.getQueryParameter("date");
        // Unlike type, an empty or missing date, playerId or path leaves its extra unset, so the
        // screen sees that value as absent.
        if (!TextUtils.isEmpty(date))
            intent.putExtra(PhotoThumbsActivity.EXTRA_DATE, date);

        String playerId = ycUrl.getQueryParameter("playerId");
        if (!TextUtils.isEmpty(playerId))
            intent.putExtra(PhotoThumbsActivity.EXTRA_PLAYER_ID, playerId);

        String path = ycUrl.getQueryParameter("path");
        if (!TextUtils.isEmpty(path))
            intent.putExtra(PhotoThumbsActivity.EXTRA_PATH, path);

        return intent;
    }

    /**
     * The GALLERY link for a photo gallery media item, e.g. "yc://feature/GALLERY?id=12&title=Game%20Day".
     */
    public static String buildURLFromMediaItem(MediaItem item)
    {
        StringBuilder builder = new StringBuilder("yc://feature/GALLERY?id=");
        // The id parameter is always written, as "id=" with nothing after it when the item has no
        // id; title and date are added only when non-empty.
        builder.append(encode(item.id));
        if (!TextUtils.isEmpty(item.title))
            builder.append("&title=").append(encode(item.title));
        if (!TextUtils.isEmpty(item.date))
            builder.append("&date=").append(encode(item.date));
        return builder.toString();
    }

    private static String encode(String value)
    {
        try {
            // Null encodes as an empty string, and characters that would break the query are
            // escaped, e.g. "A&B" becomes "A%26B"; any encoding failure yields an empty value.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
