/*
 * Sends a POD or PODCAST link to AudioActivity. The link's url and id are wrapped in a
 * SerializableMediaItem so the activity receives the whole item as one extra. The analytics major
 * resource is added when present, along with the podcast label for the default link button.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba2kleague.R;

public class PodcastResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"POD", "PODCAST"};
    }

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        Intent intent = new Intent(context, AudioActivity.class);
        // The item starts from a Node built with no arguments, and only url and id are then set
        // from the link.
        SerializableMediaItem item = new SerializableMediaItem(new Node());
        item.url = this.url;
        item.id = id;

        intent.putExtra("Audio activity extra item", item);

        // This extra is skipped when empty, so AudioActivity gets no extra at all rather than an
        // empty string.
        if (!TextUtils.isEmpty(majorResource))
            intent.putExtra("Audio Activity Resource Major", majorResource);

        intent.putExtra("Extra default button link label", context.getString(R.string.podcast_open_link_label));

        return intent;
    }
}
