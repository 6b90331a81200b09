/*
 * Maps draft deep links to screens: resolve sends DRAFT_TEAM links to the team analysis screen
 * with the link's id, and every other feature this resolver claims, DRAFT and DRAFT_RESULTS alike,
 * to the draft results screen.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.draft.analysis.TeamAnalysisActivity;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;

/**
 * Opens the draft results screen for DRAFT links (the link's parameters are not read), and a
 * team's draft analysis for DRAFT_TEAM links (id = the team's id).
 */
public class DraftResolver extends AbstractYcUrlResolver
{
    @Override
    public String[] getFeatures()
    {
        return new String[]{"DRAFT", "DRAFT_RESULTS", "DRAFT_TEAM"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context)
    {
        // The match ignores case, so "draft_team" also opens team analysis; the id extra is
        // whatever the case-insensitive lookup of "id" returns.
        if ("DRAFT_TEAM".equalsIgnoreCase(url.getFeature()))
            return new Intent(context, TeamAnalysisActivity.class).putExtra(TeamAnalysisActivity.EXTRA_ID, url.getQueryParameterIgnoreCase("id"));
        return new Intent(context, DraftResultsActivity.class);
    }
}
