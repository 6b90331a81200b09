package com.belravel.common.android.fragment;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.YinzAnalyticsInterface;
import com.belravel.common.android.loading.YinzNodeHandler;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads data for a parent fragment, activity or application on a background thread.
 *
 * This class extracts out all of the networking logic that is necessary for using a LoadingFragment.  This class can dispatch loads (and refreshes)
 * and interface with its parent fragment through callback interfaces for populating, setting default views, and loading data.
 *
 * Subclasses override the loading path, external url and canned mode loading id to define what is loaded.
 */
public class DataSupportLoader {

    /////////////// Constructors

    protected String loadingId = null;

    public DataSupportLoader(int loader_type, Application application) {
        this.loader_type = loader_type;
        this.application = application;
    }

    public DataSupportLoader(int loader_type, YinzActivity activity) {
        this.loader_type = loader_type;
        this.activity = activity;
        this.isActivityParent = true;
    }

    public DataSupportLoader(int loader_type, YinzAnalyticsInterface analyticsInterface, boolean isActivityParent){
        this.loader_type = loader_type;
        this.analyticsInterface = analyticsInterface;
        this.isActivityParent = isActivityParent;
    }

    public DataSupportLoader(int loader_type, YinzAnalyticsInterface analyticsInterface, boolean isActivityParent, boolean jsonResponse){
        this.loader_type = loader_type;
        this.analyticsInterface = analyticsInterface;
        this.isActivityParent = isActivityParent;
        this.jsonResponse = jsonResponse;
    }

    public DataSupportLoader(int loader_type, LoadingSupportFragment parent_fragment) {
        this.loader_type = loader_type;
        this.parent_fragment = parent_fragment;
        this.isFragmentParent = true;
    }

    public DataSupportLoader(int loader_type, LoadingSupportFragment parent_fragment, boolean jsonResponse) {
        this.loader_type = loader_type;
        this.parent_fragment = parent_fragment;
        this.jsonResponse = jsonResponse;
        this.isFragmentParent = true;
    }

    /**
     * If this leagueParam string is set, it will override the league being used to load content
     */
    private String overrideLeague = null;
    public void setLeagueParam(String overrideLeague) {
        this.overrideLeague = overrideLeague;
    }

    /**
     * If this boolean is set, the geo location of the device will be added as a parameter to the request
     */
    private boolean reportGeo;
    public void reportLocationParameters(boolean reportGeo) {
        this.reportGeo = reportGeo;
    }



    /**
     * Check if the parent fragment is available - if it is null or has not yet been added to an activity, it will not be available
     */
    public boolean parentFragmentAvailable(Fragment parentFragment){
        // The isAdded check matters because getActivity and getResources only work once the
        // fragment is attached.
        if(parentFragment == null || !parentFragment.isAdded())
            return false;
        else
            return true;
    }

    protected String getLoadingId(){
        return loadingId;
    }

    /**
     * A canned id of 0 means canned mode is off for this loader.
     */
    protected boolean cannedEnabled(){
        return getCannedLoadingId()!=0;
    }

    /**
     * Method to build the loading url dynamically (not for use to retrieve the overriden value from getLoadingUrl())
     */
    private String buildLoadingUrl(){
        String loadingUrl = getLoadingUrl();
        // In canned mode the decimal canned id is used as the URL; otherwise an explicit URL wins
        // over a path built from resources.
        if(BaseConfig.CANNED && cannedEnabled())
            return String.valueOf(getCannedLoadingId());
        else if(loadingUrl!=null)
            return loadingUrl;
        else if(buildLoadingPath()!=null) // If we have a loading path
            return BaseConfig.getBaseUrl(getOverrideLeague()) + buildLoadingPath();
        else
            return null;
    }

