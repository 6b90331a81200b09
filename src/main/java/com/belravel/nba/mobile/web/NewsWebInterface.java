/*
 * Page calls arrive off the main thread, and each is reposted to the main handler, where the
 * registered callback, if any, is invoked. Calls toward the page are built as javascript: urls,
 * with strings single-quoted and escaped and numbers given one decimal. The advertising id is kept
 * in a field, so a later page request is answered with the latest value.
 */
package com.belravel.nba.mobile.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belravel.common.android.util.DLog;

import java.util.Locale;

/**
 * The bridge between a news article page and the app, added to the article's WebView under the
 * name "YinzNativeApplication".
 *
 * The page calls ycWebViewDidLoad, ycAdImpression, ycAdClick and ycGetAdvertisingId; the app
 * calls the page's functions of the same names as the ycSet... methods here (the page layout
 * needs the native header/footer heights, screen size, OS and form factor, app id and the
 * advertising id). Callbacks to the app run on the main thread.
 */
public class NewsWebInterface {
    private static final String TAG = "NewsWebInterface";

    public interface WebViewDidLoadCallback {
        void ycWebViewDidLoad();
    }

    public interface ParallaxAdCallbacks {
        void ycAdImpression(String parallaxAdName);

        void ycAdClick(String parallaxAdName);
    }

    public interface AdvIdCallback {
        void ycSetAdvertisingId(String advertisingId);
    }

    private final WebView webView;
    /**
     * Page calls arrive on a WebView background thread, while WebView methods and the app's
     * callbacks run on the main looper, so work is posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebViewDidLoadCallback webViewDidLoadCallback;
    private ParallaxAdCallbacks parallaxAdCallbacks;
    private AdvIdCallback advIdCallback;
    private String advertisingId;

    public NewsWebInterface(WebView webView) {
        this.webView = webView;
    }

    public void setYcWebViewDidLoadCallback(WebViewDidLoadCallback callback) {
        this.webViewDidLoadCallback = callback;
    }

    public void setYcParallaxAdCallbacks(ParallaxAdCallbacks callbacks) {
        this.parallaxAdCallbacks = callbacks;
    }

    /**
     * The id given here is what page requests are answered with until ycSetAdvertisingId replaces
     * it.
     */
    public void setAdvIdCallback(AdvIdCallback callback, String advertisingId) {
        this.advIdCallback = callback;
        this.advertisingId = advertisingId;
    }

    // ------------------------------------------------------------------ page -> app

    @JavascriptInterface
    public void ycWebViewDidLoad() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (webViewDidLoadCallback != null) {
                    webViewDidLoadCallback.ycWebViewDidLoad();
                }
            }
        });
    }

    @JavascriptInterface
    public void ycAdImpression(final String parallaxAdName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parallaxAdCallbacks != null) {
                    parallaxAdCallbacks.ycAdImpression(parallaxAdName);
                }
            }
        });
    }

    @JavascriptInterface
    public void ycAdClick(final String parallaxAdName) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (parallaxAdCallbacks != null) {
                    parallaxAdCallbacks.ycAdClick(parallaxAdName);
                }
            }
        });
    }

    /** The page asks for the advertising id; the app answers through ycSetAdvertisingId. */
    @JavascriptInterface
    public void ycGetAdvertisingId() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (advIdCallback != null) {
                    // With no callback set, the page's request goes unanswered. The id passed on
                    // may be null if none was ever stored.
                    advIdCallback.ycSetAdvertisingId(advertisingId);
                }
            }
        });
    }

    // ------------------------------------------------------------------ app -> page

    public void ycSetAdvertisingId(String id) {
        // The id is stored first, so a later ycGetAdvertisingId request is answered with it as
        // well.
        advertisingId = id;
        callPage("ycSetAdvertisingId", quote(id));
    }

    public void ycSetArticleHeaderHeight(float heightDp) {
        callPage("ycSetArticleHeaderHeight", number(heightDp));
    }

    public void ycSetArticleFooterHeight(float heightDp) {
        callPage("ycSetArticleFooterHeight", number(heightDp));
    }

    public void ycSetWindowOsandFF(String os, String formFactor) {
        callPage("ycSetWindowOsandFF", quote(os) + "," + quote(formFactor));
    }

    public void ycSetAppId(String appId) {
        callPage("ycSetAppId", quote(appId));
    }

    public void ycSetScreenDimensions(float widthDp, float heightDp) {
        callPage("ycSetScreenDimensions", number(widthDp) + "," + number(heightDp));
    }

    private static String number(float value) {
        // Locale.US keeps the decimal separator a dot, so 12.34 becomes 12.3. Under a comma locale
        // it would become 12,3, which JavaScript would read as two arguments.
        return String.format(Locale.US, "%.1f", value);
    }

    private static String quote(String value) {
        // Null becomes the JavaScript literal null rather than a string.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled before quotes are escaped, so the added escapes are not doubled
        // again. For example, it's becomes 'it\'s'.
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    /** Calls the page's function if the page defines it. */
    private void callPage(final String function, final String arguments) {
        if (webView == null) {
            return;
        }
        // The typeof test turns a call to a missing function into a no-op instead of a script
        // error. For example, ycSetAppId with x gives javascript:if(typeof
        // ycSetAppId==='function'){ycSetAppId('x');}.
        final String script = "javascript:if(typeof " + function + "==='function'){" + function + "(" + arguments + ");}";
        DLog.v(TAG, script);
        // loadUrl is posted to the main thread, so the ycSet methods may be called from any
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
