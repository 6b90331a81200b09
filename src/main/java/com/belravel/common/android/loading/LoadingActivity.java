/*
 * Runs at most one feed load at a time per screen, coordinated by the loading flag: load sets it
 * on the calling thread, a new background thread fetches and parses the feed, and a runnable on
 * the UI thread clears it and then populates or reports the error. Creation dispatches the first
 * load; later resumes, refresh taps and autoupdate ticks refresh, and destroy marks late results
 * to be dropped. Canned builds read a raw xml resource instead of the network. Quiet refreshes,
 * without the spinner, spin the titlebar refresh button instead.
 */
package com.belravel.common.android.loading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.sobek.agent.android.SobekAgent1;

import java.util.ArrayList;

/**
 * Base of the screens that show one feed from the data server.
 *
 * At creation (after the views are set up by populateViews) the screen loads its feed on a
 * background thread: the url is getLoadingUrl, or the base url followed by the getLoadingPath
 * string and the getLoadingId. The response is parsed into a Node, its YinzNode status is passed
 * on, and loadWithNode is called with the root node, still on the background thread. Then
 * populate is called on the UI thread to fill the views. While loading, the activity spinner is
 * shown; a failed load hides it and shows an error popup.
 *
 * When loadRequired is false (the data is already there, e.g. restored from saved state), populate
 * is called without loading. refresh loads again, and the screen is refreshed when it resumes
 * (shouldRefreshOnResume), when the titlebar refresh button is tapped (usesRefreshButton) and
 * periodically while shouldAutoupdate is true.
 */
public abstract class LoadingActivity extends YinzMenuActivity implements AutoupdateManager.Autoupdatable {

    //////// Resources of the titlebar refresh button, set by the application at start-up

    public static int RESOURCE_ID_REFRESH_ICON;
    /**
     * Like the refresh icon, each of these left at 0 turns its part off: no content description,
     * no spin, or no swapped icon while spinning.
     */
    public static int RESOURCE_ID_REFRESH_ICON_ACC_DESC;
    public static int RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID;
    public static int RESOURCE_ID_AUTOREFRESH_ANIMATION;
    public static int RESOURCE_ID_AUTOREFRESH_ICON;

    //////// Venue (4G) debugging, set from the app config

    /** When true, the venue center below stands in for the real venue location. */
    public static boolean DEBUG_4G = false;
    public static double IN_VENUE_CENTER_LAT;
    public static double IN_VENUE_CENTER_LONG;

    /**
     * The Sobek tracking agent of the app, built once by the app config when tracking is on; null
     * otherwise.
     */
    public static SobekAgent1 sobekAgent;

    /** The titlebar refresh button; null unless usesRefreshButton. */
    protected View refreshButton;

    /**
     * Null until onCreate passes super.onCreate, hence the null checks in the lifecycle methods
     * below.
     */
    private AutoupdateManager autoupdateManager;
    /**
     * Bound to the main looper, so its posts run on the UI thread whichever thread built the
     * activity.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private Animation refreshAnimation;

    /**
     * Volatile so isLoading sees the latest value from any thread; set when a load starts and
     * cleared on the UI thread when it ends, failed or not.
     */
    private volatile boolean loading = false;
    private boolean populated = false;
    private boolean resumedOnce = false;
    /**
     * Set in onDestroy and checked by every result runnable, so a late load never populates a
     * destroyed screen.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoupdateManager = new AutoupdateManager(this);
        dispatchLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows creation, which has already started the load.
        if (resumedOnce && populated && shouldRefreshOnResume()) {
            // A quiet refresh without spinner or popup, so the refresh button spins instead; for
            // example, coming back from another screen reloads the feed in the background.
            refresh(false, false);
        }
        resumedOnce = true;
        if (autoupdateManager != null) {
            autoupdateManager.start();
        }
    }

    @Override
    protected void onPause() {
        if (autoupdateManager != null) {
            autoupdateManager.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set first so a load finishing from now on drops its results; the loading thread is not
        // interrupted and runs to its end.
        destroyed = true;
        if (autoupdateManager != null) {
            autoupdateManager.stop();
        }
        super.onDestroy();
    }

    //////// Titlebar

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();

        if (usesRefreshButton() && titlebar != null && RESOURCE_ID_REFRESH_ICON != 0) {
            refreshButton = titlebar.setRightIconButton(RESOURCE_ID_REFRESH_ICON, this, BaseConfig.RESOURCE_VERSION);
            // The content description goes on an inner view found by id, so both that id and its
            // string must be set.
            if (refreshButton != null && RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID != 0 && RESOURCE_ID_REFRESH_ICON_ACC_DESC != 0) {
                View icon = refreshButton.findViewById(RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID);
                if (icon != null) {
                    icon.setContentDescription(getString(RESOURCE_ID_REFRESH_ICON_ACC_DESC));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // View does not override equals, so this is an identity test against the stored button;
        // any other view skips the refresh but still reaches the superclass.
        if (v != null && refreshButton != null && v.equals(refreshButton)) {
            refresh(true, true);
        }
        super.onClick(v);
    }

    /**
     * Spins the refresh button while a refresh runs.
     */
    protected void animateRefreshButton() {
        ImageView icon = refreshIcon();
        // With no icon view or no animation resource the button stays as it is.
        if (icon == null || RESOURCE_ID_AUTOREFRESH_ANIMATION == 0) return;
        if (RESOURCE_ID_AUTOREFRESH_ICON != 0) {
            icon.setImageResource(RESOURCE_ID_AUTOREFRESH_ICON);
        }
        refreshAnimation = AnimationUtils.loadAnimation(this, RESOURCE_ID_AUTOREFRESH_ANIMATION);
        icon.startAnimation(refreshAnimation);
    }

