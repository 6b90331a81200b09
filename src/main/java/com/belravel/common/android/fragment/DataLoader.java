/*
 * Loads data over HTTP for a parent LoadingFragment or activity and hands the result back through
 * callbacks. The dispatchLoad and refresh methods build a URL from a canned id, a
 * subclass-supplied URL, or the base URL plus a string-resource path and optional id. load then
 * runs loadSync on a new thread, which performs a GET and either passes the body on as a JSON
 * string or parses it as XML that must contain a YinzNode child. loadSync calls the load callback
 * on that worker thread and posts the populate callback to the UI thread. The loading flag, set by
 * dispatchLoad and cleared by loadSync, stops refresh from starting while a load is in flight.
 */
package com.belravel.common.android.fragment;

import android.app.Activity;
import android.app.Fragment;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.YinzAnalyticsInterface;
import com.belravel.common.android.loading.YinzNodeHandler;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.ArrayList;

public class DataLoader {
	
    private String overrideLeague;
    private LoadingFragment parent_fragment;
    /**
     * Fragment constructors set isFragmentParent; the other constructors set isActivityParent,
     * except that the YinzAnalyticsInterface constructors take it from their argument, so both
     * flags can be false.
     */
    private boolean isFragmentParent;
    private boolean isActivityParent;
    /**
     * Passed back to every fragment callback so one fragment can run several loaders and tell
     * their results apart.
     */
    private int loader_type;
    private YinzActivity activity;
    /**
     * Set by dispatchLoad before the URL is built and cleared in loadSync once the response has
     * been handled, so it is written from the worker thread.
     */
    private boolean loading;
    private YinzAnalyticsInterface analyticsInterface;
    /**
     * When true, loadSync passes the body as a string to loadJSONCallback and skips XML parsing
     * and the YinzNode listeners.
     */
    private boolean jsonResponse;
    
    public DataLoader(int loader_type, YinzActivity activity) {
    	this.loader_type = loader_type;
    	this.activity = activity;
    	this.isActivityParent = true;
    }
    
    /**
     * With isActivity false neither parent flag is set, so buildLoadingPath resolves no string
     * resource and the path is only the loading id, and loadSync posts no populate callback.
     */
    public DataLoader(int loader_type, YinzAnalyticsInterface activity, boolean isActivity) {
    	this.loader_type = loader_type;
    	this.analyticsInterface = activity;
    	this.isActivityParent = isActivity;
    }
    
    public DataLoader(int loader_type, YinzAnalyticsInterface activity, boolean isActivity, boolean jsonResponse) {
    	this.loader_type = loader_type;
    	this.analyticsInterface = activity;
    	this.isActivityParent = isActivity;
    	this.jsonResponse = jsonResponse;
    }
    
    public DataLoader(int loader_type, LoadingFragment parent_fragment) {
    	this.loader_type = loader_type;
    	this.parent_fragment = parent_fragment; 
    	this.isFragmentParent = true;
    }
    
    public DataLoader(int loader_type, LoadingFragment parent_fragment, boolean jsonResponse) {
    	this.loader_type = loader_type;
    	this.parent_fragment = parent_fragment;
    	this.jsonResponse = jsonResponse;
    	this.isFragmentParent = true;
    }
    
    /**
     * Passed as the last argument to ConnectionFactory.getConnection in loadSync.
     */
    private boolean reportGeo;
    
    /**
     * Sets whether or not location parameters are reported with the requests
     * sent by this loader.
     * 
     * By default, location parameters are not reported.
     * 
     * @param reportGeo
     *          Whether or not to report location parameters
     */
    public void reportLocationParameters(boolean reportGeo) {
    	this.reportGeo = reportGeo;
    }
    
    // Use to make sure the parent fragment for this data loader has been added
    // If it is not added, it is not ready for node update callbacks
    public boolean parentFragmentAvailable(Fragment parent_fragment) {
        return parent_fragment != null && parent_fragment.isAdded();
    }
    
