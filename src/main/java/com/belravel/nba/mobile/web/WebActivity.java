/*
 * Hosts a single WebView page whose URL, HTTP method, headers, zoom, storage, geolocation and
 * camera options all come from intent extras. onCreate reads those extras and may append query
 * parameters to the URL. populateViews then builds the WebView, applies initWebSettings, attaches
 * the chrome client, the navigation client and the JavaScript bridge, and calls load unless
 * deferLoad says to wait. Navigation is routed through YinzWebViewClient, which sends phone, mail,
 * yc, PDF and non-HTTP links to other handlers. Camera uploads pass through a shared
 * pending-callback field that onActivityResult completes.
 */
package com.belravel.nba.mobile.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.NetworkUtilities;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses can change the load timing through deferLoad, and can replace the clients through
 * getWebChromeClient and getWebViewClient, without touching the rest of the setup.
 */
public class WebActivity extends LandscapeEligibleActivity {

    /*
      This class is intended to hold many varied generic web URLs, such as video URLs and contact us pages. Most of them just use the basics of this Activity. The notable exception being the SSO enabled pages
     */

    private static final int PICURE_CAPTURE_REQUEST = 99; //Arbitrary request code
    /**
     * Stays null until populateViews runs, which is why onResume and onPause check it before
     * forwarding lifecycle calls.
     */
    protected WebView webView;
    /**
     * The EXTRA_ constants are the intent keys that onCreate reads, so a launcher must use these
     * exact strings for its options to take effect.
     */
    public static final String EXTRA_LOCK_PORTRAIT = "Web Activity extra lock portrait";
    public static final String EXTRA_URL = "Web activity extra url";
    public static final String EXTRA_TITLE = "Web activity extra title";
    public static final String EXTRA_ENABLE_GEO = "Web Activity extra enable geolocation";
    public static final String EXTRA_ENABLE_CAMERA_CAPTURE = "Web Activity extra enable camera capture";
    public static final String EXTRA_ENABLE_STORAGE = "Web Activity extra enable storage";
    public static final String EXTRA_HTTP_POST = "Web activity http post";
    public static final String EXTRA_HTTP_POST_DATA = "Web activity http post data";
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Web activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Web activity extra analytics minor res";
    public static final String EXTRA_HEADERS = "Web activity extra headers";
    public static final String EXTRA_IS_SSO = "Web activity extra is sso";
    public static final String EXTRA_CALLBACK_URL = "Web activity extra callback url";
    public static final String EXTRA_USE_CACHE = "Web activity extra use cache";
    public static final String EXTRA_MAP = "Web activity extra map";
    public static final String EXTRA_PAGE_LOAD_JS_CALL = "Web Activity extra page load js call";
    public static final String EXTRA_OVERVIEW_MODE = "Web Activity extra overview mode";
    public static final String EXTRA_WIDE_VIEWPORT = "Web Activity extra wide viewport";


	public static final String EXTRA_DEFAULT_ZOOM = "Web Activity extra default zoom";

    public static final String EXTRA_ENABLE_BUILT_IN_ZOOM = "Web Activity extra enable built in zoom";


    protected String url;
    protected String title;
    protected String analyticsMajorRes;
    protected String analyticsMinorRes;
    /**
     * Extra headers for a plain GET load. When the intent supplies none this is an empty map,
     * never null, so load can test its size directly.
     */
    private HashMap<String, String> headers;
    protected boolean isPost;
    protected byte[] postData;
    protected boolean lock_portrait;
    protected boolean enable_geo;
    protected boolean enable_storage;
    protected boolean enable_camera_capture;
    protected boolean isSSO;
    protected String callback_url; // This and popup are only used for single sign-on
    protected boolean popup;
    protected boolean useCache = true;

    protected boolean wide_viewport;
    protected boolean overview_mode;

