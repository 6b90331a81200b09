/*
 * Base activity for the app's screens. onCreate fills the common fields (main handler, inflater,
 * analytics hook, league override from the intent, share dialog) and tints the status bar, and
 * subclasses read them afterwards. Screen names for analytics come from overridable getters, and
 * getAnalyticsMajorResource decides whether anything is recorded at all: with 0, neither kind of
 * page view is sent. onResume starts an AnalyticsManager page view whose key onPause ends, and
 * registerTabChange swaps it while the screen stays open. The AdobeManager page view is sent from
 * onResume or, for AdobeManager.LoadingAdobeTracker screens, when they call
 * loadedAdobeExtraVarsReady.
 */
package com.belravel.common.android.activity;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.analytics.YinzAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.R;
import com.facebook.share.widget.ShareDialog;

import java.util.HashMap;

/**
 * The base Activity for every screen of the app. It holds the main thread handler and the layout
 * inflater its subclasses share, the league override passed in the launch intent, and the
 * analytics names of the screen. A page view is started when the screen resumes and ended when
 * it pauses.
 */
public abstract class YinzActivity extends AppCompatActivity implements YinzAnalyticsInterface {

    /**
     * Intent extra holding a league that replaces the app's own league in the urls this screen
     * loads. The key is spelled as the screens that put it spell it.
     */
    public static final String EXTRA_OVERRIDE_LEAGUE = "YinzMenuActiivty override league param";

    /**
     * A color resource for the status bar, set by the application at start-up; 0 keeps the
     * theme's color.
     */
    public static int STATUS_BAR_COLOR = 0;

    /**
     * Whether the page view of a screen is recorded. Screens that must not count as a page view
     * (such as a player opened from an inline video) clear it before creation and set it back
     * when they are destroyed.
     */
    public static boolean shouldRecordPageView = true;

    /**
     * Handler on the main thread. A subclass may set it before calling super.onCreate; otherwise
     * it is created there.
     */
    public Handler mainHandler;

    /** The layout inflater of this activity, set in onCreate. */
    protected LayoutInflater inflate;

    /** The application, when it tracks events for third parties; null otherwise. */
    protected ThirdPartyAnalyticsInterface analyticsInterface;

    /** The league that replaces the app's own league for this screen, or null. */
    protected String overrideLeague;

    /** Key of the page view started in onResume, ended in onPause. */
    protected String analyticsKeyPageView;

    /** Key of the page load currently measured for this screen. */
    protected String analyticsKeyPageLoad;

    /** Key of the request currently measured for this screen. */
    protected String analyticsKeyRequest;

    /** Fills the views of this screen with text and images. */
    protected ViewFormatter format = new ViewFormatter();

    /** The Facebook share dialog of this screen, created in onCreate. */
    protected ShareDialog shareDialog;

    /** Whether the Adobe page view of this screen has been sent. */
    private boolean adobePageViewTracked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A handler a subclass assigned before calling super.onCreate is kept. The no-argument
        // Handler binds to the calling thread's looper, which in onCreate is the main thread.
        if (mainHandler == null) {
            mainHandler = new Handler();
        }
        inflate = getLayoutInflater();

        // Left null when the application does not implement ThirdPartyAnalyticsInterface, so it
        // must be checked before use.
        if (getApplication() instanceof ThirdPartyAnalyticsInterface) {
            analyticsInterface = (ThirdPartyAnalyticsInterface) getApplication();
        }

