/*
 * Drives the app's root home screen: it builds the layout and titlebar, hosts the home fragment,
 * loads radio and version data, and reacts to deep links, splash completion, permission results
 * and geofence changes. onCreate does setup that must precede super.onCreate, may finish a
 * duplicate launcher instance, and either resolves a link or shows the splash; onSplashGone later
 * runs the push prompt, rating prompt, onboarding and location setup. homeData, currentGameId,
 * headlineHeight and showingHeadlineContent are shared by onOffsetChanged and updateScorebarView
 * to show a compact scorebar in the toolbar once the headline collapses. callDMAScheduler polls an
 * endpoint and stores the result in preferences and in the default request parameters. Each
 * startActivity override stops inline audio before any launch.
 */
package com.belravel.nba.mobile.home;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThemeManager;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.application.IntegrationInitializer;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.application.smartlinking.SmartLinkingDialogFragment;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.home.data.DMAAuthorization;
import com.belravel.nba.mobile.home.data.DMAResponse;
import com.belravel.nba.mobile.home.data.HeadlineItem;
import com.belravel.nba.mobile.home.data.HeadlineItemType;
import com.belravel.nba.mobile.home.data.HomeData;
import com.belravel.nba.mobile.home.data.VersionData;
import com.belravel.nba.mobile.home.fragment.NBAHomeFragment;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler;
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.ui.CountdownClock;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaPrerollConfigListener;
import com.belravel.nba2kleague.R;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * This is the main home page activity
 * It is the root of the navigation structure
 */