    private String getOverrideLeague(){
        String overrideLeagueParam = overrideLeague;
        // Precedence: the fragment's leagueParam, then the host YinzActivity's override, then the
        // value from setLeagueParam. A fragment's host override can replace the set value with
        // null.
        if(isFragmentParent && parentFragmentAvailable(parent_fragment)){
            if(parent_fragment.leagueParam != null)
                overrideLeagueParam = parent_fragment.leagueParam;
            else if(parent_fragment.getActivity() instanceof YinzActivity)
                overrideLeagueParam = ((YinzActivity)parent_fragment.getActivity()).getOverrideLeagueString();
        }
        else if(isActivityParent){
            if(this.activity!=null && this.activity instanceof YinzMenuActivity)
                overrideLeagueParam = this.activity.getOverrideLeagueString();
            else if(this.analyticsInterface!=null && this.analyticsInterface instanceof YinzMenuActivity)
                overrideLeagueParam = ((YinzMenuActivity)this.analyticsInterface).getOverrideLeagueString();
        }

        return overrideLeagueParam;
    }

    //TODO: refactor these nested functions
    private String buildLoadingPath(){
        String basePath = "";

        // Fragment resources are unreachable until the fragment is added, so the path cannot be
        // built.
        if(isFragmentParent && !parentFragmentAvailable(parent_fragment)) {
            DLog.v("DATA LOADER CANNOT LOAD - PARNET FRAGMENT WAS NULL OR WAS NOT YET ADDED TO ACTIVITY");
            return null;
        }
        if(isActivityParent && (activity == null && analyticsInterface == null)) {
            DLog.v("DATA LOADER CANNOT LOAD - ACTIVITY IS NULL");
            return null;
        }

        // The path resource id from getLoadingPath defaults to 0, and a subclass that loads by
        // path must override it.
        if(parent_fragment!=null)
            basePath = parent_fragment.getResources().getString(getLoadingPath());
        else if(application!=null)
            basePath = application.getResources().getString(getLoadingPath());
        else if(activity!=null)
            basePath = activity.getResources().getString(getLoadingPath());
        else if(analyticsInterface!=null && isActivityParent) // the analytics interface is expected to be an Activity here
            basePath = ((Activity)analyticsInterface).getResources().getString(getLoadingPath());

        String loadingCriteria = getLoadingId();

        // The loading id is added directly to the path with no separator, e.g. "/team/" + "42"
        // gives "/team/42".
        if(loadingCriteria!=null)
            return basePath + loadingCriteria;

        return basePath;
    }

    private boolean isFragmentParent;
    private boolean isActivityParent;
    private YinzActivity activity;
    private Application application;
    private YinzAnalyticsInterface analyticsInterface;
    private LoadingSupportFragment parent_fragment;
    private int loader_type;
    public boolean nodeUpdater = true;
    private boolean jsonResponse;
    private boolean loading;
    private boolean pageLoadMode;

