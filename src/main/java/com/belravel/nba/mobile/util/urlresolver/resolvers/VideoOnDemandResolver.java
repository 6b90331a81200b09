/*
 * Turns a VOD link into a video player intent. A link with no url but a localFilename plays a
 * bundled raw resource in VideoPlayerActivity, passing only the url. Any other link goes to
 * ImaVideoPlayerActivity as a MediaItem with an ad channel and title, plus the analytics resources
 * and the video label for the default link button.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba2kleague.R;

public class VideoOnDemandResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"VOD"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);
        DLog.v("YCUrl", "Video url found: " + url);
        Intent intent;
        boolean is_local = false;
        // A url in the link always wins, and localFilename is used only when url is empty.
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(ycUrl.getQueryParameter("localFilename"))) {
            // It's a local  media file
            is_local = true;

            url = "android.resource://" + context.getPackageName() + "/raw/" + ycUrl.getQueryParameter("localFilename");
        }

        if ( is_local )
        {
            // The local player gets only the url, with no title, ad channel, analytics or link
            // label extras.
            intent = new Intent(context, VideoPlayerActivity.class);
            intent.putExtra("Video player activity extra url", url);
        } else {
            intent = new Intent(context, ImaVideoPlayerActivity.class);

            String adChannel = ycUrl.getQueryParameter("adChannel");
            // A missing or empty adChannel falls back to the vod_default_ad_channel string
            // resource.
            if (TextUtils.isEmpty(adChannel))
                adChannel = context.getString(R.string.vod_default_ad_channel);

            MediaItem item = new MediaItem(url);
            item.ad_channel = adChannel;
            item.title = title;

            intent.putExtra("Video player activity extra media item", item);
            intent.putExtra("Video player activity extra analytics major res", majorResource);
            intent.putExtra("Video player activity extra analytics minor res", minorResource);

            intent.putExtra("Extra default button link label", context.getString(R.string.vod_open_link_label));

        }

        return intent;
    }

}