    protected String getLoadingId() {
    	return loadingId;
    }
    
    protected boolean cannedEnabled() {
    	// Canned mode needs both BaseConfig.CANNED and a subclass override returning a non-zero
    	// id.
    	return this.getCannedLoadingId() != 0;
    }

    /**
     * Precedence is canned id, then getLoadingUrl, then base URL plus path; a canned id of 42
     * yields the URL string "42". Returns null when no path can be built, which makes dispatchLoad
     * stop.
     */
    private String buildLoadingUrl() {
        
        String loadingUrl = getLoadingUrl();
        
        if(BaseConfig.CANNED && cannedEnabled()) {
            return String.valueOf(getCannedLoadingId());
        }
        
        if (loadingUrl != null) {
            return loadingUrl;
        }
        else if (buildLoadingPath() != null) {
            // buildLoadingPath runs a second time here and resolves the same resource again.
            return BaseConfig.getBaseUrl(getOverrideLeague()) + buildLoadingPath();
        }
        else {
            return null;
        }
    }
    
    /**
     * A fragment's own leagueParam wins over its activity's override string; activity parents use
     * the activity field first, then analyticsInterface.
     */
    private String getOverrideLeague() {
    	
    	if (isFragmentParent && parentFragmentAvailable(parent_fragment)) {
    		if (parent_fragment.leagueParam != null) {
    			return parent_fragment.leagueParam;
    		}
    		else if (parent_fragment.getActivity() instanceof YinzActivity) {
    			return ((YinzActivity) parent_fragment.getActivity()).getOverrideLeagueString();
    		}
    	}
    	else if (isActivityParent) {
    		if (activity != null && activity instanceof YinzActivity) {
    			return ((YinzActivity)activity).getOverrideLeagueString();
    		}
    		else if (analyticsInterface != null && analyticsInterface instanceof YinzActivity) {
    			return ((YinzActivity)analyticsInterface).getOverrideLeagueString();
    		}
    	}
    	
    	return null;
    }
    
    private String buildLoadingPath() {
        
        String loadingPath = "";
        
    	// A fragment that is missing or not yet added cannot resolve resources, so the load is
    	// abandoned by returning null.
    	if (isFragmentParent && !parentFragmentAvailable(parent_fragment)) {
    		DLog.v("DATA LOADER CANNOT LOAD - PARNET FRAGMENT WAS NULL OR WAS NOT YET ADDED TO ACTIVITY");
    		return null;
    	}
    	else if (isActivityParent && (activity == null && analyticsInterface == null)) {
    		DLog.v("DATA LOADER CANNOT LOAD - ACTIVITY IS NULL");
    		return null;
    	}
    	else if (parent_fragment != null) {
            // getLoadingPath returns a string resource id, which subclasses supply by overriding
            // it.
            loadingPath = parent_fragment.getResources().getString(getLoadingPath());
        }
        else if (activity != null) {
            loadingPath = activity.getResources().getString(getLoadingPath());
        }
        else if (analyticsInterface != null && isActivityParent) {
        	loadingPath = ((Activity)analyticsInterface).getResources().getString(getLoadingPath());
        }
    	
    	// if this class has an ID attached, append that to the path
    	if (getLoadingId() != null) {
    		// For example a path resource of "/scores/" and an id of "17" give "/scores/17".
    		loadingPath = loadingPath + getLoadingId();
    	}
        
        return loadingPath;
    }
    
    /**
     * loadCallback and loadJSONCallback run on the worker thread inside loadSync; populateCallback
     * runs on the UI thread through populateRunnable.
     */
    public abstract static class LoadFunctionWrapper {
    	
