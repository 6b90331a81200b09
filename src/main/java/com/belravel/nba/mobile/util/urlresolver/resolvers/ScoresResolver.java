/*
 * Returns a ScoresActivity intent for any SCORES link, with the scores label for the default link
 * button.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba2kleague.R;

public class ScoresResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"SCORES"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        // There is no parseYCUrl call and the link is never read, so every SCORES link gives the
        // same intent.
        Intent intent = new Intent(context, ScoresActivity.class);
        intent.putExtra("Extra default button link label", context.getString(R.string.scores_link_label));
        return intent;
    }

}
