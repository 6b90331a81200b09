package com.belravel.common.android.ui.menu;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.belravel.common.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.YinzGeoFenceListener;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.FramedProgressSpinner;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.residemenu.ResideMenu;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener {

    /*
     * Interface for resolving intents from navigation menu items
     */
    public interface NavigationMenuIntentResolver {
        Intent intentForEntry(Context context, NavigationMenuEntry entry);
        Intent intentForEntryNoAnalytics(Context context, NavigationMenuEntry entry);
    }

    /**
     * Set once by the app at startup; it stays null until then, so menu clicks that need an intent
     * depend on it being assigned first.
     */
    public static NavigationMenuIntentResolver INTENT_RESOLVER = null;

    public interface AdExtrasInterface
    {
        public Bundle getAdExtras();
    }

    public interface PrerollConfigListener
    {
        void onPrerollConfigLoaded(PrerollConfig config);
    }

    public PrerollConfigListener prerollConfigListener;

    public interface YinzMenuActivityYCUrlResolver {
        public String getYCUrlforIntent(Intent i);
    }

    /**
     * Same pattern as INTENT_RESOLVER: an app-supplied hook held in a static field and null until
     * set.
     */
    public static YinzMenuActivityYCUrlResolver GET_YCURL = null;

    public static AdService.AdMediaListener adMediaListener = null;

    public static enum AdSource {
        DOUBLECLICK,
        BELRAVEL,
        NONE;

        public static AdSource fromString(String adSourceStr) {
            // "DC" maps to DoubleClick; "YC" and the empty string both map to the in-house server,
            // so an unset source defaults to it. Any other value disables ads. A null argument
            // throws NullPointerException.
            if (adSourceStr.equals("DC")) {
                return DOUBLECLICK;
            } else if (adSourceStr.equals("YC") || adSourceStr.equals("")) {
                return BELRAVEL;
            } else {
                return NONE;
            }
        }
    }

    public static AdExtrasInterface adExtrasInterface = null;
    private static final boolean DEBUG_DFP_SMART_ADS = false;

    public static final String EXTRA_LOW_LEVEL_FEATURE = "Yinz Menu Activity is low level feature";

    public static final String GOOGLE_PLAY_APP_URL = "market://details?id=";

    /**
     * Request codes for the settings screens opened from this activity; they must stay distinct
     * from each other and from REQUEST_CODE_ONBOARDING so activity results can be told apart.
     */
    protected static final int REQUEST_CODE_SETTINGS_WIFI = 11111;
    protected static final int REQUEST_CODE_SETTINGS_NETWORK = 22222;
    protected static final int REQUEST_CODE_SETTINGS_GPS = 33333;

    /**
     * URL to determine if a specific GeoFix location is within an allowable radius
     */
    public static String LOC_CHECK_URL = null;

    /**
     * The static ID variable used to store the last menu item pressed.
     */
    protected static String currentId;

    public static String PAGE_ID;

    public static String AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING;
    public static String AD_WEB_ANALYTICS_RES_MAJOR_STRING;
    
    /**
     * The analytics resource major label for the live radio stream views
     */
    public static int RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM;

    /** An ArrayList<String> of the screen resources which either play game audio or refer to the "Listen" view, and thus require close out until relaunched. */
    public static ArrayList<String> radioScreens = new ArrayList<>();
    
    /**
     * Static so the running radio can still be stopped by whichever menu activity is in front, not
     * just the one that started it.
     */
    private static Intent radio_intent;

    private static RadioData radioData;

    /** The latest accepted location fix request */
    protected static YinzLocationManager.GeoFixRequest latest_request;
    
    /**
     * Shared by every instance, as the radio state is.
     */
    private static boolean radio_launch_pending_refresh = false;
    
    /**
     * The delay in milliseconds between retries.
     */
    public static final int RETRY_DELAY = 2000;
    
    /**
     * The maximum number of times to retry the radio.
     */
    public static final int MAX_RADIO_RETRIES = 10;
    
    /** A constant representing the amount of time before a location read attempt times out */
    public static final long RADIO_FIX_TIMEOUT = 300000L;  //fix older than 5 minutes isn't worth much....
    
    public static boolean always_show_radio = true;
    public static boolean has_titlebar_radio = false;
    public static boolean has_menu_radio = false;
    public static boolean RADIO_ANIM_PULSE = false;

    public static boolean FADE_SPLASH = false;
    
    public static boolean ADS_ENABLED = false;
    public static boolean GOOGLE_ADS_TESTING = false;
    
    public static String AD_NRL_SITE = null;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes. The fix age below uses long arithmetic
     * for the same value.
     */
    public static int MARKET_CACHE_EXPIRATION_MILLIS = 1000 * 60 * 30;
    public static long MARKET_MAX_AGE_OF_FIX_MILLIS = 1000L * 60L * 30L;
    /**
     * Accuracy is in meters, as Location reports it; 1000.0 means fixes within about 1 km.
     */
    public static float MARKET_MIN_ACCURACY = 1000.0f;

    /**
     * Static and shared with the listeners below; it is null whenever no stream has been chosen.
     */
    private static Stream currentRadioStream = null;

    public static String WEB_ACTIVITY_EXTRA_URL;
    public static String WEB_ACTIVITY_EXTRA_TITLE;

    public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR;
    public static String WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR;

    public static Intent WEB_ACTIVITY_INTENT = null;

    /**
     * The key to identify the ad logo url for the radio audio branding activity
     */
    public static int RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = 0;

    /**
     * The market mode used for the radio
     */
    private static BaseConfig.MarketMode RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;

    /**
     * The stored market mode
     */
    private static BaseConfig.MarketMode MARKET = BaseConfig.MarketMode.UNKNOWN;

    public static boolean SUPPRESS_TRANSITIONS = false;

    public static long SPLASH_DURATION = 5000;

    private static final String splash_name = "splash.jpg";
    public static long SECONDSPLASH_DURATION;
    private static final String market_splash_name = "market_splash.jpg";
    private static boolean usingMarketSplash = false;


    private boolean userCancelledLBSWindow = false;
    /**
     * Whether or not the dialog was dismissed by the user
     */
    private boolean userDismissedGeoCheck = false;


    /**
     * A single space rather than null or empty, so the default is never mistaken for an unset
     * value by null or emptiness checks.
     */
    public static String RESOURCE_3D_BACKGROUND = " ";

    private boolean lowLevelFeature = false;

    public static final String APP_IMAGES_DIRECTORY = "Images";
    
    public static boolean SIDE_MENU_MODE = false;

    /** Means you want to use the expandable menu in fullscreen */
    public static boolean EXPAND_MENU_MODE = false;

    /** Indicates whether to use the hamburger button and navigation drawer */
    public static boolean USES_NAV_DRAWER = false;

    public static boolean SIDE_MENU_TEST = false;
    public static String RESOURCE_STRING_EVENT_MINOR_AD;
    public static String RESOURCE_STRING_RESOURCE_MAJOR_AD = null;
    public static String RESOURCE_STRING_GOOGLE_DOUBLECLICK_AD_UNIT_ID;

    public static int RESOURCE_ID_DRAWER_LAYOUT;
    public static int RESOURCE_ID_DRAWER_LIST;
    public static int RESOURCE_ID_STRING_DRAWER_OPEN;
    public static int RESOURCE_ID_STRING_DRAWER_CLOSE;
    public static int RESOURCE_LAYOUT;

    public static int RESOURCE_ID_ROOT;
    public static int RESOURCE_ID_FRAME;
    public static int RESOURCE_ID_ALERT;
    public static int RESOURCE_ID_SPINNER_FRAME;
    public static int RESOURCE_ID_SPINNER;
    public static int RESOURCE_ID_SPLASH;
    public static boolean SECONDSPLASH_ENABLED;
    public static String SECONDSPLASH_URL;
    public static String SECONDSPLASH_CONFIGSERVER_URL;
    public static int RESOURCE_ID_SECONDSPLASH;
    public static int RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH;
    public static int RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER;
    public static int RESOURCE_ID_MENU;
    public static int RESOURCE_ID_TITLEBAR;
    public static int RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT;
    public static int RESOURCE_ID_ACTIVITY_TAB_BAR;
    public static int RESOURCE_ID_SCROLL_VIEW;
    public static int RESOURCE_ID_FULL_OVERLAY;
    public static int RESOURCE_ID_FULL_OVERLAY_LABEL;
    public static int RESOURCE_ID_OVERLAY;
    public static int RESOURCE_ID_OVERLAY_HEADER;
    public static int RESOURCE_ID_OVERLAY_LOGO;
    public static int RESOURCE_ID_OVERLAY_SPONSOR;
    public static int RESOURCE_ID_OVERLAY_LABEL;
    public static int RESOURCE_ID_FRAME_SPINNER;
    public static int RESOURCE_ID_FRAME_SPINNER_FRAME;
    public static int RESOURCE_ID_SIDE_MENU;
    public static int RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE;
    public static int RESOURCE_ID_SIDE_MENU_CONTAINER;
    public static int RESOURCE_ID_SPONSOR_IMAGE;
    protected static File secondsplashFile = null;
    public static boolean ONBOARDING_ENABLED = false;

    public static final int REQUEST_CODE_ONBOARDING = 44444;

    public static int RESOURCE_ID_MENU_ICON;
    public static int RESOURCE_ID_MENU_ICON_DARK;
    public static int RESOURCE_ID_MENU_ICON_LIGHT;

    public static int RESOURCE_ID_WEB_AD_VIEW;
    public static int RESOURCE_ID_AD_VIEW;
    public static int RESOURCE_ID_AD_FRAME;
    public static int RESOURCE_ID_AD_IMAGE_FRAME;
    public static int RESOURCE_ID_AD_BUTTON;

    public static int RESOURCE_ID_FULL_PAGE_AD_VIEW;
    public static int RESOURCE_ID_FULL_PAGE_AD_FRAME;
    public static int RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME;
    public static int RESOURCE_ID_FULL_PAGE_AD_BUTTON;

    public static int RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW;
    public static int RESOURCE_ID_FULL_SCREEN_AD_FRAME;
    public static int RESOURCE_ID_FULL_SCREEN_AD_BUTTON;


    public static int RESOURCE_ID_LOYALTY_ALERT_VIEW;

    public static int RESOURCE_ID_3DBUTTON;
    public static int RESOURCE_NAV_ACTION_BAR;

    /** Whether to use the frame animation loading spinner */
    public static boolean USE_FRAME_ANIMATION_SPINNER = false;
    
    /** an integer reference to the titlebar background */
    public static int RESOURCE_ID_TITLEBAR_BACKROUND_ROOT;
    /** an integer ref to the default titlebar logo */
    public static int RESOURCE_ID_TITLEBAR_DEFAULT_LOGO;

    public static int RESOURCE_ID_TITLEBAR_SPONSOR_FROM_ADS_SERVER;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_ICON;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_URL;

    public static int RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP;

    public static int RESOURCE_ID_RADIO_ANIMATION;
    public static int RESOURCE_ID_RADIO_ICON_OFF;
    public static int RESOURCE_ID_RADIO_ICON_ON;
    
    /**
     * To override the tab bar items and the mapping onClick()
     */
    public static int RESOURCE_BOTTOM_BAR_ITEMS;

    /**
     * A value of 0 means no resource was given; the radio error popup then uses built-in text.
     */
    public static int RESOURCE_ID_RADIO_ERROR_MSG = 0;
    public static int RESOURCE_ID_RADIO_ERROR_TITLE = 0;

    /**
     * override fade in animation
     */
    public static int RESOURCE_ID_ANIMATION_FADE_IN;

    /**
     * override fade out animation
     */
    public static int RESOURCE_ID_ANIMATION_FADE_OUT;

    /**
     * override main navigation menu layout
     */
    public static int RESOURCE_SIDE_ROOT;

    /**
     * The child view to switch between the next activity
     */
    protected View childView;

    /**
     * The menu sliding panel layout.
     */
    public ResideMenu resideMenu;

    /**
     * Whether or not the menu activity is featured in the NBA in programs
     */
    protected boolean isNBAFeature;
    protected boolean isNFLFeature;
    protected boolean isNHLFeature;

    private RadioButtonListener radioTitlebarListener;
    private RadioButtonListener radioMenuListener;

    protected View radioTitlebarButton;
    private ImageView radioTitlebarPlay;
    private ImageView radioTitlebarStop;
    private TextView radioTitlebarLabel;
    private ImageView radioTitlebarBuffer;
    protected ImageView radioLogoView;
    protected Animation radioBufferingAnimation;
    public static int RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO = 0;

    protected ImageView sideMenuBackGroundImage;
    protected FrameLayout sideMenuContainer;

    protected ImageView popoutMenubackgroundImage;
    protected ImageView sponsorImage, topSponsorImage;
    protected View navActionBar;

    /** The current position of the menu in the list, so
     * we can check the selected item. */
    protected int menuPosition;

    public static String RADIO_MSG_LEAVING = null;
    public static String RADIO_MSG_UNAUTH = null;
    
    private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<RadioButtonListener>();

    private ViewGroup adFrame;
    private ImageView adView;
    private ViewGroup fullScreenAdFrame;
    private WebView fullScreenAdWebView;
    private View fullPageAdButton;
    private ImageView fullPageAdView;
    private View fullScreenAdButton;
    private ViewGroup adImageFrame;
    private View adButton;
    private AdsData.Ad dynamic_ad = null;

    private WebView webAdView;
    private ViewGroup fullPageAdFrame;
    private ViewGroup fullPageAdImageFrame;
    private String fullPageAdKey = null;
    private AdsData.Ad fullPageAd = null;
    private PublisherAdView gAdView;
    private Bitmap secondsplashImage;
    private ImageView secondsplashView;
    private ImageView splashView;

    private ProgressDialog geoDialog = null;
    private ProgressDialog subscriptionDialog;
    private boolean previouslyOutOfRadioMarket = false;

    protected boolean lbs_prompt_showing = false;

    private CheckLocationThread mCheckLocationThread;
    /**
     * Empty until a location monitor is registered.
     */
    private String monitor_id = "";

    protected CompositeSubscription subscriptions;

    protected Resources resources;
    ViewGroup root;

    private DrawerLayout mDrawerLayout;
    protected ActionBarDrawerToggle mDrawerToggle;

    /**
     * the primary frame used for the content of all pages that are not full
     * screen
     */
    private FrameLayout frame;

    /**
     * this is used for full screen versions of the content
     */
    protected View fullOverlayView;

    /**
     * this is the quick and dirty label that goes on full overlay
     */
    protected TextView fullOverlayLabel;

    /**
     * this is used when the content is scrollable
     */
    protected View overlayView;

    /**
     * this is the name of the page on the overlay
     */
    protected TextView overlayLabel;

    /**
     * this is used when the page uses a sponsor in the header
     */
    protected ImageView overlayLogo;

    /**
     * this is used when the page uses a sponsor in the footer
     */
    protected ImageView overlaySponsor;

    /**
     * the header used for overlay pages
     */
    protected TextView overlayHeader;

    /**
     * A spinner to use as a placeholder when things are being loaded
     */
    protected ProgressSpinner spinner;

    /**
     * A wrapper that contains the spinner object, a smart phone may not need
     * this, but a tablet might
     */
    protected View spinnerFrame;

    /**
     * Options to use the loading animation
     */
    protected FramedProgressSpinner frame_spinner;
    protected View frame_spinnerFrame;

    protected View menuShield;

    /**
     * A single view that has the screen blocked with an indeterminate progress spinner.
     * To be used for activity life-cycle methods.
     */
    protected View activityShield;

    /**
     * This is the menu for side navigation
     */
    protected ExpandableNavigationMenu sideMenu;

    /**
     * The navigation menu
     */
    protected NavigationMenu menu;

    /**
     * The root view that decides the layout for the side menu
     */
    protected View sideActivityFrame;

    /**
     * A temporary holder for the tab bar. Could be move in the future if need
     * by but this holds until it detected to be used.
     */
    protected View tabBarLayout;

    protected YinzBottomTabBar tabBar;

    /**
     * A list of tabs that are in the side menu so that they can be injected in
     * the tab bar based on usages.
     */
    protected List<NavigationSideMenuEntry> tabs;

    /**
     * This is a view that is only visible when the application is showing the alert.
     */
    protected View alert;

    protected View loyaltyAlertView;

    /** Separate String var for the TitleBar String so we don't depend on the default behavior of ActionBar.getTitle() */
    private String mTitle = "";
    /** A Toolbar instance to track Analytics Hierarchy using fragments */
    public YinzToolbar titlebar;

    private VideoView secondSplashVideoView;
    private ViewGroup secondSplashVideoViewContainer;

    protected boolean isShowingSplash;
    protected AdSource adSource;
    public int ALTERNATE_TOOLBAR_ID = 0;

    boolean isEnoughSpaceAvailable = true;
    public boolean secondSplashDoesNotExist = false;

    /**
     * Width to height ratio of the web ad view; for example, a 320 px wide view gets a height of
     * 50 px.
     */
    private static final float WEB_ADVIEW_ASPECT_RATIO = 6.4f;

    public static boolean NETWORK_MENU_CONFIG = false;

    public int titlebarColor;
    public static final String TITLEBAR_COLOR_PARAM = "YinzMenuActivity title bar color param";

    public static boolean MULTIPLE_THEMES = false;

    public static VideoSplashHelper videoSplashHelper;

    protected Observable<AdsData> adsDataConnectableObservable;

    public static boolean USE_TWITTERKIT = true;

    /**
     * Listener for third-party analytics
     */
    private ThirdPartyAnalyticsInterface thirdPartyAnalyticsListener;

    /**
     * Stops the radio when the device leaves or is outside the allowed radio area
     */
    private YinzGeoFenceListener geoRadioCallback = new YinzGeoFenceListener() {
        @Override
        public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest latest_request) {
            DLog.v("onAcceptiblePositionFix");
            // The accepted request is kept in the static field so it outlives this activity and
            // later location checks for radio can reuse it.
            YinzMenuActivity.latest_request = latest_request;
            // Only streams fenced on the server need the fix checked against the remote service;
            // other fence types are left to the location manager's own radius callbacks.
            // currentRadioStream is dereferenced here without a null check, so this listener must
            // only be registered while a stream is set.
            if (currentRadioStream.fence_type == Stream.FenceType.SERVER) {
                DLog.v("onAcceptible Position Fix callback for server-side fence in GeoRadioListener in YinzMenu");
                // The fix and the request go together, so the server check judges the same request
                // that was just accepted.
                checkExistingLocationForRadio(latest_request, location);
            }
        }

        @Override
        public void onLeavingRadius() {
            Popup.popup(YinzMenuActivity.this, getString(R.string.radio_unavailable),
                    TextUtils.isEmpty(RADIO_MSG_LEAVING)
                    ? getString(R.string.default_left_location_warning)
                    : RADIO_MSG_LEAVING);
            // Stops using the static intent and stream, so the radio ends even if another activity
            // started it.
            stopRadioService(radio_intent, currentRadioStream);
        }

        @Override
        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            if (request != null && request.reason == YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT) {
                // A request whose reason is TIMEOUT means no usable fix arrived, so the user sees
                // an unknown-location warning rather than an out-of-market one; a null request
                // falls through to the out-of-market message.
                Popup.popup(YinzMenuActivity.this, getString(R.string.unknown_geolocation),
                        getString(R.string.default_unknown_location_warning));
            } else {
                Popup.popup(YinzMenuActivity.this, getString(R.string.radio_unavailable),
                        TextUtils.isEmpty(RADIO_MSG_UNAUTH)
                        ? getString(R.string.default_home_market_only_warning)
                        : RADIO_MSG_UNAUTH);
            }
            stopRadioService(radio_intent, currentRadioStream);
            // Set after stopping the radio so later code can tell that this activity already
            // refused playback for location.
            previouslyOutOfRadioMarket = true;
        }

        @Override
        public void onEnteringRadius() {
        }
    };

    /**
     * Tracks radio playback in analytics and reports radio errors
     */
    private RadioService.RadioServiceListener radioServiceListener = new RadioService.RadioServiceListener() {
        // Held between onStarted and onStopped so both calls refer to the same analytics page
        // view.
        private String radioAnalyticsKey;

        @Override
        public void onStopped(RadioService.RadioStoppageReason reason) {
            // radio_intent is static and may be null if the radio was never launched; the stop
            // call is skipped then, but the error popup and analytics end still run.
            if (radio_intent != null) {
                stopRadioService(radio_intent, currentRadioStream);
            }
            switch (reason) {
                case ERROR:
                    // Falls back to built-in English text when no title or message resource id was
                    // set, since 0 is never a valid resource id.
                    Popup.popup(YinzMenuActivity.this,
                            RESOURCE_ID_RADIO_ERROR_TITLE != 0
                            ? getString(RESOURCE_ID_RADIO_ERROR_TITLE)
                            : "Radio Error",
                            RESOURCE_ID_RADIO_ERROR_MSG != 0
                            ? getString(RESOURCE_ID_RADIO_ERROR_MSG)
                            : "An error has occurred attempting to play this stream.  Please try again later.");
                    DLog.v("Radio", "Updating radio state from error");
                    // Stop callbacks may come off the main thread, so the button state refresh is
                    // posted to the UI thread; the popup above is called directly.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateRadioButtonStates();
                        }
                    });
                    break;
                default:
                    break;
            }
            // Closes the page view opened in onStarted; if the stream stopped before it started,
            // the key is still null.
            AnalyticsManager.endPageView(radioAnalyticsKey);
        }

        @Override
        public void onStarted() {
            // The URL id is only passed when more than one base URL is configured, so single-URL
            // apps report a null id.
            String urlId = BaseConfig.MULTIPLE_URLS ? BaseConfig.CURRENT_URL_ID : null;
            // An empty stream id keeps the page view call going when no stream is recorded.
            String streamId = currentRadioStream != null ? currentRadioStream.id : "";
            radioAnalyticsKey = AnalyticsManager.startPageView(getRadioStreamAnalyticsMajorString(),
                    streamId, getAnalyticsGanString(), urlId);
        }

        // Buffering has no analytics or UI effect here.
        @Override
        public void onBufferingStarted() {
        }
    };
}
