/*
 * Maps a NEWS link to the intent from NewsActivity.getIntent for the link's id, adding the news
 * label for the default link button.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba2kleague.R;

public class NewsResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"NEWS"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        // Must run before the inherited id field is passed to NewsActivity.getIntent.
        parseYCUrl(url);

        Intent intent = NewsActivity.getIntent(context, id);
        intent.putExtra("Extra default button link label", context.getString(R.string.news_open_link_label));
        return intent;
    }
}