    	public abstract void populateCallback();
    	public abstract void loadCallback(Node node);
    	public abstract void loadJSONCallback(String json);
    	
    	
    	/**
    	 * One Runnable per wrapper, so the same instance is posted after each load.
    	 */
    	public final Runnable populateRunnable = new Runnable() {
			
			@Override
			public void run() {
				populateCallback();
			}
    	};
    }
    
    
    /**
     * Fragment-only; activity parents return at once. When loadRequired is false no request is
     * made and the fragment is just populated on the UI thread if it is added. pageLoadMode is
     * passed as usesTimer, so page-load analytics follow that field.
     */
    public void dispatchLoad(final boolean usesActivityGlobalMask) {

    	if (isActivityParent) return;
    	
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
        
        loading = true;
        
        String url = buildLoadingUrl();
        
        if (url == null) return;
        
        load(url, new LoadFunctionWrapper() {
        	
        	@Override
        	public void populateCallback() {
        		parent_fragment.populate(loader_type);
        	}
        	
        	@Override
        	public void loadCallback(Node node) {
        		parent_fragment.loadWithNode(loader_type, node);
        	}
        	
        	@Override
        	public void loadJSONCallback(String json) {
        		parent_fragment.loadWithJSON(loader_type, json);
        	}
        	
        	
        }, pageLoadMode, usesActivityGlobalMask, true);
        
    }
    
    /**
     * Works for both parent kinds: when no load is needed the wrapper's populate callback is
     * posted via the fragment or via the activity field's runOnUiThread.
     */
    public void dispatchLoad(final LoadFunctionWrapper wrapper, final boolean usesActivityGlobalMask) {
        
        if (!loadRequired()) {
        	if (isFragmentParent) {
            	if (parentFragmentAvailable(parent_fragment)) {
            		parent_fragment.postOnUiThread(new Runnable() {
            			
            			@Override
            			public void run() {
            				wrapper.populateCallback();
            			}
            		});
            	}
        	}
        	else if (isActivityParent) {
        		activity.runOnUiThread(new Runnable() {
        			
        			@Override
        			public void run() {
        				wrapper.populateCallback();
        			}
        		});
        	}
            
            return;
        }
        
        loading = true;
        
        String url = buildLoadingUrl();
        
        if (url == null) return;
        
        load(url, wrapper, pageLoadMode, usesActivityGlobalMask, true);
        
    }
    
    
    protected String loadingId = null;
    
    /**
     * The id stays in loadingId, so later dispatches and refreshes without an id reuse it.
     */
    public void dispatchLoad(String id, LoadFunctionWrapper wrapper, final boolean usesActivityGlobalMask) {
    	loadingId = id;
    	dispatchLoad(wrapper, usesActivityGlobalMask);
    }
    
    public void dispatchLoad(String id, final boolean usesActivityGlobalMask) {

    	if (isActivityParent) return;
    	
    	loadingId = id;
    	dispatchLoad(usesActivityGlobalMask);
    }
    
    public boolean isLoading() {
    	return loading;
    }
    
    
    /**
     * Each call starts a fresh thread; usesTimer controls the analytics calls in loadSync and
     * serverError.
     */
    protected void load(final String url, final LoadFunctionWrapper functionWrapper, final boolean usesTimer, final boolean usesActivityGlobalMask, final boolean usesSpinner) {

    	new Thread() {
    		public void run() {
    			loadSync(url, functionWrapper, usesTimer, usesActivityGlobalMask, usesSpinner);
    		}
    	}.start();
        
    }
    
    /**
     * When false, the parsed YinzNode is not passed to YinzNodeHandler, though the load callbacks
     * still run.
     */
    public boolean nodeUpdater = true;
    
    protected void loadSync(final String url, final LoadFunctionWrapper wrapper, final boolean usesTimer, final boolean usesActivityGlobalMask, boolean usesSpinner) {
        
    	// Blocking GET on the calling thread; load wraps this in a background thread.
    	Connection connection = ConnectionFactory .getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true, true, reportGeo); 

