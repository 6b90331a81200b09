/*
 * Base activity for menu-driven screens: it installs one shell layout whose view ids come from
 * static RESOURCE_* fields, puts each subclass layout into an inner frame, and drives the
 * titlebar, side, drawer, bottom-tab or 3D menus, ads, radio playback and splash screens. onResume
 * reloads ads through an AdService observable held in subscriptions, which onPause cancels. A
 * radio tap goes through toggleRadio to initiateRadioService; a server-fenced stream first needs a
 * location reading from YinzGeoDispatcher, checked by CheckLocationThread, with provider-switching
 * retries and a five-minute timeout. Market checks follow the same path. Much state is static and
 * shared by every screen.
 */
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
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.events.AnalyticsBannerAdPageViewEvent;
import com.belravel.common.android.analytics.events.AnalyticsInMarketStatus;
import com.belravel.common.android.analytics.events.AnalyticsSponsorAdPageViewEvent;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.bus.events.NetworkMenuLoadComplete;
import com.belravel.common.android.bus.events.RadioListenStartedEvent;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.radio.PulseRadioButtonListener;
import com.belravel.common.android.ui.DynamicTitlebarInflater;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.residemenu.ResideMenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.squareup.picasso.Picasso;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The base Activity class for all BelraVel views
 * The base class for all navigatable screens.
 *
 *  This abstract Activity provides menu (and related) functionality for Yinz apps.  To use it, simply
 *  extend this class in place of Activity for any Activity that will display NavigationMenu or
 *  related functionality.
 *
 */
