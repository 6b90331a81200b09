/*
 * Turns a MEDIA, MEDIA_PAGE or MEDIA_LIST link into an Intent for MediaActivity, copying the
 * link's path, title, live flags, analytics resource and raw query string into extras. First the
 * ssoFeatureID query parameter is checked through BelravelAccountManager. If it names a feature
 * that needs sign-on and the user is not authenticated for it, the SSO landing page intent is
 * returned instead and no media extras are set.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba2kleague.R;

import java.util.Locale;

public class MediaResolver extends AbstractYcUrlResolver
{

    /**
     * getFeatures returns this one shared array, so callers get the same instance on every call.
     */
    private static final String[] features = new String[]{"MEDIA", "MEDIA_PAGE", "MEDIA_LIST"};

    @Override
    public String[] getFeatures()
    {
        return features;
    }

    @Override
    public Intent resolve(final YCUrl ycUrl, final Context context)
    {
        // Runs before the inherited title and majorResource fields are read below.
        parseYCUrl(ycUrl);

        final String shouldShowLive = ycUrl.getQueryParameter("isLiveEvents");
        final String path = ycUrl.getQueryParameter("path");
        final String includeLiveMediaSegButton = ycUrl.getQueryParameter("includeLiveMedia");

        DLog.v("YCUrlResolver", "path found: " + path);

        SSOConfigData.SSOFeatureType type = SSOConfigData.SSOFeatureType.fromString(ycUrl.getQueryParameter("ssoFeatureID"));
        boolean isSSOFeature = BelravelAccountManager.isSSOFeature(type);
        boolean isSignedOn = BelravelAccountManager.isFeatureAuthenticated(type);

        Intent resolverIntent;
        // Both conditions must hold to divert to sign-on, so a non-SSO type skips the gate
        // whatever the sign-on state.
        if (isSSOFeature && !isSignedOn) {

            resolverIntent = BelravelAccountManager.initLandingPage(context, type, ycUrl, false);

        } else {

            resolverIntent = new Intent(context, MediaActivity.class);

            if (!TextUtils.isEmpty(path))
                resolverIntent.putExtra("Media Activity extra path", path);
            if (!TextUtils.isEmpty(title))
                resolverIntent.putExtra("Media Activity screen title", title);

            // The match ignores case: "true" or "True" upper-cases to "TRUE" under Locale.US and
            // turns live mode on, while "1" or "yes" leave it off.
            if (!TextUtils.isEmpty(shouldShowLive) && "TRUE".equals(shouldShowLive.toUpperCase(Locale.US))) {
                // The live loading path is used only when the link gave no path, so an explicit
                // path still wins over the live default.
                if (TextUtils.isEmpty(path)) {
                    resolverIntent.putExtra("Media Activity extra path", context.getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE));
                }
                resolverIntent.putExtra("Media Activity extra is live", true);
            }

            //initialize analytics resources
            if (!TextUtils.isEmpty(majorResource))
                resolverIntent.putExtra("Extra analytics major res", majorResource);

            // The whole query string is forwarded unparsed, so MediaActivity receives every
            // parameter, including the ones already read here.
            @SuppressWarnings("deprecation") String paramString = ycUrl.getRequestQueryString();
            if (!TextUtils.isEmpty(paramString))
                resolverIntent.putExtra("Media Activity param string", paramString);

            resolverIntent.putExtra("Extra default button link label", context.getString(R.string.media_open_link_label));

            // Only presence is checked, so any non-empty value, even "false", adds this extra as
            // true.
            if (!TextUtils.isEmpty(includeLiveMediaSegButton)) {
                resolverIntent.putExtra("Media Activity extra include live media seg button", true);
            }
        }

        return resolverIntent;
    }
}
