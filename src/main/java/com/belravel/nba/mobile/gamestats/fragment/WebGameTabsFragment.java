/*
 * Shows a web page in a fragment-hosted WebView and intercepts navigation to hand special links to
 * the app or to other activities. newInstance stores the URL in the arguments bundle, onCreate
 * reads it back, and onCreateView inflates, binds and configures the WebView. onResume loads the
 * page unless loaded is set. The nested client's shouldOverrideUrlLoading tries, in order, tel and
 * mailto links, the JS_ALERT action, other YC links, PDF links and then handleStandardUrl; only
 * when all decline does the WebView load the URL itself. currentUrl is recorded for each non-YC
 * navigation so handleStandardUrl can read its target parameter, and it is cleared when a page
 * finishes.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.net.MalformedURLException;
import java.net.URL;

public class  WebGameTabsFragment extends YinzSupportFragment {

    private String url;
    private final static String ARG_URL = "web fragment url argument";
    private boolean loaded = false;
    private Unbinder unbinder;

 @BindView(R.id.web_activity_web)
    WebView webView;

    /**
     * The URL travels in the arguments bundle, which the fragment framework restores when it
     * re-creates the fragment.
     */
    public static Fragment newInstance(String url) {
        final WebGameTabsFragment fragment = new WebGameTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; without arguments, getArguments returns null and
        // this line throws.
        url = getArguments().getString(ARG_URL);
        loaded = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.web_activity, container, false);
        // Binding must come before the webView settings below, since webView is null until then.
        unbinder = ButterKnife.bind(this, view);
        webView.setWebViewClient(new YinzWebViewClient());
        WebSettings settings = webView.getSettings();


        // Enables pinch zoom with built-in controls. Turning off wide viewport and overview mode
        // keeps pages laid out at the WebView's own width rather than zoomed out.
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        // JavaScript is needed for the JS_ALERT flow, whose callback runs as script via a
        // javascript: URL.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            webView.loadUrl(url);
        }

    }

    /**
     * Non-static so it can use the enclosing fragment's webView, getActivity and startActivity.
     */
    public class YinzWebViewClient extends WebViewClient {
        /**
         * Null when the last non-YC URL was malformed or once a page has finished loading.
         */
        URL currentUrl;

        protected boolean handleJavaScriptAlert(String url) {
            //controls the appearance of javascript calls made by the WebView

            final Uri alertUri = Uri.parse(url);
            final String title = alertUri.getQueryParameter("title");
            final String message = alertUri.getQueryParameter("message");
            final String callback = alertUri.getQueryParameter("js_callback");

            DLog.v("Foudn parameters: " + title + " " + message + " " + callback);

            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + callback);
                }
            };

            Popup.actionPopup(getActivity(), title, message, r, "OK");
            return true;
        }

        protected boolean handlePDFUrl(String url) {
            //converts ordinary pdf urls to belravel pdf feature links and opens them
            YCUrl yUrl = new YCUrl("yc://feature/DOC_VIEWER/?url=" + url);
            YCUrlResolver.get().resolveUrl(yUrl, getActivity());
            return true;
        }

        /**
         * Returns false only for an ordinary http or https link without target=_blank, leaving
         * that load to the WebView.
         */
        protected boolean handleStandardUrl(String url) {
            //handles urls that should be opened in the browser or a new tab
            YCUrl yUrl = new YCUrl(url);
            if (yUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(yUrl, getActivity());
                return true;
            } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                final Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(urlIntent);
                return true;
            } else if ("_blank".equals(NetworkUtilities.getQueryParameterValue(currentUrl, "target"))) {
                final Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK opens the link in the browser as a separate task.
                urlIntent.setFlags(urlIntent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(urlIntent);
                return true;
            } else {
                return false;
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            DLog.v("WebViewActivity callback shouldOverride for url: " + url);

            // Checked first: ACTION_DIAL only pre-fills the dialer, and SENDTO opens a mail
            // composer, so neither the call nor the mail happens without the user.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:")) {
                Intent intent  = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            final YCUrl yUrl = new YCUrl(url);            
            // YC links leave currentUrl at its previous value.
            if (!yUrl.isYCLink()) {
                try {
                    currentUrl = new URL(url);
                } catch (MalformedURLException e1) {
                    currentUrl = null;
                    e1.printStackTrace();
                }
            }

            // Tested before the general YC-link branch so this action is handled here rather than
            // by the resolver.
            if (url.startsWith("yc://action/JS_ALERT")) {
                DLog.v("FOund callback for popup");
                return handleJavaScriptAlert(url);
            } else if (yUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(yUrl, getActivity());
                return true;
            } else if (url.contains(".pdf")) {
                return handlePDFUrl(url);
            } else if (handleStandardUrl(url)) {
                return true;
            } else {
                // False lets the WebView load the URL in place.
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DLog.v("WebViewActivity callback onPageStarted for url: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DLog.v("WebViewActivity callback onPageFinished for url: " + url);
            super.onPageFinished(view, url);
            // Cleared so a later navigation cannot read a finished page's URL.
            this.currentUrl = null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Errors are only logged; the user sees no message and nothing is retried.
            DLog.v("WebView Error: code: "+ errorCode+" description: "+description+" failing url: "+failingUrl);
        }


    }

}
