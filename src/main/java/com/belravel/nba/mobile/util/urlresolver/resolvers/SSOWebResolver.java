/*
 * Opens a web page for SSO_WEB and PROMOTIONS_WEB links, choosing the activity from the featureID
 * query parameter. If the feature needs sign-on and the user is not authenticated, the SSO landing
 * page intent is returned. If it needs sign-on and the user is authenticated, SSOWebActivity loads
 * the page; otherwise plain WebActivity does. Both web branches carry title, url and the
 * blockRotation flag, and both get the analytics resources.
 */
package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.accounts.SSOWebActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.web.WebActivity;

public class SSOWebResolver extends AbstractYcUrlResolver
{
    @Override
    public Intent resolve(YCUrl ycUrl, Context context)
    {
        parseYCUrl(ycUrl);

        String blockRotation = ycUrl.getQueryParameter("blockRotation");
        // The key read here is featureID, not the ssoFeatureID key used by the media links.
        String ssoFeatureIDString = ycUrl.getQueryParameter("featureID");

        SSOConfigData.SSOFeatureType type = SSOConfigData.SSOFeatureType.fromString(ssoFeatureIDString);

        DLog.v("SSO", "Found feature id for SSO_WEB: " + ssoFeatureIDString + " : feature type found: " + type);


        boolean isFeatureSSORequired = BelravelAccountManager.isSSOFeature(type);
        boolean userSignedIn = BelravelAccountManager.isFeatureAuthenticated(type);
        DLog.v("SSO", "Loading sso web from yc url, isSSOFeature?: " + isFeatureSSORequired + " is authed: " + userSignedIn);
        Intent intent;

        // Unauthenticated access to an SSO feature never reaches either web activity, and the
        // landing page is given the original ycUrl.
        if (isFeatureSSORequired && !userSignedIn) {

            intent = BelravelAccountManager.initLandingPage(context, type, ycUrl, false);

        } else {

            if (isFeatureSSORequired) {

                //Part of SSO -> load in the SSO web activity
                intent = new Intent(context, SSOWebActivity.class);
                if (!TextUtils.isEmpty(title))
                    intent.putExtra("Web activity extra title", title);
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("Web activity extra url", url);
                }

                if(!TextUtils.isEmpty(blockRotation)) {
                    // Boolean.valueOf treats only "true", in any case, as true, so "yes" or "1"
                    // give false and the page is not locked to portrait.
                    intent.putExtra("Web Activity extra lock portrait", Boolean.valueOf(blockRotation));
                }

            } else {

                intent = new Intent(context, WebActivity.class);
                if (title.length() > 0)
                    intent.putExtra("Web activity extra title", title);
                if (url.length() > 0)
                    intent.putExtra("Web activity extra url", url);

                if(!TextUtils.isEmpty(blockRotation)) {
                    intent.putExtra("Web Activity extra lock portrait", Boolean.valueOf(blockRotation));
                }
            }

            // The analytics resources are added in both web branches without an emptiness check,
            // unlike the title and url extras.
            intent.putExtra("Web activity extra analytics major res", majorResource);
            intent.putExtra("Web activity extra analytics minor res", minorResource);
        }
        return intent;
    }

    @Override
    public String[] getFeatures()
    {
        return new String[]{"SSO_WEB", "PROMOTIONS_WEB"};
    }
}