    /**
     * Deliver a load of content for this fragment
     * @param popupError: On a server error, popup an error modal (true) or not (false)
     */
    public void dispatchLoad(final boolean popupError) {
        // Activity-parent loaders never load through this overload; only the overload taking a
        // LoadFunctionWrapper runs for them, since this one always calls back into
        // parent_fragment.
        if (isActivityParent) {
            return;
        }

        // If this fragment doesn't need to load (i.e. data already there), just populate views immediately
        if (!loadRequired()) {
            if (parentFragmentAvailable(parent_fragment)) {
                parent_fragment.postOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        parent_fragment.populate(loader_type);
                    }

                });
            }

            return;
        }

        // Set before the URL is built, so a null URL below returns with loading still true, and
        // refresh() then stays blocked until a later load finishes.
        loading = true;

        String loadingUrl = buildLoadingUrl();
        if(loadingUrl == null) {
            // no loading URL could be built for this fragment, so we can't proceed
            return;
        }

        // The callbacks go to parent_fragment without an availability check; only the canceled
        // flag guards them, so a fragment detached during the load still receives them.
        load(loadingUrl, getAdditionalHeaders(), new LoadFunctionWrapper() {

            @Override
            public void populateCallback() {
                if (!canceled) {
                    parent_fragment.populate(loader_type);
                }

            }

            @Override
            public void loadCallback(Node node) {
                if (!canceled) {
                    parent_fragment.loadWithNode(loader_type, node);
                }

            }

            @Override
            public void loadJSONCallback(String JSON) {
                if (!canceled) {
                    parent_fragment.loadWithJSON(loader_type, JSON);
                }

            }

        }, pageLoadMode, popupError, true);

    }

    private boolean canceled;

    /**
     * Deliver a load of content for this fragment
     *
     * @param loader   an object that wraps load functionality
     * @param popupError   On a server error, popup an error modal (true) or not (false)
     */
    public void dispatchLoad(final LoadFunctionWrapper loader, boolean popupError) {

        // If this fragment doesn't need to load (i.e. data already there), just populate views immediately
        if (!loadRequired()) {
            if (isFragmentParent) {
                if (parentFragmentAvailable(parent_fragment)) {
                    parent_fragment.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (!canceled) {
                                loader.populateCallback();
                            }
                        }

                    });
                }

            } else if (isActivityParent) {
                // Uses the YinzActivity when set, otherwise the analytics interface as an Activity.
                (activity != null ? activity : (Activity) analyticsInterface).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!canceled) {
                            loader.populateCallback();
                        }
                    }
                });
            }
            return;
        }

        loading = true;

        String loadingUrl = buildLoadingUrl();
        if(loadingUrl == null)
            return; // no loading URL could be built for this fragment, so we can't proceed

        load(loadingUrl, getAdditionalHeaders(), loader, pageLoadMode, popupError, true);
    }

    /**
     * Deliver a load of content for this fragment
     * @param popupError: On a server error, popup an error modal (true) or not (false)
     */
    public void dispatchLoad(String loadingId, boolean popupError) {
        if (isActivityParent) {
            return;
        }

        // Stored in the field, so the id also sticks for later refreshes and for loads that pass
        // no id.
        this.loadingId = loadingId;
        dispatchLoad(popupError);
    }
    /**
     * Deliver a load of content for this fragment
     * @param popupError: On a server error, popup an error modal (true) or not (false)
     */
    public void dispatchLoad(String loadingId, LoadFunctionWrapper loader, boolean popupError) {

        this.loadingId = loadingId;
        dispatchLoad(loader, popupError);
    }

    /**
     * @return true if a dispatchLoad request has been submitted but loading isn't finished; false otherwise
     */
    public boolean isLoading() {
        return loading;
    }

    ////// Load Method to be executed in another thread //////////
    protected void load(final String url, final HashMap<String, String> header, final LoadFunctionWrapper functionWrapper, final boolean usesAnalytics, final boolean popupError, final boolean showSpinner) {
        (new Thread() {

            @Override
            public void run() {
                loadSync(url, header, functionWrapper, usesAnalytics, popupError, showSpinner);
            }
        }).start();
    }

    /**
     * Runs on the caller's thread; load() is the asynchronous wrapper. The cancel check happens
     * only once, before the request, so a cancel during the request is seen only by the callbacks
     * that test canceled.
     */
    protected void loadSync(String url, HashMap<String, String> header, LoadFunctionWrapper wrapper, boolean usesAnalytics, boolean popupError, boolean showSpinner) {

        if (canceled) {
            return; // user cancelled the load
        }

        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, header,
                null, true, true, reportGeo);

        // Only a 200 with a body counts as success; any other code, or a 200 with no data, takes
        // the error path.
        if (connection.code == 200 && connection.data != null) {
            if(jsonResponse) {
                // Bytes are decoded with the platform default charset.
                wrapper.loadJSONCallback(new String(connection.data));
                loading = false;
            } else {
                Node node = NodeFactory.nodeFromBytes(connection.data);

                // May be absent; updateNode receives whatever getChildWithName returns for a
                // missing child.
                Node yinzNode = node.getChildWithName("YinzNode");

                // set up node updating if enabled
                ArrayList<YinzNodeListener> listeners = new ArrayList<YinzNodeListener>();
                // The fragment's host activity is added here, and a YinzActivity parent is added
                // again below, so one listener can appear twice when both apply.
                if (parent_fragment != null && parent_fragment instanceof YinzNodeListener) {
                    listeners.add((YinzNodeListener) parent_fragment);
                    FragmentActivity activity = parent_fragment.getActivity();
                    if (activity != null && activity instanceof YinzNodeListener) {
                        listeners.add((YinzNodeListener) activity);
                    }
                }
                if (activity != null) {
                    if (activity instanceof YinzNodeListener) {
                        listeners.add((YinzNodeListener) activity);
                    }
                } else if (analyticsInterface != null && isActivityParent) {
                    if (analyticsInterface instanceof YinzNodeListener) {
                        listeners.add((YinzNodeListener) analyticsInterface);
                    }
                }

                // nodeUpdater is public and true by default; clearing it skips node updates but
                // still sends the full node to the callback.
                if (nodeUpdater) {
                    YinzNodeHandler.updateNode(yinzNode, listeners);
                }

                wrapper.loadCallback(node);
                // Cleared after the load callback but before populate is posted, so isLoading()
                // may report false before the views are populated.
                loading = false;
            }
            // pageLoadMode is passed as usesAnalytics by dispatchLoad, while refresh always passes
            // false, so refreshes never report page loads.
            if (AnalyticsManager.ANALYTICS_ENABLED && usesAnalytics) {
                if (isFragmentParent && parent_fragment != null) {
                    AnalyticsManager.loadedPageLoad(parent_fragment.getAnalyticsKeyFragLoad(), GeoFencedVenueActivity.userIsInVenue());
                } else if (isActivityParent && activity != null) {
                    AnalyticsManager.loadedPageLoad(activity.getAnalyticsKeyPageLoad(), GeoFencedVenueActivity.userIsInVenue());
                }

            }

            // Populate always runs on the UI thread after the load callback on the background
            // thread, so the callback can parse and populate can draw.
            if (isFragmentParent && parent_fragment != null) {
                parent_fragment.postOnUiThread(wrapper.populateRunnable);
            } else if (isActivityParent && activity != null) {
                activity.runOnUiThread(wrapper.populateRunnable);
            } else if (isActivityParent && analyticsInterface != null) {
                ((Activity)analyticsInterface).runOnUiThread(wrapper.populateRunnable);
            }

        } else {
            DLog.v("Error connecting to (" + url + ") [" + connection.code + "]");
            serverError(connection, usesAnalytics, popupError);
            // Cleared on failure too, so a failed load does not block later refreshes.
            loading = false;
        }
    }

    ////Refresh!
    /**
     * Deliver a refresh of content for this fragment
     * @param popupError: On a server error, popup an error modal (true) or not (false)
     */
    public void refresh(boolean popupError) {
        if(isActivityParent)
            return;
        // Skips a refresh while a load is running, which prevents overlapping requests for the
        // same loader.
        if(loading)
            return;
        // A null URL is not checked here, unlike in dispatchLoad.
        load(buildLoadingUrl(), getAdditionalHeaders(), new LoadFunctionWrapper() {

            @Override
            public void populateCallback() {

                // Refresh callbacks drop null or empty payloads so existing content is not
                // replaced by nothing.
                if(parent_fragment != null && !canceled){
                    if(usesSimpleRefresh())
                        parent_fragment.populate(loader_type);
                    else
                        parent_fragment.populateRefresh(loader_type);
                }
            }

            @Override
            public void loadCallback(Node node) {
                if(parent_fragment != null && node != null && !canceled){
                    if(usesSimpleRefresh())
                        parent_fragment.loadWithNode(loader_type, node);
                    else
                        parent_fragment.loadRefreshWithNode(loader_type, node);
                }
            }

            @Override
            public void loadJSONCallback(String JSON) {
                if(parent_fragment != null && JSON != null && !JSON.isEmpty() && !canceled){
                    if(usesSimpleRefresh())
                        parent_fragment.loadWithJSON(loader_type, JSON);
                    else
                        parent_fragment.loadRefreshWithJSON(loader_type, JSON);
                }
            }
        }, false, popupError, false);

    }

    /**
     * Deliver a refresh of content for this fragment
     *
     * @param loader   an object that wraps load functionality
     * @param popupError   On a server error, popup an error modal (true) or not (false)
     */

    public void refresh(LoadFunctionWrapper loader, boolean popupError) {
        if(loading)
            return;
        load(buildLoadingUrl(), getAdditionalHeaders(), loader, false, popupError, false);
    }

    private HashMap<String, String> headers;
    public void setAdditionalHeader(HashMap<String, String> headers) {
        this.headers = headers;
    }

    private HashMap<String, String> getAdditionalHeaders() {
        return headers;
    }

    public void cancel(){
        canceled = true;
    }

    /**
     * Perform work to be completed when a loading error occurs (e.g. a 404)
     * @param connection The connection that caused the error
     * @param usesAnalytics If the data loader's logic uses analytics
     * @param popupError Whether or not to popup a modal error
     */
    protected void serverError(Connection connection, boolean usesAnalytics, boolean popupError) {
        Activity activity = null;

        // Errors while reporting are swallowed so the loader thread cannot fail from error
        // handling.
        try {
            if(isFragmentParent && parent_fragment!=null)
                activity = parent_fragment.getActivity();
            else if(isActivityParent && this.activity!=null)
                activity = this.activity;
            else if(isActivityParent && this.analyticsInterface!=null)
                activity = (Activity)analyticsInterface;

            if(popupError && activity != null){
                //TODO rename popup to a less misleading name
                Popup.popup(activity, Connection.errorPopupTitle(connection), Connection.errorPopupMessage(connection));
            }

            // Lets the host activity stop its loading state even when no data arrives.
            if (activity != null && activity instanceof LoadingFragment.LoadListener) {
                ((LoadingFragment.LoadListener) activity).onLoadComplete();
            }

            if (AnalyticsManager.ANALYTICS_ENABLED && usesAnalytics) {
                if (isFragmentParent && parent_fragment != null) {
                    AnalyticsManager.errorPageLoad(parent_fragment.getAnalyticsKeyFragLoad(), String.valueOf(connection.code));
                } else if (isActivityParent && this.activity != null) {
                    AnalyticsManager.errorPageLoad(this.activity.getAnalyticsKeyPageLoad(), String.valueOf(connection.code));
                } else if( isActivityParent && analyticsInterface != null) {
                    AnalyticsManager.errorPageLoad(this.activity.getAnalyticsKeyPageLoad(), String.valueOf(connection.code));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    ////// Methods overridden in the subclass to determine the landscape and loading type

    /**
     * A populateCallback and loadCallback are often combined to form a wrapper with custom or inline abstract functionality.
     * This wrapper is what is passed into dispatchLoad when we want a load function other than the standard dispatchLoad.
     */
    public static abstract class LoadFunctionWrapper {

        /**
         * Callback for loading populated objects
         */
        public abstract void loadCallback(Node node);

        public abstract void loadJSONCallback(String JSON);

        /**
         * Callback for objects previously loaded (e.g. faked loading)
         */
        public abstract void populateCallback();

        /**
         * Made once per wrapper so the same Runnable can be posted to either a fragment or an
         * activity UI thread.
         */
        public final Runnable populateRunnable = new Runnable() {
            @Override
            public void run() {
                DataSupportLoader.LoadFunctionWrapper.this.populateCallback();
            }
        };

    }

    /**
     * @return true if a load should run, otherwise false. If false, the population callback will be given immediately.
     */
    protected boolean loadRequired() {
        return true;
    }

    ////// Overridable ids
    protected int getLoadingPath() {
        return 0;
    }
    /**
     * @return the canned loading id for data loading
     */
    protected int getCannedLoadingId() {
        return 0;
    }

    protected String getLoadingUrl() {
        return null;
    }


    /////  These overridable methods are for extra niche functionality

    /**
     * @return true if this refresh should call populate(loader_type) instead of populateRefresh(loader_type); true by default
     */
    protected boolean usesSimpleRefresh() {
        return true;
    }

}