    /**
     * Called from both result runnables, success or failure, whether or not a spin was started;
     * then it only resets the icon.
     */
    private void stopRefreshButtonAnimation() {
        if (refreshAnimation != null) {
            refreshAnimation.cancel();
            refreshAnimation = null;
        }
        ImageView icon = refreshIcon();
        if (icon != null) {
            icon.clearAnimation();
            if (RESOURCE_ID_REFRESH_ICON != 0) {
                icon.setImageResource(RESOURCE_ID_REFRESH_ICON);
            }
        }
    }

    /**
     * The image view of the refresh button, or null without a refresh button.
     */
    private ImageView refreshIcon() {
        if (refreshButton == null) return null;
        // The button may be the image itself or a container whose image is looked up by the
        // accessibility view id; anything else gives null.
        if (refreshButton instanceof ImageView) return (ImageView) refreshButton;
        View icon = RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID != 0 ? refreshButton.findViewById(RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID) : null;
        return icon instanceof ImageView ? (ImageView) icon : null;
    }

    //////// Loading

    /**
     * First load of the screen: loads when loadRequired, otherwise only populates.
     */
    protected void dispatchLoad() {
        // No thread starts on this path and loading stays false; populate still runs, posted.
        if (!loadRequired()) {
            postPopulate();
            return;
        }
        load(true, true);
    }

    /**
     * Loads the feed again, whether or not loadRequired. Ignored while a load is running.
     *
     * @param showSpinner show the activity spinner while loading
     * @param popupError  show an error popup when the load fails
     */
    protected void refresh(boolean showSpinner, boolean popupError) {
        // Drops the request rather than queuing it; for example, a refresh tap during an
        // autoupdate load does nothing.
        if (loading) return;
        if (!showSpinner) {
            animateRefreshButton();
        }
        load(showSpinner, popupError);
    }

    /**
     * Same as refresh(showSpinner, false).
     */
    protected void refresh(boolean showSpinner) {
        refresh(showSpinner, false);
    }

    @Override
    protected boolean isLoading() {
        return loading;
    }

    /**
     * @return whether the views have been populated at least once
     */
    protected boolean isPopulated() {
        return populated;
    }

    private void load(final boolean showSpinner, final boolean popupError) {
        // Set on the calling thread before the thread starts, so a second refresh arriving
        // meanwhile is already refused.
        loading = true;
        if (showSpinner) {
            postShowSpinner();
        }

        // Canned mode needs both the build flag and a resource; with either missing the network
        // path is taken and the url is built.
        final boolean canned = BaseConfig.CANNED && getCannedLoadingId() != 0;
        final String url = canned ? null : buildLoadingUrl();
        if (!canned && TextUtils.isEmpty(url)) {
            // Nothing to load (no url and no loading path): just show what the screen has.
            DLog.v("LoadingActivity", getClass().getSimpleName() + " has no loading url");
            loading = false;
            postPopulate();
            return;
        }

        // Either hook sends the location; both choices are read here on the calling thread, so the
        // background thread only gets plain values.
        final boolean reportGeo = reportLocationParameters() || requestPositionFixWithLoad();
        final boolean useCache = useHttpCachePolicy();

        new Thread() {
            @Override
            public void run() {
                loadSync(url, canned, useCache, reportGeo, popupError);
            }
        }.start();
    }

    private void loadSync(String url, boolean canned, boolean useCache, boolean reportGeo, boolean popupError) {
        Node root = null;
        Connection connection = null;

        if (canned) {
            // Canned builds parse the raw resource and leave connection null, which is what
            // onLoadError then receives on failure.
            root = NodeFactory.nodeFromRawXmlResource(this, getCannedLoadingId());
        } else {
            // Blocks this thread until the request is done; the trailing arguments carry the cache
            // and location choices read in load.
            connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null,
                    true, useCache, reportGeo);
            // Only a 200 with a body is parsed; for example, a 304 or a 500 leaves root null and
            // goes to loadFailed.
            if (connection.code == 200 && connection.data != null) {
                root = NodeFactory.nodeFromBytes(connection.data);
            } else {
                DLog.v("LoadingActivity", "Error connecting to (" + url + ") [" + connection.code + "]");
            }
        }

