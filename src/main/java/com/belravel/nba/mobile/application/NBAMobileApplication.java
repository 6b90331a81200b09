/*
 * Base application class that loads static configuration when the class loads. Its onCreate then
 * sets up Twitter, Firebase Crashlytics, the YC URL resolver, a subclass hook and geofencing, in
 * that order. Config flags decide per-app behaviour: which activities the URL resolver opens,
 * whether crashes are collected, and a set of boolean UI switches that subclasses can override.
 * The analytics methods required by ThirdPartyAnalyticsInterface are left empty here. A
 * Robolectric check gates both the home-activity lookup and the unitTestGatedInit hook.
 */
package com.belravel.nba.mobile.application;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.onboarding.OnboardingActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings(value = "all")
public class NBAMobileApplication extends BaseApplication implements ThirdPartyAnalyticsInterface {


    static {
        // Runs once when the class is first loaded, before any instance exists, so Config flags
        // can be read even before loadConfig runs.
        Config.loadStaticConfig();
        DLog.v("Calling laodStaticConfig() staticaly in NBAApplication");
    }
    private static final String TAG = NBAMobileApplication.class.getSimpleName();

    /**
     * Static and public, so it can be reached without the application instance; it is created
     * empty in onCreate.
     */
    public static HashMap<String, String> inlineVideosViewed;