    /**
     * Each value is either a ParamType name, which is replaced by a computed value, or a literal
     * value that is appended as it is.
     */
    protected HashMap<String, String> map; //This map contains a list of params for this webview. It should be null if there are no params.
    protected String pageLoadJSCall; //Can be set with javascript to call on the page after it has been loaded
    /**
     * Stays null unless EXTRA_DEFAULT_ZOOM was given, in which case initWebSettings falls back to
     * FAR.
     */
    protected WebSettings.ZoomDensity default_zoom = null;

    /**
     * The pending callbacks and the picture Uri are set when the camera is launched and cleared in
     * onActivityResult. At most one of the two callbacks is completed per result, and the
     * array-based one is checked first.
     */
    protected ValueCallback<Uri[]> cameraCaptureCallback = null;
    protected ValueCallback<Uri> oldApiCameraCaptureCallback = null;
    protected Uri currentPictureUrl = null;

    /**
     * Kept as a field so that the JavaScript bridge object stays tied to this activity for as long
     * as the page can call it.
     */
    private WebInterface webInterface;

    public enum ParamType {
        TYPE_UNIQUE, TYPE_VENUE, TYPE_CUSTOM; // Unique ID, Venue ID, or custom data


        /**
         * Matching is exact and case-sensitive, and any other string maps to TYPE_CUSTOM. For
         * example, "TYPE_VENUE" gives TYPE_VENUE, while "type_venue" or "42" give TYPE_CUSTOM.
         */
        public static ParamType fromString(String string) {
            if (string.equals("TYPE_UNIQUE")) {
                return TYPE_UNIQUE;
            }
            else if (string.equals("TYPE_VENUE")){
                return TYPE_VENUE;
            }
            else {
                return TYPE_CUSTOM;
            }
        }

    }