public class NBAHomeActivity extends GeoFencedVenueActivity
        implements AppBarLayout.OnOffsetChangedListener, NBAHomeFragment.HeadlineGameChangedListener,
        GameStatsCache.GameStatsListener, Animation.AnimationListener, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    // permission callback
    public static final int REQUEST_FINE_LOCATION                      = 2;
    public static final int REQUEST_CODE_BT_ENABLE                     = 10;
    /**
     * Set in onCreate only when the IntegrationInitializer instance implements
     * OnRequestPermissionResult; onRequestPermissionsResult forwards every permission result to
     * it, whatever the request code, after this class handles REQUEST_FINE_LOCATION.
     */
    private OnRequestPermissionResult mOnRequestPermissionResult;

    /**
     * Portrait lock applies to every build except the D-League app, for which this returns false.
     */
    public boolean getLockToPortrait() {
        return !Config.isNBADLeagueApp();
    }
    /**
     * onActivityResult matches this code together with RESULT_OK to log a tweet-submit analytics
     * event and report TWEET and SHARE_CONTENT actions to LoyaltyManager.
     */
    public static final int TWEET_COMPOSER_REQUEST_CODE = 11;

    /**
     * Static ids that this class only reads; populateTitlebar treats a zero
     * RESOURCE_ID_MESSAGE_CENTER_ICON as not configured and then adds no message-center button.
     */
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON;
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON_DARK;
    public static int RESOURCE_ID_MESSAGE_CENTER_ICON_LIGHT;
    public static int RESOURCE_MESSAGE_CENTER_VIEW_ID;
    /**
     * String resource id holding the URL the message-center button resolves; an empty string makes
     * the button do nothing.
     */
    public static int RESOURCE_MESSAGE_CENTER_YCURL;

    private static final String TAG = NBAHomeActivity.class.getSimpleName();
    /**
     * Must be true, together with a non-zero icon id, for populateTitlebar to add the
     * message-center button.
     */
    public static boolean has_titlebar_message_center = false;

    /**
     * One-shot game id handed over from a push notification; handleLaunchFromPushNotification
     * reads it on resume, clears it, then opens the game stats screen for it.
     */
    public static String LAUNCH_BOX_ID = null;
    /**
     * Command run by read() to fetch a system property; rootDetection uses it for ro.secure.
     */
    private static String GETPROP_EXECUTABLE_PATH = "/system/bin/getprop";
    /**
     * Public and not assigned here; when non-null, onActivityResult forwards every result to it.
     */
    public TwitterAuthClient authClient;

    /**
     * Shared inline audio player; stopped on pause, on destroy and before each activity launch
     * through the startActivity overrides at the end of the class.
     */
    private BackgroundAudioStateHandler backgroundAudioStateHandler = InlineAudioPlayer.INSTANCE;

    // Onboarding
    private ProvideOnboardingConfig provideOnboardingConfig;

    /**
     * Home opts out of refresh on resume; reloads come from the refresh button, venue check
     * results and a granted location permission, which all call fragment.manuallyRefresh.
     */
    @Override
    protected boolean shouldRefreshOnResume() {
        return false;
    }

    /**
     * Always true, so initiateVenueCheck passes promptForLocation = !true = false and never asks
     * for location from there.
     */
    public boolean userCanceledLbsDialog() {
        return true;
    }

    @Override
    protected boolean isAppLaunching() {return true;}

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_home;
    }

    @Override
    protected boolean showTitlebarSponsorIcon() {
        return false;
    }

    /**
     * Home loads nothing through the base loader; radio and version data go through their own
     * DataLoader instances.
     */
    @Override
    protected boolean loadRequired() {
        return false;
    }

    /**
     * Radio loader and its callbacks, built by initRadioLoader before super.onCreate and
     * dispatched from populateViews when a titlebar or menu radio is configured.
     */
    private DataLoader radioLoader;
    private DataLoader.LoadFunctionWrapper radioWrapper;
    /**
     * Version loader and callbacks, created and dispatched together by appVersionCheck when
     * version checking is enabled.
     */
    private DataLoader versionLoader;
    private DataLoader.LoadFunctionWrapper versionWrapper;

    /**
     * Parsed payloads kept between each loader's loadCallback and populateCallback.
     */
    private RadioData radioData;
    private VersionData versionData;
    /**
     * Bundle key under which onSaveInstanceState stores whether the splash was showing, so a
     * recreated activity can show it again.
     */
    public static final String IS_SHOWING_SPLASH = "IS_SHOWING_SPLASH";

    /**
     * DMA polling state: the runnable reposts itself through this handler with a delay that
     * doubles after each failed poll.
     */
    private Runnable dmaRunnable;
    private Handler handler;
    private int delay;
    /**
     * The DMA result is stored in this preferences file under PREFERENCES_DMA_ENABLED as yes, no
     * or err, and the same value is copied into ConnectionFactory.DEFAULT_PARAMETERS as nfldma.
     */
    public static final String PREFERENCES_DMA_FILE_NAME    = "NBAHomeActivity DMA File";
    public static final String PREFERENCES_DMA_ENABLED = "NBAHomeActivity DMA Enabled";

    /**
     * Latest home payload, set by setHomeData; onOffsetChanged and updateScorebarView scan its
     * headline items for the focused game.
     */
    private HomeData homeData;

    /**
     * True while a load is in progress; onAnimationEnd keeps restarting the refresh spin while
     * this holds.
     */
    private boolean loading = false;

    private Animation autorefreshAnimation;
    private NBAHomeFragment fragment;
    /**
     * Game-day lock overlay views, bound in populateViews and driven by showGamedayLockScreen.
     */
    private CountdownClock gamedayCountdownClock;
    private View gamedayLockScreen;
    private TextView gamedayLockText;


    /**
     * Equals this activity; the DMA callbacks use it to open shared preferences.
     */
    private Context mContext;

    /**
     * Rating prompt state: an opens counter and an already-rated flag, both used by
     * incrementOrPromptAppRating.
     */
    private static final String PREFERENCES_RATE_APP_FILE_NAME = "NBAHomeActivity Rate App File";
    private static final String PREFERENCES_ALREADY_RATED_APP_KEY = "NBAHomeActivity Already Rated App Key";
    private static final String PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY = "NBAHomeActivity Opens Since Last Rate Prompt Key";

    /**
     * The application object when it implements OnSplashGoneInterface, else null; onSplashGone
     * checks it for null and onDestroy clears it.
     */
    private OnSplashGoneInterface onSplashGoneInterface;

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the refresh spin is handled: while loading is still true the spin restarts, looping
        // until setLoading(false), after which the next end restores the static refresh icon.
        if (animation.equals(autorefreshAnimation)) {
            if (loading) animateRefreshButton();
            else if (refreshButton != null) refreshButton.setImageResource(R.drawable.icon_refresh);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Refresh button taps ask the home fragment to reload; other views reach only the base
        // handler called just above.
        if (v.equals(refreshButton)) {
            if (null != fragment) {
                fragment.manuallyRefresh();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The main handler and the market check are set up before super.onCreate, so they exist
        // for anything the base creation triggers.
        super.mainHandler = new Handler();
        super.initiateMarketCheck(NBAHomeActivity.this, false, YinzMenuActivity.MARKET_CACHE_EXPIRATION_MILLIS);

        mContext = this;

        if (getApplicationContext() instanceof OnSplashGoneInterface) {
            onSplashGoneInterface = (OnSplashGoneInterface)getApplicationContext();
        }

        // The initializer is run with this activity and kept as the permission-result receiver
        // when it implements that interface.
        IntegrationInitializer integrationInitializer = new IntegrationInitializer();
        integrationInitializer.init(this);
        if (integrationInitializer instanceof OnRequestPermissionResult) {
            mOnRequestPermissionResult = (OnRequestPermissionResult) integrationInitializer;
        }

        // The same preroll listener goes into the local field and into the inherited
        // prerollConfigListener.
        mPrerollConfigListener = new ImaPrerollConfigListener();
        prerollConfigListener = mPrerollConfigListener;

        // Sonic support is read from configuration before super.onCreate; when it is on,
        // populateViews adds no refresh button and setLoading never spins it.
        hasSonic = ConfigLoader.retrieveConfig("sonic_config").getBooleanChildWithName("Enabled");
        
        // Broadcast a "home" intent.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        sendBroadcast(home);
        
        //load configuration data for the radio in the header bar
        initRadioLoader();

        // Read later by onSplashGone and initNotifications to look up which onboarding pages
        // exist.
        if (getApplication() instanceof ProvideOnboardingConfig) {
            provideOnboardingConfig = (ProvideOnboardingConfig)getApplication();
        }

        // Base creation runs only after the fields above have been filled.
        super.onCreate(savedInstanceState);

        //This is added to avoid app instances being launched from the launcher
        //when there is already one in the activity stack.
        //For deep links, we handle the intent in onNewIntent(). This ensures that when the deep link is clicked, it just switches to the app instance lying in the stack.
        //without this check of hasCategory("android.intent.category.LAUNCHER"), the deep link will perform the task switching as well as launch a new instance of the home activity.
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            // A second launcher launch on top of an existing task finishes this copy at once; the
            // return skips all remaining setup.
            finish();
            return;
        }
        // currentId is static and shared with the menu, so it is set back to "0" here and again on
        // every resume.
        NavigationManager.setRootActivity(this);
        YinzMenuActivity.currentId = "0";

        //This is added to resolve YC links on cold start of the app
        Intent intent = getIntent();
        // An intent with both an action and data is treated as a link: YC links are resolved and
        // the splash is skipped. Otherwise the splash shows on a fresh start (no saved state) or
        // when the saved state says it was showing, for example after a rotation during the
        // splash.
        if (null != intent && null != intent.getAction() && null != intent.getData()) {
            Uri uri = intent.getData();
            YCUrl ycUrl = new YCUrl(uri.toString());
            if (ycUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycUrl, this);
            }
        } else if (null == savedInstanceState || savedInstanceState.getBoolean(IS_SHOWING_SPLASH, false)) {
            showSplash();
        }

        // Version check and root detection run only when their config flags are set; root
        // detection can finish this activity.
        if (Config.isVersionCheckEnabled())
            appVersionCheck();

        if (Config.isRootDetectionEnabled())
            rootDetection();

        // Starts with the compact scorebar hidden; onOffsetChanged flips this as the app bar
        // collapses or expands.
        showingHeadlineContent = false;

        // Let the application handle startup logic for the home activity
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks)getApplicationContext()).onCreate(this, savedInstanceState);
        }

        // The AppRate library dialog is separate from the counter-based prompt in
        // incrementOrPromptAppRating, which has its own RATE_APP_PROMPT_ENABLED flag.
        if(Config.SHOW_APP_RATE_DIALOG)
        showAppRate();

        // Smart links: a data URI whose host is links.example is resolved directly when it has a
        // url query parameter; without one, the whole URI goes to SmartLinkingDialogFragment.
        // onNewIntent repeats this for warm starts.
        Uri data = getIntent().getData();
        if (data != null) {
            String host = data.getHost();
            if (host.equals("links.example")) {
                if (data.getQueryParameter("url") != null) {
                    String conversionUrl = data.getQueryParameter("url");
                    YCUrlResolver.get().resolveUrl(conversionUrl, this);
                } else {
                    SmartLinkingDialogFragment.newInstance(data.toString()).show(getSupportFragmentManager(), null);
                }
            }
        }

    }

    /**
     * Starts DMA polling for homeData.dmaNode: the first poll runs after delay, a success stores
     * the result and stops, and an error or null response stores err and reposts with twice the
     * delay. postDelayed takes milliseconds, so from 60 the retries wait 120, 240 and so on up to
     * 1966080; the next doubling, 3932160, is not below 3600000, so polling gives up after 15
     * retries. Calling this again replaces handler, delay and runnable.
     */
    public void callDMAScheduler(HomeData homeData){

        handler = new Handler();
        delay = 60;
        dmaRunnable = new Runnable() {
            @Override
            public void run() {
                // Each run reads url and token from the captured homeData, performs the request on
                // the io scheduler and handles the result on the main thread.
                getDMAObservable(homeData.dmaNode.url, homeData.dmaNode.accessToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<DMAResponse[]>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                DLog.v("DMA:RxNetworkCall","ERROR");
                                // Network or parse failure: err is written and applied, then read
                                // back and copied into DEFAULT_PARAMETERS, so later requests carry
                                // nfldma=err until a poll succeeds.
                                SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_DMA_FILE_NAME, 0);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString(PREFERENCES_DMA_ENABLED,"err");
                                editor.apply();

                                String NFLDMAValue = preferences.getString(PREFERENCES_DMA_ENABLED, "no");
                                ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", NFLDMAValue);
                                DLog.v("DMA",
                                        "Save nfldma = err (network error) in prefs and update default parameters");

                                // Backoff step; callDMAScheduler describes the resulting retry
                                // sequence.
                                delay *= 2;
                                //maximum delay = 1 Hour
                                if(delay < 3600000 )
                                    handler.postDelayed(dmaRunnable, delay);
                            }

                            @Override
                            public void onNext(DMAResponse[] dmaResponses) {
                                // DMA counts as enabled only when some response for the node's
                                // current game has a NO_AUTH authorization listing at least one of
                                // the node's form factors. Example: form factors [phone] with a
                                // NO_AUTH entry covering [phone, tablet] gives yes; NO_AUTH
                                // covering only [tablet] gives no.
                                if (null != dmaResponses) {
                                    SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_DMA_FILE_NAME, 0);
                                    SharedPreferences.Editor editor = preferences.edit();

                                    boolean isDMAEnabled = false;
                                    // isDMAEnabled is never reset, so one match anywhere is
                                    // enough; break loop leaves only the authorization loop, and
                                    // later responses are still scanned.
                                    for (DMAResponse dmaResponse : dmaResponses) {
                                        // Core DMA logic.
                                        if (dmaResponse.getCurrentGameId().equals(homeData.dmaNode.currentGameId)) {
                                            loop: for (DMAAuthorization authorization : dmaResponse.getAuthorizations()) {
                                                for (String fm : homeData.dmaNode.formFactors) {
                                                    if (authorization.getName().equals("NO_AUTH")
                                                            && Arrays.asList(authorization.getFormFactors()).contains(fm)) {
                                                        isDMAEnabled = true;
                                                        break loop;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // A success writes yes or no and does not repost, so polling
                                    // ends here.
                                    editor.putString(PREFERENCES_DMA_ENABLED, isDMAEnabled ? "yes" : "no");
                                    editor.apply();
                                    String NFLDMAValue = preferences.getString(PREFERENCES_DMA_ENABLED, "no");
                                    ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", NFLDMAValue);
                                    DLog.v("DMA:RxNetworkCall","SUCCESS");
                                    DLog.v("DMA",
                                            "Saving nfldma = "  + NFLDMAValue + " in prefs and update default parameters");
                                } else {
                                    // A null array comes from a non-2xx reply in getDMAObservable;
                                    // it is stored as err and backed off just like a network
                                    // error.
                                    SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCES_DMA_FILE_NAME, 0);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(PREFERENCES_DMA_ENABLED,"err");
                                    editor.apply();
                                    String NFLDMAValue = preferences.getString(PREFERENCES_DMA_ENABLED, "no");
                                    ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", NFLDMAValue);
                                    DLog.v("DMA",
                                            "Save nfldma = err (null response) in prefs and update default parameters");

                                    delay *= 2;
                                    //maximum delay = 1 Hour
                                    if(delay < 3600000 )
                                        handler.postDelayed(dmaRunnable, delay);
                                }
                            }
                        });
            }
        };
        handler.postDelayed(dmaRunnable, delay);
    }

    /**
     * Builds a cold Observable whose callable makes a blocking OkHttp call when subscribed, so it
     * has to run off the main thread, as callDMAScheduler arranges with Schedulers.io(). The URL
     * passes through ConnectionFactory.addQueryParameters with an empty extra map, and the token
     * is sent as a Bearer Authorization header. A successful body is parsed by Gson into a
     * DMAResponse array; any other status yields null, and thrown exceptions reach onError.
     */
    private static Observable<DMAResponse[]> getDMAObservable(String defaultUrl,String accessToken) {
        return Observable.fromCallable(new Callable<DMAResponse[]>() {
            @Override
            public DMAResponse[] call() throws Exception {
                OkHttpClient client = OkConnectionFactory.getCachedClient();
                Gson gson = new Gson();
                String url = ConnectionFactory.addQueryParameters(defaultUrl, new HashMap<>());
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("Authorization", "Bearer " + accessToken)
                        .build();
                DLog.v("DMA:RxNetworkCall",request.toString());
                Response dmaResponse = client.newCall(request).execute();
                if (dmaResponse.isSuccessful()) {
                    return gson.fromJson(dmaResponse.body().charStream(), DMAResponse[].class);
                } else {
                    return null;
                }
            }
        });
    }

    /**
     * Records the splash in Adobe analytics when that is enabled, then lets the base class show
     * it.
     */
    protected  void showSplash() {

        if (AdobeManager.ADOBE_ENABLED)
            AdobeManager.trackSplashShown();

        super.showSplash();
    }

    /**
     * The radio loader has no URL of its own; it loads from the LOADING_PATH_RADIO path, uses
     * canned data only when a canned id is non-zero, and reports location parameters when server
     * geo reporting is on.
     */
    private void initRadioLoader() {
        radioLoader = new DataLoader(0, this) {
            @Override
            protected boolean cannedEnabled() {return getCannedLoadingId() != 0;
            }

            @Override
            protected int getLoadingPath() {return R.string.LOADING_PATH_RADIO;}

            @Override
            protected boolean loadRequired() {return true;}

            @Override
            protected String getLoadingUrl() {return null;}
        };

        radioLoader.reportLocationParameters(BaseConfig.SERVER_GEO_REPORTING_ENABLED);

        radioWrapper = new DataLoader.LoadFunctionWrapper() {
            public void loadJSONCallback(String JSONstring) {

            };

            // Parses the XML root into radioData; populateCallback later hands it to a titlebar
            // stream setter.
            @Override
            public void loadCallback(Node rootnode) {
                // parse and save the Radio data into a primary component
                radioData = new RadioData(rootnode);
                DLog.v("Got radio data in Home, size: " + radioData.size());
            }

            @Override
            public void populateCallback() {

                // Nothing happens if parsing never ran. With HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET
                // the custom stream setter replaces the default one.
                if (radioData != null) {
                    DLog.v("Calling setRadioStream() in Home");
                    if (Config.HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET) {
                        setRadioStreamCustom(radioData);
                    } else {
                        setRadioStream(radioData);
                    }
                }
            }
        };
    }

    /**
     * Relies on radioLoader and radioWrapper, which onCreate builds through initRadioLoader before
     * super.onCreate.
     */
    private void loadRadioData() {
        radioLoader.dispatchLoad(radioWrapper, false);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved after the base state so onCreate can decide whether to show the splash again on
        // recreation.
        outState.putBoolean(IS_SHOWING_SPLASH, isShowingSplash);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // Onboarding configuration is reloaded on every start of the home screen.
        ModernOnboardingManager.reloadConfig(this);
    }

    @Override
    protected void onResume() {
        // A fresh CompositeSubscription is created before super.onResume on every resume,
        // replacing the previous container.
        subscriptions = new CompositeSubscription();

        super.onResume();

        DLog.v("Calling onResume() in NBAHomeActivity");
		
		// Set back to "0" whenever home comes to the front, since the value is static and shared
		// with other menu screens.
		YinzMenuActivity.currentId = "0";
		
        // Handle launch from user click on push notification
        handleLaunchFromPushNotification();

        // The venue check runs after any pending push-notification launch has been handled.
        initiateVenueCheck();
    }

    @Override
    protected void onPause() {
        // Inline audio stops before the base pause runs.
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.onPause();
    }

    private void initiateVenueCheck() {
        DLog.v("VenueCheck|GeoCheck",
                "INitiating venue check. current status: " + userIsInVenue());

        // A check is required unless the venue has 4G and the cached location is still fresh, and
        // always when the user is outside the venue. Example: 4G venue, fresh cache, user inside
        // gives !(true && true) || false = false, so no check; the same with the user outside
        // gives true.
        boolean userIsOutOfVenue = !userIsInVenue();

        boolean venueCheckRequired =
                !(BaseConfig.VENUE_HAS_4G && !LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS))
                        || userIsOutOfVenue;

        if (venueCheckRequired) {
            performVenueCheck(!userCanceledLbsDialog(), false, userIsOutOfVenue);
        }
    }

    private void performVenueCheck(boolean promptForLocation, boolean wait, boolean userIsOutOfVenue) {
        // Wraps the base venueCheck; the listener posts its work with runOnUiThread before any
        // view is touched.
        super.venueCheck(promptForLocation, wait, new LocationUpdateListener() {
            @Override
            public void onLocationUpdated(boolean venueChanged, boolean stale) {
                NBAHomeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DLog.v("VenueCheck|GeoCheck",
                                "Retruned from venue check and refreshing. current status: "
                                        + userIsInVenue());
                        handleVenueCheckUpdate();
                    }
                });
            }
        }, userIsOutOfVenue);
    }

    /**
     * After a venue result, asks the home fragment to reload when it exists.
     */
    private void handleVenueCheckUpdate() {
        userIsInVenue();
        if (null != fragment) {
            fragment.manuallyRefresh();
        }
    }

    /**
     * Compact scorebar for the toolbar, inflated in populateViews, filled by updateScorebarView
     * and added or removed by onOffsetChanged.
     */
    private View scorebarView;
    private TextView toolbarAwayInfo;
    private ImageView toolbarAwayPossession;
    private TextView toolbarHomeInfo;
    private ImageView toolbarHomePossession;
    private ImageView toolbarAwayLogo;
    private ImageView toolbarHomeLogo;
    private TextView toolbarCenterTop;
    private TextView toolbarCenterBottom;
    private boolean hasSonic;

    /**
     * Created only when Sonic is off; onAnimationEnd and animateRefreshButton check it for null.
     */
    private IconButton refreshButton;
    private ImageView titlebarImageView;

    /**
     * Container for geofence drawer views; its visibility follows the titlebar toggle in
     * setGeodrawerState.
     */
    private ViewGroup headlineDrawerLayout;
    private CompoundButton geoDrawerTitlebarButton;

    @Override
    protected void populateViews() {

        // Initialize the home screen
        setContentView(R.layout.activity_nbahome);

        // The scorebar is inflated with no parent; it only enters the titlebar when
        // onOffsetChanged adds it.
        scorebarView = View.inflate(this, R.layout.redesign_headline_scrolled, null);
        gamedayLockScreen = findViewById(R.id.gameday_lock_screen);
        this.gamedayLockText = findViewById(R.id.gameday_lock_text);
        gamedayCountdownClock = findViewById(R.id.gameday_countdown_clock);
        headlineDrawerLayout = findViewById(R.id.headline_drawer_layout);

        if(scorebarView != null){
            // The AFL app swaps home and away
            if (Config.isAFLApp()) {
                // For AFL, each home field points at the away view and the reverse, so
                // updateScorebarView's home data appears on the away side with no further changes.
                toolbarHomeInfo = (TextView)scorebarView.findViewById(R.id.headline_away_info);
                toolbarAwayInfo = (TextView)scorebarView.findViewById(R.id.headline_home_info);
                toolbarAwayLogo = (ImageView)scorebarView.findViewById(R.id.headline_home_logo);
                toolbarHomeLogo = (ImageView)scorebarView.findViewById(R.id.headline_away_logo);
                toolbarAwayPossession = (ImageView) scorebarView.findViewById(R.id.home_possession_frame);
                toolbarHomePossession = (ImageView) scorebarView.findViewById(R.id.away_possession_frame);
            } else {
                toolbarAwayInfo = (TextView)scorebarView.findViewById(R.id.headline_away_info);
                toolbarHomeInfo = (TextView)scorebarView.findViewById(R.id.headline_home_info);
                toolbarHomeLogo = (ImageView)scorebarView.findViewById(R.id.headline_home_logo);
                toolbarAwayLogo = (ImageView)scorebarView.findViewById(R.id.headline_away_logo);
                toolbarHomePossession = (ImageView) scorebarView.findViewById(R.id.home_possession_frame);
                toolbarAwayPossession = (ImageView) scorebarView.findViewById(R.id.away_possession_frame);
            }
            toolbarCenterTop = (TextView)scorebarView.findViewById(R.id.headline_center_top);
            toolbarCenterBottom = (TextView)scorebarView.findViewById(R.id.headline_center_bottom);
        }

        // Optional centred toolbar logo; populateTitlebar clears the title text when it is used,
        // and onOffsetChanged hides it while the scorebar shows.
        if (Config.USE_TITLE_BAR_LOGO) {
            Drawable logo = ContextCompat.getDrawable(this, R.drawable.titlebar_logo);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            titlebarImageView = new ImageView(this);
            titlebarImageView.setImageDrawable(logo);
            titlebar.addView(titlebarImageView, layoutParams);
        }

        if(!hasSonic) {
            refreshButton = titlebar.setRightIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
            refreshButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_refresh));
            refreshButton.setOnClickListener(this);
        }

        // Radio data loads only when a titlebar or menu radio exists.
        if (YinzMenuActivity.has_titlebar_radio || YinzMenuActivity.has_menu_radio){
            loadRadioData();
        }

        // The fragment is committed under the tag HOME_FRAGMENT, which onActivityResult uses to
        // find it again.
        fragment = NBAHomeFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "HOME_FRAGMENT");
        transaction.commit();
    }

    @Override
    protected void populateTitlebar() {

        // The message-center button is added before super.populateTitlebar. With multiple themes
        // the dark or light icon is chosen from the current URL id's theme; otherwise the single
        // icon is used.
        if (RESOURCE_ID_MESSAGE_CENTER_ICON != 0 && has_titlebar_message_center) {
            DLog.v("Setting right icon button");

            View rightIconButton = titlebar.setAdditionalRightIconButton(this,
                    MULTIPLE_THEMES ? (ThemeManager.darkThemed(BaseConfig.CURRENT_URL_ID) ? RESOURCE_ID_MESSAGE_CENTER_ICON_DARK : RESOURCE_ID_MESSAGE_CENTER_ICON_LIGHT) : RESOURCE_ID_MESSAGE_CENTER_ICON,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = getResources().getString(RESOURCE_MESSAGE_CENTER_YCURL);

                            if (!url.isEmpty()) {
                                // The URL is turned into an intent without launching it and then
                                // started here, which stops inline audio through the startActivity
                                // override.
                                Intent intent = BaseApplication.urlResolver.intentForUrl(url, NBAHomeActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                                startActivity(intent);
                            }
                        }
                    }, BaseConfig.RESOURCE_VERSION);

            rightIconButton.findViewById(RESOURCE_MESSAGE_CENTER_VIEW_ID);

        }

        super.populateTitlebar();

        // With a toolbar logo the title text is cleared; otherwise the main screen title is shown.
        if (Config.USE_TITLE_BAR_LOGO) {
            setTitle(null);
        } else {
            setTitle(R.string.main_screen_title);
        }

    }

    @Override
    public String getAnalyticsMajorString() {
        return super.getAnalyticsMajorString();
    }

    @Override
    public String getAnalyticsMinorString() {
        return super.getAnalyticsMinorString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on in a fixed order: application callbacks, tweet tracking, the home
        // fragment, Twitter auth, proximity integrations, and last the base class.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks)getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        }

        if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AnalyticsManager.registerEvent(
                    getAnalyticsMajorString(),
                    getAnalyticsMinorString(),
                    getResources().getString(R.string.analytics_event_minor_tweet_submit)
            );
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
            LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
        }

        // Looked up by tag in the fragment manager rather than through the field.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT");
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        if (authClient != null) {
            authClient.onActivityResult(requestCode, resultCode, data);
        }

        ProximityIntegrationManager.onActivityResult(requestCode, resultCode, data, this);

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Collapse threshold; onOffsetChanged treats an offset of exactly -headlineHeight as a fully
     * collapsed header.
     */
    public void setHeadlineHeight(final int headlineHeight) {
        this.headlineHeight = headlineHeight;
    }

    ////////////////
    // Ads Methods
    ////////////////
    private YinzMenuActivity.InlineAdListener listener;
    private ImaPrerollConfigListener mPrerollConfigListener;

    private AdsData.InlineAds inlineAds;

    /**
     * Clears the listener only when it is the one registered, so an older caller cannot remove a
     * newer listener.
     */
    public void unregisterInlineAdsListener(final YinzMenuActivity.InlineAdListener listener) {
        if (this.listener == listener)
            this.listener = null;
    }

    /**
     * showingHeadlineContent is true while the toolbar shows the scorebar; currentGameId is the
     * focused headline game that the scorebar and stats callbacks follow.
     */
    private boolean showingHeadlineContent;
    private String currentGameId;
    private int headlineHeight;

    @Override
    public void onHeadlineGameFocusedChanged(final String gameId) {
        // Only records the id; the scorebar picks it up on its next update.
        currentGameId = gameId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all listeners from the shared Config caches so this destroyed instance gets no
        // further cache callbacks, then disposes the geofence subscription and stops audio.
        Config.draftDataCache.clearListeners();
        Config.gameStatsCache.clearListeners();
        Config.playoffsDataCache.clearListeners();
        Config.teamDataCache.clearListeners();
        onSplashGoneInterface = null;

        if (null != geoDrawerUpdateSubscription && !geoDrawerUpdateSubscription.isUnsubscribed()) {
            geoDrawerUpdateSubscription.unsubscribe();
        }

        backgroundAudioStateHandler.stopAudioPlayBack();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        if (requestCode == REQUEST_FINE_LOCATION) {
            // asked for permission, did denied, and chose to not be asked again
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Stores false under the Ask Location Permission key with a synchronous commit.
                SharedPreferences accessLocationSharedPreferences = getSharedPreferences("Ask Location Permission", MODE_PRIVATE);
                accessLocationSharedPreferences.edit().putBoolean("Ask Location Permission", false).commit();
            }

            // grantResults can be empty when the request is interrupted, hence the length check. A
            // grant starts geofencing, sets up location state and runs a venue check whose
            // listener refreshes the fragment.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // start geofencing
                GeofenceManager.init(getApplication(), true);
                Config.initializeLocationState(this);
                venueCheck(true, new LocationUpdateListener() {
                    @Override
                    public void onLocationUpdated(boolean venueChanged, boolean stale) {
                        if (fragment != null){
                            fragment.manuallyRefresh();
                        }
                    }
                }, true);
            }
        }

        // Every result, including REQUEST_FINE_LOCATION, is also handed to the integration
        // receiver when one was registered.
        if (mOnRequestPermissionResult != null) {
            mOnRequestPermissionResult.onRequestPermissionResult(this, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onGameStatsLoaded(final String gameId, GameStatsCardData data) {
        // Refreshes the scorebar only while it is showing and only for stats of the focused game;
        // other games are ignored.
        if (showingHeadlineContent && currentGameId != null && gameId.equals(currentGameId)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateScorebarView();
                }
            });
        }
    }

    // Shows the scorebar in the titlebar once the headline is scrolled out of view
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of exactly -headlineHeight shows the scorebar once, provided the focused id is
        // all digits and found in homeData's headline items; the title and logo hide and titlebar
        // children from index 1 are hidden. showingHeadlineContent turns true even without a
        // match, so nothing is retried until the bar expands. Example: headlineHeight 300, offset
        // -300 shows it, -299 removes it and restores the title.
        if (!showingHeadlineContent && i == -headlineHeight) {
            showingHeadlineContent = true;
            if((getSupportActionBar()!=null)&&
                    (!TextUtils.isEmpty(currentGameId)&& TextUtils.isDigitsOnly(currentGameId))) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                if (titlebarImageView != null) titlebarImageView.setVisibility(View.GONE);
                for (HeadlineItem item : homeData.headlineItems) {
                    if (item.id.equals(currentGameId)) {
                        titlebar.hideChildrenFromIndex(1);
                        updateScorebarView();
                        titlebar.addView(scorebarView);
                        Toolbar.LayoutParams layoutParams = (Toolbar.LayoutParams)scorebarView.getLayoutParams();
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                        scorebarView.setLayoutParams(layoutParams);
                        break;
                    }
                }
            }
        } else if (i > -headlineHeight) {
            showingHeadlineContent = false;
            titlebar.removeView(scorebarView);
            if((getSupportActionBar()!=null)) {
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                if (titlebarImageView != null) titlebarImageView.setVisibility(View.VISIBLE);
                titlebar.showAllLeftViews();
            }
        }
    }

    /**
     * Does nothing before homeData arrives. For the focused game's BOXSCORE item, fills the
     * scorebar from the fragment's box score data on the UI thread.
     */
    private void updateScorebarView(){
        if(homeData == null){
            return;
        }
        for (final HeadlineItem item : homeData.headlineItems) {


            if (item.id.equals(currentGameId) && item.type == HeadlineItemType.BOXSCORE) {
                if(fragment != null) {
                    // Reads the focused game's entry from the fragment's gameDataMap; a null
                    // boxScoreData leaves the scorebar unchanged.
                    final BoxScoreData data = fragment.gameDataMap.get(currentGameId).boxScoreData;
                    if (data != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Logo variant comes from LogoFactory based on the primary text
                                // colour, and both team logos use it.
                                LogoFactory.BackgroundType backgroundType = LogoFactory.backgroundTypeForColor(getResources().getColor(R.color.primary_text));
                                Picasso.get()
                                        .load(LogoFactory.logoUrl(data.homeTeam.triCode, backgroundType))
                                        .into(toolbarHomeLogo);
                                Picasso.get()
                                        .load(LogoFactory.logoUrl(data.awayTeam.triCode, backgroundType))
                                        .into(toolbarAwayLogo);
                                // Both possession markers are hidden first; in a live game the
                                // home marker is shown if home has possession, otherwise the away
                                // marker if away has it.
                                toolbarHomePossession.setVisibility(View.INVISIBLE);
                                toolbarAwayPossession.setVisibility(View.INVISIBLE);

                                // CURRENT shows period and clock (game state and down for NFL)
                                // with scores; PREVIEW shows date and time with team records
                                // (blank for NHL and AHL, Australian date format for AFL); FINAL
                                // hides the top line and shows FINAL with scores.
                                switch (data.box_state) {
                                    case CURRENT:
                                        toolbarCenterTop.setVisibility(View.VISIBLE);
                                        if (Config.isNFLApp()) {
                                            toolbarCenterTop.setText(data.game_state);
                                            toolbarCenterBottom.setText(data.down);
                                        } else {
                                            toolbarCenterTop.setText(data.quarter);
                                            toolbarCenterBottom.setText(data.clock);
                                        }

                                        toolbarHomeInfo.setText(data.homeTeam.score);
                                        toolbarAwayInfo.setText(data.awayTeam.score);
                                        if (data.homeTeam.hasPossession) {
                                            toolbarHomePossession.setVisibility(View.VISIBLE);
                                        } else if (data.awayTeam.hasPossession) {
                                            toolbarAwayPossession.setVisibility(View.VISIBLE);
                                        }
                                        break;
                                    case PREVIEW:
                                        toolbarCenterTop.setVisibility(View.VISIBLE);
                                        if (Config.isAFLApp()) {
                                            toolbarCenterTop.setText(data.date_formatted_aus);
                                        } else {
                                            toolbarCenterTop.setText(data.date_formatted);
                                        }
                                        toolbarCenterBottom.setText(data.time_formatted);

                                        if (Config.isNHLApp() || Config.isAHLApp()) {
                                            // No records
                                            toolbarHomeInfo.setText("");
                                            toolbarAwayInfo.setText("");
                                        } else {
                                            // Set records
                                            toolbarHomeInfo.setText(data.homeTeam.record);
                                            toolbarAwayInfo.setText(data.awayTeam.record);
                                        }

                                        break;
                                    case FINAL:
                                        toolbarCenterTop.setVisibility(View.GONE);
                                        toolbarCenterBottom.setText("FINAL");
                                        toolbarHomeInfo.setText(data.homeTeam.score);
                                        toolbarAwayInfo.setText(data.awayTeam.score);
                                        break;
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public void setHomeData(HomeData homeData) {
        // Stores the payload; in game-day-only builds, a payload that is not a game day locks the
        // screen with a countdown to gameDate.
        this.homeData = homeData;
        if (Config.GAMEDAY_ONLY) {
            Log.d(TAG, "Game date: " + homeData.gameDate);
            showGamedayLockScreen(!homeData.isGameday, homeData.gamedayUnavailableText, homeData.gameDate);
        }
    }

    @Override
    protected void onSplashGone() {
        super.onSplashGone();

        DLog.v("onSplashGone called");
        // Links are resolved again once the splash is gone, in addition to the attempt in
        // onCreate.
        Intent intent = getIntent();
        if (null != intent && null != intent.getAction() && null != intent.getData()) {
            Uri uri = intent.getData();
            YCUrl ycUrl = new YCUrl(uri.toString());
            if (ycUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycUrl, this);
            }
        }

        // The application's hook receives this activity and the content frame id.
        if (onSplashGoneInterface != null) {
            onSplashGoneInterface.onSplashGone(this, R.id.content_frame);
        }

        // show the in-app popup for requesting C2DM
        if(Config.NOTIFICATIONS_ENABLED) {
        initNotifications();
        }

        if(Config.RATE_APP_PROMPT_ENABLED) {
            incrementOrPromptAppRating();
        }

        // Onboarding starts with request code REQUEST_CODE_ONBOARDING and a fade. If no onboarding
        // is needed, the splash screens are hidden here instead.
        if(ONBOARDING_ENABLED) {
            // When onboarding is enabled but not needed, the splash is hidden here; with
            // onboarding disabled this block leaves the splash untouched.
            if (getAppCustomizations().onboardingNeedsShown()) {
                    Intent onboardingIntent = getAppCustomizations().getOnboardingIntent(this);
                startActivityForResult(onboardingIntent, REQUEST_CODE_ONBOARDING);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                hideSplashScreens(true);
            }
        }

        // Location setup depends on onboarding: with no onboarding instance, location state starts
        // now; with a location or Gimbal page, nothing happens here; with neither page, location
        // state starts and a venue check runs.
        if (provideOnboardingConfig.provideInstance() == null) {
            // If there is no onboarding, need to initialize locations here.
            Config.initializeLocationState(this);
        } else {
            boolean hasLocationOnboardingPage =
                    provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.LOCATION);
            if (!hasLocationOnboardingPage) {
                DLog.v("HOME_LOC", "checking onboarding for locaiton page");
                boolean hasGimbalPage =
                        provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.GIMBAL);
                // Inside this branch hasLocationOnboardingPage is already false, so the result
                // equals hasGimbalPage.
                hasLocationOnboardingPage = hasLocationOnboardingPage || hasGimbalPage;
                DLog.v("HOME_LOC", "hasLocationPage is " + hasLocationOnboardingPage);
                if (!hasLocationOnboardingPage){
                    // If there is no location or gimbal onboarding page, initialize locations here
                    Config.initializeLocationState(this);
                    initiateVenueCheck();
                }
            }
        }

        // With geofenced push on, the drawer is set from the current geofence state and then kept
        // in step with GeofenceStateChangeEvents from RxBus, applied on the UI thread; onDestroy
        // unsubscribes.
        if (BetterC2DMManager.geofencedPushEnabled(this)) {
            setGeodrawerState(true,GeofenceManager.getCurrentStatePairs(this));

            geoDrawerUpdateSubscription = RxBus.getInstance()
                    .register(GeofenceStateChangeEvent.class, new Action1<GeofenceStateChangeEvent>() {
                        @Override
                        public void call(final GeofenceStateChangeEvent geofenceStateChangeEvent) {
                            NBAHomeActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setGeodrawerState(geofenceStateChangeEvent.enable,geofenceStateChangeEvent.state.entries);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Counts app opens and, once 30 are reached, shows the rating popup unless the app was already
     * rated. Example: 29 is bumped to 30 and saved; on the next call 30 is not below 30, so the
     * popup shows and the count resets to 0. If already rated, the count stays at 30 and nothing
     * else happens.
     */
    private void incrementOrPromptAppRating() {
        DLog.v("RATE_APP","incrementOrPromptAppRating()");
        SharedPreferences prefs = getSharedPreferences(
                PREFERENCES_RATE_APP_FILE_NAME,
                MODE_APPEND);
        int opensSinceLastRatePrompt =
                prefs.getInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, 0);
        DLog.v("RATE_APP","opensSincePrompt = " + opensSinceLastRatePrompt);
        final SharedPreferences.Editor edit = prefs.edit();

        if (opensSinceLastRatePrompt < 30) {
            DLog.v("RATE_APP","Not triggered. DEBUG = false");
            // Pre-increment stores the new count, for example 12 becomes 13.
            edit.putInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, ++opensSinceLastRatePrompt);
        } else {
            DLog.v("RATE_APP","Triggered DEBUG = false");
            if (!prefs.getBoolean(PREFERENCES_ALREADY_RATED_APP_KEY, false)) {
                // Don't Ask Again marks the app as rated; Yes marks it rated and opens the store
                // listing; Not Now does nothing, leaving the count reset to 0 so the cycle starts
                // over.
                Popup.actionPopup(NBAHomeActivity.this,"Enjoy the app?",
                        "Please take a minute to give us a rating in the Play Store.",new Runnable() {
                            @Override
                            public void run() {
                                edit.putBoolean(PREFERENCES_ALREADY_RATED_APP_KEY,true);
                                edit.commit();
                            }
                        },"Don't Ask Again",new Runnable() {
                            @Override
                            public void run() {
                                edit.putBoolean(PREFERENCES_ALREADY_RATED_APP_KEY,true);
                                edit.commit();

                                // The market scheme is tried first; ActivityNotFoundException
                                // means nothing handles it, so the web listing opens instead.
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent market = new Intent(Intent.ACTION_VIEW, uri);
                                // NO_HISTORY keeps the store off the back stack, and NEW_DOCUMENT
                                // with MULTIPLE_TASK opens it as its own task.
                                market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(market);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                            }
                        },"Yes",new Runnable() {
                            @Override
                            public void run() {

                            }
                        },"Not Now");
                // This reset is committed at the end of the method, before any button is pressed;
                // the buttons later commit the same editor again.
                edit.putInt(PREFERENCES_OPENS_SINCE_LAST_RATE_PROMPT_KEY, 0);
            }
        }

        edit.commit();
    }

    public void showGamedayLockScreen(final boolean isLock, final String gamedayUnavailableText, final Date gameDate) {
        // Runs on the UI thread. Locking shows the overlay and starts the countdown to gameDate,
        // and the titlebar hides only when there is non-empty message text; unlocking hides the
        // overlay and shows the titlebar.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLock) {
                    gamedayLockScreen.setVisibility(View.VISIBLE);
                    gamedayCountdownClock.startCountdown(gameDate);
                    if (!TextUtils.isEmpty(gamedayUnavailableText)) {
                        gamedayLockText.setText(gamedayUnavailableText);
                        titlebar.setVisibility(View.GONE);
                    }
                } else {
                    gamedayLockScreen.setVisibility(View.GONE);
                    titlebar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Asks about push once: no popup when already acknowledged or when onboarding has a push page.
     */
    private void initNotifications() {
        final NBAHomeActivity context = this;

        final SharedPreferences.Editor edit = this.getSharedPreferences("C2DM Preferences File Name", MODE_PRIVATE).edit();

        boolean hasPushPage = provideOnboardingConfig.provideInstance() != null &&
                provideOnboardingConfig.provideInstance().hasPage(OnboardingPage.PageActionType.PUSH);
        if(!BetterC2DMManager.HAS_ACKED && !hasPushPage) {
            // Both buttons store Pref Has Acked and set the static HAS_ACKED; Enable also opens
            // notification settings for D-League or application settings otherwise, with the
            // enabled-from-popup extra set.
            Popup.actionPopup(this, "Push Notifications", getResources().getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?", new Runnable() {
                @Override
                public void run() {
                    edit.putBoolean("Pref Has Acked", true);
                    edit.commit();
                    BetterC2DMManager.HAS_ACKED = true;

                    Intent intent;
                    if (Config.isNBADLeagueApp()) {
                        intent = new Intent(context, NotificationSettingsActivity.class);
                        intent.putExtra("Notifications enabled from popup", true);
                    } else {
                        intent = new Intent(context, ApplicationSettingsActivity.class);
                        intent.putExtra("Notifications enabled from popup", true);
                    }

                    context.startActivity(intent);
                }
            }, "Enable", new Runnable() {
                @Override
                public void run() {
                    edit.putBoolean("Pref Has Acked", true);
                    edit.commit();
                    BetterC2DMManager.HAS_ACKED = true;
                }
            }, "Cancel");
        }
    }

    private void handleLaunchFromPushNotification(){
        DLog.v("Handling launch from push notification in Home Activity");
        if(LAUNCH_BOX_ID != null){
            DLog.v("LAUNCH_BOX_ID = " + LAUNCH_BOX_ID);
            String gameToLaunch = LAUNCH_BOX_ID;
            // Cleared before launching so a later resume does not reopen the same game.
            LAUNCH_BOX_ID = null;

            Intent intent = new Intent(this, GameStatsTabActivity.class);
            intent.putExtra("Game stats tab activity extra game id", gameToLaunch);
            // Calls the superclass startActivity directly, so this class's startActivity override
            // and its audio stop are not involved.
            super.startActivity(intent);
        }
    }

    @Override
    protected void animateRefreshButton() {
        // Swaps to the autorefresh icon and starts a new spin with this activity as listener;
        // onAnimationEnd restarts it while loading.
        if (refreshButton == null) return;
        refreshButton.setImageResource(R.drawable.icon_autorefresh);
        autorefreshAnimation = AnimationUtils.loadAnimation(this, R.anim.autorefresh_icon_spin);
        autorefreshAnimation.setAnimationListener(this);
        refreshButton.animateIcon(autorefreshAnimation);
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // Starting a load spins the refresh button unless Sonic is on; ending a load only clears
        // the flag, and the icon is restored when the current spin ends.
        if (loading && !hasSonic) animateRefreshButton();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //This is added to resolve YC links on a warm start of the app
        if (null != intent && null != intent.getAction() && null != intent.getData()) {
            Uri uri = intent.getData();
            YCUrl ycUrl = new YCUrl(uri.toString());
            if (ycUrl.isYCLink()) {
                YCUrlResolver.get().resolveUrl(ycUrl, this);
            }
        }

        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {
                String host = data.getHost();
                if (host.equals("links.example")) {
                    if (data.getQueryParameter("url") != null) {
                        String conversionUrl = data.getQueryParameter("url");
                        YCUrlResolver.get().resolveUrl(conversionUrl, this);
                    } else {
                        SmartLinkingDialogFragment.newInstance(data.toString()).show(getSupportFragmentManager(), null);
                    }
                }
            }
        }
    }

    /**
     * This function is called when the home activity is created, to check for any updates on the app.
     */
    private void appVersionCheck() {
        DLog.v("Calling appVersionCheck() in HomeActivity" + Config.VERSION_CHECK_ENABLED);
        // Version loader with no id or URL, loaded from LOADING_PATH_HOME_VERSION; canned data is
        // used only when a canned id is non-zero.
        versionLoader = new DataLoader(0, this) {
            @Override
            protected boolean cannedEnabled() {
                return getCannedLoadingId() != 0;
            }

            @Override
            protected String getLoadingId() {
                return null;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_HOME_VERSION;
            }

            @Override
            protected boolean loadRequired() {
                return true;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }
        };

        versionWrapper = new DataLoader.LoadFunctionWrapper() {
            public void loadJSONCallback(String JSONstring) {

            };

            @Override
            public void loadCallback(Node rootnode) {
                // parse and save the version data
                versionData = new VersionData(rootnode);
            }

            @Override
            public void populateCallback() {

                // Nothing is shown when no update is available. FLAG_NOT_TOUCHABLE is cleared
                // first so the window accepts touches for the popup.
                if (versionData.updateAvailable) {

                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                    // A required update shows a forced popup where both choices finish the
                    // activity, Update App after opening the store page. An optional update offers
                    // Update App, which opens the store and finishes, or Not Now, which keeps the
                    // app running.
                    if (versionData.updateRequired) {
                        Popup.forcedPopup(NBAHomeActivity.this, "Update Required", versionData.message, new Runnable() {
                            @Override
                            public void run() {
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                // NEW_TASK is needed because the store is started from the
                                // application context rather than the activity.
                                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(goToMarket);
                                analyticsInterface.trackEvent("intro screen setData");
                                finish();
                            }
                        }, "Update App", new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, "Not Now", null, null);
                    } else {
                        Popup.actionPopup(NBAHomeActivity.this, "Update Available", versionData.message, new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                        goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(goToMarket);
                                        finish();
                                    }
                                }, "Update App", new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                }, "Not Now",
                                null, null);
                    }
                }
            }
        };
        versionLoader.dispatchLoad(versionWrapper, false);
    }

    private void rootDetection() {

        // Finishes the activity unless ro.secure reads exactly "1"; a failed read returns "",
        // which also finishes, as does "0".
        String secure = NBAHomeActivity.read("ro.secure");  // 1 == no root
        DLog.v("ROOT", secure);

        if (!"1".equals(secure))
            finish();
    }

    /**
     * Runs getprop with the property name, merges stderr into stdout, and returns the first output
     * line, or "" when there is no output or anything throws. The reader is closed and the process
     * destroyed on every path.
     */
    public static String read(final String s) {
        BufferedReader reader = null;
        Process process = null;

        try {

            process = new ProcessBuilder().command(GETPROP_EXECUTABLE_PATH, s).redirectErrorStream(true).start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            final String line = reader.readLine();

            DLog.v("ROOT", "read System Property: " + s + "=" + line);

            return line != null ? line : "";

        } catch (final Exception e) {
            DLog.v("ROOT", "Failed to read System Property " + s);

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (final IOException e) {
                }
            }

            if (process != null) {
                process.destroy();
            }
        }

        return "";
    }

    // Added to handle Application Specific logic on the back press
    @Override
    public void onBackPressed() {
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
                // The application callback consumes back by returning true; otherwise, or when the
                // application has no callbacks, normal back handling runs.
                if (!((YinzLifecycleCallbacks)getApplicationContext()).onBackPressed(this)) {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    // Added to handle Application Specific logic on the configuration change
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The application is told about the change after the base class handles it.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks) {
            ((YinzLifecycleCallbacks)getApplicationContext()).onConfigurationChanged(newConfig);
        }
    }

    /**
     * RxBus registration for geofence changes, set in onSplashGone and unsubscribed in onDestroy.
     */
    private Subscription geoDrawerUpdateSubscription;
    private void setGeodrawerState(boolean enabled, HashMap<String, String> stateMap) {

        // Ignored entirely, for enabling and disabling alike, when the state map is null or lacks
        // the clickthrough URL key.
        if (null == stateMap || !stateMap.containsKey("HOME_GEO_DRAWER_CLICKTHROUGH_URL")) return;

        if (enabled) {

            DLog.v("GEOFENCEMANAGER","adding geodrawer.  state pairs: " + stateMap);

            String path = stateMap.get("HOME_GEO_DRAWER_PATH");
            final String clickThroughUrl = stateMap.get("HOME_GEO_DRAWER_CLICKTHROUGH_URL");
            String imageStr = stateMap.get("HOME_GEO_DRAWER_BACKGROUND_IMAGE_URL");

            // Enabling needs the home fragment. Each call inflates and adds a new drawer view; the
            // background image and click target are set only when their values are non-empty.
            if (null != fragment) {
                View headlineDrawerView = inflate.inflate(R.layout.headline_drawer,null);
                ImageView headlineDrawerBackground = (ImageView) headlineDrawerView.findViewById(R.id.headline_drawer_bg);

                if (!TextUtils.isEmpty(imageStr)) {
                    Picasso.get().load(imageStr.trim()).into(headlineDrawerBackground);
                }
                if (!TextUtils.isEmpty(clickThroughUrl)) {
                    headlineDrawerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            YCUrlResolver.get().resolveUrl(clickThroughUrl,view.getContext());
                        }
                    });
                }

                headlineDrawerLayout.addView(headlineDrawerView);

                // The toggle button is inflated once and reused until disabling clears it.
                if (null == geoDrawerTitlebarButton) {
                    LayoutInflater inf = NBAHomeActivity.this.inflate;
                    geoDrawerTitlebarButton = (CompoundButton) inf.inflate(R.layout.geo_drawer_icon,null);
                }

                geoDrawerTitlebarButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            headlineDrawerLayout.setVisibility(View.VISIBLE);
                        } else {
                            headlineDrawerLayout.setVisibility(View.GONE);
                        }
                    }
                });

                titlebar.setAdditionalLeftView(geoDrawerTitlebarButton,true);

                // Pulses the toggle to 1.2x: 310 ms per pass, and three repeats in REVERSE mode
                // make four passes (up, down, up, down), about 1240 ms, ending at the starting
                // scale.
                ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(geoDrawerTitlebarButton,
                        PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                        PropertyValuesHolder.ofFloat("scaleY", 1.2f));
                scaleAnimator.setDuration(310);
                scaleAnimator.setRepeatCount(3);
                scaleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
                scaleAnimator.start();

            }
        } else {

            DLog.v("GEOFENCEMANAGER","disabling geodrawer.  pairs: " + stateMap);
            // Disabling hides the drawer and removes and drops the toggle, so the next enable
            // inflates a new one.
            if (null != geoDrawerTitlebarButton) {
                headlineDrawerLayout.setVisibility(View.GONE);
                titlebar.removeView(geoDrawerTitlebarButton);
                geoDrawerTitlebarButton = null;
            }

        }
    }

    public void showAppRate(){

        // Configures the AppRate library with thresholds from resources and starts its monitoring,
        // then shows its dialog only if those thresholds are met; button presses are only logged.
        AppRate.with(this)
                .setInstallDays(getResources().getInteger(R.integer.no_of_install_days))
                .setLaunchTimes(getResources().getInteger(R.integer.no_of_launch_times))
                .setRemindInterval(getResources().getInteger(R.integer.remind_interval))
                .setShowLaterButton(getResources().getBoolean(R.bool.show_later_button))
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(NBAHomeActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);

    }

    // Stop inline audio playback before switching activities.
    @Override
    public void startActivity(final Intent intent) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivity(intent);
    }
    // Stop inline audio playback before switching activities.
    @Override
    public void startActivity(final Intent intent, final Bundle options) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivity(intent, options);
    }
    // Stop inline audio playback before switching activities.
    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivityForResult(intent, requestCode);
    }
    // Stop inline audio playback before switching activities.
    @Override
    public void startActivityForResult(final Intent intent, final int requestCode, final Bundle options) {
        backgroundAudioStateHandler.stopAudioPlayBack();
        super.startActivityForResult(intent, requestCode, options);
    }
}
