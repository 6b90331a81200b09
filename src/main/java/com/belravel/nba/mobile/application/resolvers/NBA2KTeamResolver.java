/*
 * Turns a "TEAM" URL into an intent for the team screen, taking the team id, tricode and website
 * URL from query parameters.
 */
package com.belravel.nba.mobile.application.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.application.teams.NBA2KTeamActivity;

public class NBA2KTeamResolver extends AbstractYcUrlResolver {
    /**
     * These fields live on the resolver instance between calls, so a parameter that is absent or
     * empty in a URL keeps the value from an earlier resolve: after a URL with id=5, a later URL
     * without id still passes 5.
     */
    String id;
    String triCode;
    String websiteUrl;

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {
        parseYCUrl(ycUrl);

        if (!TextUtils.isEmpty(ycUrl.getQueryParameter("id"))) {
            id = ycUrl.getQueryParameter("id");
        }

        if (!TextUtils.isEmpty(ycUrl.getQueryParameter("tricode"))) {
            triCode = ycUrl.getQueryParameter("tricode");
        }

        if (!TextUtils.isEmpty(ycUrl.getQueryParameter("websiteUrl"))) {
            websiteUrl = ycUrl.getQueryParameter("websiteUrl");
        }

        return NBA2KTeamActivity.buildIntent(context, id, triCode, websiteUrl);
    }

    @Override
    public String[] getFeatures() {
        return new String[]{"TEAM"};
    }
}
