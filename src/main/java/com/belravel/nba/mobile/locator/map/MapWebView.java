/*
 * Hosts a JavaScript-enabled map page and holds back scripts until that page is ready. loadMap
 * resets the ready flag and drops queued scripts. runScript either evaluates a script at once or
 * appends it to pendingScripts. The WebViewClient's onPageFinished calls onMapPageLoaded, which
 * sets the flag and runs the queue in order. Calls from the page to the YinzMap bridge are turned
 * into a Location by locationForId, and reach detailListener only when both are non-null.
 */
package com.belravel.nba.mobile.locator.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.locator.data.Location;

import java.util.ArrayList;

/**
 * A web page showing a venue map, talked to through JavaScript. Script calls made before the
 * page has finished loading wait and run once it has. The page reports a tapped place through
 * {@code YinzMap.amenityDetail(locationId)}, which the listener hears as a Location.
 */
public class MapWebView extends WebView {

    /** Told when the user asks the map for an amenity's details. */
    public interface AmenityDetailRequestListener {
        void onAmenityDetailRequested(Location loc);
    }

    /**
     * Null until a listener is set; while null, the bridge skips the callback.
     */
    protected AmenityDetailRequestListener detailListener;
    /**
     * False after construction and after each loadMap; true from the next page-finished callback
     * until the following loadMap.
     */
    private boolean pageLoaded;
    /**
     * Scripts waiting for the page, kept and later run in the order they were added.
     */
    private final ArrayList<String> pendingScripts = new ArrayList<String>();

    public MapWebView(Context context) {
        super(context);
        init();
    }

    public MapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // The name is the global the page script calls, and only the Bridge's @JavascriptInterface
        // methods are reachable from the page.
        addJavascriptInterface(new Bridge(), "YinzMap");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onMapPageLoaded();
            }
        });
    }

    public void setAmenityDetailRequestListener(AmenityDetailRequestListener listener) {
        detailListener = listener;
    }

    /** Loads the map page; earlier pending calls are dropped. */
    protected void loadMap(String url) {
        // Reset first, so runScript queues until this new page finishes; scripts queued for the
        // previous page are dropped, not run on the new one.
        pageLoaded = false;
        pendingScripts.clear();
        DLog.v("Locator", "Loading map " + url);
        loadUrl(url);
    }

    protected void onMapPageLoaded() {
        // Set before the flush, so any runScript from here on runs at once instead of joining the
        // queue being drained.
        pageLoaded = true;
        // Snapshot and clear, so the loop walks a fixed list and the queue is already empty when
        // it ends.
        ArrayList<String> scripts = new ArrayList<String>(pendingScripts);
        pendingScripts.clear();
        for (String script : scripts) {
            evaluateJavascript(script, null);
        }
    }

    /** Runs the script on the page now, or once it has loaded. */
    protected void runScript(String script) {
        if (pageLoaded) {
            evaluateJavascript(script, null);
        } else {
            pendingScripts.add(script);
        }
    }

    /** The place the page names; null when it names none this view knows. */
    protected Location locationForId(String locationId) {
        // This returns null for every id, so the bridge never calls the listener unless a subclass
        // overrides it to map ids to places.
        return null;
    }

    private class Bridge {
        @JavascriptInterface
        public void amenityDetail(String locationId) {
            Location location = locationForId(locationId);
            if (location != null && detailListener != null) {
                detailListener.onAmenityDetailRequested(location);
            }
        }
    }

    /** The text as a JavaScript string literal. */
    protected static String quote(String s) {
        if (s == null) {
            return "''";
        }
        // Wraps the text in single quotes and escapes backslash, quote, CR and LF; for example
        // it's<b> becomes 'it\'s\x3cb>'. '<' is written as a \x3c escape so the literal never
        // holds a raw '<'.
        StringBuilder b = new StringBuilder("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '\'': b.append("\\'"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '<': b.append("\\x3c"); break;
                default: b.append(c);
            }
        }
        return b.append("'").toString();
    }
}