    /**
     * All extras are read, and the URL is finalised, before super.onCreate is called, so every
     * field is already set when the base activity starts its own work.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Check the intent for the information that was passed in order to create the URL for this activity
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        isPost = intent.getBooleanExtra(EXTRA_HTTP_POST, false);
        // The POST body arrives as a serializable byte array and may be null, and load passes it
        // straight to postUrl.
        postData = (byte[]) intent.getSerializableExtra(EXTRA_HTTP_POST_DATA);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);

        // The double cast is unchecked, so a headers extra of any other type fails here at
        // runtime.
        if(intent.hasExtra(EXTRA_HEADERS))
            headers = (HashMap<String, String>) (HashMap<String, String>) intent.getSerializableExtra(EXTRA_HEADERS);
        else
            headers = new HashMap<String, String>();

        isSSO = intent.getBooleanExtra(EXTRA_IS_SSO, false);

        if (analyticsMajorRes != null)
            DLog.v("AnalyticsMajorRes: " + analyticsMajorRes);

        if(intent.hasExtra(EXTRA_DEFAULT_ZOOM)) {
            // Enum valueOf accepts only the exact constant names FAR, MEDIUM or CLOSE, and throws
            // IllegalArgumentException for any other string.
            default_zoom = WebSettings.ZoomDensity.valueOf(intent.getStringExtra(EXTRA_DEFAULT_ZOOM));
        }



        wide_viewport = intent.getBooleanExtra(EXTRA_WIDE_VIEWPORT, false);
        overview_mode = intent.getBooleanExtra(EXTRA_OVERVIEW_MODE, false);
        enable_geo = intent.getBooleanExtra(EXTRA_ENABLE_GEO, false);
        // Storage and cache default to on, while geolocation, camera capture, portrait lock, wide
        // viewport and overview mode default to off.
        enable_storage = intent.getBooleanExtra(EXTRA_ENABLE_STORAGE, true);
        enable_camera_capture = intent.getBooleanExtra(EXTRA_ENABLE_CAMERA_CAPTURE, false);
        lock_portrait = intent.getBooleanExtra(EXTRA_LOCK_PORTRAIT, false);
        useCache = intent.getBooleanExtra(EXTRA_USE_CACHE, true);
        callback_url = intent.getStringExtra(EXTRA_CALLBACK_URL);
        pageLoadJSCall = intent.getStringExtra(EXTRA_PAGE_LOAD_JS_CALL);

        //This is a hashmap of params that should be concatenated on to the end of our URL.
        map = (HashMap<String, String>)intent.getSerializableExtra(EXTRA_MAP);

        // The URL rewrite happens only when a parameter map was passed, and it requires url to be
        // non-null.
        if(map != null) {
            StringBuffer builder = new StringBuffer(url);
            // The separator depends on whether the URL already has a query. A URL with no "?" gets
            // "?", and one that already has a query gets "&" so that its existing parameters are
            // kept.
            if(!url.contains("?")) {
                builder.append("?");
            } else {
                builder.append("&");
            }
            //QueryString construction
            for(Map.Entry<String, String> entry : map.entrySet()) {


                // fromString is called on the value, not the key. The key is always written as the
                // parameter name, and the value decides what follows "=".
                if(ParamType.fromString(entry.getValue()) == ParamType.TYPE_VENUE) {
                    Log.d("param", "type venue");
                    Log.d("param", "In Venue = " + GeoFencedVenueActivity.userIsInVenue());

                    // Trace for URL P with map {venue: "TYPE_VENUE", team: "7"} while the user is
                    // inside the venue. The builder grows to P?venue=1&team=7& and the trailing
                    // "&" is then removed, giving P?venue=1&team=7. The order of the parameters
                    // follows HashMap iteration order, so it is not fixed.
                    String parameter = GeoFencedVenueActivity.userIsInVenue() ? "=1&" : "=0&";
                    builder.append(entry.getKey()).append(parameter);
                }
                else if(ParamType.fromString(entry.getValue()) == ParamType.TYPE_UNIQUE) {
                    Log.d("param", "type unique id");


                    // The user id comes from the analytics manager at launch time, so it reflects
                    // whoever is signed in when the activity is created.
                    builder.append(entry.getKey()).append("=").append(AnalyticsManager.getUserId(getApplicationContext())).append("&");
                }
                else {
                    Log.d("param", "custom type");


                    // Custom values are appended without URL encoding, so the caller must pass
                    // values that are already encoded.
                    builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
            // Every appended pair ends in "&", so removing the last one leaves a well-formed query
            // string.
            builder.deleteCharAt(builder.lastIndexOf("&"));
            url = builder.toString();

            Log.d("param" , "url = " + url);

        }
        //Enable cookie management for all WebView instances
        CookieSyncManager.createInstance(this);

        // The CookieSyncManager instance must exist before onResume and onPause call getInstance,
        // which is why it is created before the base activity starts.
        super.onCreate(savedInstanceState);

        // Phones are forced to portrait. Tablets are instead pinned to NOSENSOR, which ignores
        // rotation without forcing portrait. Without the lock, all four sensor orientations are
        // allowed.
        if (lock_portrait) {
            if (!BaseConfig.isTabletApp && !BaseConfig.isTABLET){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        } else
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        
    }

    /**
     * The WebView is resumed and paused along with the activity so that page timers and media stop
     * while the activity is in the background.
     */
    @Override
    protected void onResume() {
        CookieSyncManager.getInstance().startSync();
        if (webView != null)
            webView.onResume();

        super.onResume();
    }

    @Override
    protected void onPause() {
        CookieSyncManager.getInstance().stopSync();
        if (webView != null)
            webView.onPause();

        super.onPause();
    }

    /*
        Constructs a default WebSettings object for the web view.
     */
    protected void initWebSettings() {
        // Runs from populateViews after webView has been found, and it depends on the zoom,
        // viewport, cache, storage and geo fields that onCreate already filled in.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultZoom(default_zoom != null ? default_zoom : WebSettings.ZoomDensity.FAR);
        settings.setUseWideViewPort(wide_viewport);
        settings.setLoadWithOverviewMode(overview_mode);
        settings.setJavaScriptEnabled(true);

        // Caching is only switched off here and never switched on, so WebView's default cache mode
        // applies when useCache is true.
        if (!useCache)
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);