    @Override
    public void onCreate()
    {
        // Created before super.onCreate so that the map already exists while the base class's
        // setup runs.
        inlineVideosViewed = new HashMap<>();
        super.onCreate();

        YinzActivity.STATUS_BAR_COLOR = R.color.team_primary;

        TwitterAuthConfig authConfig = new TwitterAuthConfig(getResources().getString(R.string.twitter_key), getResources().getString(R.string.twitter_secret));

        Twitter.initialize(new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(authConfig)
                .debug(true)
                .build());

        // Firebase failures are caught and logged so that they cannot stop the rest of onCreate;
        // the resolver, the test-gated init and geofencing still run.
        try
        {
            FirebaseApp.initializeApp(this);
            if(shouldEnableCrashlyitcs()) {
                Log.d(TAG, "onCreate() called crashlytics logging enabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
            } else {
                Log.d(TAG, "onCreate() called crashlytics logging disabled");
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            }
        }
        catch(Exception e)
        {
            DLog.v("Caught Firebase exception " + e);
        }

        // Initializes the resolver with the home class (the launcher activity or its fallback) and
        // a box score screen chosen by Config; the result is kept in the inherited urlResolver
        // field.
        YCUrlResolver.init(getHomeActivityClass(), getBoxScoreActivityClass());
        urlResolver = YCUrlResolver.get();

        // Skipped under Robolectric, where Build.FINGERPRINT is the literal "robolectric".
        if (!isUnitTesting()) unitTestGatedInit();

        GeofenceManager.init(this, true);

    }

    /**
     * Crash collection is on only when isNBAApp, isNBADLeagueApp or isWNBAApp is true; for every
     * other config onCreate explicitly turns it off.
     */
    protected boolean shouldEnableCrashlyitcs() {
        return Config.isNBAApp() || Config.isNBADLeagueApp() || Config.isWNBAApp();
    }

    @Override
    public void loadConfig()
    {
        // Reloads the static config first and then the context-dependent one, which needs this
        // application as its Context.
        DLog.v("Calling laodConfig()in NBAApplication");
        Config.loadStaticConfig();
        Config.loadContextConfig(this);
    }



    public boolean isUnitTesting() {
        return "robolectric".equals(Build.FINGERPRINT);
    }

    /**
     * Outside tests, returns the class of this package's launcher activity as reported by the
     * package manager. On any failure it falls back to NBAHomeActivity for cards-style apps and to
     * HomeActivity otherwise. For example, a package with no launcher entry gets a null launch
     * intent, which takes the NullPointerException path and then the fallback.
     */
    protected Class getHomeActivityClass() {

        // Tests skip the PackageManager lookup and use the fallback choice directly.
        if (isUnitTesting()) {

            return Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;

        } else {

            Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
            try
            {
                return Class.forName(((launchIntent.getComponent().getClassName())));

            }catch(ClassNotFoundException e)
            {
                Log.d("HomeClass" , "getHomeActivityClass: Not found  ClassCastException");
                return  Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
            }catch(NullPointerException e)
            {
                Log.d("HomeClass" , "getHomeActivityClass: Not found NPE");

                return Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
            }catch(Exception e)
            {

                Log.e("HomeClass" , "getHomeActivityClass: Not found OTHER EXCEPTION" , e);
                return  Config.isCardsStyleApp() ? NBAHomeActivity.class : HomeActivity.class;
            }
        }

    }

    protected Class getBoxScoreActivityClass() {
        // Returns GameStatsTabActivity for NBA-feature, WNBA or NHL configs and BoxScoreActivity
        // for all others.
        return (Config.isNBAFeature()|| Config.isWNBAApp() || Config.isNHLApp() ? GameStatsTabActivity.class : BoxScoreActivity.class);
    }



    /**
     * Override function to define app-specific initiation that should be skipped during robolectric tests.
     */
    protected void unitTestGatedInit () {}

    /**
     * Returns false for isNBADLeagueApp, isWNBAApp or isNBLApp configs and true for all others.
     */
    public boolean includeScheduleDownloadOnCalendarActivity()
    {
        return (!Config.isNBADLeagueApp() && !Config.isWNBAApp() && !Config.isNBLApp());
    }

    public boolean includeScheduelDownloadOnScheduleActivity()
    {
        return (!Config.isWNBAApp() && !Config.isNCAAApp());
    }

    //---------------------------------------------------------------------------
    // Analytics
    //---------------------------------------------------------------------------

    /**
     * Track the event
     * @param eventName The name for the event
     */
    public void trackEvent(String eventName) {
    }


    /**
     * Track the event with additonal KPIs
     * @param eventName    The name for the event
     * @param eventDetails Otheer KPIs to track with the event
     */
    public void trackEventWithExtras(String eventName, ArrayList<String> eventDetails) {
    }

    @Override
    public void trackMediaEvent(String eventName, String mediaName, double position) {

    }

    @Override
    public void startTrackingMediaItem(String mediaName, double length, String playerName, String mediaId) {

    }

    /**
     * tracking method - must be implemented by platform-specfic branch
     */
    public void setLocation (Location loc) {}


    public boolean noTabsOnPlayerStatsPage ()
    {
        return Config.isNHLApp() || Config.isAHLApp();
    }
    
    public boolean showAllGamesInHomeFragment()
    {
        return false;
    }

    public boolean useStandingsDivider ()
    {
        return !Config.isNFLApp() && !Config.isWNBAApp();
    }


    // This will hide the offset section of headline stacks
    public boolean hideHeadlineArea(int itemIdx)
    {
         // Only index 0 is hidden; index 1, or any negative index, returns false.
         if(itemIdx == 0)
        {
            return true;
        }else
            return false;
    }
    
    

    public boolean hideTurnerVideos()
    {
        return false;
    }

    /**
     * Applies an overridden text color to the given view
     * @param textView The textView for which color will be set
     */
    public void overrideTextColor (TextView textView){
        //default implementation
    }


    public Intent getOnboardingIntent(Context ctx) {
        return OnboardingActivity.createIntent(ctx);
    }

    public boolean onboardingNeedsShown() {
        // Returns false unless the runtime class implements ProvideOnboardingConfig, so a plain
        // NBAMobileApplication gets false here, while NBA2KLeagueApplication defers to its
        // config's hasOnBoardingPagesToShow.
        return (this instanceof ProvideOnboardingConfig) && (((ProvideOnboardingConfig) this).provideInstance().hasOnBoardingPagesToShow());
    }

    public String getSSOPasswordNextButtonText() {
        return "NEXT";
    }

}
