/*
 * Resolves the "TEAM_LIST" feature to an intent for the team list screen and ignores every part of
 * the incoming URL.
 */
package com.belravel.nba.mobile.application.resolvers;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.application.teams.NBA2KTeamListActivity;

public class NBA2KTeamListResolver extends AbstractYcUrlResolver {

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        return NBA2KTeamListActivity.buildIntent(context);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"TEAM_LIST"};
    }
}
