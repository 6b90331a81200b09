/*
 * Gives each app a process-wide base. Its onCreate records the running instance and gives
 * analytics the application context before the app's own configuration load runs, and
 * loadConfiguration reruns that load through the stored instance. The customization methods return
 * library strings or fixed defaults, so an app that overrides none gets the common behavior.
 */
package com.belravel.common.android.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belravel.common.android.R;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.integration.util.URLResolver;

/**
 * The base Application of the apps. It loads the app's configuration when the process starts
 * (loadConfig, written by each app) and holds the URL resolver the app sets up afterwards. Its
 * other methods are the app's customizations of common screens; each has the common behavior and
 * an app overrides the ones it changes.
 */
public abstract class BaseApplication extends Application {

    /**
     * Turns YC urls and links into Intents. Set by the app in its onCreate, after the
     * configuration is loaded.
     */
    public static URLResolver urlResolver;

    /** The running application, set when it is created. */
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Never cleared, so once set it stays the running application for the life of the process.
        instance = this;
        // Set before loadConfig, so the analytics manager already has a context while the
        // configuration loads.
        AnalyticsManager.appContext = this;
        // Runs last, after the superclass setup and both static references are in place.
        loadConfig();
    }

    /**
     * Loads the static and context configuration of the app.
     */
    public abstract void loadConfig();

    /**
     * Loads the configuration of the running application again, as when a screen finds that its
     * configured resources are missing.
     */
    public static void loadConfiguration() {
        // Before onCreate has run there is no instance, and the call does nothing.
        if (instance != null) {
            instance.loadConfig();
        }
    }

    //---------------------------------------------------------------------------
    // Customizations
    //---------------------------------------------------------------------------

    public String getRadioErrorTitle() {
        // Read through the application context, so the strings follow the device's current
        // resource configuration.
        return getString(R.string.radio_error_title);
    }

    public String getRadioErrorMessage() {
        return getString(R.string.radio_error_message);
    }

    public String getGamedayRadioErrorMessage() {
        return getString(R.string.gameday_radio_error_message);
    }

    /**
     * Whether the onboarding screens are to be shown before the home screen.
     */
    public boolean onboardingNeedsShown() {
        // An app with onboarding overrides this together with getOnboardingIntent, whose default
        // is null.
        return false;
    }

    /**
     * The Intent that opens the onboarding screens, or null when the app has none.
     */
    public Intent getOnboardingIntent(Context ctx) {
        return null;
    }

    /**
     * Each flag below is read on every call, so an override may compute its answer at run time
     * rather than return a constant.
     */
    public boolean includeScheduleDownloadOnCalendarActivity() {
        return true;
    }

    public boolean noTabsOnPlayerStatsPage() {
        return false;
    }

    public boolean hideTurnerVideos() {
        return false;
    }

    public boolean useHiresPlayerImages() {
        return false;
    }

    public boolean showPlayerCardStats() {
        return true;
    }

    /**
     * Applies the app's text color to the given view; the common color is left as it is.
     */
    public void overrideTextColor(TextView textView) {
    }
}
