/*
 * Handles LOGOUT_USER by showing a confirmation popup whose OK action signs the user out through
 * BelravelAccountManager.logoutSync, while cancel does nothing. It never returns an Intent, so the
 * caller starts nothing. With a non-Activity context no popup is shown at all.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nbamoji.R;

public class UserLogoutResolver extends AbstractYcUrlResolver
{

    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        // try to present the logout pop up if it can
        if (context instanceof Activity) {

            // Copied into a final local so the anonymous Runnable below can capture it.
            final Context finalContext = context;
            Popup.actionPopup((Activity) context, "Log Out", "Are you sure you want to log out?", new Runnable() {
                @Override
                public void run() {
                    BelravelAccountManager.logoutSync(finalContext);
                }}, context.getString(R.string.ok), new Runnable() {
                // The cancel action is empty, so dismissing the popup leaves the user signed in.
                @Override
                public void run() {
                }
            }, context.getString(com.belravel.nba2kleague.R.string.cancel));
        }

        return null;
    }

    @Override
    public String[] getFeatures()
    {
        return new String[]{"LOGOUT_USER"};
    }
}
