package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;

/**
 * Opens the draft results screen for DRAFT links; the link's parameters are not read.
 */
public class DraftResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"DRAFT", "DRAFT_RESULTS"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        return new Intent(context, DraftResultsActivity.class);
    }
}