@SuppressWarnings("deprecation")
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener {

    /*
     * Interface for resolving intents from navigation menu items
     */
    public interface NavigationMenuIntentResolver {
        /**
         * Returns the screen to open for a menu entry. navigationItemClicked uses it for every
         * non-home entry, and a null result means nothing is opened. For APP_DL_LAUNCH entries,
         * null means the target app is not installed.
         */
        Intent intentForEntry(Context context, NavigationMenuEntry entry);
        Intent intentForEntryNoAnalytics(Context context, NavigationMenuEntry entry);
    }

    /**
     * Static and read by navigationItemClicked without a null check, so it has to be assigned
     * before the first menu entry is chosen.
     */
    public static NavigationMenuIntentResolver INTENT_RESOLVER = null;

    /**
     * Supplies a Bundle that requestDoubleClickAd wraps in AdMobExtras as network extras; it is
     * consulted only when GOOGLE_ADS_TESTING is false.
     */
    public interface AdExtrasInterface
    {
        public Bundle getAdExtras();
    }

    public interface PrerollConfigListener
    {
        /**
         * Receives the preroll part of the ad configuration each time the ads observable emits
         * data with a non-null config.
         */
        void onPrerollConfigLoaded(PrerollConfig config);
    }

    /**
     * Read at each ads emission rather than at subscribe time, so it may be assigned any time
     * before the data arrives. When it is null the preroll config is logged and dropped.
     */
    public PrerollConfigListener prerollConfigListener;

    public interface YinzMenuActivityYCUrlResolver {
        public String getYCUrlforIntent(Intent i);
    }

    public static YinzMenuActivityYCUrlResolver GET_YCURL = null;

    /**
     * handleAdClick hands VIDEO, AUDIO and YOUTUBE ads here. When it is null those taps open
     * nothing, though the click is still recorded in analytics.
     */
    public static AdService.AdMediaListener adMediaListener = null;

    public static enum AdSource {
        DOUBLECLICK,
        BELRAVEL,
        NONE;

        /**
         * Matching is exact and case-sensitive. DC picks DOUBLECLICK, YC or an empty string picks
         * the middle constant, and anything else, lowercase codes included, gives NONE, which
         * makes adsEnabled return false. A null argument throws NullPointerException from equals.
         */
        public static AdSource fromString(String adSourceStr) {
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

    /**
     * onCreate reads the extra under the same text written out as a literal rather than through
     * this constant, so the two must change together.
     */
    public static final String EXTRA_LOW_LEVEL_FEATURE = "Yinz Menu Activity is low level feature";

    /**
     * promptDownload writes the same prefix as a literal and appends the entry's package name to
     * it, so the two must stay equal.
     */
    public static final String GOOGLE_PLAY_APP_URL = "market://details?id=";

    /**
     * Request codes for the settings screens opened by checkWifiSettings and checkLbsSettings.
     * onActivityResult only clears lbs_prompt_showing for the network and GPS codes, while a Wi-Fi
     * result goes to the superclass.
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

    /**
     * Replaced at the end of every updateAd call with an eight-digit number from getRandomPageId,
     * and substituted for ?PAGEID? when a web banner URL is expanded.
     */
    public static String PAGE_ID;

    public static String AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING;
    /**
     * Analytics major string that handleAdClick puts on the in-app web screen intent for WEBPAGE
     * ads whose link starts with http.
     */
    public static String AD_WEB_ANALYTICS_RES_MAJOR_STRING;
    
    /**
     * The analytics resource major label for the live radio stream views
     */
    public static int RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM;

    /** An ArrayList<String> of the screen resources which either play game audio or refer to the "Listen" view, and thus require close out until relaunched. */
    public static ArrayList<String> radioScreens = new ArrayList<>();
    
    /**
     * Static, so every screen starts and stops RadioService through the same Intent. The first
     * onCreate creates it and later instances keep it.
     */
    private static Intent radio_intent;

    /**
     * Assigned only by setRadioStream, and only from a non-empty list. radioMarketStatus and
     * setCurrentRadioStream read it without a null check.
     */
    private static RadioData radioData;

    /** The latest accepted location fix request */
    protected static YinzLocationManager.GeoFixRequest latest_request;
    
    /**
     * Set by onRadioMarketUpdateSuccess when the location server reports the device in market. The
     * next setRadioStream call clears it and calls initiateRadioService with the new first stream,
     * completing the start that the market check interrupted.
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
    
    /**
     * When true, setRadioStream shows the titlebar radio button even when no stream is flagged to
     * show on the home screen.
     */
    public static boolean always_show_radio = true;
    /**
     * Gates everything tied to the titlebar radio: the button built in populateTitlebar and
     * setUpRadioButtonInDynamicTitleBar, the RadioService listener and button refresh in onResume,
     * and the label update in setRadioStream.
     */
    public static boolean has_titlebar_radio = false;
    /**
     * Set by navigationViewProvided once a RADIO menu entry supplies its view.
     */
    public static boolean has_menu_radio = false;
    /**
     * Selects PulseRadioButtonListener instead of RadioButtonListener when a titlebar radio button
     * is first built. The menu radio entry always uses RadioButtonListener.
     */
    public static boolean RADIO_ANIM_PULSE = false;

    /**
     * Used only when no second splash is enabled: true fades the first splash out with
     * RESOURCE_ID_ANIMATION_FADE_OUT, and false hides it at once.
     */
    public static boolean FADE_SPLASH = false;
    
    public static boolean ADS_ENABLED = false;
    /**
     * When true, requestDoubleClickAd builds a request with a fixed test device id and ignores
     * adExtrasInterface.
     */
    public static boolean GOOGLE_ADS_TESTING = false;
    
    /**
     * When non-null, setWebAdView fills the ?SITE?, ?RANDOM?, ?PAGEID?, ?CUSTOMER? and ?USERAGENT?
     * placeholders of a web banner URL. When null, the URL loads as given.
     */
    public static String AD_NRL_SITE = null;
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, that is thirty minutes.
     */
    public static int MARKET_CACHE_EXPIRATION_MILLIS = 1000 * 60 * 30;
    /**
     * Thirty minutes in milliseconds, passed as the first Params value of every radio and market
     * location request made here. The L suffixes keep the product in long arithmetic.
     */
    public static long MARKET_MAX_AGE_OF_FIX_MILLIS = 1000L * 60L * 30L;
    /**
     * Passed as the second Params value, next to MARKET_MAX_AGE_OF_FIX_MILLIS, for both radio and
     * market location requests.
     */
    public static float MARKET_MIN_ACCURACY = 1000.0f;

    /**
     * Static so the selected stream carries across screens. setRadioStream resets it to the first
     * stream of each new list, and toggleRadio or the stream picker can replace it before playback
     * starts.
     */
    private static Stream currentRadioStream = null;

    /**
     * Intent extra keys that handleAdClick uses for the in-app web screen: URL, title, and the two
     * analytics strings below. This class only reads them.
     */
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

    /**
     * Passed to NavigationManager.setSecondIntentDelayed for every screen opened from the menu.
     */
    public static boolean SUPPRESS_TRANSITIONS = false;

    /**
     * Milliseconds the first splash stays up before showSplash decides what follows; 5000 is five
     * seconds.
     */
    public static long SPLASH_DURATION = 5000;

    /**
     * showSecondSplash, hasAnySecondSplashReady and downloadSecondSplashImageAndVideo spell this
     * file name out as a literal, so a rename must change them as well.
     */
    private static final String splash_name = "splash.jpg";
    /**
     * Set by downloadSecondSplashImageAndVideo from the chosen item's Duration attribute in
     * seconds times 1000, e.g. Duration 6 gives 6000. While it is 0, its starting value,
     * showSecondSplash skips the image.
     */
    public static long SECONDSPLASH_DURATION;
    /**
     * Same rule as splash_name: the market splash file name is also written as a literal
     * elsewhere.
     */
    private static final String market_splash_name = "market_splash.jpg";
    /**
     * Set by the download thread. showSecondSplash picks market_splash.jpg only when this is true
     * and inMarket() also holds at display time.
     */
    private static boolean usingMarketSplash = false;


    /**
     * Private and only ever set to true, by the Cancel button of the Wi-Fi or location prompt;
     * userCanceledLbsDialog reports it.
     */
    private boolean userCancelledLBSWindow = false;
    /**
     * Whether or not the dialog was dismissed by the user
     */
    private boolean userDismissedGeoCheck = false;


    public static String RESOURCE_3D_BACKGROUND = " ";

    /**
     * Copied from the EXTRA_LOW_LEVEL_FEATURE intent extra in onCreate; false when the extra is
     * absent.
     */
    private boolean lowLevelFeature = false;

    /**
     * The splash methods pass the literal Images instead of this constant to
     * FileSystemUtils.getApplicationFileDirectory, so the two must stay equal.
     */
    public static final String APP_IMAGES_DIRECTORY = "Images";
    
    public static boolean SIDE_MENU_MODE = false;

    /** Means you want to use the expandable menu in fullscreen */
    public static boolean EXPAND_MENU_MODE = false;

    /** Indicates whether to use the hamburger button and navigation drawer */
    public static boolean USES_NAV_DRAWER = false;

    public static boolean SIDE_MENU_TEST = false;
    /**
     * Event minor string for the analytics event recorded when a web banner navigates away from
     * its own URL. RESOURCE_STRING_RESOURCE_MAJOR_AD below is its major string.
     */
    public static String RESOURCE_STRING_EVENT_MINOR_AD;
    public static String RESOURCE_STRING_RESOURCE_MAJOR_AD = null;
    public static String RESOURCE_STRING_GOOGLE_DOUBLECLICK_AD_UNIT_ID;

    /**
     * setUpTitlebar looks this id up. A layout that has it gets a drawer toggle and switches
     * USES_NAV_DRAWER on for the whole process.
     */
    public static int RESOURCE_ID_DRAWER_LAYOUT;
    public static int RESOURCE_ID_DRAWER_LIST;
    public static int RESOURCE_ID_STRING_DRAWER_OPEN;
    public static int RESOURCE_ID_STRING_DRAWER_CLOSE;
    /**
     * The shell layout that setupViews installs through the superclass setContentView. Every
     * RESOURCE_ID_* view below is searched for inside it, and a missing one simply leaves its
     * field null.
     */
    public static int RESOURCE_LAYOUT;

    public static int RESOURCE_ID_ROOT;
    /**
     * The FrameLayout that both setContentView overrides empty and refill with the subclass's own
     * content.
     */
    public static int RESOURCE_ID_FRAME;
    public static int RESOURCE_ID_ALERT;
    public static int RESOURCE_ID_SPINNER_FRAME;
    public static int RESOURCE_ID_SPINNER;
    public static int RESOURCE_ID_SPLASH;
    /**
     * Decides what follows the first splash: the video or image second splash when true, otherwise
     * the splash ends. When true, showSplash also starts the config download.
     */
    public static boolean SECONDSPLASH_ENABLED;
    /**
     * Overwritten by the download thread with the market or default image URL chosen for this
     * launch.
     */
    public static String SECONDSPLASH_URL;
    /**
     * Config document listing splash items by Platform, Orientation and MarketOnly; it is fetched
     * on each showSplash when SECONDSPLASH_ENABLED is set.
     */
    public static String SECONDSPLASH_CONFIGSERVER_URL;
    public static int RESOURCE_ID_SECONDSPLASH;
    /**
     * The VideoView and its container for a cached video splash. The container is shown just
     * before playback and hidden on completion or error.
     */
    public static int RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH;
    public static int RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER;
    public static int RESOURCE_ID_MENU;
    public static int RESOURCE_ID_TITLEBAR;
    /**
     * Looked up only when the menu is in bottom-nav mode during setupViews, so tabBarLayout and
     * tabBar stay null otherwise.
     */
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
    /**
     * If EXPAND_MENU_MODE is set, or the view under this id is an ExpandableNavigationMenu, that
     * view becomes sideMenu. With EXPAND_MENU_MODE set, the view must be one or the cast throws
     * ClassCastException.
     */
    public static int RESOURCE_ID_SIDE_MENU;
    public static int RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE;
    public static int RESOURCE_ID_SIDE_MENU_CONTAINER;
    public static int RESOURCE_ID_SPONSOR_IMAGE;
    /**
     * Static. Whichever of showSecondSplash or the download thread runs first picks
     * market_splash.jpg or splash.jpg, and both only pick while it is still null, so the choice
     * holds for the rest of the process.
     */
    protected static File secondsplashFile = null;
    /**
     * Changes how splashes end. With it set, showSecondSplash leaves both splashes and the touch
     * block to onSplashGone, and showSplash hides at once only when the application's onboarding
     * config reports pages to show.
     */
    public static boolean ONBOARDING_ENABLED = false;

    /**
     * onActivityResult hides the splash screens, without fading, when a result with this code
     * arrives.
     */
    public static final int REQUEST_CODE_ONBOARDING = 44444;

    /**
     * Navigation icon that setUpTitlebar puts on the toolbar when the menu is not in bottom-nav
     * mode.
     */
    public static int RESOURCE_ID_MENU_ICON;
    public static int RESOURCE_ID_MENU_ICON_DARK;
    public static int RESOURCE_ID_MENU_ICON_LIGHT;

    /**
     * Ad view ids looked up in setupViews. updateAd subscribes only when the banner frame, close
     * button and image view were all found; its callbacks then also use the sponsor and full-page
     * views.
     */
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
    /**
     * 0 turns the titlebar sponsor icon off. Otherwise populateTitlebar adds it untinted, and each
     * tap resolves the RESOURCE_ID_TITLEBAR_SPONSOR_URL string.
     */
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_ICON;
    /**
     * String resource read on every tap of the sponsor icon; an empty string makes the tap do
     * nothing.
     */
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_URL;

    /**
     * Layout and child ids for the titlebar radio button. navigationViewProvided looks up the same
     * BUFFER, PLAY and STOP ids inside the menu's radio entry view.
     */
    public static int RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP;

    public static int RESOURCE_ID_RADIO_ANIMATION;
    /**
     * Icons that updateRadioButtonStates puts on the RADIO menu entry: ON while RadioService is
     * buffering or playing, OFF otherwise.
     */
    public static int RESOURCE_ID_RADIO_ICON_OFF;
    public static int RESOURCE_ID_RADIO_ICON_ON;
    
    /**
     * To override the tab bar items and the mapping onClick()
     */
    public static int RESOURCE_BOTTOM_BAR_ITEMS;

    /**
     * String resource ids for the radio error popup; 0 keeps the built-in English title and
     * message.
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
    /**
     * Filled from BaseConfig only when MULTIPLE_URLS is set; otherwise they stay false.
     */
    protected boolean isNFLFeature;
    protected boolean isNHLFeature;

    /**
     * Created once per activity by the first titlebar build and added to radioButtonListeners.
     * Later builds rebind it to the new views with setButtonData instead of adding another.
     */
    private RadioButtonListener radioTitlebarListener;
    /**
     * Same pattern for the side menu's radio entry, set up in navigationViewProvided.
     */
    private RadioButtonListener radioMenuListener;

    /**
     * Replaced by each titlebar build; onClick compares the clicked view against the newest one to
     * toggle the radio.
     */
    protected View radioTitlebarButton;
    private ImageView radioTitlebarPlay;
    private ImageView radioTitlebarStop;
    private TextView radioTitlebarLabel;
    private ImageView radioTitlebarBuffer;
    /**
     * Shown only once the branding logo bitmap is in hand, either from ThumbnailCache or from its
     * download.
     */
    protected ImageView radioLogoView;
    protected Animation radioBufferingAnimation;
    /**
     * Analytics major string resource for EVENT-type streams. At 0, getResources().getString
     * throws Resources.NotFoundException, so it must be set whenever such streams can play.
     */
    public static int RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO = 0;

    /**
     * In bottom-nav mode, filled through Picasso with the menu background image URL.
     */
    protected ImageView sideMenuBackGroundImage;
    protected FrameLayout sideMenuContainer;

    protected ImageView popoutMenubackgroundImage;
    /**
     * Bottom and top sponsor bars. setSponsorAd puts a sponsor ad in one of them according to
     * isSponsorBarOnTop, or falls back to per-screen drawables when the sponsor is blank.
     */
    protected ImageView sponsorImage, topSponsorImage;
    protected View navActionBar;

    /** The current position of the menu in the list, so
     * we can check the selected item. */
    protected int menuPosition;

    /**
     * Override texts for the radio popups shown when the device leaves the allowed area or is not
     * authorized; null or empty uses the default string resources.
     */
    public static String RADIO_MSG_LEAVING = null;
    public static String RADIO_MSG_UNAUTH = null;
    
    /**
     * Holds each radio button's listener. updateRadioButtonStates refreshes all of them,
     * setRadioListeners registers any that RadioService does not know yet, and setRadioStream
     * swaps in a new empty list when it gets no streams.
     */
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
    /**
     * The banner ad currently shown; a tap on the banner image passes it to handleAdClick.
     */
    private AdsData.Ad dynamic_ad = null;

    private WebView webAdView;
    private ViewGroup fullPageAdFrame;
    private ViewGroup fullPageAdImageFrame;
    /**
     * Key from AnalyticsManager.startFullPageAdView. onPause and the full-page close buttons end
     * the view timing with it.
     */
    private String fullPageAdKey = null;
    /**
     * The full-page ad last handed to setFullpageAd; showFullPageDFPAd and a tap on the full-page
     * image also read it.
     */
    private AdsData.Ad fullPageAd = null;
    /**
     * Banner view for DOUBLECLICK-type ads. requestDoubleClickAd makes a new one for each request,
     * and onDestroy destroys the current one.
     */
    private PublisherAdView gAdView;
    private Bitmap secondsplashImage;
    private ImageView secondsplashView;
    private ImageView splashView;

    /**
     * Created lazily by showGeoFixingSpinner and reset to null by hideGeoFixingSpinner, so each
     * check after a hide builds a new dialog.
     */
    private ProgressDialog geoDialog = null;
    private ProgressDialog subscriptionDialog;
    /**
     * Set when a location check ends out of market or fails. initiateRadioService passes it on as
     * forceUpdate, so the next radio start asks for a fresh location instead of a cached one.
     */
    private boolean previouslyOutOfRadioMarket = false;

    /**
     * Stops checkLbsSettings from stacking prompts: set when a prompt opens, and cleared by either
     * of its buttons or by the matching settings result.
     */
    protected boolean lbs_prompt_showing = false;

    /**
     * Thread of the latest market check, kept so onDestroy can close it. Radio checks create
     * threads that are not stored.
     */
    private CheckLocationThread mCheckLocationThread;
    private String monitor_id = "";

    /**
     * Holds the ads subscription. onPause unsubscribes it and onResume makes a new one, because a
     * CompositeSubscription that is already unsubscribed immediately unsubscribes anything added
     * to it.
     */
    protected CompositeSubscription subscriptions;

    protected Resources resources;
    ViewGroup root;

    /**
     * Null when the shell layout has no drawer. loadTabs, moreTabClicked and navigationItemClicked
     * use it when the tabs or the drawer flag say it exists.
     */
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
    /**
     * Wrapper view shown while the frame-animation spinner runs; it is only looked up when
     * USE_FRAME_ANIMATION_SPINNER is set.
     */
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

    /**
     * Null unless the menu was in bottom-nav mode when setupViews ran; loadTabs returns early in
     * that case.
     */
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

    /**
     * The VideoView that plays a cached video splash, and the container shown around it.
     */
    private VideoView secondSplashVideoView;
    private ViewGroup secondSplashVideoViewContainer;

    /**
     * True from showSplash until onSplashGone.
     */
    protected boolean isShowingSplash;
    /**
     * Fixed in onCreate from defaultAdSource; adsEnabled treats null and NONE as no ads.
     */
    protected AdSource adSource;
    /**
     * An instance field read by setupViews during onCreate, so a subclass must assign it in an
     * initializer or constructor. Any nonzero value hides the standard titlebar view and leaves
     * titlebar null.
     */
    public int ALTERNATE_TOOLBAR_ID = 0;

    /**
     * Result of the space check posted by showFullPageDFPAd; false hides the DoubleClick full-page
     * ad and its close button.
     */
    boolean isEnoughSpaceAvailable = true;
    /**
     * Set by showSecondSplash when no second splash image can be shown. hideSplash then lifts the
     * touch block when the first splash goes, since no second splash will.
     */
    public boolean secondSplashDoesNotExist = false;

    /**
     * Width-to-height ratio for web banners, e.g. a 1440 px wide display gives 1440 / 6.4 = 225 px
     * before the 56 dp cap in setWebAdView.
     */
    private static final float WEB_ADVIEW_ASPECT_RATIO = 6.4f;

    public static boolean NETWORK_MENU_CONFIG = false;

    /**
     * 0 means no override. A nonzero color arrives through the launching intent, tints the action
     * bar, and is put on every intent started here. navigationItemClicked resets it to 0 so menu
     * navigation does not carry it forward.
     */
    public int titlebarColor;
    /**
     * onCreate and both startActivity overrides use the same text as a literal, so this constant
     * and those literals must match.
     */
    public static final String TITLEBAR_COLOR_PARAM = "YinzMenuActivity title bar color param";

    /**
     * With it set, populateTitlebar builds a drawable name from a base string plus the current
     * resource id.
     */
    public static boolean MULTIPLE_THEMES = false;

    /**
     * Static, and called without a null check in onPause, showSplash and onSplashGone, so it must
     * be assigned before any of these screens pauses or shows a splash.
     */
    public static VideoSplashHelper videoSplashHelper;

    /**
     * Rebuilt by every updateAd call; the subscription made from it lives in subscriptions.
     */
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
            // Stored in the static latest_request so the success and failure handlers can cancel
            // it in the dispatcher or mark it as timed out.
            YinzMenuActivity.latest_request = latest_request;
            // Only server-fenced streams are checked against the location server here, and a
            // client-fenced stream gets no action. currentRadioStream must be non-null when this
            // arrives.
            if (currentRadioStream.fence_type == Stream.FenceType.SERVER) {
                DLog.v("onAcceptible Position Fix callback for server-side fence in GeoRadioListener in YinzMenu");
                checkExistingLocationForRadio(latest_request, location);
            }
        }

        @Override
        public void onLeavingRadius() {
            // Warns the user, then stops playback. The text is RADIO_MSG_LEAVING unless that is
            // empty.
            Popup.popup(YinzMenuActivity.this, getString(R.string.radio_unavailable),
                    TextUtils.isEmpty(RADIO_MSG_LEAVING)
                    ? getString(R.string.default_left_location_warning)
                    : RADIO_MSG_LEAVING);
            stopRadioService(radio_intent, currentRadioStream);
        }

        @Override
        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            // A TIMEOUT reason means no usable location came back, so the user sees the
            // unknown-location message instead of the home-market one.
            if (request != null && request.reason == YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT) {
                Popup.popup(YinzMenuActivity.this, getString(R.string.unknown_geolocation),
                        getString(R.string.default_unknown_location_warning));
            } else {
                Popup.popup(YinzMenuActivity.this, getString(R.string.radio_unavailable),
                        TextUtils.isEmpty(RADIO_MSG_UNAUTH)
                        ? getString(R.string.default_home_market_only_warning)
                        : RADIO_MSG_UNAUTH);
            }
            // Every unauthorized outcome stops playback and marks the device out of market, which
            // forces a fresh location reading on the next attempt.
            stopRadioService(radio_intent, currentRadioStream);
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
        // Pairs one analytics page view with each playback: set in onStarted, ended in onStopped.
        private String radioAnalyticsKey;

        @Override
        public void onStopped(RadioService.RadioStoppageReason reason) {
            // stopRadioService also ends geofence monitoring for fenced streams. It is skipped if
            // no intent was ever created.
            if (radio_intent != null) {
                stopRadioService(radio_intent, currentRadioStream);
            }
            // Only ERROR shows a popup; every stop reason still ends the page view below.
            switch (reason) {
                case ERROR:
                    Popup.popup(YinzMenuActivity.this,
                            RESOURCE_ID_RADIO_ERROR_TITLE != 0
                            ? getString(RESOURCE_ID_RADIO_ERROR_TITLE)
                            : "Radio Error",
                            RESOURCE_ID_RADIO_ERROR_MSG != 0
                            ? getString(RESOURCE_ID_RADIO_ERROR_MSG)
                            : "An error has occurred attempting to play this stream.  Please try again later.");
                    DLog.v("Radio", "Updating radio state from error");
                    // The button refresh touches views, so it is posted to the UI thread.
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
            AnalyticsManager.endPageView(radioAnalyticsKey);
        }

        @Override
        public void onStarted() {
            // The URL group id is reported only when several URL groups are configured. A missing
            // stream reports an empty stream id.
            String urlId = BaseConfig.MULTIPLE_URLS ? BaseConfig.CURRENT_URL_ID : null;
            String streamId = currentRadioStream != null ? currentRadioStream.id : "";
            radioAnalyticsKey = AnalyticsManager.startPageView(getRadioStreamAnalyticsMajorString(),
                    streamId, getAnalyticsGanString(), urlId);
        }

        @Override
        public void onBufferingStarted() {
        }
    };

	public static interface InlineAdListener {
		void onInlineAdsReceived(AdsData.InlineAds inline_ads);
	}

    /**
     * Order matters here. Extras and flags are read first; subscriptions and views then exist
     * before populateViews and the titlebar code run; the bus registration comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // register with the nav manager
        NavigationManager.addActivity(this);

        Intent creationIntent = this.getIntent();
        // Picks up the color the parent put on the intent in startActivity, so a child screen
        // keeps its parent's titlebar color. The black default is never used because hasExtra
        // guards the read.
        if (creationIntent.hasExtra("YinzMenuActivity title bar color param")) {
            this.titlebarColor = creationIntent.getIntExtra("YinzMenuActivity title bar color param", 0xFF000000);
        }

        // Phones lock to portrait unless a subclass overrides getLockToPortrait to return false.
        // Tablet apps are never locked here.
        if (!BaseConfig.isTabletApp) {
            if (getLockToPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // When the application object implements ThirdPartyAnalyticsInterface, it receives
        // menu-open events from the drawer toggle.
        if(this.getApplicationContext() instanceof ThirdPartyAnalyticsInterface){
            thirdPartyAnalyticsListener = (ThirdPartyAnalyticsInterface) this.getApplicationContext();
        }

        lowLevelFeature = creationIntent.getBooleanExtra("Yinz Menu Activity is low level feature", false);

        if(BaseConfig.MULTIPLE_URLS) {
            isNBAFeature = BaseConfig.isNBAFeature();
            isNHLFeature = BaseConfig.isNHLFeature();
            isNFLFeature = BaseConfig.isNFLFeature();
        }

        resources = this.getResources();

        adSource = defaultAdSource();

        // Created here so that onResume's updateAd has a container for the ads subscription.
        subscriptions = new CompositeSubscription();

        // setupViews installs the shell layout and finds its views, so populateViews, a subclass
        // hook, runs with the frame, menu and titlebar already in place.
        setupViews();

        populateViews();

        // Made once per process; later instances keep using the first Intent.
        if(radio_intent == null) {
            radio_intent = new Intent(this, RadioService.class);
        }

        // A subclass returning false from hideorshowTitlebar gets a hidden titlebar and skips
        // populateTitlebar, including its radio button.
        if (hideorshowTitlebar() && titlebar != null) {
            titlebar.setVisibility(View.VISIBLE);
            populateTitlebar();
        } else if (titlebar != null) {
            titlebar.setVisibility(View.GONE);
        }


        // Each instance registers its own handler. When a network menu load completes,
        // refreshMenuItemViews rebuilds this screen's bottom tabs and 3D menu.
        RxBus.getInstance().register(NetworkMenuLoadComplete.class, new Action1<NetworkMenuLoadComplete>() {
            @Override
            public void call(NetworkMenuLoadComplete networkMenuLoadComplete) {
                Log.e("YinzMenuActivity", "received network menu relod complete in "+YinzMenuActivity.this.toString());
                YinzMenuActivity.this.refreshMenuItemViews();
            }
        });
    }

    @Override
    protected void onResume() {
        // The memory check runs only when BitmapUtils.MEMORY_DEBUG is set.
        if (BitmapUtils.MEMORY_DEBUG) {
            BitmapUtils.memoryCheck(this);
        }
        // The RadioService listener is added here and removed in onPause. The button state and
        // buffering animation are resynced because playback may have changed while another screen
        // was on top.
        if(has_titlebar_radio){
            // start the radio button listener
            RadioService.addRadioListener(radioServiceListener);
            updateRadioButtonStates();
            resumeRadioAnimationIfBuffering();
        }

        super.onResume();

        // onPause leaves the container unsubscribed, so it is replaced before updateAd adds a new
        // subscription.
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        // Ads reload on every resume, so returning to a screen can show a different banner,
        // sponsor or full-page ad.
        updateAd();

        // Reapplies the position captured in setupViews so the menu highlights this screen's entry
        // again.
        if (sideMenu != null) {
            sideMenu.setPosition(menuPosition);
        }

        /**
         * Proximity Integration Indicator
         */
        ArrayList<View> indicatorViews = ProximityIntegrationManager.getIndicatorViews(this);
        // Proximity indicator views are added to the titlebar's right side on each resume.
        if (indicatorViews.size() > 0) {
            for (View indicatorView : indicatorViews) {
                this.titlebar.setAdditionalRightView(this, indicatorView, true);
            }
        }


        // Tabs and the 3D menu are built only when an ExpandableNavigationMenu was found.
        if(sideMenu !=null) {
            if(ExpandableNavigationMenu.isBottomNav()){
                loadTabs();
            }
            if(ExpandableNavigationMenu.is3dMoreMenu()){
                setUp3DMenu();
            }
        }
    }

    /**
     * Moves entries from sideMenu into the bottom tab bar once. While tabs holds entries, later
     * calls do nothing, which is why refreshMenuItemViews clears it before calling again.
     */
    public void loadTabs(){
        // A screen built before the menu turned to bottom navigation has no tab bar (setupViews
        // finds it only in bottom-nav mode), so a later network menu reload leaves it as it is.
        if(sideMenu == null || sideMenu.entries == null || tabBar == null){
            return;
        }

        if(tabs == null || tabs.isEmpty()) {
            // After the loop, position is the 1-based index of the first entry whose url contains
            // MENU_OPEN, or the entry count when there is none.
            int position = 0;
            boolean hasMenuOptions =  false;

            for(NavigationSideMenuEntry entry : sideMenu.entries){
                position++;
                if(entry.url.contains("MENU_OPEN")){
                    hasMenuOptions =  true;
                    break;
                }
            }
            // There are three layouts. Exactly five entries with no MENU_OPEN entry all become
            // tabs. A MENU_OPEN entry at index k hands popEntries k, so a MENU_OPEN third entry
            // yields popEntries(3). Otherwise the count comes from RESOURCE_BOTTOM_BAR_ITEMS, and
            // setTabs gets true instead of false.
            if (sideMenu.entries.size() == 5 && !hasMenuOptions){
                tabs = sideMenu.popEntries(5);
                tabBar.setTabs(this, tabs, false);
            } else if ( position > 0 && hasMenuOptions){
                //AddingMenu at a certain position
                tabs = sideMenu.popEntries(position);
                tabBar.setTabs(this, tabs, false);
            }else {
                //Adding main Menu
                tabs = sideMenu.popEntries(getResources().getInteger(RESOURCE_BOTTOM_BAR_ITEMS));
                tabBar.setTabs(this, tabs, true);
            }

            // With tabs in place the drawer is locked closed, so swipes cannot open it;
            // moreTabClicked still opens it through openDrawer.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Subclasses returning false from hideorshowBottomNav get the tabs built but hidden.
            if(hideorshowBottomNav()) {
                tabBar.setVisibility(View.VISIBLE);
                tabBarLayout.setVisibility(View.VISIBLE);
            }else{
                tabBar.setVisibility(View.GONE);
                tabBarLayout.setVisibility(View.GONE);
            }
            tabBarLayout.invalidate();
        }
    }

    /**
     * Builds a new ResideMenu each time it is called and attaches it to this activity, mirroring
     * the side menu's entries with 3D scaling.
     */
    private void setUp3DMenu(){
        DLog.v("residecheck","inside 3D menu");
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(true);
        if(resideMenu!= null && !TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())) {
            resideMenu.setBackground(ExpandableNavigationMenu.getBackgroundImageUrl(), getApplicationContext());
        }
        // attach to current activity;
        resideMenu.attachToActivity(this);
        // The content shrinks to 60% of its size while the menu is open.
        resideMenu.setScaleValue(0.6f);

        // Parallel lists: the item at index i opens the entry at index i, so every add below goes
        // to both lists in the same place.
        List<ResideMenuItem> menuItems = new ArrayList<>();
        final List<NavigationSideMenuEntry> menuEntries = new ArrayList<>();
        // create menu items;
        for(final NavigationSideMenuEntry entry : sideMenu.entries){
            // An entry is shown only if it matches the device form factor (tablet entries on
            // tablets, mobile entries otherwise) and is marked for Android.
            if(entry != null && (!BaseConfig.isTABLET || entry.isTabletEntry()) && (BaseConfig.isTABLET || entry.isMobileEntry()) && entry.isAndroidEntry()){
                ResideMenuItem item = new ResideMenuItem(this,
                        entry.type.name(),entry.url, entry.icon_uri,entry.name,entry.getTintColorWhenIn3d());
                menuItems.add(item);
                menuEntries.add(entry);
            }

        }
        // A header image adds one item at the front and an empty item at the end, each paired with
        // a null entry. navigationItemClicked ignores null, so tapping them does nothing.
        if(!TextUtils.isEmpty(ExpandableNavigationMenu.headerImageUrl)){
            menuItems.add(0,new ResideMenuItem(this,ExpandableNavigationMenu.headerImageUrl));
            menuEntries.add(0, null);
            menuItems.add(menuItems.size(),new ResideMenuItem(this, (String) null));
            menuEntries.add(null);
        }
        for(int i=0;i<menuItems.size();i++) {
            resideMenu.addMenuItem(menuItems.get(i), ResideMenu.DIRECTION_RIGHT);
            // Each listener captures its own final copy of the index.
            final int itemIndex = i;
            menuItems.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationItemClicked(menuEntries.get(itemIndex));
                }
            });
        }


        // Both swipe directions are disabled, so the menu opens only through moreTabClicked.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);



    }

    /**
     * Routes market-check location results to the location server. Unauthorized or timed-out
     * results and radius crossings take no action here, which leaves any failure report to the
     * timeout in requestSingleMarketFix.
     */
    private YinzGeoFenceListener marketCheckCallback =  new YinzGeoFenceListener() {
        @Override
        public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest request) {
            DLog.v("MarketCheck","onAcceptiblePositionFix for Market Check");
            // The request goes along so an inconclusive answer can retry it with another provider.
            checkExistingLocationForMarket(request, location);
        }

        @Override
        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            if(request != null){
                if(request.reason == YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT){
                    //timed out.
                }
            }
        }

        @Override
        public void onEnteringRadius() {

        }

        @Override
        public void onLeavingRadius() {

        }
    };

    @Override
    protected void onPause() {
        // Paired with the addRadioListener call in onResume.
        RadioService.removeRadioListener(radioServiceListener);
        // Ends any running full-page ad view timing; fullPageAdKey may still be null if none was
        // shown.
        AnalyticsManager.endFullPageAdView(fullPageAdKey);
        // The subscriptions are unsubscribed on pause; a CompositeSubscription that has been
        // unsubscribed cannot take new subscriptions, so onResume starts a new one.
        if(subscriptions != null && !subscriptions.isUnsubscribed()){
            subscriptions.unsubscribe();
        }

        // Drops the video splash helper's pending work together with the screen's own
        // subscriptions.
        videoSplashHelper.clearSubscriptions();
        super.onPause();
    }

    /**
     * Undoes what onCreate and later setup registered: the navigation stack entry, both radio
     * button listeners, the side menu listener, the banner ad view and the market check thread.
     */
    @Override
    protected void onDestroy() {
        // unregister with the nav manager
        NavigationManager.removeActivity(this);

        //Remove Radio listeners
        RadioService.removeRadioListener(radioMenuListener);
        RadioService.removeRadioListener(radioTitlebarListener);

        if(sideMenu != null){
            sideMenu.removeListener();
            sideMenu.cleanUp();
        }
        thirdPartyAnalyticsListener = null;

        if (gAdView != null) {
            gAdView.destroy();
        }

        // Only the market-check thread is kept in a field, so it is the only one that can be
        // closed here.
        if(mCheckLocationThread != null) {
            mCheckLocationThread.close();
        }

        super.onDestroy();
    }

    /**
     * Removes the screen from NavigationManager as soon as it finishes rather than waiting for
     * onDestroy, which removes it again.
     */
    @Override
    public void finish() {
        // unregister with the nav manager
        NavigationManager.removeActivity(this);

        super.finish();
    }

    @Override
    public void onBackPressed(){
        // With the 3D menu open, Back closes the menu instead of leaving the screen.
        if(ExpandableNavigationMenu.is3dMoreMenu() && resideMenu.isOpened()){
            resideMenu.closeMenu();
        }else{
            super.onBackPressed();
        }

    }


    /**
     * Keeps the last non-empty title in mTitle for applyTitlebarStyling. Empty or null titles
     * update the action bar but leave mTitle as it was.
     */
    @Override
    public void setTitle(CharSequence title){
        super.setTitle(title);
        if(!TextUtils.isEmpty(title)) {
            this.mTitle = title.toString();
        }
    }

    /**
     * Sets the theme background, the titlebar radio button with its optional branding logo, the
     * action bar color and the sponsor icon. It runs from onCreate after populateViews, when the
     * titlebar is shown.
     */
    protected void populateTitlebar(){
        // With multiple themes, the background drawable name is a base string resource plus the
        // current resource id; e.g. base titlebar_bg_ and id 2 look up titlebar_bg_2 through
        // ResourceCache.
        if(MULTIPLE_THEMES) {
            DLog.v("Retrieving titlebar resource: " + "CURRENT_URL_ID" + BaseConfig.CURRENT_URL_ID + " getCurrentResourceId(): " + BaseConfig.getCurrentResourceId());
            String titlebarRes = resources.getString(RESOURCE_ID_TITLEBAR_BACKROUND_ROOT) + BaseConfig.getCurrentResourceId();
            DLog.v("Setting titlebar resource: " + titlebarRes);

            int resource_titlebar_background= ResourceCache.retrieveDrawableResourceId(this,titlebarRes);
            titlebar.setBackgroundResource(resource_titlebar_background);
        }

        if (has_titlebar_radio) {
            DLog.v("Found has titlebar radio");
            // The button is built only on screens whose analytics major string is listed in
            // radioScreens.
            if(childScreenTitlebarRadioEnabled()) {
                DLog.v("Found child titlebar radio enabled");
                radioTitlebarButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, null);
                radioTitlebarBuffer = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
                radioTitlebarPlay = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
                radioTitlebarStop = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
                radioTitlebarLabel = (TextView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL);
                radioTitlebarButton.setOnClickListener(this);
                // Starts hidden; setRadioStream makes it visible once streams arrive.
                radioTitlebarButton.setVisibility(View.GONE);
                titlebar.addView(radioTitlebarButton);
                // Toolbar layout params exist only once the view is added, so gravity END is set
                // after addView to pin the button at the toolbar's end.
                Toolbar.LayoutParams params = (Toolbar.LayoutParams)radioTitlebarButton.getLayoutParams();
                params.gravity = Gravity.END;

                if(radioTitlebarListener == null) {
                    if(RADIO_ANIM_PULSE) {
                        radioTitlebarListener = new PulseRadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                    }
                    else {
                        radioTitlebarListener = new RadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                    }

                    radioButtonListeners.add(radioTitlebarListener);
                }
                else{
                    radioTitlebarListener.setButtonData(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                }

                // The branding logo needs both the URL string id and the logo view id to be
                // nonzero.
                if (RESOURCE_STRING_RADIO_BRANDING_LOGO_URL != 0 && RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO != 0) {

                    radioLogoView = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO);

                    String logo_url = getResources().getString(RESOURCE_STRING_RADIO_BRANDING_LOGO_URL);

                    // A cached logo is shown at once. Otherwise it is downloaded and shown only if
                    // a bitmap comes back.
                    if (ThumbnailCache.containsImageForUrl(logo_url)) {
                        radioLogoView.setImageBitmap(ThumbnailCache.cachedImageForUrl(logo_url));
                        radioLogoView.setVisibility(View.VISIBLE);
                    } else {
                        ThumbnailCache.retreiveImage(mainHandler, logo_url, new ImageCache.ImageCacheListener() {

                            @Override
                            public void onImageRetreived(String url, Bitmap bitmap, Object context) {
                                if (bitmap != null) {
                                    radioLogoView.setImageBitmap(bitmap);
                                    radioLogoView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, null);
                    }
                }

                // Syncs the new button with the current RadioService state.
                updateRadioButtonStates();
            }
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        // A nonzero titlebarColor replaces the action bar background with that solid color.
        if (getSupportActionBar() != null && titlebarColor != 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(titlebarColor));
        }


        // The sponsor icon needs a nonzero icon id and a subclass that does not turn
        // showTitlebarSponsorIcon off.
        if(RESOURCE_ID_TITLEBAR_SPONSOR_ICON != 0 && showTitlebarSponsorIcon()) {
            titlebar.setAdditionalRightUntintedIconButton(this, RESOURCE_ID_TITLEBAR_SPONSOR_ICON, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String URL = getResources().getString(RESOURCE_ID_TITLEBAR_SPONSOR_URL);
                    if(!URL.isEmpty()) {
                        // The URL resolves to an intent without launching; this class's
                        // startActivity then adds titlebarColor if it is set.
                        Intent intent = BaseApplication.urlResolver.intentForUrl(URL, YinzMenuActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                        YinzMenuActivity.this.startActivity(intent);
                    }
                }
            }, 1);
        }
    }

    /**
     * True while the geo dialog is up. The dialog's Back handler reads it to record a user
     * dismissal, and the market and radio result handlers reset it.
     */
    private boolean geoDialogShowing = false;

    /**
     * Builds the titlebar radio button like populateTitlebar, but returns it instead of adding it,
     * for DynamicTitlebarInflater to place. It returns null when the titlebar radio is off, and
     * the previously built button, possibly null, on screens not listed in radioScreens.
     */
    public View setUpRadioButtonInDynamicTitleBar() {
        // ************************** radio titlebar button ********************************
        if (has_titlebar_radio) {
            DLog.v("Found has titlebar radio");
            if (childScreenTitlebarRadioEnabled()) {
                Log.d("DynamicTitlebar", "Found child titlebar radio enabled");
                radioTitlebarButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, null);
                radioTitlebarBuffer = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
                radioTitlebarPlay = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
                radioTitlebarStop = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
                radioTitlebarLabel = (TextView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL);
                radioTitlebarButton.setOnClickListener(this);
                radioTitlebarButton.setVisibility(View.GONE);


                if (radioTitlebarListener == null) {
                    if (RADIO_ANIM_PULSE)
                        radioTitlebarListener = new PulseRadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                    else
                        radioTitlebarListener = new RadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                    radioButtonListeners.add(radioTitlebarListener);
                }  else {
                    radioTitlebarListener .setButtonData(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                }

                if (RESOURCE_STRING_RADIO_BRANDING_LOGO_URL != 0 && RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO != 0) {
                    // check for custom logo URL
                    radioLogoView = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO);

                    String logoUrl = getResources().getString(RESOURCE_STRING_RADIO_BRANDING_LOGO_URL);

                    if (ThumbnailCache.containsImageForUrl(logoUrl))
                    {
                        radioLogoView.setImageBitmap(ThumbnailCache.cachedImageForUrl(logoUrl));
                        radioLogoView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // attempt to load branding logo image
                        ThumbnailCache.retreiveImage(mainHandler, logoUrl, new ImageCache.ImageCacheListener() {
                                                         @Override
                                                         public void onImageRetreived(String url, Bitmap bitmap, Object indexKey) {
                                                             if (bitmap != null) {
                                                                 radioLogoView.setImageBitmap(bitmap);
                                                                 radioLogoView.setVisibility(View.VISIBLE);
                                                             }
                                                         }
                                                     }
                                , null);
                    }

                }

                updateRadioButtonStates();
            }
            return radioTitlebarButton;
        }
        return null;
    }

    public void showTitlebar() {
        titlebar.setVisibility(View.VISIBLE);
    }

    public void hideTitlebar() {
        titlebar.setVisibility(View.GONE);
    }

    /**
     * Colors always apply. Only when titleBar data is given are the toolbar's children cleared and
     * rebuilt from it.
     */
    public void applyTitlebarStyling(int toolbarColor, int titleTextColor, DynamicTitleBarData titleBar) {

        titlebar.setBackgroundColor(toolbarColor);
        titlebar.setTitleTextColor(titleTextColor);
        if (titleBar != null) {
            // removeAllViews also drops the radio button that populateTitlebar added, so
            // setUpRadioButtonInDynamicTitleBar builds a new one and passes it to the inflater.
            titlebar.removeAllViews();
            DynamicTitlebarInflater dynamicTitlebarInflater = new DynamicTitlebarInflater(YinzMenuActivity.this, titleBar);
            View childTitleBar = dynamicTitlebarInflater.constructTitlebar(titlebar, mTitle, titleTextColor, toolbarColor, RESOURCE_ID_TITLEBAR_DEFAULT_LOGO, setUpRadioButtonInDynamicTitleBar());
            if (childTitleBar != null) {
                titlebar.addView(childTitleBar);
            }
        }
    }

    protected boolean lowLevelFeature() {
        return lowLevelFeature;
    }

    protected void setupViews() {
        // The superclass setContentView is used because this class's override places layouts
        // inside the frame, which does not exist yet.
        try {
            super.setContentView(RESOURCE_LAYOUT);
        } catch (Resources.NotFoundException ex) {
            // reload the configuration and retry
            BaseApplication.loadConfiguration();
            // A second Resources.NotFoundException is not caught and escapes from onCreate.
            super.setContentView(RESOURCE_LAYOUT);
        }

        frame = (FrameLayout) super.findViewById(RESOURCE_ID_FRAME);

        sponsorImage = (ImageView) super.findViewById(RESOURCE_ID_SPONSOR_IMAGE);

        // The top sponsor bar uses a fixed library id rather than a configurable field.
        topSponsorImage = (ImageView) super.findViewById(R.id.yinz_menu_activity_sponsor_header_top);


        splashView = (ImageView) super.findViewById(RESOURCE_ID_SPLASH);
        secondsplashView = (ImageView) super.findViewById(RESOURCE_ID_SECONDSPLASH);
        secondSplashVideoView = (VideoView) super.findViewById(RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH);
        secondSplashVideoViewContainer = (ViewGroup) super.findViewById(RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER);

        // Refreshes whatever listeners already exist; the titlebar and menu buttons that add more
        // come later.
        updateRadioButtonStates();

        alert = super.findViewById(RESOURCE_ID_ALERT);

        //setup branded animations
        spinner = (ProgressSpinner) super.findViewById(RESOURCE_ID_SPINNER);
        this.spinnerFrame = super.findViewById(RESOURCE_ID_SPINNER_FRAME);
        // The frame-animation spinner views are only looked up in that mode, so frame_spinner
        // stays null otherwise.
        if (USE_FRAME_ANIMATION_SPINNER) {
            frame_spinner = (FramedProgressSpinner) super.findViewById(RESOURCE_ID_FRAME_SPINNER);
            this.frame_spinnerFrame = super.findViewById(RESOURCE_ID_FRAME_SPINNER_FRAME);
        }

        overlayView = super.findViewById(RESOURCE_ID_OVERLAY);
        overlayLabel = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_LABEL);
        overlayHeader = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_HEADER);
        overlayLogo = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_LOGO);
        overlaySponsor = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_SPONSOR);

        fullOverlayView = super.findViewById(RESOURCE_ID_FULL_OVERLAY);
        fullOverlayLabel = (TextView) super.findViewById(RESOURCE_ID_FULL_OVERLAY_LABEL);

        /*
        setup ad views
         */
        adFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_FRAME);
        adImageFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_IMAGE_FRAME);
        adView = (ImageView) super.findViewById(RESOURCE_ID_AD_VIEW);

        fullPageAdFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_FRAME);
        fullPageAdImageFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME);
        fullPageAdView = (ImageView) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_VIEW);

        fullScreenAdFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_FRAME);
        fullScreenAdWebView = (WebView) super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW);
        fullScreenAdButton = super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_BUTTON);

        webAdView = (WebView) super.findViewById(RESOURCE_ID_WEB_AD_VIEW);
        adButton = super.findViewById(RESOURCE_ID_AD_BUTTON);

        fullPageAdButton = super.findViewById(RESOURCE_ID_FULL_PAGE_AD_BUTTON);

        sideActivityFrame = super.findViewById(RESOURCE_SIDE_ROOT);

        DLog.v("Menu", "LOOKING FOR MENU");
        // superFindViewById is needed here because the overridden findViewById searches childView,
        // which is still null during setupViews.
        if (EXPAND_MENU_MODE || superFindViewById(RESOURCE_ID_SIDE_MENU) instanceof ExpandableNavigationMenu) {
            DLog.v("Menu", "EXPAND MENU FOUND");
            sideMenu = (ExpandableNavigationMenu) superFindViewById(RESOURCE_ID_SIDE_MENU);
            sideMenuContainer = (FrameLayout) super.findViewById(RESOURCE_ID_SIDE_MENU_CONTAINER);
            // In bottom-nav mode the menu sits on the right and gets the configured background
            // image; otherwise it sits on the left.
            if (ExpandableNavigationMenu.isBottomNav()) {
                sideMenu.setForegroundGravity(Gravity.RIGHT);
                sideMenuBackGroundImage = (ImageView) super.findViewById(RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE);
                if (!TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())) {
                    Picasso.get().load(ExpandableNavigationMenu.getBackgroundImageUrl()).into(sideMenuBackGroundImage);
                }
            } else {
                sideMenu.setForegroundGravity(Gravity.LEFT);
            }
        } else {
            DLog.v("Menu", "SIDE MENU FOUND");
        }

        // sideMenu is only assigned in this class on the expandable path, so on the plain
        // side-menu path it may be null and the position is then left as it was.
        if (sideMenu != null) {
            menuPosition = sideMenu.getPosition();
        }
        /*
            show the more-tab bottom bar
         */
        if (ExpandableNavigationMenu.isBottomNav()) {
            // Bottom-nav mode shows the tab bar, and its More button reports to moreTabClicked.
            tabBarLayout = super.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT);
            tabBar = (YinzBottomTabBar) tabBarLayout.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR);
            tabBar.setOnMoreButtonClickedListener(this);

            tabBarLayout.setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.VISIBLE);
        }
        // The standard titlebar is used only when no alternate toolbar is configured. Otherwise it
        // is hidden and titlebar stays null.
        if (ALTERNATE_TOOLBAR_ID == 0) {
            titlebar = (YinzToolbar) super.findViewById(RESOURCE_ID_TITLEBAR);
            setUpTitlebar();
        } else if (super.findViewById(RESOURCE_ID_TITLEBAR) != null) {
            super.findViewById(RESOURCE_ID_TITLEBAR).setVisibility(View.GONE);

        }

        DLog.v("Menu", "Menu position: " + menuPosition);
        if (sideMenu != null) {
            // From here on, menu callbacks such as navigationItemClicked and
            // navigationViewProvided reach this activity.
            sideMenu.setListener(this);
        }
    }

    /**
     * Runs when the bus reports a finished network menu load. Only bottom-nav screens with an
     * ExpandableNavigationMenu rebuild anything.
     */
    public void refreshMenuItemViews() {

        Log.d("YinzMenuActivity", "refreshMenuItemViews() called");
        if (sideMenu == null || !ExpandableNavigationMenu.isBottomNav()) {
            return;
        }
        // The rebuild changes views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sideMenu.loadEntries();
                // Clearing tabs is what lets loadTabs run again, since loadTabs skips any
                // non-empty list.
                if (tabs != null) {
                    tabs.clear();
                }
                loadTabs();
                if (ExpandableNavigationMenu.is3dMoreMenu()) {
                    // A fresh ResideMenu is built from the reloaded entries.
                    setUp3DMenu();
                }
            }
        });
    }

    /**
     * Makes the titlebar the support action bar with a home button, then wires up the drawer when
     * the layout has one.
     */
    public void setUpTitlebar() {
        if ( titlebar != null ) {
            setSupportActionBar( titlebar );
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // In bottom-nav mode the navigation icon is removed and, below, the drawer
                // indicator is disabled, leaving moreTabClicked as the way to open the drawer.
                if (ExpandableNavigationMenu.isBottomNav()) {
                    titlebar.setNavigationIcon(null);
                } else {
                    titlebar.setNavigationIcon(RESOURCE_ID_MENU_ICON);
                }
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
        }

        mDrawerLayout = (DrawerLayout) super.findViewById(RESOURCE_ID_DRAWER_LAYOUT);
        if (mDrawerLayout != null) {
            // The static flag stays on for the rest of the process, and while it is set
            // navigationItemClicked closes the drawer after each pick.
            USES_NAV_DRAWER = true;
            mDrawerToggle = new ActionBarDrawerToggle(
                    this,
                    mDrawerLayout, titlebar,
                    RESOURCE_ID_STRING_DRAWER_OPEN,
                    RESOURCE_ID_STRING_DRAWER_CLOSE
            ) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Opening the drawer is recorded with AnalyticsManager and, if present, with
                    // the third-party listener.
                    AnalyticsManager.registerMenuOpened();
                    if (thirdPartyAnalyticsListener != null) {
                        thirdPartyAnalyticsListener.trackEvent("menu");
                    }
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            if (ExpandableNavigationMenu.isBottomNav()) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
    }

    /**
     * The no-argument form that onResume calls.
     */
    protected void updateAd() {
        updateAd(false);
    }

	/**
	 * Subscribes this screen to AdService data for its analytics strings, loaded on the IO
	 * scheduler and delivered on the main thread. Each emission sets up the banner, the sponsor
	 * bar, a full-page ad and the preroll config, and errors are swallowed. PAGE_ID is renewed at
	 * the end in every case.
	 */
	protected void updateAd(final boolean adsEnabled) {
      adsDataConnectableObservable = AdService.getAdsDataObservable(this.getAnalyticsMajorString(), this.getAnalyticsMinorString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      DLog.v("ADS", "Calling updateAd()");
		  if (adsEnabled()) {
        // The subscription is made only when the banner views exist. It goes into subscriptions so
        // that onPause cancels a load that has not arrived yet.
        if (((adFrame != null) && (adButton != null) && (adView != null)) && subscriptions != null) {
        subscriptions.add(adsDataConnectableObservable.subscribe(new Action1<AdsData>() {
          @Override
          public void call(AdsData adsData) {
            // No data hides the banner and both sponsor bars and skips the full-page and preroll
            // steps.
            if (adsData == null) {
              adFrame.setVisibility(View.GONE);
              sponsorImage.setVisibility(View.GONE);
              topSponsorImage.setVisibility(View.GONE);
              return;
            }
            if (adsData.ads == null) {
              adFrame.setVisibility(View.GONE);
            } else if (adsData.ads.length > 0) {
              // bannerIndex is taken modulo the ad count, e.g. index 7 with 3 ads shows ads[1].
              setBannerAd(adsData.ads[adsData.bannerIndex % adsData.ads.length]);
            } else {
              adFrame.setVisibility(View.GONE);
            }

            setSponsorAd(adsData.sponsor);

            if (adsData.fullPageAds == null) {
              fullPageAdFrame.setVisibility(View.GONE);
              fullScreenAdFrame.setVisibility(View.GONE);

            } else if (adsData.fullPageAds.size() > 0) {
              // do not show a full page ad unless interval millis have passed since the prior full page ad
              SharedPreferences adPrefs = getSharedPreferences("ad service preferences", Context.MODE_PRIVATE);
              // The time is saved before the ad is shown, so a failed image load still starts the
              // interval. With no saved time, the default 0 lets the first full-page ad through.
              if (System.currentTimeMillis() - adPrefs.getLong("ad service full page ad timestamp", 0) > adsData.fullPageAds.interval) {
                adPrefs.edit().putLong("ad service full page ad timestamp", System.currentTimeMillis()).commit();
                // fullPageIndex is wrapped the same way as bannerIndex.
                setFullpageAd(adsData.fullPageAds.get(adsData.fullPageIndex % adsData.fullPageAds.size()));
              }
            } else {
              fullPageAdFrame.setVisibility(View.GONE);
              fullScreenAdFrame.setVisibility(View.GONE);
            }

            // The preroll config is forwarded only when the data carries a config block.
            if(adsData.config != null){
              setPreroll(adsData.config.preroll);
            }
          }

          private void setPreroll(PrerollConfig prerollConfig){
            if (prerollConfigListener != null) {
              DLog.v("Preroll", "Calling onPrerollConfigLoaded");
              prerollConfigListener.onPrerollConfigLoaded(prerollConfig);
            } else {
              DLog.v("Preroll", "prerollListener is null");
            }
          }

          // Puts the sponsor image into the top or bottom sponsor bar and records an impression
          // once it is set.
          private void setSponsorAd(AdsData.Ad sponsor) {
            ImageView sponsorImageToUse = null;
            // A missing or blank sponsor falls back to drawables named after the activity class.
            if(sponsor == null || sponsor.isBlank()) {
              // getLocalClassName can include package segments, so only the text after the last
              // dot is kept; e.g. ui.BoxScoreActivity, lowercased, gives
              // boxscoreactivity_hardcode_boxscore_sponsor.
              String name = YinzMenuActivity.this.getLocalClassName().toLowerCase();
              if (sponsorImage != null) {
                int resId = YinzMenuActivity.this.getResources().getIdentifier(name.substring(name.lastIndexOf(".") + 1) + "_hardcode_boxscore_sponsor",
                    "drawable", YinzMenuActivity.this.getPackageName());
                // getIdentifier returns 0 when no such drawable exists, which hides the bar.
                if (resId > 0) {
                  sponsorImage.setImageResource(resId);
                  sponsorImage.setVisibility(View.VISIBLE);
                } else {
                  sponsorImage.setVisibility(View.GONE);
                }
              }
              if (topSponsorImage != null) {
                int resId = YinzMenuActivity.this.getResources().getIdentifier(name.substring(name.lastIndexOf(".") + 1) + "_hardcode_boxscore_top_sponsor",
                    "drawable", YinzMenuActivity.this.getPackageName());
                if (resId > 0) {
                  topSponsorImage.setImageResource(resId);
                  topSponsorImage.setVisibility(View.VISIBLE);
                } else {
                  topSponsorImage.setVisibility(View.GONE);
                }
              }
              return;
            }
            // show sponsor unless blank
            if (sponsor.isSponsorBarOnTop()) {
              sponsorImageToUse = topSponsorImage;
            } else {
              sponsorImageToUse =sponsorImage;
            }
            final ImageView sponsorBarImage = sponsorImageToUse;
            final Context context = YinzMenuActivity.this;
            // A cached image is set at once. Otherwise it is downloaded and set on the UI thread,
            // and the impression and bus event are sent only after it is placed.
            if (ImageCache.containsImageForUrl(sponsor.image_url)) {
              Bitmap bitmap = ImageCache.cachedImageForUrl(sponsor.image_url);
              if (sponsorBarImage != null) {
                // With AdService version 1.5 or later and a height from the server, the image gets
                // that height in dips converted to pixels and is center-cropped. Otherwise it
                // fills the width.
                if (AdService.majorVersionFloat() >= 1.5 && sponsor.hasNetworkHeight()) {
                  ImageFormatter.setImageWithHeight(context, bitmap, sponsorBarImage, UiUtils.pixelsFromDips(sponsor.height, context), ImageView.ScaleType.CENTER_CROP);
                } else {
                  ImageFormatter.setFullWidthImage(bitmap, sponsorBarImage, YinzMenuActivity.this);
                }
                DLog.v("Sponsor id = " + sponsor.id);
                AnalyticsManager.registerSponsorBarImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), sponsor.id, getAnalyticsTeamId());
                RxBus.getInstance().post(new AnalyticsSponsorAdPageViewEvent(sponsor.id, sponsor.clickthrough_url, sponsor.image_url, sponsor.analytics_name));
              }
            } else {
              DLog.v("ADS", "Load image: " + sponsor.image_url);
              ImageCache.retreiveImage(mainHandler, sponsor.image_url, new ImageCache.ImageCacheListener() {
                @Override
                public void onImageRetreived(String url, final Bitmap bitmap, Object tag) {
                  DLog.v("ADS", "Image loaded.  Is null? " + (sponsorBarImage == null));
                  if (sponsorBarImage != null) {
                    YinzMenuActivity.this.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        DLog.v("Call imageformatter");
                        if (AdService.majorVersionFloat() >= 1.5 && sponsor.hasNetworkHeight()) {
                          ImageFormatter.setImageWithHeight(context, bitmap, sponsorBarImage, UiUtils.pixelsFromDips(sponsor.height, context), ImageView.ScaleType.CENTER_CROP);
                        } else {
                          ImageFormatter.setFullWidthImage(bitmap, sponsorBarImage, YinzMenuActivity.this);
                        }
                        DLog.v("Sponsor id = " + sponsor.id);
                        AnalyticsManager.registerSponsorBarImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), sponsor.id, getAnalyticsTeamId());
                        RxBus.getInstance().post(new AnalyticsSponsorAdPageViewEvent(sponsor.id, sponsor.clickthrough_url, sponsor.image_url, sponsor.analytics_name));
                      }
                    });
                  }
                }
              }, sponsor);
            }
            // Taps open the sponsor through handleAdClick only when it has a clickthrough URL.
            if (!TextUtils.isEmpty(sponsor.clickthrough_url) && sponsorBarImage != null) {
              sponsorBarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  handleAdClick(sponsor);
                }
              });
            }
          }

          // show dynamic ad unless blank, otherwise hide the banner frame
          private void setBannerAd(AdsData.Ad dynamicAdToShow) {
            // A blank or missing banner hides the frame and leaves dynamic_ad on the previous ad.
            if (dynamicAdToShow == null || dynamicAdToShow.isBlank()) {
              adFrame.setVisibility(View.GONE);

            } else {
              dynamic_ad = dynamicAdToShow;
              // DOUBLECLICK banners skip the image path; requestDoubleClickAd builds and loads the
              // ad view.
              if (AdData.Type.fromString(dynamic_ad.type) == AdData.Type.DOUBLECLICK) {
                requestDoubleClickAd(dynamic_ad.doubleclick_id);
              } else if (!dynamicAdToShow.isBlank()) {
                DLog.v("ADS",
                    "Received ad in YinzMenu: " + dynamicAdToShow.image_url + " type: " + dynamicAdToShow.type + " click url: " + dynamicAdToShow.clickthrough_url + " click url doublick id: "
                        + dynamicAdToShow.doubleclick_id);
                dynamic_ad = dynamicAdToShow;
                // Persistent ads keep the close button INVISIBLE, which holds its space, and give
                // it no listener.
                adButton.setVisibility(dynamic_ad.persistent ? View.INVISIBLE : View.VISIBLE);
                if (!dynamic_ad.persistent) {
                  adButton.setOnClickListener(YinzMenuActivity.this);
                }
                if (AdData.Type.fromString(dynamic_ad.type) == AdData.Type.WEB_ADVIEW) {    // otherwise is an image banner ad
                  adView.setVisibility(View.GONE);
                  if (webAdView == null) {
                    DLog.v("ADS", "Web ad view is null");
                  } else {
                    webAdView.setVisibility(View.VISIBLE);
                    setWebAdView(dynamic_ad);
                  }
                } else {  // banner ad image
                  adView.setOnClickListener(YinzMenuActivity.this);
                  final Context context = YinzMenuActivity.this;
                  if (ImageCache.containsImageForUrl(dynamic_ad.image_url)) {
                    Bitmap bitmap = ImageCache.cachedImageForUrl(dynamic_ad.image_url);
                    // setAdBitmap reports whether the formatted image has positive width and
                    // height. An empty result hides the frame and records no impression.
                    final boolean filled = setAdBitmap(context, bitmap, dynamic_ad);
                    adFrame.setVisibility(filled ? View.VISIBLE : View.GONE);
                    if (filled && dynamic_ad != null) {
                      AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), dynamic_ad.id, getAnalyticsTeamId());
                      RxBus.getInstance().post(new AnalyticsBannerAdPageViewEvent(dynamic_ad.id, dynamic_ad.clickthrough_url, dynamic_ad.image_url, dynamic_ad.analytics_name));
                    }
                  } else {
                    ImageCache.retreiveImage(mainHandler, dynamic_ad.image_url, new ImageCache.ImageCacheListener() {
                      @Override
                      public void onImageRetreived(String url, final Bitmap bitmap, Object tag) {
                        // The tag is the ad passed to retreiveImage and is used for the
                        // impression. The bitmap, however, is applied to dynamic_ad as it stands
                        // when the callback runs.
                        final AdsData.Ad ad = (AdsData.Ad) tag;
                        YinzMenuActivity.this.runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            final boolean filled = setAdBitmap(context, bitmap, dynamic_ad);
                            adFrame.setVisibility(filled ? View.VISIBLE : View.GONE);
                            if (filled && ad != null) {
                              AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ad.id, getAnalyticsTeamId());
                              RxBus.getInstance().post(new AnalyticsBannerAdPageViewEvent(ad.id, ad.clickthrough_url, ad.image_url, ad.analytics_name));
                            }
                          }
                        });
                      }
                    }, dynamic_ad);
                  }
                }
              }
            }
          }

          // Shows a full-page ad as a full-screen web view or as an image, records the view start
          // for image ads, and adds a DoubleClick ad when the ad has a doubleclick_id.
          private void setFullpageAd(AdsData.Ad newFullPageAd) {
            fullPageAd = newFullPageAd;
            // A blank or missing ad hides both full-page frames, with the hide run on the UI
            // thread.
            if (fullPageAd == null || fullPageAd.isBlank()) {
              DLog.v("ADS", "Full page add null or blank");
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  fullPageAdFrame.setVisibility(View.GONE);
                  fullScreenAdFrame.setVisibility(View.GONE);
                }
              });
              return;
            }
            // Persistent ads get no close-button listeners.
            if (!fullPageAd.persistent) {
              fullScreenAdButton.setOnClickListener(YinzMenuActivity.this);
              fullPageAdButton.setOnClickListener(YinzMenuActivity.this);
            }
            fullPageAdView.setOnClickListener(YinzMenuActivity.this);
            if (AdData.Type.fromString(fullPageAd.type) == AdData.Type.WEB_ADVIEW) {
              // Without web_ad_url, the ad's inline HTML is loaded. Both kinds of load are posted
              // to the web view so they run on its UI thread with JavaScript enabled.
              if (TextUtils.isEmpty(fullPageAd.web_ad_url)) {
                fullScreenAdWebView.post(new Runnable() {
                  @Override
                  public void run() {
                    fullScreenAdWebView.getSettings().setJavaScriptEnabled(true);
                    fullScreenAdWebView.loadData(fullPageAd.html, "text/html", "UTF-8");
                  }
                });
              } else {
                fullScreenAdWebView.post(new Runnable() {
                  @Override
                  public void run() {
                    fullScreenAdWebView.getSettings().setJavaScriptEnabled(true);
                    fullScreenAdWebView.loadUrl(fullPageAd.web_ad_url);
                  }
                });
              }
              // WebView remote debugging is turned on only for debuggable builds, on API 19 and
              // newer.
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
              }
              // When the ad page calls window.close(), the full-screen frame is hidden.
              fullScreenAdWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onCloseWindow(WebView window) {
                  YinzMenuActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                      fullScreenAdFrame.setVisibility(View.GONE);
                    }
                  });
                }
              });
              fullScreenAdWebView.setBackgroundColor(Color.TRANSPARENT);
              fullScreenAdFrame.setVisibility(View.VISIBLE);
              fullScreenAdWebView.setVisibility(View.VISIBLE);
              fullScreenAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);
            } else {    // not WEB_ADVIEW aka image ad
              if (ImageCache.containsImageForUrl(fullPageAd.image_url)) {
                Bitmap bitmap = ImageCache.cachedImageForUrl(fullPageAd.image_url);
                fullPageAdView.setImageBitmap(bitmap);
                fullPageAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                fullPageAdFrame.setVisibility(View.VISIBLE);
                fullPageAdView.setVisibility(View.VISIBLE);
                fullPageAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);
                if (fullPageAd != null)
                  fullPageAdKey = AnalyticsManager.startFullPageAdView(getAnalyticsMajorString(), getAnalyticsMinorString(), fullPageAd.id, getAnalyticsTeamId());
                // Cached image ads return here and skip the DoubleClick step below; uncached image
                // ads and web ads fall through to it.
                return;
              } else {
                ImageCache.retreiveImage(mainHandler, fullPageAd.image_url, new ImageCache.ImageCacheListener() {
                  @Override
                  public void onImageRetreived(String url, final Bitmap bitmap, Object tag) {
                    final AdsData.Ad ad = (AdsData.Ad) tag;
                    YinzMenuActivity.this.runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                        fullPageAdView.setImageBitmap(bitmap);
                        fullPageAdView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        fullPageAdFrame.setVisibility(View.VISIBLE);
                        fullPageAdView.setVisibility(View.VISIBLE);
                        fullPageAdButton.setVisibility(fullPageAd.persistent ? View.INVISIBLE : View.VISIBLE);
                        if (ad != null)
                          fullPageAdKey = AnalyticsManager.startFullPageAdView(getAnalyticsMajorString(), getAnalyticsMinorString(), fullPageAd.id, getAnalyticsTeamId());
                      }
                    });
                  }
                }, fullPageAd);
              }
            }
            // Any ad with a doubleclick_id also gets a DoubleClick ad view in the full-page image
            // frame.
            if (fullPageAd.doubleclick_id != null) {
              showFullPageDFPAd();
            }
          }
        }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
              // errors are ignored
              }
            }
        )
        );
        }
      } else { // ads disabled
        // With ads disabled, only the banner frame is hidden.
        if ((adFrame != null)) {
          adFrame.setVisibility(View.GONE);
        }
      }
      // A new page id is made on each update, so later web banner expansions get a fresh ?PAGEID?
      // value.
      PAGE_ID = getRandomPageId();
	}

    /**
     * Replaces the banner image with a smart-banner DoubleClick ad for the given ad unit id. An
     * empty or null id hides the banner frame.
     */
    private void requestDoubleClickAd(String adid){
        // The close button is wired now but stays invisible until onAdLoaded shows it; a failed
        // load hides it.
        adButton.setOnClickListener(this);
        adButton.setVisibility(View.INVISIBLE);
        adView.setVisibility(View.GONE);


        // Width in density-independent units, e.g. 1080 px at density factor 3.0 gives 360. It is
        // only logged, since the request uses SMART_BANNER.
        float adWidth =  BaseConfig.DISPLAY_WIDTH / BaseConfig.DISPLAY_DENSITY_FACTOR;

        if (adid != null && adid.length() > 0){
            DLog.v("ADS", "Requesting DC ad size: " + adWidth + " x 50" +
                    "Device width: " + BaseConfig.DISPLAY_WIDTH +
                    " density: " + BaseConfig.DISPLAY_DENSITY_FACTOR + " dpi: " + BaseConfig.DISPLAY_DPI);
            // A new view is made per request, and gAdView keeps only the latest one.
            gAdView = new PublisherAdView(this);

            gAdView.setAdSizes(AdSize.SMART_BANNER);
            gAdView.setAdUnitId(adid);
            gAdView.setPadding(0, 0, 0, 0);

            PublisherAdRequest adRequest;
            // Test mode sends a fixed test device id instead of the extras.
            if (GOOGLE_ADS_TESTING){
                adRequest = new PublisherAdRequest.Builder()
                        .addTestDevice("F028F70547265C9506B96508832FE1EF")
                        .build();
            }else if (adExtrasInterface != null) {
                adRequest = new PublisherAdRequest.Builder()
                        .addNetworkExtras(new AdMobExtras(adExtrasInterface.getAdExtras()))
                        .build();
            } else {
                adRequest = new PublisherAdRequest.Builder().build();
            }

            // When the layout has an image frame, it is emptied and holds the ad as its only
            // child. Otherwise the ad goes first in the banner frame.
            if (adImageFrame != null) {
                adImageFrame.removeAllViews();
                adImageFrame.addView(gAdView,0);
            } else {
                adFrame.addView(gAdView, 0);
            }

            adFrame.setVisibility(View.VISIBLE);
            gAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adButton.setVisibility(View.VISIBLE);
                    if (gAdView != null) {
                        DLog.v("ADS", "onAdLoaded:  gAdView size: " + gAdView.getWidth() + " " + gAdView.getHeight());
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adButton.setVisibility(View.GONE);
                    DLog.v("ADS","Ad error: " + errorCode);
                }
            });
            gAdView.loadAd(adRequest);
        }else{
            adFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            mDrawerToggle.syncState();
        }
    }

    /**
     * Returns true only for a non-null ad whose formatted image has positive width and height.
     */
    private boolean setAdBitmap(Context c, Bitmap bmp, final AdsData.Ad ad){

        if (ad == null){
            return false;
        }

        ImageFormatter.ImageSpecs specs;

        // Ads with a full_page_type are drawn into the full-page view, not the banner.
        if (!TextUtils.isEmpty(ad.full_page_type)) {
            specs = ImageFormatter.setFullWidthImage(bmp, fullPageAdView, this);
        } else if (AdService.majorVersionFloat() >= 1.5 && ad.hasNetworkHeight()) {
            specs = ImageFormatter.setImageWithHeight(c, bmp, adView, UiUtils.pixelsFromDips(ad.height, c), ImageView.ScaleType.CENTER_CROP);
        } else {
            specs = ImageFormatter.setFullWidthImage(bmp, adView, this);
        }

        return (specs.width > 0 && specs.height > 0);
    }


    /**
     * Sizes the banner frame and web view, and intercepts navigation so any other URL opens in the
     * browser and counts as a click. It then expands placeholders when AD_NRL_SITE is set and
     * loads the ad.
     */
    protected void setWebAdView(final AdsData.Ad ad){

        // The frame height is the smaller of width / 6.4 and 56 dp, e.g. 1440 px wide at density
        // 3.5 gives min(225, about 196), so about 196 px.
        int heightA =  (int)((float)BaseConfig.DISPLAY_WIDTH / WEB_ADVIEW_ASPECT_RATIO);
        int heightB = UiUtils.pixelsFromDips(56,this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                BaseConfig.DISPLAY_WIDTH, Math.min(heightB,heightA));
        adFrame.setLayoutParams(lp);
        // The web view itself is a fixed 320 x 60 dp box centered in the frame.
        RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(UiUtils.pixelsFromDips(320,this), UiUtils.pixelsFromDips(60,this));
        // Non-persistent ads are pushed down 18 dp inside the frame.
        if (!ad.persistent){
            webLp.topMargin= UiUtils.pixelsFromDips(18,this);
        }
        webLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        webAdView.setLayoutParams(webLp);
        WebSettings webSettings = webAdView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webAdView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The ad's own URL loads inside the view. The comparison reads ad.web_ad_url at
                // call time, so it sees the expanded URL.
                if (url.equals(ad.web_ad_url)){ return false;}

                // any other URL opens in the browser and is tracked as an ad click
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
				
                AnalyticsManager.registerEvent(RESOURCE_STRING_RESOURCE_MAJOR_AD, ad.id, RESOURCE_STRING_EVENT_MINOR_AD,getAnalyticsTeamId());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The frame becomes visible only after the page finishes loading.
                adFrame.setVisibility(View.VISIBLE);

                // Impressions count only for the ad's own URL, not for pages it redirects to.
                if (url.equals(ad.web_ad_url)){
                    AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ad.id,getAnalyticsTeamId());
                    RxBus.getInstance().post(new AnalyticsBannerAdPageViewEvent(ad.id,ad.clickthrough_url,ad.image_url,ad.analytics_name));
                }
            }
        });


        if (AD_NRL_SITE != null){
            String adString;
            adString = ad.web_ad_url.replace("?SITE?", AD_NRL_SITE);
            // The random id is drawn so that it differs from PAGE_ID.
            adString = adString.replace("?RANDOM?", getRandomIdNotMatching(PAGE_ID));
            adString = adString.replace("?PAGEID?", PAGE_ID);
            adString = adString.replace("?CUSTOMER?", "ANDROID.APP");


            // A fixed mobile user agent string is URL-encoded into the ?USERAGENT? slot.
            String androidUserAgent =
                    "Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) " +
                    "AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

            try{
                adString = adString.replace("?USERAGENT?", URLEncoder.encode(androidUserAgent, "UTF-8"));
            }catch (UnsupportedEncodingException e){
                DLog.e("Couldn't encode URL: " + adString, e);
            }
            // The expanded URL is written back into the ad, so a later call finds no placeholders
            // left and loads it as is.
            ad.web_ad_url = adString;
        }
        DLog.v("ADS","Attempting to load : " + ad.web_ad_url);
        webAdView.loadUrl(ad.web_ad_url);
        UiUtils.pixelsFromDips(320,this);
    }

    /**
     * Math.random() is in [0, 1), so floor(r * 90000000) + 10000000 lies in 10000000..99999999 and
     * always has eight digits; e.g. r = 0.5 gives 55000000.
     */
    private String getRandomPageId() {
        return Long.toString((long) Math.floor(Math.random() * 90000000L) + 10000000);
    }

    /**
     * Draws ids from getRandomPageId until one is not the id given, for the ?RANDOM? placeholder.
     */
    private String getRandomIdNotMatching(String id){
        String random = id;
        while (random == id){
            random = getRandomPageId();
        }
        return random;
    }

    /**
     * 0 without a banner frame; otherwise the laid-out height, which is also 0 before the first
     * layout pass.
     */
    protected int getAdHeight(){
        if (adFrame == null){
            return 0;
        }else{
            return adFrame.getHeight();
        }
    }

    /**
     * 0 without a banner frame; otherwise the height from the last measure pass.
     */
    protected int getAdMeasuredHeight() {
        if (adFrame == null){
            return 0;
        }else{
            return adFrame.getMeasuredHeight();
        }
    }

    /**
     * Forwards to whichever of the two menus exist.
     */
    protected void updateNavSponsorLogo(boolean hideLogo){
        if (menu != null){
            menu.updateSponsorLogo(hideLogo);
        }
        if (sideMenu != null){
            sideMenu.updateSponsorLogo(hideLogo);
        }
    }


    /**
     * Sets the RADIO menu icon from RadioService's static BUFFERING and PLAYING flags, then lets
     * every registered button listener refresh itself.
     */
    private void updateRadioButtonStates(){
        DLog.v("Radio","Calling update radio button states");
        if (menu != null && menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO) != null){
            if (RadioService.BUFFERING || RadioService.PLAYING){
                menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO).setImageResource(RESOURCE_ID_RADIO_ICON_ON);
            }else{
                menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO).setImageResource(RESOURCE_ID_RADIO_ICON_OFF);
            }
        }
        for (RadioButtonListener b : radioButtonListeners){
            DLog.v("Made it to updateRadioBUtton");
            b.updateRadioButtonState();
        }
    }

    /**
     * A setVisibility that tolerates null, for views a layout may lack.
     */
    protected void setViewVisibility(View v, int visibility){
        if (v == null) {
            return;
        }
        v.setVisibility(visibility);
    }

    /**
     * Puts the subclass layout into the shell's frame instead of replacing the window, and keeps
     * its root in childView for findViewById. attachToRoot is false so the inflated root, not the
     * frame, is returned.
     */
    @Override
    public void setContentView(int layoutResID) {
        childView = inflate.inflate(layoutResID, frame, false);
        frame.removeAllViews();
        frame.addView(childView);
    }

    /**
     * Puts a ready-made view into the shell's frame in place of any earlier content.
     */
    @Override
    public void setContentView(View view) {
        frame.removeAllViews();
        frame.addView(view);
    }

    /**
     * Bypasses the frame redirect and replaces the whole window content, shell included.
     */
    public void superSetContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    /**
     * Searches only the subclass layout in childView; shell views need superFindViewById. Calling
     * this before setContentView(int) throws NullPointerException.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return childView.findViewById(id);
    }

    public View superFindViewById(int id){
        return super.findViewById(id);
    }

    /**
     * The side menu hands over the view it built for each entry. A RADIO entry's view becomes one
     * more radio button, driven by radioMenuListener.
     */
    @Override
    public void navigationViewProvided(NavigationMenuEntry entry, View v){
        switch (entry.type){
            case RADIO:{
                has_menu_radio = true;
                DLog.v("Received radio Menu View from side menu");
                ImageView bufferButton = (ImageView) v.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
                ImageView playButton = (ImageView) v.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
                ImageView stopButton = (ImageView) v.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
                // The listener is made once and rebound when the menu rebuilds its views, so it is
                // not added to radioButtonListeners again.
                if (radioMenuListener != null){
                    radioMenuListener.setButtonData(this, v, playButton, stopButton, bufferButton, currentRadioStream);
                }else{
                    radioMenuListener = new RadioButtonListener(this, v, playButton, stopButton,
                            bufferButton, currentRadioStream);
                    radioButtonListeners.add(radioMenuListener);
                }
                radioMenuListener.updateRadioButtonState();
                break;
            }

            default:{
                break;
            }
        }
    }

    /**
     * Handles a menu pick. Reselecting the current entry pops the stack, a home entry pops to the
     * root, and other entries ask INTENT_RESOLVER for a screen opened as the second activity after
     * 300 ms. currentId records the entry last opened. Menus close and analytics are sent
     * afterwards unless a branch returned early.
     */
    @Override
    public void navigationItemClicked(NavigationMenuEntry entry) {

        // Null entries come from the 3D menu's header and footer padding and are ignored.
        if (entry != null){

            DLog.v("Menu",  "Navigation item clicked: Entry type: " + entry.type + " entry id: " + entry.id +
                    " currentId: " + currentId +
                    " current group: " + BaseConfig.CURRENT_URL_ID);
            // Menu navigation drops any inherited titlebar color.
            titlebarColor = 0;
            if (BaseConfig.MULTIPLE_URLS){
                DLog.v("RADIO","In Multiple urls case");
                // With multiple URL groups, every entry must be a NavigationSideMenuEntry or the
                // cast throws ClassCastException.
                NavigationSideMenuEntry sideEntry = (NavigationSideMenuEntry) entry;
                boolean currentClicked = BaseConfig.CURRENT_URL_ID.equals(sideEntry.group_id);
                boolean homeClicked = BaseConfig.CURRENT_URL_ID.equals(BaseConfig.DEFAULT_URL_ID);
                // The entry's group becomes the current URL group before anything is opened, so
                // the next screen uses that group's base URL.
                BaseConfig.setBaseUrlFromKey(sideEntry.group_id);
                BaseConfig.CURRENT_URL_ID = sideEntry.group_id;

                // Picking the current entry again pops back instead of opening a copy: to the root
                // for VENUE_HOME, otherwise to the second activity.
                if (entry.id.equals(currentId)){
                    switch (entry.type){

                        case VENUE_HOME:{
                            NavigationManager.popToRoot();
                            break;
                        }
                        default: {
                            NavigationManager.popToSecondActivity();
                        }
                    }
                }else{

                    if (entry.type.equals(NavigationMenuEntry.EntryType.VENUE_HOME)){
                        NavigationManager.popToRoot();
                        currentId = entry.id;
                    }else{
                        // A null intent returns before the menus close or analytics run, leaving
                        // currentId unchanged.
                        Intent i = INTENT_RESOLVER.intentForEntry(this, entry);
                        if (i != null){
                            currentId = entry.id;
                            NavigationManager.setSecondIntentDelayed(this, i, 300, SUPPRESS_TRANSITIONS);
                        }else{
                            return;
                        }
                    }
                }

            }else{
                DLog.v("Menu","Calling single stack: current_id = " + currentId + " clicked id = " +entry.id);

                // RADIO entries only toggle playback and return, without closing menus or
                // recording the pick. With no radioData they do nothing.
                if (entry.type == NavigationMenuEntry.EntryType.RADIO){

                    if (radioData != null){
                        toggleRadio();
                    }
                    return;

                } else if (entry.id.equals(currentId)){
                    DLog.v("Menu","Entry id equals current idx");

                    // The HOME feature URL and the navigation root id both mean the root screen.
                    if (entry.url.equalsIgnoreCase("yc://feature/HOME")){
                        NavigationManager.popToRoot();
                    }else if (entry.id.equals(SideNavigationMenu.getNavigationRootId())){
                        NavigationManager.popToRoot();
                    }else{
                        NavigationManager.popToSecondActivity();
                    }

                }else{
                    if (entry.id.equals(SideNavigationMenu.getNavigationRootId())){
                        DLog.v("Menu","Found home id");
                        NavigationManager.popToRoot();
                    }else{

                        DLog.v("Menu","FOund another intent");
                        Intent i = INTENT_RESOLVER.intentForEntry(this, entry);
                        // App-launch entries go to launchApp even when the resolver returned null,
                        // which launchApp treats as not installed.
                        if (entry.type == NavigationMenuEntry.EntryType.APP_DL_LAUNCH){
                            currentId = entry.id;
                            launchApp(i, this, entry);
                            return;
                        }else if (i != null){
                            currentId = entry.id;
                            NavigationManager.setSecondIntentDelayed(this, i, 300, SUPPRESS_TRANSITIONS);
                        }
                    }
                }
            }

            Log.d("YinzMenuActivity","navigationItemClicked() called with: " + "entry = [" + entry.url + "], 3d [" + ExpandableNavigationMenu.is3dMoreMenu() + "]");
            // Entries whose URL contains MENU_OPEN leave the 3D menu and the drawer open.
            if (ExpandableNavigationMenu.is3dMoreMenu() && !entry.url.contains("MENU_OPEN")){
                Log.d("YinzMenuActivity","navigationItemClicked() called with: " + "entry = [" + entry.url + "]");
                resideMenu.closeMenu();
            }

            if (USES_NAV_DRAWER  && !entry.url.contains("MENU_OPEN")){
                // sideMenuContainer is the drawer view that is closed after a pick.
                mDrawerLayout.closeDrawer(sideMenuContainer);
            }		
			if (AdobeManager.ADOBE_ENABLED){
                AdobeManager.trackMenuClick(entry);
            }
            if (this.getApplicationContext() instanceof ThirdPartyAnalyticsInterface){
                ArrayList<String> params= new ArrayList<String>();
                // The entry title is the only extra sent with the menu event.
                params.add(entry.title);
                ((ThirdPartyAnalyticsInterface)this.getApplicationContext()).trackEventWithExtras("menu",params);
            }
        }
    }

    /**
     * A null intent and an ActivityNotFoundException both mean the target app is missing. Play
     * Store installs, or entries flagged app_launch_test, get a download offer; others get a plain
     * popup with msg.
     */
    private void launchApp(Intent i, final Context c, final NavigationMenuEntry entry) {

        String msg = "This phone does not appear to have " + entry.app_launch_app_name + " installed.";
        if (entry.app_launch_message != null && !"".equals(entry.app_launch_message)){
            msg = entry.app_launch_message;
        }

        if (i == null){

            if (BaseConfig.isFromPlayStore || entry.app_launch_test){
                promptDownload(entry);
            }else{
                Popup.popup(this, entry.app_launch_app_name, msg);
            }

        }else{
            try{
                // super.startActivity skips this class's override, so no titlebar color is added
                // to the external app's intent.
                super.startActivity(i);
            }catch (ActivityNotFoundException ex){
                if (BaseConfig.isFromPlayStore || entry.app_launch_test){
                    promptDownload(entry);
                }else{
                    Popup.popup(this, entry.app_launch_app_name, msg);
                }
            }
        }

    }

    /**
     * Offers to open the store page for the entry's package. The entry's own message and button
     * texts replace the defaults when they are non-empty.
     */
    private void promptDownload(final NavigationMenuEntry entry) {
        String msg = "This phone does not appear to have " + entry.app_launch_app_name + " installed." +
                " Would you like to download it now?";
        if (entry.app_launch_message != null && !"".equals(entry.app_launch_message)){
            msg = entry.app_launch_message;
        }

        String installButton = "Play Store";
        if (entry.app_launch_download_button_text != null && !"".equals(entry.app_launch_download_button_text)){
            installButton = entry.app_launch_download_button_text;
        }

        String cancelString = "Cancel";
        if (!TextUtils.isEmpty(entry.app_launch_cancel_button_text)){
            cancelString = entry.app_launch_cancel_button_text;
        }

        Popup.actionPopup(this, entry.app_launch_app_name, msg,
                new Runnable() {
                    @Override
                    public void run() {
                        // The store link is the market scheme prefix followed by the entry's
                        // package name.
                        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+entry.app_launch_package_name));
                        startActivity(download);
                    }
                }, installButton, new Runnable() {
                    // Cancel only closes the dialog.
                    @Override
                    public void run() {
                    }
                }, cancelString);
    }

    /**
     * Stops playback when RadioService is running. Otherwise it starts playback through a picker
     * when more than one stream is enabled, an error dialog when none is, or at once with the
     * single enabled stream. The menu and buttons are refreshed afterwards.
     */
    protected void toggleRadio() {
        DLog.v("Calling toggle radio");
        if (radioData == null) {
            return;
        }

        DLog.v("Calling toggle radio and currentRadioStream not null");
        if (RadioService.RUNNING) {
            stopRadioService(radio_intent, currentRadioStream);
        } else if (radioData.getEnabledStreamCount() > 1) {
            setCurrentRadioStream();
        } else if (radioData.getFirstEnabledStream() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getAppCustomizations().getRadioErrorTitle());
            builder.setMessage(getAppCustomizations().getGamedayRadioErrorMessage());
            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            }).create().show();
        } else {
            // Exactly one enabled stream: it becomes current and starts.
            currentRadioStream = radioData.getFirstEnabledStream();
            initiateRadio();
        }

        //updating nav drawer to reflect change in radio status
        if (menu != null) {
            // The nav menu entries are rebuilt to show the new radio state.
            menu.populateEntries();
        }
        updateRadioButtonStates();
    }

    /**
     * Starts the current stream if it is enabled, asking for network location services first on
     * fenced streams. Disabled streams get the game or general error popup.
     */
    private void initiateRadio() {

        if (currentRadioStream == null) {
            Log.w("YinzMenuActivity", "current radio stream is null");
            return;
        }

        DLog.v("After setCurrentRadioStream stream = " + currentRadioStream.label);

        if (currentRadioStream.is_enabled) {
            if (currentRadioStream.is_fenced) {
                // If network location is off, checkLbsSettings prompts for settings and returns
                // false, and the radio is not started.
                if (checkLbsSettings(YinzLocationManager.Provider.NETWORK, true)) {
                    initiateRadioService(radio_intent, currentRadioStream);
                }
            } else {
                initiateRadioService(radio_intent, currentRadioStream);
            }
        } else {
            if (currentRadioStream.type == Stream.Type.GAME) {
                Popup.popup(this, getAppCustomizations().getRadioErrorTitle(), getAppCustomizations().getGamedayRadioErrorMessage());
            } else {
                Popup.popup(this, getAppCustomizations().getRadioErrorTitle(), getAppCustomizations().getRadioErrorMessage());
            }
        }
    }

    /**
     * Sets RADIO_MARKET from radioData's home-market code, then shows a picker of the enabled
     * streams' labels. Choosing one makes it current and starts it.
     */
    private void setCurrentRadioStream() {

        if (radioData.getInHomeMarket().equals("I")) {
            RADIO_MARKET = BaseConfig.MarketMode.IN_MARKET;
        } else if (radioData.getInHomeMarket().equals("U")) {
            RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
        } else if (radioData.getInHomeMarket().equals("O")) {
            RADIO_MARKET = BaseConfig.MarketMode.OUT_OF_MARKET;
        } else if (radioData.getInHomeMarket().equals("")) {
            //default to unknown to ensure that fenced radio streams will update market authorization status
            RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
        }

        DLog.v("RADIO", "In setCurrentRadioStream");
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        // names is sized by getEnabledStreamCount and filled from getEnabledStreams, so both have
        // to report the same streams.
        CharSequence[] names = new CharSequence[radioData.getEnabledStreamCount()];

        final ArrayList<Stream> streams = radioData.getEnabledStreams();
        for (int i = 0; i < streams.size(); i++) {
            names[i] = streams.get(i).label;
        }
        builder.setTitle("Pick a Stream").setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                currentRadioStream = streams.get(which);
                DLog.v("RADIO", "which = " + which + " stream = " + currentRadioStream.label);
                initiateRadio();
            }
        });
        builder.show();

    }

    /**
     * Plays an unfenced stream at once. A server-fenced stream plays only when RADIO_MARKET is
     * IN_MARKET; otherwise a location check starts, whose success leads back here through
     * setRadioStream. Client-fenced streams start nothing here.
     */
    protected void initiateRadioService(Intent radio_intent, Stream radioStream) {

        DLog.v("Checking Market Mode in initiateRadioService(): " + radioMarketStatus().toString());
        // A Back press on the geo dialog sets this flag. The next call clears it and returns
        // without starting, so the check the user abandoned does not start playback later.
        if (userDismissedGeoCheck) {
            userDismissedGeoCheck = false;
            DLog.v("Found user dismissed GeoCheck and returning");
            return;
        }

        if (radioStream.is_fenced) {
            if (radioStream.fence_type == Stream.FenceType.SERVER) {
                // Market status is read from RADIO_MARKET as last stored; it is not recomputed
                // from radioData here.
                if (inRadioMarket()) {
                    // we're fine
                    DLog.v("Authorized, starting radio");
                    postHideGeoFixingSpinner();
                    startRadioService(radio_intent, radioStream);
                    return;
                } else {
                    // either out of market, or market status unknown
                    initiateRadioCheck(true, previouslyOutOfRadioMarket);
                }
            } else if (radioStream.fence_type == Stream.FenceType.CLIENT) {
            } // Case: Client fence - nothing to do here
        } else {
            postHideGeoFixingSpinner();
            DLog.v("Unfenced stream, starting radio");
            startRadioService(radio_intent, radioStream);
        }

        // Cleared again on every path that reaches the end.
        userDismissedGeoCheck = false;
    }

    /**
     * previouslyOutOfRadioMarket arrives as forceUpdate, so a device found out of market before
     * asks for a fresh location.
     */
    private void initiateRadioCheck(boolean showSpinner, boolean forceUpdate) {
        if (showSpinner) {
            postShowGeoFixingSpinner();
        }
        requestSingleRadioFix(new YinzLocationManager.Params(MARKET_MAX_AGE_OF_FIX_MILLIS, MARKET_MIN_ACCURACY), forceUpdate);
    }

    /**
     * Asks YinzGeoDispatcher for a network-provider location with geoRadioCallback. A failsafe
     * after 1000 * 60 * 5 = 300000 ms cancels the request, and it reports failure only if the
     * request was still pending, which cancelSingleFixRequest signals by returning true.
     */
    private void requestSingleRadioFix(YinzLocationManager.Params params, boolean forceUpdate) {

        int timeout = 1000 * 60 * 5;
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
                YinzGeoDispatcher.UseType.RADIO, params, geoRadioCallback, YinzLocationManager.Provider.NETWORK, forceUpdate);

        // Add a timeout failsafe for when callbacks don't work
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, timeout);
    }

    /**
     * Retry form: it reuses the request object, whose provider the caller may have switched, with
     * the same five-minute failsafe.
     */
    private void requestSingleRadioFix(YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        int timeout = 1000 * 60 * 5;
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request, forceUpdate);
        // Add a timeout failsafe for when callbacks don't work
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onRadioMarketUpdateFailure(true);
                }
            }
        }, timeout);
    }

    /**
     * Checks whether ACCESS_FINE_LOCATION is granted to this package; the retry code switches to
     * GPS only when it is.
     */
    public boolean hasFineLocationPermission() {
        boolean hasFineLoc = getPackageManager().checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, YinzMenuActivity.this.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        DLog.v("GeoCheck", "APP HAS FINE LOC: " + hasFineLoc);
        return hasFineLoc;
    }

    /**
     * Checks the location with the location check server. If the server cannot determine the market,
     * the request is retried with either the network or the GPS provider.
     * @param geoCheckRequest the request to retry if the server result is not conclusive
     * @param currentLoc the current location we have (if we have one)
     */
    private void checkExistingLocationForRadio(final YinzLocationManager.GeoFixRequest geoCheckRequest, Location currentLoc) {
        DLog.v("GeoCheck", "GEOFENCED: Checking existing location for radio in YinzMenuActivity");

        // The check URL is forced to HTTPS.
        String checkURL = ConnectionFactory.urlToHttps(LOC_CHECK_URL);
        CheckLocationThread checkLoc = new CheckLocationThread(checkURL, currentLoc, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int responseCode, Node yinzNode, double latitude, double longitude, double accuracy, Calendar timestamp) {

                // No response node ends the check without a retry or a failure report, leaving the
                // failsafe timeout to settle it.
                if (yinzNode == null) {
                    DLog.v("GeoCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
                    return;
                } else {
                    // A 200 response with a YinzNode child updates RADIO_MARKET from its
                    // InHomeMarket attribute.
                    if (responseCode == 200 && yinzNode.hasChildWithName("YinzNode")) {
                        updateRadioMarketFromNode(yinzNode.getChildWithName("YinzNode"));
                    } else if (responseCode == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION) {
                        DLog.v("GeoCheck", "RADIO LOCATION WAS NULL");
                    }
                }

                DLog.v("GeoCheck", "GEOFENCED: BelraVel server returned code " + responseCode + " status = " + RADIO_MARKET.name());
                // A known market stores the location as BaseConfig's best location and runs the
                // success path.
                if (radioMarketStatusKnown()) {
                    BaseConfig.updateBestLocation(latitude, longitude, (float) accuracy, timestamp);
                    DLog.v("GeoCheck", "Received known market status: " + RADIO_MARKET.name());
                    onRadioMarketUpdateSuccess();
                } else {
                    DLog.v("GeoCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");
                    if (geoCheckRequest != null) {
                        // An inconclusive answer retries based on the request's provider and
                        // force_update. Network unforced moves to GPS unforced when fine location
                        // is granted, else to network forced. GPS unforced moves to network
                        // forced. Network forced moves to GPS forced when granted, else fails. Any
                        // other case fails.
                        if (geoCheckRequest.provider == YinzLocationManager.Provider.NETWORK && !geoCheckRequest.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            if (hasFineLocationPermission()) {
                                geoCheckRequest.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(geoCheckRequest, false);
                            } else {
                                requestSingleRadioFix(geoCheckRequest, true);
                            }
                        } else if (geoCheckRequest.provider == YinzLocationManager.Provider.GPS && !geoCheckRequest.force_update) {
                            DLog.v("GeoCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                            geoCheckRequest.provider = YinzLocationManager.Provider.NETWORK;
                            requestSingleRadioFix(geoCheckRequest, true);
                        } else if (geoCheckRequest.provider == YinzLocationManager.Provider.NETWORK) {
                            DLog.v("GeoCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                            if (hasFineLocationPermission()) {
                                geoCheckRequest.provider = YinzLocationManager.Provider.GPS;
                                requestSingleRadioFix(geoCheckRequest, true);
                            } else {
                                onRadioMarketUpdateFailure(true);
                            }
                        } else {
                            onRadioMarketUpdateFailure(true);
                        }
                    }
                }
            }
        });
        checkLoc.start();
    }

    /**
     * Acts on a known radio market. In market, it marks a pending launch that setRadioStream
     * completes; out of market, it reuses the unauthorized handler to warn and stop. Either way
     * the dialog goes and the pending request is cancelled.
     */
    protected void onRadioMarketUpdateSuccess() {
        DLog.v("GeoCheck", "onRadioMarketUpdateSuccess()");
        radio_launch_pending_refresh = inRadioMarket();
        previouslyOutOfRadioMarket = !inRadioMarket();
        postHideGeoFixingSpinner();
        geoDialogShowing = false;
        postHideGeoFixingSpinner();
        if (!inRadioMarket()) {
            geoRadioCallback.onUnauthorizedLocation(latest_request);
        }
        // Cancel the failsafe fix request in the dispatcher
        if (latest_request != null) {
            // Cancels the failsafe's request so its timeout does not report a failure later.
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }
    }

    /**
     * Treats the check as a timeout. It marks the device out of market, shows the unknown-location
     * popup through the unauthorized handler when a request is pending, and cancels that request.
     * It then offers Wi-Fi settings if Wi-Fi is off.
     */
    protected void onRadioMarketUpdateFailure(boolean isLocationTimeout) {
        DLog.v("GeoCheck", "Market update failed");
        radio_launch_pending_refresh = false;
        previouslyOutOfRadioMarket = true;
        postHideGeoFixingSpinner();
        geoDialogShowing = false;
        postHideGeoFixingSpinner();
        geoDialogShowing = false;
        if (latest_request != null) {
            latest_request.reason = YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT;
            geoRadioCallback.onUnauthorizedLocation(latest_request);
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(latest_request.id);
            latest_request = null;
        }
        checkWifiSettings();
    }

    /**
     * Registers each radio button listener with RadioService once, skipping those already
     * registered.
     */
    private void setRadioListeners(){
        for(RadioButtonListener listener : radioButtonListeners){
            if(listener != null){
                if(!RadioService.isRegisteredListener(listener)){
                    RadioService.addRadioListener(listener);
                }
            }
        }
    }

    /**
     * Start the background radio service
     *
     * @param radio_intent the intent used to launch the background radio service.
     * @param stream the radio stream to play
     */
    protected void startRadioService(Intent radio_intent, final Stream stream) {

        // A missing stream or an empty stream URL shows an error popup and returns before the
        // service is touched.
        if (stream == null) {
            Popup.popup(this, "Radio Load Error",
                    "There's a problem loading the radio stream.  Try refreshing or restarting the app.  If the problem persists, please report this error to support@app.example.");
            return;
        }

        if (stream.url == null || stream.url.length() == 0) {
            Popup.popup(this, "Radio Stream Error",
                    "There's a problem retrieving the radio stream data from the server.  Try refreshing or restarting the app.  If the problem persists, please report this error to support@app.example.");
            return;
        }

        //Ensure the appropriate listeners are set
        setRadioListeners();

        // The service reads the stream URL and name from static fields, so they are set before it
        // starts.
        RadioService.url = stream.url;
        RadioService.streamName = stream.label;

        if (stream != null) {
            DLog.v("START!!! Attempting to START radio service: is_fenced: " + stream.is_fenced + " url: " + stream.url);
        }

        // Special case: Launch URL instead of opening stream in radio service
        if (stream.streamType.equals(Stream.StreamType.YCURL)) {
            Intent intent = BaseApplication.urlResolver.intentForUrl(stream.url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
            startActivity(intent);
        }
        else {
            // Start the service in the foreground
            ContextCompat.startForegroundService(this, radio_intent);
            // Button animations start together with the service.
            startRadioAnimations();
        }

        // Fenced streams also register a geofence monitor.
        if(stream.is_fenced) {
            registerGeoFenceMonitor();
        }

        // Runs for YCURL streams too.
        onRadioStarted(stream);

    }

    /**
     * Hook that posts RadioListenStartedEvent on the bus; subclasses can override it.
     */
    protected void onRadioStarted(Stream stream) {
        RxBus.getInstance().post(new RadioListenStartedEvent(stream));
    }

    /**
     * Stops RadioService through the shared intent and, for fenced streams, ends geofence
     * monitoring. Listeners are registered first so they see the stop.
     */
    protected void stopRadioService(Intent radio_intent, Stream stream) {

        //Ensure the appropriate listeners are set
        setRadioListeners();

        if(stream != null) {
            // RadioService.url is set to the stopped stream's URL before stopService is called.
            RadioService.url = stream.url;
            DLog.v("STOP!!! STOPPING radio service: is_fenced: " + stream.is_fenced + " url: " + stream.url);
        }

        stopService(radio_intent);

        if (stream != null && stream.is_fenced) {
            DLog.v("Made it to cancelGeoFenceMonitor");
            cancelGeoFenceMonitor();
        }
    }

    /**
     * Starts every registered button's animation.
     */
    private void startRadioAnimations(){
        for(RadioButtonListener listener : radioButtonListeners){
            if(listener != null){
                listener.startRadioAnimation();
            }
        }
    }

    /**
     * When a screen resumes while the stream is still buffering, listeners are registered again
     * and the animation is restarted so the button matches.
     */
    private void resumeRadioAnimationIfBuffering(){
        if(RadioService.BUFFERING){
            setRadioListeners();
            startRadioAnimations();
        }
    }


    /**
     * Recomputes RADIO_MARKET from radioData's code on each call, with the same mapping as
     * setCurrentRadioStream; a null code leaves the stored value. radioData must already be set.
     */
    public static BaseConfig.MarketMode radioMarketStatus() {

        if (radioData.getInHomeMarket() != null) {
            if (radioData.getInHomeMarket().equals("I")) {
                RADIO_MARKET = BaseConfig.MarketMode.IN_MARKET;
            } else if (radioData.getInHomeMarket().equals("U")) {
                RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
            } else if (radioData.getInHomeMarket().equals("O")) {
                RADIO_MARKET = BaseConfig.MarketMode.OUT_OF_MARKET;
            } else if (radioData.getInHomeMarket().equals("")) {
                RADIO_MARKET = BaseConfig.MarketMode.UNKNOWN;
            }
        }
        return RADIO_MARKET;
    }

    public static boolean inRadioMarket() {
        return RADIO_MARKET == BaseConfig.MarketMode.IN_MARKET;
    }

    /**
     * OUT_OF_MARKET counts as known; only UNKNOWN does not.
     */
    public static boolean radioMarketStatusKnown() {
        return RADIO_MARKET != BaseConfig.MarketMode.UNKNOWN;
    }

    /**
     * Parsing of the code is left to MarketMode.fromString.
     */
    public static void setRadioMarket(String inHomeMarket) {
        RADIO_MARKET = BaseConfig.MarketMode.fromString(inHomeMarket);
    }

    /**
     * Reads the InHomeMarket attribute of a location-server node into RADIO_MARKET.
     */
    public static void updateRadioMarketFromNode(Node node) {
        String radioMarketString = node.getAttributeWithName("InHomeMarket");
        setRadioMarket(radioMarketString);

    }

    /**
     * EVENT streams report the live event audio major string. ALWAYS and GAME streams, or no
     * stream at all, report the radio stream one, and any other type reports an empty string.
     */
    private String getRadioStreamAnalyticsMajorString(){
        if(currentRadioStream == null){
            return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
        }

        switch (currentRadioStream.type){
            case EVENT:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO);
            case ALWAYS:
            case GAME:
                return getResources().getString(RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM);
            default:
                return "";
        }
    }

    /**
     * MARKET is the general market status, kept apart from RADIO_MARKET.
     */
    public static BaseConfig.MarketMode marketStatus() {
        return MARKET;
    }

    public static boolean inMarket() {
        return MARKET == BaseConfig.MarketMode.IN_MARKET;
    }

    public static boolean marketStatusKnown() {
        return MARKET != BaseConfig.MarketMode.UNKNOWN;
    }

    /**
     * Posts an AnalyticsInMarketStatus event on every call, even when the value did not change.
     */
    public static void setMarket(String inHomeMarket) {
        MARKET = BaseConfig.MarketMode.fromString(inHomeMarket);
        RxBus.getInstance().post(new AnalyticsInMarketStatus(MARKET));
    }

    /**
     * Reads the InHomeMarket attribute of a location-server node into MARKET.
     */
    public static void updateMarketFromNode(Node node) {
        String marketString = node.getAttributeWithName("InHomeMarket");
        setMarket(marketString);
    }

    /**
     * mandatory only decides whether the geo dialog shows. The request always starts from the
     * network provider without forcing a fresh reading.
     */
    protected void initiateMarketCheck(final Context context, boolean mandatory, int num_retries) {

        DLog.v("MarketCheck", "Intiating market check");
        if (mandatory) {
            // Show the fixing spinner while the market check runs
            postShowGeoFixingSpinner();
        }

        // Request a single location fix
        requestSingleMarketFix(new YinzLocationManager.Params(MARKET_MAX_AGE_OF_FIX_MILLIS, MARKET_MIN_ACCURACY), false);
    }

    /**
     * Market counterpart of requestSingleRadioFix: marketCheckCallback receives the result, and
     * the five-minute failsafe calls onMarketUpdateFailure with no request.
     */
    private void requestSingleMarketFix(YinzLocationManager.Params params, boolean forceUpdate) {

        DLog.v("MarketCheck", "requesting market fix: force:" + forceUpdate);

        int timeout = 1000 * 60 * 5;
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(
                YinzGeoDispatcher.UseType.MARKET_CHECK, params, marketCheckCallback, YinzLocationManager.Provider.NETWORK, forceUpdate);

        // Add a timeout failsafe for when callbacks don't work
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onMarketUpdateFailure(null, true);
                }
            }
        }, timeout);
    }

    /**
     * Retry form that reuses the request object with the same failsafe.
     */
    private void requestSingleMarketFix(YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        DLog.v("MarketCheck", "requesting market fix (2): force:" + forceUpdate);
        int timeout = 1000 * 60 * 5;
        final String requestId = YinzGeoDispatcher.getInstance().requestSingleFix(request, forceUpdate);
        // Add a timeout failsafe for when callbacks don't work
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (YinzGeoDispatcher.getInstance().cancelSingleFixRequest(requestId)) {
                    onMarketUpdateFailure(null, true);
                }
            }
        }, timeout);
    }

	/**
	 * Sends the location to the location server on a new CheckLocationThread, kept in
	 * mCheckLocationThread so onDestroy can close it. A known answer goes to
	 * onMarketUpdateSuccess; an inconclusive one retries with the same provider ladder as the
	 * radio check and ends in onMarketUpdateFailure.
	 */
	private void checkExistingLocationForMarket(final YinzLocationManager.GeoFixRequest originalRequest, final Location l) {
		DLog.v("MarketCheck", "GEOFENCED: Checking existing location for Market in YinzMenuActivity at url: ");
		String locCheckUrl = ConnectionFactory.urlToHttps(LOC_CHECK_URL);
		DLog.v("MarketCheck", locCheckUrl);
		mCheckLocationThread = new CheckLocationThread(locCheckUrl, l,
				new GeoFencedVenueActivity.CheckLocationCallback() {
					@Override
					public void onCheckLocationComplete(int responseCode, Node n, double lat, double lng, double accuracy, Calendar time) {


						// No response node ends the check without a retry or failure report, and
						// the failsafe settles it.
						if (n == null) {
							DLog.v("MarketCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
							return;
						}

						if (responseCode == 200 && n.hasChildWithName("YinzNode"))
							updateMarketFromNode(n.getChildWithName("YinzNode"));
						else if (responseCode == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION)
							DLog.v("MarketCheck", "RADIO LOCATION WAS NULL");

						DLog.v("MarketCheck", "GEOFENCED: BelraVel server returned code " + responseCode + " status = " + marketStatus().name());

						// Any known status, OUT_OF_MARKET included, counts as success.
						if (marketStatusKnown()) {
							// Successfully determined market status
							BaseConfig.updateBestLocation(lat, lng, (float) accuracy, time);
							DLog.v("MarketCheck", "Received known market status: " + MARKET.name());
							onMarketUpdateSuccess(originalRequest);
						} else {

							DLog.v("MarketCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");

							if (originalRequest != null) {
								if (originalRequest.provider == YinzLocationManager.Provider.NETWORK && !originalRequest.force_update) { //The first location we found via network is/was stale, so grab a new one
									DLog.v("MarketCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                                    if (hasFineLocationPermission()) {
                                        originalRequest.provider = YinzLocationManager.Provider.GPS;
										requestSingleMarketFix(originalRequest, false);
                                    } else {
										requestSingleMarketFix(originalRequest, true);
                                    }
								} else if (originalRequest.provider == YinzLocationManager.Provider.GPS && !originalRequest.force_update) { //The first location we found via GPS is/was stale so grab a new one, this time via network
									DLog.v("MarketCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
									originalRequest.provider = YinzLocationManager.Provider.NETWORK;
									requestSingleMarketFix(originalRequest, true);
								} else if (originalRequest.provider == YinzLocationManager.Provider.NETWORK) { //The ultimate alternative if the network provider doesn't give us a valid location time is to try GPS
									DLog.v("MarketCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                                    if (hasFineLocationPermission()) {
                                        originalRequest.provider = YinzLocationManager.Provider.GPS;
										requestSingleMarketFix(originalRequest, true);
                                    } else {
										onMarketUpdateFailure(originalRequest, true);
                                    }
								} else {
									// Tried and failed with all providers
									onMarketUpdateFailure(originalRequest, true);
								}
							}
						}
					}
				});
		mCheckLocationThread.start();
	}

	/**
	 * The market status has been determined.
	 * Hides the spinner, cancels the pending fix request and reports the update.
	 */
	protected void onMarketUpdateSuccess(YinzLocationManager.GeoFixRequest originalRequest) {
		DLog.v("MarketCheck", "onMarketUpdateSuccess()");
		postHideGeoFixingSpinner();
		geoDialogShowing = false;
		if (originalRequest != null) {
			YinzGeoDispatcher.getInstance().cancelSingleFixRequest(originalRequest.id);
		}

		// Success and failure both end in onMarketStatusUpdate; overrides tell them apart by
		// reading marketStatus().
		onMarketStatusUpdate();
    }

	/**
	 * The market status could not be determined.
	 * @param originalRequest - the pending fix request to cancel, may be null
	 */
	protected void onMarketUpdateFailure(YinzLocationManager.GeoFixRequest originalRequest, boolean serverFailure) {
        // The dialog goes, the pending request is cancelled, and onMarketStatusUpdate runs with
        // MARKET as it was.
        DLog.v("MarketCheck", "Market update failed");
		postHideGeoFixingSpinner();
		geoDialogShowing = false;

		if (originalRequest != null) {
			YinzGeoDispatcher.getInstance().cancelSingleFixRequest(originalRequest.id);
		}
        onMarketStatusUpdate();
	}
	
	/**
	 * Converts meters to whole miles, rounded to the nearest: 2414 / 1609.344 = 1.49999 gives 1,
	 * and 2500 / 1609.344 = 1.553 gives 2.
	 */
	private String getMiles(int meters) {
	    float miles = meters / 1609.344f;
	    return String.valueOf(Math.round(miles));
	}

	/**
	 * Shows the first splash with touches blocked for SPLASH_DURATION. Then, on the UI thread, it
	 * ends the splashes, plays a cached video splash, or falls back to the image second splash.
	 * With SECONDSPLASH_ENABLED it also starts the config download in parallel.
	 */
	protected void showSplash() {
		
		// A layout without a splash view shows nothing and blocks no touches.
		if (splashView == null) return;
		
		// Touches are blocked while any splash is up; the paths that end the splashes clear this
		// flag.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		
		splashView.setVisibility(View.VISIBLE);
		// onSplashGone clears this when the splash sequence ends.
		isShowingSplash = true;
		
		// A background thread waits SPLASH_DURATION ms, 5000 by default, and hands the rest back
		// to the UI thread; an interrupt only ends the wait early.
		new Thread()
		{
	        @Override
	        public void run() 
	        {
	        	try 
	        	{
	        		sleep(SPLASH_DURATION);
	        	} 
	        	catch (InterruptedException e) 
	        	{ 
	            }
	        	
	        	runOnUiThread(new Runnable()
		        {
	        		public void run()
	        		{
                        // This branch only controls the immediate hide and touch release.
                        // onSplashGone runs either way and fades out any splash still visible.
                        if(!SECONDSPLASH_ENABLED) {
                            if (!ONBOARDING_ENABLED || (getApplication() instanceof ProvideOnboardingConfig && ( (ProvideOnboardingConfig)getApplication()).provideInstance().hasOnBoardingPagesToShow())) {
                                if (FADE_SPLASH) {
                                    fadeOutSplash();
                                } else {
                                    splashView.setVisibility(View.GONE);
                                }
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            onSplashGone();
                        } else if(videoSplashHelper.hasVideoSplashesReady()){
                            DLog.v("Video Splash", "Local video splash found.. starting video");
                            videoSplashHelper.play(() -> {
                                    // In market the market-only video is played, otherwise the
                                    // regular one.
                                    if(inMarket()){
                                        secondSplashVideoView.setVideoPath(videoSplashHelper.getCurrentMarketOnlyVideoSplash().getAbsolutePath());
                                    } else {
                                        secondSplashVideoView.setVideoPath(videoSplashHelper.getCurrentVideoSplash().getAbsolutePath());
                                    }
                                    // Mute, completion and error handlers are attached before
                                    // start so they apply to this playback.
                                    muteVideoSplash();
                                    setSplashVideoCompleteAction();
                                    setSplashVideoErrorAction();
                                    secondSplashVideoViewContainer.setVisibility(View.VISIBLE);
                                    secondSplashVideoView.setVisibility(View.VISIBLE);
                                    splashView.setVisibility(View.GONE);
                                    secondSplashVideoView.start();
                            });
                        }
                        else {
                            DLog.v("Video Splash", "No local Video Splash found.. Falling back to legacy second splash");
                            showSecondSplash();
                        }
	        		}
		        });
	        }
		}.start();

        // The download runs alongside the first splash. What it writes is shown this launch only
        // if it lands before showSecondSplash looks for the file.
        if (SECONDSPLASH_ENABLED) {
            downloadSecondSplashImageAndVideo();
        }
	}

    /**
     * Fades the first splash out and the video container in over the platform's short animation
     * time, starting the video both before and after the fade.
     */
    protected void crossFadeSplashes() {

		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		secondSplashVideoViewContainer.setAlpha(0f);
		secondSplashVideoViewContainer.setVisibility(View.VISIBLE);
		secondSplashVideoView.start();

		// Animate the loading view to 0% opacity. After the animation ends,
		// set its visibility to GONE as an optimization step (it won't
		// participate in layout passes, etc.)
		splashView.animate()
				.alpha(0f)
				.setDuration(shortAnimTime)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						splashView.setVisibility(View.GONE);
					}
				});

		secondSplashVideoViewContainer.animate()
				.alpha(1f)
				.setDuration(shortAnimTime)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						secondSplashVideoView.start();
					}
				});

	}

	/**
	 * Fades the first splash out; fillAfter keeps it transparent until the end listener sets it
	 * GONE.
	 */
	protected void fadeOutSplash(){

        Animation fadeOutAnimation;

        fadeOutAnimation = AnimationUtils.loadAnimation(this, RESOURCE_ID_ANIMATION_FADE_OUT);
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) { }
            @Override
            public void onAnimationRepeat(Animation arg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) {
                splashView.setVisibility(View.GONE);

            }
        });

        if(splashView!=null) {
            splashView.startAnimation(fadeOutAnimation);
        }
    }

	/**
	 * The end of the video hides both second-splash views, lifts the touch block and finishes the
	 * splash sequence.
	 */
	private void setSplashVideoCompleteAction(){
		secondSplashVideoView.setOnCompletionListener(mp -> {
			secondSplashVideoViewContainer.setVisibility(View.GONE);
			secondsplashView.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			onSplashGone();
		});
	}

	/**
	 * Returning true marks the error as handled, so VideoView neither shows its own error dialog
	 * nor calls the completion listener. The image second splash is tried instead.
	 */
	private void setSplashVideoErrorAction(){
		secondSplashVideoView.setOnErrorListener((mp, what, extra) -> {
			secondSplashVideoViewContainer.setVisibility(View.GONE);
			DLog.v("Video Splash", "Error playing Splash video. Falling back to legacy second splash");
			showSecondSplash();
			return true;
		});
	}

	/**
	 * Volume is zeroed once the player is prepared, so the splash plays silently.
	 */
	private void muteVideoSplash(){
		secondSplashVideoView.setOnPreparedListener(mp -> {
			mp.setVolume(0f, 0f);
		});
	}

    /**
     * Shows the downloaded image splash for SECONDSPLASH_DURATION ms, then ends the splashes.
     * Without a view, a file or a duration, it ends them at once.
     */
    protected void showSecondSplash(){
        if (secondsplashFile != null ) {
            DLog.v("SECOND", "value of secondSplashFile.exists() in showSecondSplash: " + secondsplashFile.exists() + " for path " +secondsplashFile.getPath());
        }
        
        DLog.v("SECOND", "Market Mode at time of ready to show in showSecondSplash: " + MARKET.name());
        // The path is chosen once per process: market_splash.jpg only when in market and the
        // download chose the market splash, otherwise splash.jpg.
        if (secondsplashFile == null) {
            DLog.v("SECOND", "Determining file path in showSecondSplash()");
            // Directory holding the splash images
            String baseDir = FileSystemUtils.getApplicationFileDirectory(this, "Images").getPath();
            if (inMarket() && usingMarketSplash) {
                secondsplashFile = new File(baseDir, "market_splash.jpg");
            } else {
                // Otherwise use the regular splash.jpg
                secondsplashFile = new File(baseDir, "splash.jpg");
            }
            DLog.v("SECOND", "Set splash file path (in show method) to: " + secondsplashFile.getPath());

        } else {
            DLog.v("SECOND", "Spalsh file path already set (in show method) to: " + secondsplashFile.getPath());
        }

        // All three conditions must hold for the image to show; the else branch ends the splashes
        // at once.
        if (secondsplashView != null && secondsplashFile.exists() && (SECONDSPLASH_DURATION != 0)) {
            
            secondSplashDoesNotExist = false;
            loadSplashFromFile(secondsplashFile);
            
            // If we got a valid splash saved
            animateSecondSplash();
            
            // A background thread keeps the image up for SECONDSPLASH_DURATION ms, e.g. 4000 for
            // the default Duration of 4, then finishes on the UI thread.
            new Thread() {
                @Override
                public void run() {

                    try {
                        DLog.v("SECOND", "Second splash showing");
                        sleep(SECONDSPLASH_DURATION);
                    } catch (InterruptedException e) {
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DLog.v("SECOND", "setting second visibility to gone after showing second");
                            // With onboarding enabled, the splashes and the touch block are left
                            // to onSplashGone, which fades them and lifts the block when it hides
                            // the second splash.
                            if (!ONBOARDING_ENABLED) {
                                splashView.setVisibility(View.GONE);
                                secondsplashView.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            onSplashGone();
                        }
                    });
                }
            }.start();
        } else {
            DLog.v("SECOND", "null view or secondsplashFile does not exist returning");
            onSplashGone();
            // Set after onSplashGone, which still works because the fade's end listener reads the
            // flag only when the animation finishes.
            secondSplashDoesNotExist = true;

        }
    }

    /**
     * True when either cached splash file exists, without saying which one will be used.
     */
    public static boolean hasAnySecondSplashReady(Context context) {

        String baseDir = FileSystemUtils.getApplicationFileDirectory(context, "Images").getPath();
        File marketSplashFile = new File(baseDir, "market_splash.jpg");
        File nonMarketSplashFile = new File(baseDir, "splash.jpg");

        DLog.v("SECOND", "Checking if any file exists: market: " + marketSplashFile.exists() + " regular: " + nonMarketSplashFile.exists());

        return marketSplashFile.exists() || nonMarketSplashFile.exists();
    }

	/**
	 * On a background thread, fetches the splash config and picks the market-only and regular
	 * items for this device. It downloads changed video splashes, chooses this launch's image URL
	 * and duration, and downloads the image when its file is missing or its version changed.
	 */
	protected void downloadSecondSplashImageAndVideo(){
		
		new Thread(){
			@Override
			public void run(){
				DLog.v("SECOND", "Network Requesting file...");
				// Network work cannot run on the UI thread, which is why this runs in its own
				// thread.
				Connection connection = ConnectionFactory.getConnection(SECONDSPLASH_CONFIGSERVER_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true,true);
				
                if(connection.successfulResponse()){
                	DLog.v("SECOND", "Network Response received");
                	Node configNode = NodeFactory.nodeFromBytes(connection.data);
                	ArrayList<Node> items = configNode.getChildrenWithName("Item");
                	// Select Image
                	Node landscapeSplashNode = new Node();
                	// Despite their names, landscapeSplashNode receives the MarketOnly item and
                	// portraitSplashNode the regular one. On tablets, both come only from items
                	// matching the current orientation.
                	Node portraitSplashNode = new Node();
                	
                	String tabletSplashOrientation = isLandscapeOrientation()? "Landscape" : "Portrait";
                	
                	// Start from empty nodes so the lookups below don't hit null when no item matches.
        			 
                	for(Node item : items){
                		// Phones take Android items and tablets take AndroidTablet items; when
                		// several match, the last one of each kind wins.
                		if(!BaseConfig.isTABLET){
	                		if(item.getAttributeWithName("Platform").equals("Android")){
	                			if(item.getBooleanAttributeWithName("MarketOnly")){
	                				landscapeSplashNode = item;
	                			}else{
	                				portraitSplashNode = item;
	                			}
	                		}
                		}else{
                			if(item.getAttributeWithName("Platform").equals("AndroidTablet") && item.getAttributeWithName("Orientation").equals(tabletSplashOrientation)){
                				if(item.getBooleanAttributeWithName("MarketOnly")){
	                				landscapeSplashNode = item;
	                			}else{
	                				portraitSplashNode = item;
	                			}
                			}
                		}
                			
                		
                	}
                	String marketSplashUrl = landscapeSplashNode.getTextForChild("Url");
                	String defaultSplashUrl = portraitSplashNode.getTextForChild("Url");
                	String videoSplashUrl = portraitSplashNode.getTextForChild("VideoUrl");
                	String videoSplashMarketOnlyUrl = landscapeSplashNode.getTextForChild("VideoUrl");
                	String videoSplashVersion = portraitSplashNode.getAttributeWithName("Version");
                	String videoSplashMarketOnlyVersion = landscapeSplashNode.getAttributeWithName("Version");
                	
                	// A regular video with no market-only video makes the regular one serve both
                	// cases.
                	if(!TextUtils.isEmpty(videoSplashUrl) && TextUtils.isEmpty(videoSplashMarketOnlyUrl)){
                		videoSplashMarketOnlyUrl = videoSplashUrl;
                		videoSplashMarketOnlyVersion = videoSplashVersion;
                	}
                	
                	videoSplashHelper.setVideoSplashVersion(videoSplashVersion);
                	videoSplashHelper.setVideoMarketOnlySplashVersion(videoSplashMarketOnlyVersion);
                	
                	// A video is downloaded only when the advertised version differs from the
                	// cached one; an empty URL clears that cache instead.
                	if(!videoSplashHelper.getVideoSplashVersion().equals(videoSplashHelper.getCurrentVideoSplashVersion())){
                		if(!videoSplashUrl.isEmpty()){
                			DLog.v("Video Splash", "Downloading new Video Splash");
                			videoSplashHelper.downloadVideoSplash(videoSplashUrl, false);
                		}else{
                			videoSplashHelper.clearVideoSplashCache();
                		}
                	}
                	
                	if(!videoSplashHelper.getVideoMarketOnlySplashVersion().equals(videoSplashHelper.getCurrentMarketOnlyVideoSplashVersion())){
                		if(!videoSplashMarketOnlyUrl.isEmpty()){
                			DLog.v("Video Splash", "Downloading new Market Only Video Splash");
                			videoSplashHelper.downloadVideoSplash(videoSplashMarketOnlyUrl, true);
                		}else{
                			videoSplashHelper.clearMarketOnlyVideoSplashCache();
                		}
                	}
                	
                	boolean inMarket = inMarket();
                	DLog.v("SECOND", "Deciding on Splash now. In Market as of right now: " + inMarket);
                	String imageVersion;
                	// The market image is used only when the device is in market and a market URL
                	// exists. Otherwise the regular item's URL, duration and version apply.
                	if (inMarket && marketSplashUrl.length() > 0) {
                		SECONDSPLASH_URL = marketSplashUrl;
						// Duration is in seconds with a default of 4, e.g. 4 becomes 4000 ms.
						SECONDSPLASH_DURATION = landscapeSplashNode.getIntAttributeWithName("Duration", 4) * 1000;
                		imageVersion = landscapeSplashNode.getAttributeWithName("Version");
                		usingMarketSplash = true;
                	}
                	else {
                		DLog.v("SECOND", "Didnt find sponsor url : " + marketSplashUrl);
                		SECONDSPLASH_URL = defaultSplashUrl;
						SECONDSPLASH_DURATION = portraitSplashNode.getIntAttributeWithName("Duration", 4) * 1000;
                		imageVersion = portraitSplashNode.getAttributeWithName("Version");
                		usingMarketSplash = false;
                	}
                	
					// Same once-per-process path choice as in showSecondSplash.
					if(secondsplashFile==null){
						DLog.v("SECOND", "Determining file path in downloadSecondSplash()");
						String directoryPath = FileSystemUtils.getApplicationFileDirectory(YinzMenuActivity.this, "Images").getPath();
        				//If we toggle MarketOnly Splashes on and off and on again, we need to make sure that we are using the currect file cache
        				if(usingMarketSplash){
        					secondsplashFile = new File(directoryPath, "market_splash.jpg");
        				}else{
        					secondsplashFile = new File(directoryPath, "splash.jpg");
        				}
        				DLog.v("SECOND", "Set splash file path (in downlaod method) to: " + secondsplashFile.getPath());
					}
						
                	
	                if(!secondsplashFile.exists() || !imageVersion.equals(getCurrentSplashVersion())){//If the file doesn't exist, or if the version has changed, see if we need to download a new one.
	                	// The image is fetched through ImageCache, and writeSecondSplash saves it
	                	// from the callback with the version captured above.
	                	if(SECONDSPLASH_URL != null){//If there is a url to grab the image from, then grab it
	                		final String version = imageVersion;
	                		ImageCache.retreiveImage(mainHandler, SECONDSPLASH_URL, new ImageCache.ImageCacheListener(){
	                        	@Override
	                            public void onImageRetreived(String key, Bitmap image, Object extras){
	                                secondsplashImage = image;
	                                writeSecondSplash(secondsplashImage,version);
	                            }
	                		}, null);
	                	}
	                	else if(!imageVersion.equals(getCurrentSplashVersion()) && secondsplashFile.exists()){//No url but the version changed: drop both cached splash files
	                		
	                		// Both cached files are deleted so no outdated image is shown.
	                		String path = FileSystemUtils.getApplicationFileDirectory(YinzMenuActivity.this, "Images").getPath();
	                		
							File file = new File(path, "market_splash.jpg");
							if(file.exists()){
								file.delete();
							}
							
							file = new File(path, "splash.jpg");
							
							if(file.exists())
								file.delete();
	                				                		
	                	}                                                   
	                }	                
                }else{
                	Log.d("SECOND", "Data from config url was not valid");
                }			
			}
		}.start();
		
	}
	
	/**
	 * Version of the image last written by writeSecondSplash, read from the SplashPrefs
	 * preferences.
	 */
	protected String getCurrentSplashVersion(){
		SharedPreferences taskSharedPreferences = getSharedPreferences("SplashPrefs", MODE_PRIVATE);
        return taskSharedPreferences.getString("SplashVersion", "");
	}
	
	
	/**
	 * commit writes synchronously; it is called from the image download callback.
	 */
	protected void setCurrentSplashVersion(String version){
		SharedPreferences taskSharedPreferences = getSharedPreferences("SplashPrefs", MODE_PRIVATE);
		SharedPreferences.Editor taskEditor = taskSharedPreferences.edit();
		taskEditor.putString("SplashVersion", version);
		taskEditor.commit();
		
	}
	
	/**
	 * Writes the image as a quality-100 JPEG to secondsplashFile and records its version only
	 * after a successful write, so a failed write keeps the old version and the next launch tries
	 * again. A null image deletes the file.
	 */
	protected void writeSecondSplash(Bitmap image, String version){

		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();	
			if(image != null){
				Boolean successfulWrite = image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);				
				if(successfulWrite){
					OutputStream fo = new FileOutputStream(secondsplashFile);
					fo.write(bytes.toByteArray());
					fo.close();
					
					setCurrentSplashVersion(version);
				}

			}else{
				secondsplashFile.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.d("SECOND", "FILE NOT FOUND");
			
		}     		                   
	}
	
	/**
	 * Decodes the file into the second splash view; a missing file hides the first splash instead.
	 */
	protected void loadSplashFromFile(File file){
		FileInputStream fis = null;
		
		try{
			fis = new FileInputStream(file);
			if(file != null)
				DLog.v("SECOND", "Retriveing splash from local file path: "+file.getPath());
			Bitmap bitmapToShow = BitmapFactory.decodeStream(fis);
			
			secondsplashView.setImageBitmap(bitmapToShow);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			Log.d("SECOND", "Couldn't decode the bitmap");
			splashView.setVisibility(View.GONE);
		}		
		
	}
	
	/**
	 * Fades the first splash out without lifting the touch block, which stays until the second
	 * splash is hidden, and shows the second splash.
	 */
	protected void animateSecondSplash(){
		hideSplash(this.splashView, true, false);
		Log.d("SECOND", "Set secondsplashView to visible");
		secondsplashView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Ends the splash sequence: hides any splash still visible, clears isShowingSplash, then
	 * promotes newly downloaded video splashes.
	 */
	protected void onSplashGone(){
		hideSplashScreens(true);
		isShowingSplash=false;
        
		if(videoSplashHelper.newVideoSplashAvailable){
			videoSplashHelper.updateFile(false);
		}
		if(videoSplashHelper.newVideoMarketOnlySplashAvailable){
			videoSplashHelper.updateFile(true);
		}
	}
	
	/**
	 * Hiding the second splash always lifts the touch block; hiding the first does so only when
	 * secondSplashDoesNotExist is set.
	 */
	protected void hideSplashScreens(boolean fade){
		
			
		if(splashView.getVisibility() == View.VISIBLE)
			hideSplash(splashView, fade, false);
        
		if(secondsplashView != null){
			if(secondsplashView.getVisibility() == View.VISIBLE)
				hideSplash(secondsplashView, fade, true);
        }
	}
	
	
	/**
	 * Hides the view, fading when asked, drops its bitmap and hints a garbage collection. The
	 * touch block is lifted for the second splash, or when no second splash exists.
	 */
	private void hideSplash(final ImageView view, boolean fade, final boolean isSecondSplashScreen){
		if(fade){
			Animation fadeOut = AnimationUtils.loadAnimation(this, RESOURCE_ID_ANIMATION_FADE_OUT);
			fadeOut.setFillAfter(true);
			view.startAnimation(fadeOut);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
                          
				public void onAnimationStart(Animation a) {
				}
				public void onAnimationRepeat(Animation a){
				}
				public void onAnimationEnd(Animation a){
					view.setVisibility(View.GONE);
					view.setImageBitmap(null);
					view.clearAnimation();
					System.gc();
					
					if(isSecondSplashScreen || secondSplashDoesNotExist){
						YinzMenuActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
					
				}
			});
		}else{
			view.setVisibility(View.GONE);	
			view.setImageBitmap(null);
			System.gc();
			
			if(isSecondSplashScreen || secondSplashDoesNotExist){
				YinzMenuActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		}
		
	}
	
	/**
	 * In frame-animation mode, showLoadingSpinner only marks the spinner ready; its frame
	 * animation starts here once the window has focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		if(USE_FRAME_ANIMATION_SPINNER){
			if(frame_spinnerFrame == null){
				
				return;
			}
			
			if(frame_spinner == null){
				
				return;
			}
			
			if (frame_spinner.shouldBeAnimating()) {
				frame_spinnerFrame.setVisibility(View.VISIBLE);
				frame_spinner.startFrameAnimation();
	
			}
		
		}
		super.onWindowFocusChanged(hasFocus);
		
	}
	
	
	/**
	 * Frame-animation mode only marks the spinner ready for onWindowFocusChanged, while the
	 * default spinner is shown and animated at once.
	 */
	protected void showLoadingSpinner(){
		
		if(USE_FRAME_ANIMATION_SPINNER){
			if(frame_spinnerFrame == null || frame_spinner == null)
				return;
			
			frame_spinner.setReadyForAnimation(true);
		}
		else{
			
	
			if(spinnerFrame == null || spinner == null)
				return;
			spinnerFrame.setVisibility(View.VISIBLE);
			spinner.startAnimation();
		}

	}
	
	
	/**
     * Display the activity spinner
     */
    public void showSpinner(){
    	// Unlike showLoadingSpinner, frame-animation mode here starts the animation at once.
    	if(USE_FRAME_ANIMATION_SPINNER){
    		if(frame_spinnerFrame == null || frame_spinner == null)
				return;
			frame_spinnerFrame.setVisibility(View.VISIBLE);
			frame_spinner.startFrameAnimation();
    	}
    	else{
    		showLoadingSpinner();
    	}

    }
	
	/**
     * Hide the activity spinner
     */
    public void hideSpinner(){
    	
    	// Stops whichever spinner type is configured; missing views make it a no-op.
    	if(USE_FRAME_ANIMATION_SPINNER){
    		if(frame_spinnerFrame == null || frame_spinner == null)
    			return;
    		frame_spinnerFrame.setVisibility(View.GONE);
    		frame_spinner.stopFrameAnimation();
    	}else{
        	if(spinnerFrame == null || spinner == null)
    			return;
    		spinnerFrame.setVisibility(View.GONE);
    		spinner.stopAnimation();
    	}
    	


	}
    
    /**
    * This calls showSpinner() via runOnUiThread().
    * Implemented for convenience when you need to do this off the UI thread to ensure 
    * the toggle is done in sequence with other tasks.
    */
    public void postShowSpinner(){
    	
    	runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			showSpinner();
    		}
    	});
    }
    
    /**
    * This calls hideSpinner() via runOnUiThread().
    * Implemented for convenience when you need to do this off the UI thread to ensure 
    * the toggle is done in sequence with other tasks.
    */
    public void postHideSpinner(){
    	
    	runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			hideSpinner();
    		}
    	});
    }

    /**
     * Shows the cancelable Checking Location dialog, creating it when needed. A BadTokenException
     * from a window that can no longer show dialogs is caught and printed.
     */
    protected void showGeoFixingSpinner(){
        	
		try{
			if(geoDialog == null){
				
			
        		// Back on the dialog while it shows sets userDismissedGeoCheck, which makes the
        		// next initiateRadioService call return without starting.
        		geoDialog = new ProgressDialog(this){
        			@Override
        			public void onBackPressed() {
        				DLog.v("Calling on back pressed in geo dialog");
        				if(geoDialogShowing){
        					DLog.v("Found dialog showing and setting bools");
        					geoDialogShowing = false;   					
        					userDismissedGeoCheck = true;			
        				}
        				super.onBackPressed();
        			}
        		};
        		geoDialog.setIndeterminate(true);
        		geoDialog.setMessage("Checking Location...");
        		geoDialog.setCancelable(true);
			}
    		// A dialog that is already showing is dismissed first and then shown again.
    		if(geoDialogShowing){
    			geoDialog.dismiss();
    		}
			geoDialog.show();
			geoDialogShowing = true;
		}
		catch(WindowManager.BadTokenException e1){
			e1.printStackTrace();
		}
        
    }

	/**
	 * Dismisses and drops the dialog so the next show builds a new one; exceptions from dismissing
	 * are printed.
	 */
	protected void hideGeoFixingSpinner(){
		if(geoDialog !=null)
		{
			try{
				geoDialog.dismiss();
				geoDialog = null;
				geoDialogShowing = false;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Both post helpers run on the UI thread, so the location check threads can call them.
	 */
	public void postShowGeoFixingSpinner(){
		runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			showGeoFixingSpinner();
    		}
    	});
	}
	
	public void postHideGeoFixingSpinner(){
		runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			hideGeoFixingSpinner();
    		}
    	});
	}

    /**
     * ProgressDialog.show creates the dialog as not cancelable, and it is made cancelable right
     * after. A BadTokenException is logged.
     */
    protected void showSubscriptionSpinner(){
    	try{
    		if(subscriptionDialog == null)
    			subscriptionDialog = ProgressDialog.show(this, "", "Checking Subscription...", true, false);
    		else
    			subscriptionDialog.show();
    	}
    	catch(WindowManager.BadTokenException e){
    		DLog.e("Token exception trying to show SubscriptionDialog", e);
    	}
    	if(subscriptionDialog != null)
			subscriptionDialog.setCancelable(true);				
    }

	/**
	 * Dismisses and drops the dialog; failures to dismiss are logged.
	 */
	protected void hideSubscriptionSpinner(){
		
		if(subscriptionDialog !=null)
		{
			try{
				subscriptionDialog.dismiss();
				subscriptionDialog = null;
			}catch(Exception e){
				DLog.e("Token exception trying to hide SubscriptionDialog", e);
			}
		}
	}
	
	public void postShowSubscriptionSpinner(){
		runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			showSubscriptionSpinner();
    		}
    	});
		
	}
	
	public void postHideSubscriptionSpinner(){
		runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			hideSubscriptionSpinner();
    		}
    	});
	}
	
	/**
	 * Frees the image cache under memory pressure.
	 */
	@Override
	public void onLowMemory() {
		ImageCache.clearCache();
	}

	/**
	 * Subclass hook read once in onCreate; returning NONE turns ads off for the screen.
	 */
	protected AdSource defaultAdSource() {
		return AdSource.BELRAVEL;
	}

	/**
	 * Dispatches by view identity. Close buttons hide their frame, and the full-page ones also end
	 * the view timing. The banner and full-page images open their ad, and the titlebar radio
	 * button toggles playback when a stream exists.
	 */
	@Override
	public void onClick(View v) {
		if(v.equals(adButton))
			adFrame.setVisibility(View.GONE);
		else if(v.equals(fullPageAdButton)){
			fullPageAdFrame.setVisibility(View.GONE);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		}
		else if(v.equals(fullScreenAdButton)){
			fullScreenAdFrame.setVisibility(View.GONE);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		}
		else if(v.equals(adView)){
			handleAdClick(dynamic_ad);
		}
		else if(v.equals(fullPageAdView)){
			handleAdClick(fullPageAd);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		}
		else if(v.equals(radioTitlebarButton)){
			if(currentRadioStream != null)
				toggleRadio();
		}
            
	}

	/**
	 * Provides the ability to hide the titlebar.  Subclasses should override this method if
	 * they wish to differentiate. The default implementation returns true.
	 * @return boolean
	 */
	protected boolean hideorshowTitlebar() {return true;}

	/**
	 * Subclasses return false to keep the bottom tabs hidden; loadTabs reads it when building
	 * them.
	 */
	protected boolean hideorshowBottomNav() { return true; }

	/**
	 * Subclass hook, run in onCreate after setupViews and before the titlebar is populated.
	 */
	protected void populateViews() {}

	/**
	 * WEBPAGE ads with an http link open in the in-app web screen with title and analytics extras;
	 * other links resolve through urlResolver; media ads go to adMediaListener. Every handled type
	 * records a full-page or banner click, while other types return without one.
	 */
	protected void handleAdClick(AdsData.Ad ad) {
		DLog.v("Handling Ad Click: \nad type: " + ad.type);
		Intent intent;
		switch (AdData.Type.fromString(ad.type)) {
			case WEBPAGE:
				if (ad.clickthrough_url.length() > 0) {
					// Links starting with http are wrapped as the url query parameter of the WEB
					// feature URL; appendQueryParameter encodes them.
					if (ad.clickthrough_url.startsWith("http")) {
						Uri.Builder uri_builder = Uri.parse("yc://feature/WEB").buildUpon();
						uri_builder.appendQueryParameter("url", ad.clickthrough_url);
						intent = BaseApplication.urlResolver.intentForUrl(uri_builder.toString(), this, URLResolver.LaunchType.DO_NOT_LAUNCH);
						if (intent != null) {
							intent.putExtra(WEB_ACTIVITY_EXTRA_TITLE, ad.title);
							intent.putExtra(YinzMenuActivity.WEB_ACTIVITY_EXTRA_URL, ad.clickthrough_url);
							intent.putExtra(WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR, AD_WEB_ANALYTICS_RES_MAJOR_STRING);
							intent.putExtra(WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR, ad.id);
						}
					} else {
						intent = BaseApplication.urlResolver.intentForUrl(ad.clickthrough_url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
					}
					if (intent != null) {
						// super.startActivity skips the titlebar color extra.
						super.startActivity(intent);
					}
				}
				break;
			case VIDEO:
			case AUDIO:
			case YOUTUBE:
				if (adMediaListener != null) {
					adMediaListener.onMediaAdClicked(ad);
				}
				break;
			default:
				return;
		}

		// full_page_type decides whether the click counts as full-page or banner.
		if(!TextUtils.isEmpty(ad.full_page_type)){
			String  majorName = getAnalyticsMajorString();
			String  minorName = getAnalyticsMinorString();

			AnalyticsManager.registerFullPageAdClickEvent(majorName, minorName, ad.id, getAnalyticsTeamId());
		}
		else{
			AnalyticsManager.registerBannerClickEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ad.id, getAnalyticsTeamId());
		}
	}

	/**
	 * Ads are on unless adSource is null or NONE.
	 */
	protected boolean adsEnabled() {return adSource != null && adSource != AdSource.NONE;}

	/**
	 * True for screens whose analytics major string is listed in radioScreens.
	 */
	protected boolean childScreenTitlebarRadioEnabled() {
		return radioScreens.contains(getAnalyticsMajorString());
	}


	/**
	 * Adds a DoubleClick ad to the full-page image frame, sized 540 x 720 on tablets and 320 x 480
	 * on phones, and hides it after layout if the frame is too small.
	 */
	private void showFullPageDFPAd(){
		PublisherAdView publisherAdView;
		publisherAdView = new PublisherAdView(YinzMenuActivity.this);
		if(publisherAdView.getAdSize() == null){
			if(BaseConfig.isTABLET){
				publisherAdView.setAdSizes(new AdSize(540,720));
			}else{
				publisherAdView.setAdSizes(new AdSize(320, 480));
			}
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fullPageAdImageFrame.setLayoutParams(params);
		// Ad size in dp, compared below with the frame's size in dp.
		int heightValue = publisherAdView.getAdSize().getHeight();
		int widthValue = publisherAdView.getAdSize().getWidth();
		// sets the ad unit id to the full-page ad's unit
		if(publisherAdView.getAdUnitId() == null)
			publisherAdView.setAdUnitId(fullPageAd.doubleclick_id);

		// The ad goes into the image frame and the image view is hidden.
		fullPageAdButton.setVisibility(View.VISIBLE);
		fullPageAdFrame.setVisibility(View.VISIBLE);
		fullPageAdImageFrame.setVisibility(View.VISIBLE);
		fullPageAdView.setVisibility(View.GONE);

		fullPageAdImageFrame.addView(publisherAdView);

		// hides the ad when it does not fit in the available space
		fullPageAdImageFrame.post(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				float logicalDensity = displayMetrics.density;
				DLog.v("ads", "logicalDensity : " + logicalDensity);
				// Frame size converted from pixels to dp and reduced by the padding, e.g. a 1080 x
				// 1500 px frame at density 3 with no padding is 360 x 500 dp, enough for 320 x
				// 480.
				int height = (int) Math.floor(fullPageAdImageFrame.getHeight()/ logicalDensity);
				int width = (int) Math.floor(fullPageAdImageFrame.getWidth() / logicalDensity);
				DLog.v("ads", "padding : " + fullPageAdImageFrame.getPaddingLeft()+": "+fullPageAdImageFrame.getPaddingRight()+" : " + fullPageAdImageFrame.getPaddingTop()+" : "+fullPageAdImageFrame.getPaddingBottom());

				DLog.v("ads", "paddingdp : " + (fullPageAdImageFrame.getPaddingLeft()/ logicalDensity)+": "+(fullPageAdImageFrame.getPaddingRight()/ logicalDensity)+" : " + (fullPageAdImageFrame.getPaddingTop()/ logicalDensity)+" : "+(fullPageAdImageFrame.getPaddingBottom()/ logicalDensity));
				width = (int) (width - (fullPageAdImageFrame.getPaddingLeft()/ logicalDensity + fullPageAdImageFrame.getPaddingRight()/ logicalDensity));
				height = (int) (height - (fullPageAdImageFrame.getPaddingTop()/ logicalDensity + fullPageAdImageFrame.getPaddingBottom()/ logicalDensity));

				DLog.v("ads", "Layout:  : " + width + "X" + height);
				// The ad is hidden only when both dimensions fall short, e.g. 300 x 470 dp against
				// 320 x 480 hides it, while 300 x 600 does not.
				if (height < heightValue && width < widthValue){
					isEnoughSpaceAvailable = false;
				}
				else
					isEnoughSpaceAvailable = true;

				DLog.v("ads", "isEnoughSpaceAvailable " + isEnoughSpaceAvailable);

				if (!isEnoughSpaceAvailable){
					fullPageAdButton.setVisibility(View.GONE);
					fullPageAdImageFrame.setVisibility(View.GONE);
				}
			}
		});

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		publisherAdView.loadAd(adRequest);
		publisherAdView.setAdListener(new AdListener() {


			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				DLog.v("Ads", "Ad failed to load , Error code : " + i);
				// hides the ad button when the ad request fails
				fullPageAdButton.setVisibility(View.GONE);
			}
		});
		// Keeps the close button drawn above the ad view.
		fullPageAdButton.bringToFront();
	}

	/**
	 * In 3D mode the More tab opens the 3D menu from the right and keeps the drawer locked;
	 * otherwise it opens the drawer from the end edge.
	 */
	@Override
	public void moreTabClicked() {
		Log.d("YinzMenuActivity", "moreTabClicked() called");
		if(sideMenu.isBottomNav() && sideMenu.is3dMoreMenu()){
			resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			return;
		}


		if(sideMenu.isBottomNav()){
			mDrawerLayout.openDrawer(Gravity.END);
		}

	}

	/**
	 * The shell frame that holds subclass content.
	 */
	public ViewGroup getFrame() {
		return frame;
	}

	/**
	 * Subclasses return false to drop the titlebar sponsor icon.
	 */
	protected boolean showTitlebarSponsorIcon() { return true;}

	protected boolean isLoading() {return false;}

	protected void onLocationFixUpdate() {}

	@Override
	public void onVenueStatusUpdate() {}

	/**
	 * Hook run after every market check, success or failure.
	 */
	@Override
	public void onMarketStatusUpdate() {}

	@Override
	public void setAdSource(AdSource source) {}

	protected boolean isRootActivity() {return false;}

	/**
	 * A non-empty list replaces radioData, makes its first stream current, updates the titlebar
	 * button and resumes a start left pending by the market check. An empty list hides and removes
	 * the button and drops every button listener.
	 */
	protected void setRadioStream(RadioData updated_radio_data) {
		if (updated_radio_data.size() > 0) {
			radioData = updated_radio_data;
			currentRadioStream = updated_radio_data.get(0);
			if (has_titlebar_radio) {
				if (radioTitlebarLabel != null) radioTitlebarLabel.setText(currentRadioStream.label);
				if (radioTitlebarButton != null) {
					DLog.v("RADIO", "Setting radioTitlebarButton to " + (updated_radio_data.hasStreamShowOnHome() || always_show_radio));
					// The button shows when any stream is flagged for the home screen or
					// always_show_radio is set, and it is re-added if an earlier call removed it.
					if (updated_radio_data.hasStreamShowOnHome() || always_show_radio) {
						if (radioTitlebarButton.getParent() == null) {
							titlebar.addView(radioTitlebarButton);
						}
						radioTitlebarButton.setVisibility(View.VISIBLE);
					} else {
						titlebar.removeView(radioTitlebarButton);
					}
				}

			}

			DLog.v("setRadioStream(): radio pending refresh: "+radio_launch_pending_refresh);
			// re-launch the radio that was waiting for a stream
			if (radio_launch_pending_refresh) {
				radio_launch_pending_refresh = false;
				DLog.v("Just set stream and re-initiatingRadioService()");
				initiateRadioService(radio_intent, currentRadioStream);
			}

		} else {
			radioTitlebarButton.setVisibility(View.GONE);
			titlebar.removeView(radioTitlebarButton);
			radioButtonListeners = new ArrayList<>();
		}
	}

	/**
	 * Like setRadioStream, except that an out-of-market code O also removes the titlebar radio
	 * button.
	 */
	protected void setRadioStreamCustom(RadioData radioData) {
    	setRadioStream(radioData);
    	if ("O".equals(radioData.getInHomeMarket())) {
    		titlebar.removeView(radioTitlebarButton);
    	}
	}

	/**
	 * When Wi-Fi is off, offers to open Wi-Fi settings with REQUEST_CODE_SETTINGS_WIFI; Cancel
	 * records userCancelledLBSWindow.
	 */
	public void checkWifiSettings() {
		WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager counts as Wi-Fi off.
		boolean is_wifi_enabled = wifi==null?false:wifi.isWifiEnabled();
		DLog.v("Wifi enabled? "+is_wifi_enabled);
		if (!is_wifi_enabled) {
			lbs_prompt_showing = true;
			Popup.actionPopup(this, "Enable Wi-Fi for Location Services", "Your location is required for this feature due to rights restrictions.  For best results, enable Wi-Fi on your device in addition to location services to obtain sufficient accuracy.  Would you like to enable Wi-Fi in your device Settings?", new Runnable() {
				@Override
				public void run() {
					lbs_prompt_showing = false;
					Intent launchIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					try {
						DLog.v("request code is: "+REQUEST_CODE_SETTINGS_WIFI);
						startActivityForResult(launchIntent, REQUEST_CODE_SETTINGS_WIFI);
					} catch (ActivityNotFoundException e) {
						DLog.e("Error trying to show settings", e);
					}
				}
			}, "Settings", new Runnable() {
				@Override
				public void run() { lbs_prompt_showing = false; userCancelledLBSWindow = true;} //Cancel button
			}, "Cancel");

		}
	}

	/**
	 * Returns true only when the requested provider is enabled. Otherwise, if allowed and no
	 * prompt is up, it offers location settings, and it returns false either way.
	 */
	public boolean checkLbsSettings(YinzLocationManager.Provider provider, boolean show_lbs_prompt) {
		boolean network_enabled = YinzLocationManager.networkEnabled();
		boolean gps_enabled = YinzLocationManager.gpsEnabled();
		DLog.v("Network enabled: "+network_enabled+", gps? "+gps_enabled);
		if ((provider == YinzLocationManager.Provider.NETWORK && network_enabled) || (provider == YinzLocationManager.Provider.GPS && gps_enabled)) {
			return true;
		} else if (show_lbs_prompt && !lbs_prompt_showing) {
			lbs_prompt_showing = true;
			Popup.actionPopup(this, "Enable Location Services", "Your location is required for this feature due to rights restrictions.  For best results, please enable Wi-Fi and GPS in addition to network-only location based services.  You may also need to toggle the location settings on and off.  Would you like to go to LBS Settings now?", new Runnable() {
				@Override
				public void run() {
					lbs_prompt_showing = false;
					//send the user to the OS Location Settings to enable whichever method they prefer
					Intent launchIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					try {
						// The request code records which provider was asked for:
						// REQUEST_CODE_SETTINGS_NETWORK or REQUEST_CODE_SETTINGS_GPS.
						if (provider == YinzLocationManager.Provider.NETWORK) {
							startActivityForResult(launchIntent, REQUEST_CODE_SETTINGS_NETWORK);
						} else {
							startActivityForResult(launchIntent, REQUEST_CODE_SETTINGS_GPS);
						}
					} catch (ActivityNotFoundException e) {
						DLog.e("Error trying to show settings", e);
					}
				}
			}, "Settings", new Runnable() {
				@Override
				public void run() { lbs_prompt_showing = false; userCancelledLBSWindow = true;}      //Cancel button
			}, "Cancel");
		}
		return false;
	}

	/**
	 * Reports whether the user has pressed Cancel on a location or Wi-Fi prompt in this activity.
	 */
	public boolean userCanceledLbsDialog() {
		return userCancelledLBSWindow;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DLog.v("GeoCheck", "onActivityResult returned with code: " + requestCode);
		// Both location-settings request codes only clear the prompt flag, and
		// REQUEST_CODE_ONBOARDING hides the splash screens; other codes go to the superclass.
		if ((requestCode == REQUEST_CODE_SETTINGS_NETWORK)||
				(requestCode == REQUEST_CODE_SETTINGS_GPS)) {
			DLog.v("GeoCheck|Keepsake", "onActivityResult returned blocked");
			lbs_prompt_showing = false;
		} else if (requestCode == REQUEST_CODE_ONBOARDING) {
			hideSplashScreens(false);
		} else {
			DLog.v("GeoCheck|Keepsake", "super onActivityResult called");
			super.onActivityResult(requestCode, resultCode, data);
		}

	}


	private void cancelGeoFenceMonitor() {
	}

	private void registerGeoFenceMonitor() {
	}

	/**
	 * Toggles the menu each time the options menu is prepared; returning true lets the options
	 * menu show.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (this.menu != null){
			this.menu.toggleShowing();
		}
		return true;
	}

	/**
	 * Subclasses return false to allow rotation on phones.
	 */
	public boolean getLockToPortrait(){
		return true;
	}


	/**
	 * Wraps the item's icon and tints it with the titlebar icon color list; the item must have an
	 * icon.
	 */
	public static void tintMenuIcon(Context context, MenuItem item) {
		ColorStateList csl = ContextCompat.getColorStateList(context, R.color.titlebar_icon_tint);
		Drawable drawable = DrawableCompat.wrap(item.getIcon());
		DrawableCompat.setTintList(drawable, csl);
		item.setIcon(drawable);
	}


	/**
	 * Carries a nonzero titlebarColor to the next screen, which reads it back in onCreate.
	 */
	@Override
	public void startActivity(Intent intent) {
		if(titlebarColor!=0)
			intent.putExtra("YinzMenuActivity title bar color param", titlebarColor);
		super.startActivity(intent);

	}

	/**
	 * Does the same for the overload that takes options.
	 */
	@Override
	public void startActivity(Intent intent, Bundle options) {
		if(titlebarColor!=0)
			intent.putExtra("YinzMenuActivity title bar color param", titlebarColor);
		super.startActivity(intent, options);
	}


}
