package com.belravel.nba.mobile.util.urlresolver.resolvers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba2kleague.R;

/**
 * Opens STREAM links in a custom tab and records an analytics action. Resolve returns null because
 * the tab has already been launched.
 */
public class StreamGateResolver extends AbstractYcUrlResolver {

    //Type of analytics to report (string) - MAJOR
    String typeMajor="";
    //Minor addition to type of analytics (string) - MINOR
    String typeMinor="";

    @Override
    public Intent resolve(YCUrl ycUrl, Context context) {

        parseYCUrl(ycUrl);

        // These are read again on every resolve, so values never carry over from an earlier link.
        typeMajor   = ycUrl.getQueryParameter("typeMajor");
        typeMinor   = ycUrl.getQueryParameter("typeMinor");

        //retrieve web url
        DLog.v("StreamResolver", "Found web url: " + url);
        String stitchedUrl = stitchCookies(url);

        //Build the custom tabs intent.
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        //Set toolbar colour
        intentBuilder.setToolbarColor(context.getResources().getColor(R.color.team_primary));
        //Show title of page inside toolbar
        intentBuilder.setShowTitle(true);
        //Build the intent and launch the web view.
        CustomTabsIntent customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(context, Uri.parse(stitchedUrl));

        //Report analytics
        reportAnalytics();

        //Doesn't return an intent
        return null;
    }

    @Override
    public String[] getFeatures() {
        return new String[]{ "STREAM" };
    }


    /**
     * Returns url unchanged when Adobe is off or neither identifier is known. Otherwise it appends
     * aid, mcid and reportSuite, for example ".../live" becomes
     * ".../live?aid=…&mcid=…&reportSuite=…". All three are appended even when only one identifier
     * is present.
     */
    private String stitchCookies(String url) {

        //Check if adobe is enabled.
        if (!AdobeManager.ADOBE_ENABLED) {
            return url;
        }

        //If neither the visitor ID nor the MCID is available, return the url which was passed.
        if (TextUtils.isEmpty(AdobeManager.retrieveVisitorIdentification()) && TextUtils.isEmpty(AdobeManager.retrieveMCID())) {
            return url;
        }

        //Append the Adobe identifiers as query parameters
        Uri incompleteUri = Uri.parse(url);
        Uri.Builder builder = incompleteUri.buildUpon();
        // appendQueryParameter encodes each value and keeps any existing query, adding these after
        // it.
        builder.appendQueryParameter("aid", AdobeManager.retrieveVisitorIdentification())
                .appendQueryParameter("mcid", AdobeManager.retrieveMCID())
                .appendQueryParameter("reportSuite", AdobeManager.getReportSuite());
        url = builder.build().toString();

        DLog.v("StreamResolver", "Stitched url: " + url);
        DLog.v("StreamResolver", "VisitorID: " + AdobeManager.retrieveVisitorIdentification());
        DLog.v("StreamResolver", "MCID: " + AdobeManager.retrieveMCID());
        DLog.v("StreamResolver", "Report Suite: " + AdobeManager.getReportSuite());
        return url;
    }

    private void reportAnalytics() {
        DLog.v("StreamResolver", "resourceMajor " + majorResource + " resourceMinor " + minorResource + " typeMajor " + typeMajor
                + "typeMinor "+ typeMinor);
        AnalyticsManager.registerAction(typeMajor, typeMinor, majorResource, minorResource);
    }
}