        if (enable_storage) {
            // DOM storage flags
            settings.setDatabaseEnabled(true);
            // Builds the app's private databases directory from the package name. For a package
            // named a.b this gives /data/data/a.b/databases.
            String databaseFile = "/data/data/" + getApplicationContext().getPackageName() + "/databases";
            DLog.v("Loyalty|Hub", "Setting loyalty hub db path to: " + databaseFile);
            settings.setDatabasePath(databaseFile);
            settings.setDomStorageEnabled(true);
        }

        // Enabling geolocation in settings alone is not enough; the chrome client's prompt handler
        // must also grant it, and it does so only under the same flag.
        if (enable_geo) {
            DLog.v("Enabling geo in webview");
            settings.setGeolocationEnabled(true);
        }
        else
            DLog.v("NOT enabling geo in webview");
        settings.setPluginState(WebSettings.PluginState.ON);
    }

    /**
     * The returned client logs page console output, grants geolocation when enabled, and replaces
     * the file chooser with a camera capture when enable_camera_capture is set.
     */
    protected WebChromeClient getWebChromeClient() {
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                DLog.v("JS Console: " + consoleMessage.message() + " -- From line "
                        + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                // Returning true marks the console message as handled, so WebView does not log it
                // itself.
                return true;
            }

            //Native public API for geo location grant
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // When geo is disabled the callback is never invoked, so the page's location
                // request gets no answer from this handler.
                if (enable_geo)
                {
                    DLog.v("Calling back onGeoLocationPermissionShowPrompt: origin: " + origin);
                    // The arguments grant access for this origin only and do not retain the grant,
                    // so the prompt comes back on the next request.
                    callback.invoke(origin, true, false);
                }
            }

            // This path serves WebView versions that use the Uri-array chooser callback. The
            // overload further down serves older versions that expect a single Uri.
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {

                if (enable_camera_capture) {
                    // Take a picture with the camera app for the file chooser
                    cameraCaptureCallback = filePathCallback;

                    Intent pictureIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);

                    // Save image to a file
                    File storage = Environment.getExternalStorageDirectory();
                    Calendar now = Calendar.getInstance();
                    Date currTime = now.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                    // The file is named by the time of day. A capture at 14:05:09 becomes
                    // 140509.jpg in the root of external storage.
                    File file1 = new File(storage, sdf.format(now.getTime())
                            + ".jpg");
                    Uri uri = Uri.fromFile(file1);
                    pictureIntent.putExtra(
                            android.provider.MediaStore.EXTRA_OUTPUT, uri);

                    // The same file Uri is remembered so that onActivityResult can hand it back to
                    // the page once the camera app has written the image.
                    currentPictureUrl = Uri.fromFile(file1);

                    startActivityForResult(pictureIntent,
                            PICURE_CAPTURE_REQUEST);

                    // Returning true tells WebView that this activity now owns filePathCallback
                    // and will complete it later.
                    return true;
                }

                // Without camera capture, WebView's default chooser behaviour applies.
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }

            // This has no @Override because older WebView versions find it by its signature. It
            // follows the same steps as onShowFileChooser but stores the single-Uri callback.
            public void openFileChooser(ValueCallback<Uri> filePathCallback,
                                        String acceptType, String capture) {
                if (enable_camera_capture) {
                    oldApiCameraCaptureCallback = filePathCallback;

                    // Open camera directly to open the application
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Save image to a file
                    File storage = Environment.getExternalStorageDirectory();
                    Calendar now = Calendar.getInstance();
                    Date currTime = now.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                    File file1 = new File(storage, sdf.format(now.getTime())
                            + ".jpg");
                    Uri uri = Uri.fromFile(file1);
                    intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                            uri);

                    currentPictureUrl = Uri.fromFile(file1);

                    startActivityForResult(intent, PICURE_CAPTURE_REQUEST);

                }
            }
        };

        return chromeClient;
    }
    /*
    WebViewClient implementation
     */
    public class YinzWebViewClient extends WebViewClient {
        /**
         * The client routes navigations: it can open the dialer, a mail app, the yc resolver, the
         * document viewer, an alert, or an external browser. parsedUrl holds the URL currently
         * being routed for the target check and is cleared when the page finishes.
         */
        URL parsedUrl;

        /**
         * Reads title, message and js_callback from the yc link's query and shows a popup.
         * Pressing OK runs the callback string as JavaScript in the page.
         */
        protected boolean handleJavaScriptAlert(String url) {
            YCUrl alertUrl = new YCUrl(url); // yc:// links never set parsedUrl
            String title = alertUrl.getQueryParameter("title");
            String message = alertUrl.getQueryParameter("message");
            String callback = alertUrl.getQueryParameter("js_callback");

            DLog.v("Foudn parameters: " + title + " " + message + " " + callback);

            Popup.actionPopup(
                    WebActivity.this,
                    title,
                    message,
                    new Runnable() {
                        public void run() {
                            // The callback is evaluated as a javascript: URL, so it must be a
                            // complete expression such as done().
                            webView.loadUrl("javascript:" + callback);
                        }
                    },
                    "OK");

            return true;
        }

        protected boolean handlePDFUrl(String url) {
            // The whole original URL is nested as the url parameter of a DOC_VIEWER yc link, and
            // the resolver is left to open it.
            YCUrl pdfViewerUrl = new YCUrl("yc://feature/DOC_VIEWER/?url=" + url);
            YCUrlResolver.get().resolveUrl(pdfViewerUrl, WebActivity.this); //open PDF in PDF viewer

            return true;
        }

        /**
         * Returns true when the link was handed off outside the WebView, and false when WebView
         * should load it in place.
         */
        protected boolean handleStandardUrl(String url) {
            YCUrl ycUrl = new YCUrl(url);

            if (ycUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycUrl, WebActivity.this);
                return true;
            } else if (!url.startsWith("http:") && !url.startsWith("https:")) {

                // Attempt to open leftover links that aren't HTTP/HTTPS
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                return true;
            } else {
                // Support target=_blank non-native links

                String target = NetworkUtilities.getQueryParameterValue(parsedUrl, "target");
                if ("_blank".equals(target)) {
                    // launch in browser
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    return true;
                } else {
                    // Ordinary http and https links stay inside this WebView.
                    return false;
                }
            }
        }

        /**
         * The checks run in a fixed order: tel, mailto, the JS_ALERT action, other yc links, PDF,
         * and finally the standard handler. An earlier match stops the rest from running.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DLog.v("WebViewActivity callback shouldOverride for url: " + url);

            // CALL custom
            if (url.startsWith("tel:")) {
                // tel: links open the dialer with the number already filled in, and do not place
                // the call.
                Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(i);

                return true;
            }

            // mailto custom
            if (url.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(i);

                return true;
            }

            // Intercept Other URL types
            YCUrl ycUrl = new YCUrl(url);

            // Only non-yc links are parsed as java.net.URL. A malformed one leaves parsedUrl null
            // before the standard handler reads it.
            if (!ycUrl.isYCLink()) {
                try {
                    parsedUrl = new URL(url);
                } catch (MalformedURLException e) {
                    parsedUrl = null;
                    e.printStackTrace();
                }
            }

            // The alert action is tested ahead of the general yc branch, so its parameters are
            // read here instead of being sent to the resolver.
            if (url.startsWith("yc://action/JS_ALERT")) {
                DLog.v("FOund callback for popup");
                return handleJavaScriptAlert(url);
            } else if (ycUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycUrl, WebActivity.this);
                return true;
            } else if (url.contains(".pdf")) {
                return handlePDFUrl(url);
            } else // Deal against big target=_blank query parameter
            {
                if (handleStandardUrl(url)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Parses both callback_url and the new page URL and compares their authorities (host and
         * port). A match is only logged; loading carries on either way.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            DLog.v("WebViewActivity callback onPageStarted for url: " + url);

            // For some single sign on scenarios, the page url is compared against callback_url
            if (callback_url != null && callback_url.length() > 0) {
                // callbackCompare is set only after both parses succeed, so a non-null value means
                // tempCompare is non-null as well.
                URL callbackCompare = null;
                URL tempCompare;

                try {
                    URL parsedCallback = new URL(callback_url);
                    tempCompare = new URL(url);
                    callbackCompare = parsedCallback;


                } catch (MalformedURLException e) {
                    DLog.v("Problem creating callback URL");
                    e.printStackTrace();
                    tempCompare = null;
                }

                if (callbackCompare != null) {
                    String callbackAuthority = callbackCompare.getAuthority();
                    String currentAuthority = tempCompare.getAuthority();

                    DLog.v("Callback Url authority: " + callbackAuthority);
                    DLog.v("Page Url authority: " + currentAuthority);

                    if (callbackAuthority.equals(currentAuthority)) {
                        DLog.v("***Found callback and handling it");
                    }
                }
            }

            super.onPageStarted(view, url, favIcon);
        }

        /**
         * Runs after every page load, including later navigations, so the title fallback, the
         * rewards report and the page-load script all repeat each time.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            DLog.v("WebViewActivity callback onPageFinished for url: " + url);

            postHideSpinner();

            // The page's own title is used only when no title extra was given. The title field is
            // not updated, so the rewards report and analytics still see the original value.
            if (TextUtils.isEmpty(title))
                setTitle(view.getTitle());

            LoyaltyManager.reportAction(WebActivity.this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.VIEW_ARTICLE, title, analyticsMinorRes));

            // With pageLoadJSCall set to init(), every finished page evaluates javascript:init().
            if (pageLoadJSCall != null) {
                webView.loadUrl("javascript:" + pageLoadJSCall);
            }
            super.onPageFinished(view, url);

            // Clearing parsedUrl here stops a stale URL from being read by the next navigation.
            parsedUrl = null;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DLog.v("WebView Error: code: " + errorCode + " description: " + description + " failing url: " + failingUrl);
        }
    }

    protected WebViewClient getWebViewClient() {
        return new YinzWebViewClient();
    }

    /**
     * Sets up the views in a fixed order: layout, zoom override, settings, clients, JavaScript
     * bridge and spinner, then the load. load needs webView and its settings to be ready before it
     * runs.
     */
    @Override
    protected void populateViews() {
        setContentView(R.layout.web_activity);

        webView = (WebView)findViewById(R.id.web_activity_web);



        //Auto zoom web view content
        if(getIntent() != null && getIntent().hasExtra(EXTRA_ENABLE_BUILT_IN_ZOOM)) {
            // Acts only when the extra is present and false. Pinch zoom stays on, but the
            // on-screen zoom buttons are hidden.
            if(!getIntent().getBooleanExtra(EXTRA_ENABLE_BUILT_IN_ZOOM, true)) {
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);

            }
        }

        // Runs after the zoom override. Because initWebSettings sets built-in zoom on as well,
        // that override is not undone.
        initWebSettings();

        webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getWebViewClient());

        //Setup NativeScriptInterface
        webInterface = new WebInterface(this);
        webInterface.setWebView(webView);
        // Page scripts reach the bridge as window.YinzNativeApplication, and only its
        // @JavascriptInterface methods can be called.
        webView.addJavascriptInterface(webInterface, "YinzNativeApplication");

        /*
         * Utility to overlay scrollbar while it fades
         */
        webView.setVerticalScrollbarOverlay(true);
        webView.overlayVerticalScrollbar();

        // The spinner stays up until onPageFinished calls postHideSpinner.
        showSpinner();

        if (!deferLoad()) {
            load();
        }
    }

    private static boolean isImageAcceptType(String[] types) {
        if (types != null && types.length > 0) {
            for (String type : types) {
                if (type.contains("image")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * When this returns true, populateViews skips the load and the caller must call load itself
     * later.
     */
    protected boolean deferLoad() {
        return false;
    }

    protected void setLoadWithOverviewMode(WebSettings settings) {
    }

    protected void setUseWideViewPort(WebSettings settings) {
    }

    /**
     * Chooses exactly one way to load, in this order: POST, then single sign-on, then a plain GET.
     * Intent headers are used only by the GET branch.
     */
    protected void load() {
        if (isPost) {
            DLog.v("Calling postUrl is WebVew: url: postData is null:" + (postData == null));
            webView.postUrl(url, postData);
        } else if (isSSO) {
            // pass the access ticket to the WebView, for Single Sign On
            if (BelravelAccountManager.isUserAuthenticated()) {
                // For single sign-on the ticket is sent as a request header on the first load
                // only. If the user is not authenticated, nothing is loaded.
                String ticket = BelravelAccountManager.getCachedAccessTicket();

                if (!TextUtils.isEmpty(ticket)) {
                    // This local map hides the headers field, so headers from the intent are not
                    // sent along with the ticket.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("X-BelraVel-Ticket", ticket);
                    webView.loadUrl(url, headers);
                } else {
                    webView.loadUrl(url);
                }
            }
        } else {
            DLog.v("Calling url in WebView: url: " + url);
            // A missing URL ends the activity instead of leaving an empty page.
            if (url == null) {
                finish();
            } else if (headers.size() > 0) {
                webView.loadUrl(url, headers);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first, and closes the activity only once there
        // are no pages left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the camera request is handled here. The callback is always given a value, the
        // picture Uri or null, so WebView can accept another chooser request later.
        if (requestCode == PICURE_CAPTURE_REQUEST) {
            if (resultCode == RESULT_OK) {

                // On success the array-style callback receives a one-element array with the
                // picture Uri, and the old-style callback receives the Uri itself.
                if (cameraCaptureCallback != null) {
                    Uri[] pictureUrls = new Uri[]{currentPictureUrl};
                    cameraCaptureCallback.onReceiveValue(pictureUrls);
                    currentPictureUrl = null;
                    cameraCaptureCallback = null;
                } else if (oldApiCameraCaptureCallback != null) {
                    oldApiCameraCaptureCallback.onReceiveValue(currentPictureUrl);
                    currentPictureUrl = null;
                    oldApiCameraCaptureCallback = null;
                }
            } else // cancel
            {
                // On cancel, passing null tells WebView that no file was chosen.
                if (cameraCaptureCallback != null) {
                    cameraCaptureCallback.onReceiveValue(null);
                    currentPictureUrl = null;
                    cameraCaptureCallback = null;
                } else if (oldApiCameraCaptureCallback != null) {
                    oldApiCameraCaptureCallback.onReceiveValue(null);
                    currentPictureUrl = null;
                    oldApiCameraCaptureCallback = null;
                }
            }
        }
    }

    /**
     * The intent title is set after the base titlebar setup and may be null, in which case
     * onPageFinished fills it in from the page.
     */
    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle(title);
    }

    @Override
    public String getAnalyticsMajorString() {
        // Both null and empty strings fall back to "WEBSITE".
        String result = TextUtils.isEmpty(analyticsMajorRes) ? "WEBSITE" : analyticsMajorRes;
        return result;
    }

    @Override
    public String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

    @Override
    protected HashMap<String, Object> getAdobeExtraVars() {
        // The base class may return null, so a new map is created before the four page entries are
        // added.
        HashMap<String, Object> adobeExtraVars = super.getAdobeExtraVars();
        if (adobeExtraVars == null) {
            adobeExtraVars = new HashMap<String, Object>();
        }

        adobeExtraVars.put("page_id", analyticsMajorRes);
        adobeExtraVars.put("page_type", "dynamic");
        adobeExtraVars.put("dynamic_type", "webpage");
        adobeExtraVars.put("page_name_friendly", title);

        return adobeExtraVars;
    }

    /**
     * Compares the major analytics string, after the "WEBSITE" fallback, with the web-news
     * resource string.
     */
    private boolean isWebNewsStory() {
        return getAnalyticsMajorString().equals(getResources().getString(R.string.analytics_res_major_web_news));
    }

    /*
    Allows web page JS to post and receive many useful native functions
     */
    public class WebInterface {
        /**
         * Bridge methods run on a thread WebView supplies, not on the UI thread, so anything that
         * touches views or the WebView is posted with runOnUiThread.
         */
        private Context mContext;
        private WebView web;

        /**
         * The context must be an Activity, because nativeAlert casts it in order to reach
         * runOnUiThread.
         */
        WebInterface(Context context) {
            mContext = context;
        }

        /**
         * Must be called before any page script requests a segmentation token, because
         * setSegmentationToken reads web.
         */
        void setWebView(WebView webView) {
            web = webView;
        }

        @JavascriptInterface
        public void nativeAlert(String alert) { //Displays a simple alert dialog with strings passed from JS
            // The dialog is built on the calling thread and shown only on the UI thread. If the
            // activity window is gone, BadTokenException is caught and the alert is dropped.
            final AlertDialog.Builder alertBox = new AlertDialog.Builder(mContext);
            alertBox.setTitle("Fan Rewards");
            alertBox.setMessage(alert);
            alertBox.setPositiveButton("OK", null);

            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        alertBox.create().show();

                    } catch (WindowManager.BadTokenException e) {
                        // activity window is no longer valid
                    }
                }
            });
        }

        @JavascriptInterface
        public void ycAnalyticsTrackCustomWithResource(String typeMajor, String typeMinor, String resMajor, String resMinor) {
            /* For tracking an action that has occured in the Native Web App view. */
            DLog.v("Web|Analytics", "Tracking analytics in SSO Web: Type Major: " + typeMajor + " Type Minor: " + typeMinor + " Resource Major: " + resMajor + " Resource Minor: " + resMinor);
            // Passes the four strings to the analytics manager unchanged.
            AnalyticsManager.registerAction(typeMajor, typeMinor, resMajor, resMinor);
        }

        @JavascriptInterface
        public void getAppSegmentationToken() {
            // Does nothing when there is no token, so the page gets no reply in that case.
            if (BelravelAccountManager.getSegmentationToken() != null) {
                DLog.v("YCAuth|Web|Segmentation", "Sending segmentation token to Web");
                SegmentationToken token = BelravelAccountManager.getSegmentationToken();
                final String ticket = token.getToken();
                // The expiration is the issue time plus the refresh interval, written as a decimal
                // string. An issue time of 1000 and an interval of 300 give "1300".
                String expiration = Long.toString(token.getIssueTime() + token.getRefreshInterval());
                setSegmentationToken(ticket, expiration);
            }
        }

        private void setSegmentationToken(final String ticket, final String expiration) {
            DLog.v("YCAuth|Web|Segmentation", "Passing segmentation token to SSO Web  via setSegmentationToken(): \nExpires: " + expiration);
            // The check and the injection run on the UI thread, which is where the WebView's
            // getUrl and loadUrl are called.
            runOnUiThread(new Runnable() {
                public void run() {
                    String current = web.getUrl();
                    // The token is sent only while the WebView is showing a page on the same host
                    // as this activity's url. A null current page, a null url, or a different host
                    // skips the injection.
                    if (current == null || url == null || !TextUtils.equals(Uri.parse(current).getHost(), Uri.parse(url).getHost())) {
                        return;
                    }
                    // Calls the page's global setSegmentationToken function with the ticket and
                    // the expiration as two quoted strings.
                    web.loadUrl("javascript:setSegmentationToken('" + ticket + "','" + expiration + "')");
                }
            });
        }
    }

}