        if (root == null) {
            loadFailed(connection, popupError);
            return;
        }

        // The YinzNode status goes out before loadWithNode, with this activity as the only
        // listener.
        if (root.hasChildWithName("YinzNode")) {
            ArrayList<YinzNodeListener> listeners = new ArrayList<YinzNodeListener>();
            listeners.add(this);
            YinzNodeHandler.updateNode(root.getChildWithName("YinzNode"), listeners);
        }

        // Only a RuntimeException from the subclass's reading counts as a failed load; the screen
        // then keeps its old views and populated keeps its value.
        try {
            loadWithNode(root);
        } catch (RuntimeException e) {
            DLog.e("Error reading the feed of " + getClass().getSimpleName(), e);
            loadFailed(connection, popupError);
            return;
        }

        // loading stays true until this runnable runs, so refreshes are refused until the results
        // are back on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                stopRefreshButtonAnimation();
                if (destroyed || isFinishing()) return;
                hideSpinner();
                populated = true;
                populate();
            }
        });
    }

    private void loadFailed(final Connection connection, final boolean popupError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                stopRefreshButtonAnimation();
                if (destroyed || isFinishing()) return;
                hideSpinner();
                // Runs before any popup and even when popupError is false, so a subclass sees
                // every failure, quiet ones included.
                onLoadError(connection);
                if (popupError) {
                    // Title and message are derived from the failed connection, which is null in
                    // canned builds.
                    Popup.popup(LoadingActivity.this, Connection.errorPopupTitle(connection), Connection.errorPopupMessage(connection));
                }
            }
        });
    }

    /**
     * Populates on the UI thread once the current UI task (e.g. the subclass's onCreate) is over.
     */
    private void postPopulate() {
        // uiHandler posts even when already on the main thread, so populate never runs inside the
        // call that asked for it.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || isFinishing()) return;
                hideSpinner();
                populated = true;
                populate();
            }
        });
    }

    /**
     * The url loaded: getLoadingUrl when set, otherwise the base url (of the override league,
     * if any) with the getLoadingPath string and the getLoadingId appended; null when there is
     * neither.
     */
    protected String buildLoadingUrl() {
        // getLoadingUrl takes precedence; otherwise the parts are joined with no separator, so a
        // path string "feed/" with id "42" gives the base url followed by "feed/42", and a null id
        // adds nothing.
        String url = getLoadingUrl();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        int path = getLoadingPath();
        if (path == 0) {
            return null;
        }
        String id = getLoadingId();
        return BaseConfig.getBaseUrl(getOverrideLeagueString()) + getString(path) + (id != null ? id : "");
    }

    //////// Hooks

    /**
     * @return the string resource of the path of the feed, appended to the base url; 0 for none
     */
    protected int getLoadingPath() {
        return 0;
    }

    /**
     * @return the id appended to the loading path, or null
     */
    protected String getLoadingId() {
        return null;
    }

    /**
     * @return a full url to load instead of the loading path, or null
     */
    protected String getLoadingUrl() {
        return null;
    }

    /**
     * @return the raw xml resource loaded instead of the feed in canned builds; 0 for none
     */
    protected int getCannedLoadingId() {
        return 0;
    }

    /**
     * @return false when the screen already has its data, so the first load only populates
     */
    protected boolean loadRequired() {
        // Read only by dispatchLoad at creation; refresh loads whatever this returns.
        return true;
    }

    /**
     * Reads the loaded feed into the screen's data. Called on the loading thread.
     */
    protected void loadWithNode(Node node) {
    }

    /**
     * Fills the views with the loaded data. Called on the UI thread.
     */
    protected void populate() {
    }

    /**
     * Called on the UI thread when a load fails, before any error popup.
     */
    protected void onLoadError(Connection connection) {
    }

    /**
     * @return true to show a refresh button in the titlebar
     */
    protected boolean usesRefreshButton() {
        return false;
    }

    /**
     * @return true to load again each time the screen comes back to the front
     */
    protected boolean shouldRefreshOnResume() {
        return true;
    }

    /**
     * @return false to bypass the http cache for this screen's feed
     */
    protected boolean useHttpCachePolicy() {
        return true;
    }

    /**
     * @return true to send the device location with the feed request
     */
    protected boolean reportLocationParameters() {
        return false;
    }

    /**
     * @return true when the feed depends on the device position, which is then sent with the
     * request
     */
    protected boolean requestPositionFixWithLoad() {
        // Combined by OR with reportLocationParameters in load; either one sends the location.
        return false;
    }

    //////// Auto update

    @Override
    public boolean shouldAutoupdate() {
        return false;
    }

    @Override
    public void autoupdate() {
        // Periodic refreshes are quiet, with no spinner or popup, and are dropped while a load
        // runs.
        refresh(false, false);
    }
}