        // The hasExtra guard leaves overrideLeague null, not empty, when the key is absent. A
        // non-string value under the key also gives null.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_OVERRIDE_LEAGUE)) {
            overrideLeague = getIntent().getStringExtra(EXTRA_OVERRIDE_LEAGUE);
        }

        shareDialog = new ShareDialog(this);

        // setStatusBarColor exists only from API 21, hence the version check. STATUS_BAR_COLOR is
        // a resource id and is resolved to a color here.
        if (STATUS_BAR_COLOR != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, STATUS_BAR_COLOR));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is static, so while one screen has it cleared, no screen that resumes records a
        // page view.
        if (shouldRecordPageView) {
            String major = getAnalyticsMajorString();
            // Screens without an analytics name leave analyticsKeyPageView null, so onPause has
            // nothing to end.
            if (major != null) {
                analyticsKeyPageView = AnalyticsManager.startPageView(major, getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
            }

            // Screens that load their content send the Adobe page view once the content is in
            // (loadedAdobeExtraVarsReady); every other screen sends it here.
            if (AdobeManager.ADOBE_ENABLED && !(this instanceof AdobeManager.LoadingAdobeTracker)) {
                trackAdobePageView();
            }
        }
    }

    @Override
    protected void onPause() {
        // The key is nulled after ending, so a second pause or a pause without a matching start
        // sends nothing.
        if (analyticsKeyPageView != null) {
            AnalyticsManager.endPageView(analyticsKeyPageView);
            analyticsKeyPageView = null;
        }
        super.onPause();
    }

    /**
     * Records a change of tab on this screen: the page view of the previous tab ends and one for
     * the named tab starts.
     *
     * @param tabName the name of the tab now shown
     */
    protected void registerTabChange(String tabName) {
        // These checks mirror onResume: with no recording flag or no analytics name, no page view
        // changes.
        if (!shouldRecordPageView) return;
        String major = getAnalyticsMajorString();
        if (major == null) return;
        // Ends the current view only when one is open. The new view uses the tab name as its minor
        // name and keeps the gan string and team id.
        if (analyticsKeyPageView != null) {
            AnalyticsManager.endPageView(analyticsKeyPageView);
        }
        analyticsKeyPageView = AnalyticsManager.startPageView(major, tabName, getAnalyticsGanString(), getAnalyticsTeamId());
    }

    /**
     * Calls the platform's back handling, skipping the back handling of the subclasses.
     */
    public void androidOnBackPressed() {
        super.onBackPressed();
    }

    //---------------------------------------------------------------------------
    // Application
    //---------------------------------------------------------------------------

    /**
     * The application, which holds the app's customizations of common behavior.
     */
    public BaseApplication getAppCustomizations() {
        // Throws ClassCastException if the application is not a BaseApplication.
        return (BaseApplication) getApplication();
    }

    /**
     * The league that replaces the app's own league in the urls of this screen, or null.
     */
    public String getOverrideLeagueString() {
        return overrideLeague;
    }

    /**
     * Square or undefined orientations make both this and isPortraitOrientation false.
     */
    public boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isPortraitOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Shows the plain "no content" layout in place of the screen's content; its text view is
     * R.id.no_content_text.
     */
    protected void setNoContentView() {
        setContentView(R.layout.no_content_view);
    }

    /**
     * True for the screen that starts the app.
     */
    protected boolean isAppLaunching() {
        return false;
    }

    //---------------------------------------------------------------------------
    // Analytics
    //---------------------------------------------------------------------------

    /**
     * The string resource naming this screen in analytics; 0 when it has none.
     */
    protected int getAnalyticsMajorResource() {
        return 0;
    }

    /**
     * The analytics name of this screen: the string of getAnalyticsMajorResource, or null when it
     * has none.
     */
    public String getAnalyticsMajorString() {
        int resource = getAnalyticsMajorResource();
        // 0 is never a valid resource id, so it serves as "none". A null result turns off both
        // kinds of page view.
        return resource != 0 ? getResources().getString(resource) : null;
    }

    /**
     * The analytics name of the item shown on this screen, or null.
     */
    public String getAnalyticsMinorString() {
        return null;
    }

    public String getAnalyticsGanString() {
        return null;
    }

    /**
     * The id of the team whose content this screen shows, in apps that serve more than one.
     */
    public String getAnalyticsTeamId() {
        // Null unless BaseConfig.MULTIPLE_URLS is set, in which case BaseConfig.CURRENT_URL_ID is
        // reported.
        return BaseConfig.MULTIPLE_URLS ? BaseConfig.CURRENT_URL_ID : null;
    }

    /**
     * The major name reported for actions (shares, links) started from this screen.
     */
    public String getAnalyticsMajorForResolver() {
        // Defaults to the screen's own names, and subclasses can override it to report different
        // ones for actions.
        return getAnalyticsMajorString();
    }

    /**
     * The minor name reported for actions (shares, links) started from this screen.
     */
    public String getAnalyticsMinorForResolver() {
        return getAnalyticsMinorString();
    }

    public String getAnalyticsKeyPageLoad() {
        // This class never assigns analyticsKeyPageLoad, so it stays null unless a subclass sets
        // it.
        return analyticsKeyPageLoad;
    }

    /**
     * The item shown on this screen, for analytics that report it; null when there is none.
     */
    public Object getAnalyticsExtraDataObject() {
        return null;
    }

    /**
     * The detail added to this screen's Adobe page name, or null.
     */
    protected String getAdobePageDetail() {
        return null;
    }

    /**
     * Extra variables sent with this screen's Adobe page view, or null.
     */
    protected HashMap<String, Object> getAdobeExtraVars() {
        return null;
    }

    /**
     * Called by screens that load their content once the content is shown, so the Adobe page view
     * carries the loaded details. Sent once per screen.
     */
    protected void loadedAdobeExtraVarsReady() {
        loadedAdobeExtraVarsReady(false);
    }

    /**
     * @param resend true to send the page view again, as when a tab of the screen changes
     */
    protected void loadedAdobeExtraVarsReady(boolean resend) {
        // Without resend, only the first send per screen instance goes out. LoadingAdobeTracker
        // screens never send from onResume, so their first call here always sends.
        if (!AdobeManager.ADOBE_ENABLED) return;
        if (adobePageViewTracked && !resend) return;
        trackAdobePageView();
    }

    private void trackAdobePageView() {
        String major = getAnalyticsMajorString();
        // With no analytics name nothing is sent and adobePageViewTracked stays false, so a later
        // call can still send a view.
        if (major == null) return;

        HashMap<String, Object> vars = getAdobeExtraVars();
        // Loaded values are merged over the static extras, so a key present in both takes the
        // loaded value. For example, {section: news} plus loaded {section: story} sends section
        // story.
        if (this instanceof AdobeManager.LoadingAdobeTracker) {
            HashMap<String, Object> loaded = ((AdobeManager.LoadingAdobeTracker) this).getLoadedAdobeExtraVars();
            if (loaded != null) {
                if (vars == null) vars = new HashMap<>();
                vars.putAll(loaded);
            }
        }
        AdobeManager.trackPageView(major, getAdobePageDetail(), null, vars);
        // Set only after a real send, so the flag means at least one view went out.
        adobePageViewTracked = true;
    }
}