    	// Error connecting or no data received
    	if(!(connection.code == 200) || connection.data == null) {
    		DLog.v("Error connecting to (" + url + ") [" + connection.code + "]");

    		serverError(connection, usesTimer, usesActivityGlobalMask); 
            loading = false;
    		return;
    	}
    	
    	if (jsonResponse) {
    		// The byte body is decoded with the platform default charset.
    		wrapper.loadJSONCallback(new String(connection.data));
    		loading = false;
    	}
    	else {
    		Node root = NodeFactory.nodeFromBytes(connection.data);
    		
    		// A 200 response whose XML root lacks a YinzNode child is treated as a server error.
    		if (!root.hasChildWithName("YinzNode")) {
    			serverError(connection, usesTimer, usesActivityGlobalMask);
    			loading = false;
    			return;
    		}
    		

    		Node yinzNode = root.getChildWithName("YinzNode");

    		// Listener order is the fragment, then the fragment's activity, then the activity
    		// field or, for activity parents, analyticsInterface.
    		ArrayList<YinzNodeListener> arrayList = new ArrayList<YinzNodeListener>();
    		if (parent_fragment != null && parent_fragment instanceof YinzNodeListener) {
    			arrayList.add((YinzNodeListener)parent_fragment);

    			Activity fragmentsActivity = (Activity) parent_fragment.getActivity();
    			if (fragmentsActivity != null && fragmentsActivity instanceof YinzNodeListener) {
    				arrayList.add((YinzNodeListener)fragmentsActivity);
    			}
    		}
    		if (activity != null) {
    			if (activity instanceof YinzNodeListener) {
    				arrayList.add((YinzNodeListener)activity);
    			}
    		}
    		else if (analyticsInterface != null && isActivityParent) {

    			Activity activity = (Activity) analyticsInterface;
    			if (activity instanceof YinzNodeListener) {
    				arrayList.add((YinzNodeListener)activity);
    			}
    		}

    		// Pass the YinzNode on to the listeners
    		if (nodeUpdater) {
    			YinzNodeHandler.updateNode(yinzNode, arrayList  );
    		}

    		// load the data into the UI
    		wrapper.loadCallback(root);
    		loading = false;
    	}
    	
