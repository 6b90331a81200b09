/*
 * Replaces the base class's page load with an HTML page holding one autoplaying video element that
 * points at the stream url, with the url also printed at the bottom. An empty url closes the
 * screen instead. JavaScript and untapped playback are enabled for that page.
 */
package com.belravel.nba.mobile.web;

import android.text.TextUtils;
import android.webkit.WebSettings;

/**
 * Plays a live (rtmp://) stream in a small player page built around the stream url, since the
 * native players do not take rtmp. Leaving the screen unloads the page so the stream stops.
 */
public class RtmpWebActivity extends WebActivity {

    @Override
    protected void initWebSettings() {
        super.initWebSettings();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    @Override
    protected void load() {
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadDataWithBaseURL(null, playerPage(url), "text/html", "UTF-8", null);
    }

    static String playerPage(String streamUrl) {
        // The url is html-escaped once and used both in the src attribute and in the text, so
        // quotes or angle brackets in it cannot break the markup.
        String src = TextUtils.htmlEncode(streamUrl);
        return "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>html,body{margin:0;height:100%;background:#000;color:#fff;font-family:sans-serif}"
                + "video{width:100%;height:100%}p{position:absolute;bottom:8px;width:100%;text-align:center;font-size:12px}</style>"
                + "</head><body>"
                + "<video id=\"player\" src=\"" + src + "\" controls autoplay playsinline></video>"
                + "<p>" + src + "</p>"
                + "</body></html>";
    }

    @Override
    protected void onPause() {
        // The page is swapped for a blank one only when the screen is finishing, not on every
        // pause, and this happens before super.onPause.
        if (isFinishing() && webView != null) {
            webView.loadUrl("about:blank");
        }
        super.onPause();
    }
}
