/*
 * Adjusts the base web screen's settings for video pages: media may start without a tap. On pause,
 * a script pauses every video element on the page.
 */
package com.belravel.nba.mobile.web;

import android.webkit.WebSettings;

/**
 * A web page that plays video: the page is laid out at its own width (wide viewport, zoomed out
 * to fit) and may turn with the device. Paused with the activity, so the video stops playing.
 */
public class NBAVideoWebActivity extends WebActivity {

    @Override
    protected void initWebSettings() {
        super.initWebSettings();
        WebSettings settings = webView.getSettings();
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Both calls go through the overridable setters below, which here always turn the mode on.
        setUseWideViewPort(settings);
        setLoadWithOverviewMode(settings);
    }

    @Override
    protected void setLoadWithOverviewMode(WebSettings settings) {
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    protected void setUseWideViewPort(WebSettings settings) {
        settings.setUseWideViewPort(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No script runs when the web view was never created.
        if (webView != null) {
            webView.loadUrl("javascript:(function(){var v=document.getElementsByTagName('video');for(var i=0;i<v.length;i++){v[i].pause();}})()");
        }
    }
}