    	// Both the JSON and XML paths reach this; refresh passes usesTimer false, so only
    	// dispatchLoad can record a page load.
    	if(AnalyticsManager.ANALYTICS_ENABLED && usesTimer) {
    		if(isFragmentParent && parent_fragment != null) {
                AnalyticsManager.loadedPageLoad(parent_fragment.getAnalyticsKeyFragLoad(), GeoFencedVenueActivity.userIsInVenue());
    		} else if (isActivityParent && activity != null) {
    			AnalyticsManager.loadedPageLoad(activity.getAnalyticsKeyPageLoad(), GeoFencedVenueActivity.userIsInVenue());
    		}
        }
        
        
        // Now we can populate on the UI thread.
    	if (isFragmentParent) {
    		if(parent_fragment != null) {
    			parent_fragment.postOnUiThread(wrapper.populateRunnable);    		}
    		else {
    			return;
    		}
    	}
    	else if (isActivityParent){
    		if (activity != null) {
    			activity.runOnUiThread(wrapper.populateRunnable);
    		}
    		else if (analyticsInterface != null) {
    			((Activity)analyticsInterface).runOnUiThread(wrapper.populateRunnable);
    		}
    		else {
    			return;
    		}
    	}
    }
    
    
    // Refresh loading/interface
    public void refresh(final boolean usesActivityGlobalMask) {

    	if (isActivityParent) return;
    	
    	if (loading) return;
        
        String url = buildLoadingUrl();
        
        load(url, new LoadFunctionWrapper() {
        	
        	@Override
        	public void populateCallback() {
        		// usesSimpleRefresh chooses between the normal fragment callbacks and the
        		// refresh-specific ones.
        		if (usesSimpleRefresh()) {
        			parent_fragment.populate(loader_type);
        		}
        		else {
        			parent_fragment.populateRefresh(loader_type);
        		}
        	}
        	
        	@Override
        	public void loadCallback(Node node) {
        		if (usesSimpleRefresh()) {
        			parent_fragment.loadWithNode(loader_type, node);
        		}
        		else {
        			parent_fragment.loadRefreshWithNode(loader_type, node);
        		}
        	}
        	
        	@Override
        	public void loadJSONCallback(String json) {
        		if (usesSimpleRefresh()) {
        			parent_fragment.loadWithJSON(loader_type, json);
        		}
        		else {
        			parent_fragment.loadRefreshWithJSON(loader_type, json);
        		}
        	}
        }, false, usesActivityGlobalMask, false);
        
    }
    
    /**
     * Same as the fragment refresh but for any parent, using the caller's wrapper.
     */
    public void refresh(final LoadFunctionWrapper wrapper, final boolean usesActivityGlobalMask) {

    	if (loading) return;
    	
    	String url = buildLoadingUrl();
        
        load(url, wrapper, false, usesActivityGlobalMask, false);
        
    }
    
    
    /**
     * Resolves an activity from whichever parent is set, shows an error popup only when
     * usesActivityGlobalMask is true, signals onLoadComplete to LoadListener activities and logs
     * the status code to analytics when timing.
     */
    protected void serverError(Connection connection, boolean usesTimer, boolean usesActivityGlobalMask) {

    	try {

    		Activity activity = null;
    		
    		if (isFragmentParent && parent_fragment != null) {
    			activity = (Activity) parent_fragment.getActivity();
    		}
    		else if (isActivityParent && this.activity != null) {
    			activity = this.activity;
    		}
    		else if (isActivityParent && analyticsInterface != null) {
    			activity = (Activity) analyticsInterface;
    		}
    		
    		if (usesActivityGlobalMask && activity != null) {
    			Popup.popup(activity, Connection.errorPopupTitle(connection), Connection.errorPopupMessage(connection));
    		}
    		
    		if( activity != null && activity instanceof LoadingFragment.LoadListener) {

    			((LoadingFragment.LoadListener)activity).onLoadComplete(); 
    		}


    		if(AnalyticsManager.ANALYTICS_ENABLED && usesTimer) {
    			if(isFragmentParent && parent_fragment != null) {
    				AnalyticsManager.errorPageLoad(parent_fragment.getAnalyticsKeyFragLoad(), String.valueOf(connection.code));
    			} else if(isActivityParent && this.activity != null) {
    				AnalyticsManager.errorPageLoad(this.activity.getAnalyticsKeyPageLoad(), String.valueOf(connection.code));
    			}
    			else if (isActivityParent && analyticsInterface != null && (this.activity != null)) {
    				AnalyticsManager.errorPageLoad(this.activity.getAnalyticsKeyPageLoad(), String.valueOf(connection.code));
    			}
    		}

    	}
    	catch (Exception e) {
    		// Exceptions are caught so a failure while reporting an error does not escape the
    		// worker thread.
    		e.printStackTrace();
    	}
    	
    
    }
    
    
    // Returning true makes refresh use the regular populate/load callbacks of the fragment.
    // Override and return false to use the refresh-specific callbacks instead.
    protected boolean usesSimpleRefresh() {
    	return true;
    }
         
    
    /**
     * Zero disables canned mode; subclasses return a non-zero id to enable it.
     */
    protected int getCannedLoadingId() {
        return 0;
    }
    
    protected int getLoadingPath() {
        return 0;
    }
    
    /**
     * A non-null return bypasses path building and is used as the full URL.
     */
    protected String getLoadingUrl() {
        return null;
    }
    
    /**
     * Returning false makes dispatchLoad skip the request and only run the populate callback.
     */
    protected boolean loadRequired() {
        return true;
    }
    
    /**
     * Passed as usesTimer from dispatchLoad; it is initialised to false and not assigned elsewhere
     * in this class.
     */
    private boolean pageLoadMode = false;

}
