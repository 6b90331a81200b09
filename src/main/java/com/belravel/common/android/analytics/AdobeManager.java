/*
 * Builds Adobe analytics calls for page views, tab views, menu clicks, push launches, legacy video
 * milestones and heartbeat media sessions, all through static state. init must run first: it loads
 * the "adobe_config" node into context_variables (keyed by ResourceMajor), works out site_name and
 * report_suite, builds the heartbeat objects when HEARTBEAT_ENABLED is already set, and only then
 * raises isInitialized. The tracking methods look up a ContextVariables for the resource, add
 * event fields, flatten it with toMap and pass the map and a page name from getPageName to
 * Analytics. The heartbeat methods share one MediaHeartbeat and one playback-time field, and the
 * video or audio MediaObject gates them.
 */
package com.belravel.common.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.AudienceManager;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;
import com.adobe.primetime.va.simple.MediaHeartbeat;
import com.adobe.primetime.va.simple.MediaHeartbeatConfig;
import com.adobe.primetime.va.simple.MediaObject;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class AdobeManager {

    public static final String TAG = "AdobeAnalytics";
    /**
     * Keyed by the ResourceMajor attribute of each Page node; rebuilt from scratch on every init
     * call, and read by every tracking method that looks a resource up.
     */
    public static HashMap<String, ContextVariables> context_variables;
    public static boolean ADOBE_ENABLED = false;
    /**
     * When true, a resource with no mapping is still reported, using a ContextVariables built from
     * the resource name alone; init always sets it to true.
     */
    public static boolean YC_ID_FALLBACK_ENABLED=false;
    private static String report_suite = "";
    private static String site_name = "";

    /**
     * Gates every tracking method that builds page or action data. Heartbeat methods check
     * HEARTBEAT_ENABLED, not this flag; the heartbeat objects they use are created inside init.
     */
    private static boolean isInitialized = false;

    public static final String MENU_RES_ID = "MENU";
    public static final String MENU_ITEM_RES_ID = "MENU_ITEM";
    public static final String SPLASH_RES_ID = "SPLASH";

    public static int RESOURCE_ID_ADOBE_SECTIONS_CONFIG = 0;

    /**
     * Must be set before init, because init builds heartbeatConfig and heartbeatAnalytics only
     * when this is true at that moment.
     */
    public static boolean HEARTBEAT_ENABLED = false;

    private static Context context;

    //audience manager callback
    private static AudienceManager.AudienceManagerCallback<Map<String, Object>> aamCallback =  new AudienceManager.AudienceManagerCallback<Map<String, Object>>() {
        // The callback body is empty, so whatever Audience Manager returns for a signal is
        // ignored.
        @Override
        public void call(final Map<String, Object> submittedData) {

        }
    };

    /**
     * An id that passes the prefix check has every occurrence of the underscore form of that
     * prefix removed and is then lowercased, e.g. a prefixed id ending in Team_X gives team_x; any
     * other id is only lowercased, e.g. Hub gives hub. The result becomes site_name, the first
     * segment of every page name.
     */
    public static String siteNameFromAppId(String appId){
        if(appId.startsWith("NFL"))
            return appId.replace("NFL_", "").toLowerCase(Locale.US);
        else
            return appId.toLowerCase(Locale.US);
    }

    /**
     * Initialize the Adobe Analytics class. All settings for this library need to have already been loaded
     */
    public static void init(Context c, String appId) {
        // Steps run in order: the SDK context, the advertising id task, the page mappings,
        // site_name and report_suite, optional heartbeat setup, and last the isInitialized flag,
        // so track calls made before the end are dropped.
        context = c;
        Config.setContext(c.getApplicationContext());

        // The task hands the SDK the Google advertising id; any exception is logged and turns into
        // a null result instead of propagating.
        Config.submitAdvertisingIdentifierTask(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Context applicationContext = c.getApplicationContext();
                String result = null;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext);
                    if(adInfo!=null)
                        result = adInfo.getId();

                } catch (Exception e) {
                    Log.e("Error", e.getLocalizedMessage());
                }
                return result;
            }
        });

        //load adobe section config
        context_variables = new HashMap<String, ContextVariables>();

        //Load the adobe config
        Node mapping = ConfigLoader.retrieveConfig("adobe_config");
        YC_ID_FALLBACK_ENABLED = true;
        // One ContextVariables per Page node; two nodes with the same ResourceMajor leave only the
        // later one in the map.
        for (Node pg: mapping.getChildrenWithName("Page"))
            context_variables.put(pg.getAttributeWithName("ResourceMajor"), new ContextVariables(pg));

        //set report suite and site name
        site_name = siteNameFromAppId(appId);

        int report_suite_id = c.getResources().getIdentifier("adobe_heartbeat_report_suite", "string", c.getPackageName());
        // getIdentifier returns 0 when the string resource is absent, so the report suite then
        // falls back to site_name, e.g. a site name of hub with no resource gives a report suite
        // of hub.
        report_suite = report_suite_id > 0 ? c.getString(report_suite_id) : site_name;

        //Configure heartbeat if set
        if(HEARTBEAT_ENABLED) setupHeartbeatConfig(c);

        // Set after setupHeartbeatConfig, so a missing heartbeat string resource throws out of
        // init and leaves the class uninitialized.
        isInitialized = true;
    }

    /**
     * Get the report suite currently in use.
     * @return
     */
    public static String getReportSuite() {
        return report_suite;
    }

    /**
     * Explicitly set which report suite we're using
     *
     * @param rs
     */
    public static void setReportSuite(String rs) {
        // init overwrites this value, so a suite set here survives only if it is called after
        // init; heartbeat session starts read it as reportSuite.
        AdobeManager.report_suite = rs;
    }

    /**
     * Check if the resource is a loading page
     *
     * @param activity
     * @return
     */
    public static boolean isVariableLoadingPageView(Activity activity) {

        // True only when the activity implements LoadingAdobeTracker.
        return (activity instanceof LoadingAdobeTracker);

    }

    /**
     * Loading pages should return this interface. You can update adobe extra variables here.
     */
    public interface LoadingAdobeTracker {
        /**
         * Returns extra variables that a loading page wants added to its Adobe data.
         */
        public HashMap<String, Object> getLoadedAdobeExtraVars();
    }

    /**
     *
     * @param resourceMajor resource id of the page being viewed
     * @param detail ad hoc data for the page view
     * @param linkInfo extra info to log for the page view
     * @param extraContextVariables extra variables added to the page's context variables
     */
    public static void trackPageView(String resourceMajor, String detail, HashMap<String, Object> linkInfo, HashMap<String, Object> extraContextVariables) {

        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;

        // A resource with no mapping gets null here, and the private overload then decides between
        // dropping the view and the fallback mapping.
        ContextVariables ctxVars = context_variables.get(resourceMajor);

        //Only merge the extra variables when the page has a context variable mapping. They are
        //merged into a copy, so the shared mapping keeps none of them for later page views.
        if(ctxVars!=null && extraContextVariables!=null) {
            // The copy gets its own extraVars map with the same entries, so the merged extras
            // reach only this view.
            ctxVars = new ContextVariables(ctxVars);
            ctxVars.setExtraVars(extraContextVariables);
        }

        // With no mapping, extraContextVariables are dropped: the fallback object built in the
        // private overload never receives them.
        trackPageView (resourceMajor, detail, linkInfo, ctxVars);
    }

    /**
     * Log a page view
     * @param linkInfo
     */
    public static void trackPageView(String resourceMajor, String detail, HashMap<String, Object> linkInfo) {

        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;

        // Passes the shared mapping itself; the private overload copies it before writing
        // anything.
        trackPageView(resourceMajor, detail, linkInfo, context_variables.get(resourceMajor));
    }

    /**
     * Common path for the page-view overloads: resolve or build the ContextVariables, apply detail
     * and link info, tag the view, then send the same map to Analytics.trackState and
     * AudienceManager.signalWithData.
     */
    private static  void trackPageView(final String resourceMajor, final String detail, final HashMap<String, Object> linkInfo, ContextVariables ctxVar) {

        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;

        if (ctxVar == null) {
            if(!YC_ID_FALLBACK_ENABLED) {
                DLog.v(TAG, "!!!Resource Major [ " + resourceMajor + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }

            DLog.v(TAG, "!!!Resource Major [ " + resourceMajor + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
            // The resource name fills section, subsection and page id, and page_type stays empty,
            // e.g. resource SCORES on site hub with no detail gives the page name
            // hub:scores:scores: with a trailing colon.
            ctxVar = new ContextVariables(resourceMajor, resourceMajor, resourceMajor);
        } else {
            // A copy, so the detail and link data of this view stay off the shared mapping.
            ctxVar = new ContextVariables(ctxVar);
        }

        // Detail ends up both in the page_detail key and as the last page-name segment, e.g.
        // detail recap turns hub:news:story:article into hub:news:story:article:recap.
        if(detail!=null) ctxVar.setPageDetail(detail); // update for event log data

        //append linkinfo data to ctxVar
        if (linkInfo != null) {
            // Entries are added over the extras copied from the mapping, so a link-info key that
            // matches a mapped extra replaces it for this view.
            ctxVar.setExtraVars(linkInfo);
        }

        // Marks the payload as a page view.
        ctxVar.setExtraVar("event_page_view", "true");

        // event_page_view is written after linkInfo, so link info cannot override it. toMap lets
        // extras replace the base keys, so an extra named page_type changes both the sent
        // page_type and the page name built from it.
        HashMap<String, Object> data = ctxVar.toMap();

        // The page type segment comes from the flattened map, not the field, so it reflects any
        // page_type override from the extras.
        String pgname = ctxVar.getPageName((String) data.get("page_type"));

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending page view: [" + pgname + "] with key/value pairs: ");
        for (String key : data.keySet()) {
            DLog.v(TAG, "[key:value]: " + key + ":" + data.get(key));
        }
        DLog.v(TAG, "--------------------------------------------------------");

        // Both calls receive the same map instance.
        Analytics.trackState(pgname, data);
        AudienceManager.signalWithData(data, aamCallback);
    }

    /**
     * Track a tabs view change where the activity stays the same
     * @param resourceMajor
     * @param tabName
     * @param tabIndex
     */
    public static void trackTabView(String resourceMajor, String tabName, String tabIndex) {

        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;

        //If the analytics custom context variables has been specified correctly, we are good. Otherwise, start logging a warning message.
        ContextVariables ctxVars = context_variables.get(resourceMajor);

        // Same missing-mapping rule as the page-view path: drop when the fallback is off,
        // otherwise build a mapping from the resource name.
        if (ctxVars == null) {
            if(!YC_ID_FALLBACK_ENABLED) {
                DLog.v(TAG, "!!!Resource Major [ " + resourceMajor + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }

            DLog.v(TAG, "!!!Resource Major [ " + resourceMajor + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
            ctxVars = new ContextVariables(resourceMajor, resourceMajor, resourceMajor);
        }

        HashMap<String, Object> data = ctxVars.toMap();
        // The tab index replaces page_type only in this map; the stored mapping keeps its own page
        // type, and no event_page_view key is added.
        data.put("page_type", tabIndex);
        // The tab index becomes the fourth page-name segment, e.g. section news, subsection story
        // and tab index 2 give hub:news:story:2.
        String pgname = ctxVars.getPageName((String) data.get("page_type"));

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending page view: [" + pgname + "] with key/value pairs: ");
        for (String key : data.keySet()) {
            DLog.v(TAG, "[key:value]: " + key + ":" + data.get(key));
        }
        DLog.v(TAG, "--------------------------------------------------------");


        Analytics.trackState(pgname, data);
        AudienceManager.signalWithData(data, aamCallback);
    }

    public static void trackMenuOpen() {
        // Goes through the three-argument page view, so the MENU resource uses the fallback
        // mapping when it has no config entry.
        trackPageView(MENU_RES_ID, null, null);
    }

    public static void trackMenuClick(NavigationMenuEntry item) {

        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;

        // No fallback here: the click is dropped whenever MENU_ITEM has no mapping, whatever
        // YC_ID_FALLBACK_ENABLED says.
        ContextVariables ctx_variables = context_variables.get(MENU_ITEM_RES_ID);

        if (ctx_variables == null) {
            DLog.v(TAG, "!!!Resource Major [ " + MENU_ITEM_RES_ID + " ] missing is context variable mapping. Cannot report page view.!!!");
            return;
        }


        // These keys are set on the object stored in context_variables, not on a copy.
        ctx_variables.setExtraVar("link_module", "main menu");
        // The entry name is lowercased with Locale.US, e.g. Scores becomes scores.
        ctx_variables.setExtraVar("link_name", item.name.toLowerCase(Locale.US));
        ctx_variables.setExtraVar("link_type", "menu");

        HashMap<String, Object> data = ctx_variables.toMap();
        String pgname = ctx_variables.getPageName((String) data.get("page_type"));

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + pgname + "] with key/value pairs: ");
        for (String key : data.keySet()) {
            DLog.v(TAG, "[key:value]: " + key + ":" + data.get(key));
        }
        DLog.v(TAG, "--------------------------------------------------------");

        // A fresh map is built for the action rather than passing data; both hold the same keys.
        Analytics.trackAction(pgname, ctx_variables.toMap());


    }

    /**
     *  Adobe tracking no longer needs this
     */
    @Deprecated
    public static void trackVideoBegin(String resourceMajor, String videoName, String videoId) {

        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;

        // This legacy media path and the heartbeat path exclude each other: with heartbeat on,
        // nothing is sent here.
        if (HEARTBEAT_ENABLED) return;

        ContextVariables ctx_variables = context_variables.get(resourceMajor);

        if (ctx_variables == null) {
            if(!YC_ID_FALLBACK_ENABLED) {
                DLog.v(TAG, "!!!Resource Major [ " + MENU_ITEM_RES_ID + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }

            DLog.v(TAG, "!!!Resource Major [ " + resourceMajor + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
            ctx_variables = new ContextVariables(resourceMajor, resourceMajor, resourceMajor);
        }

        // The mapped object keeps extras from earlier media calls, so keys that only a milestone
        // or complete event should carry are removed before the begin keys go on.
        if (ctx_variables.extraVars != null) {
            ctx_variables.extraVars.remove("a.media.segmentView");
            ctx_variables.extraVars.remove("a.media.timePlayed");
            ctx_variables.extraVars.remove("a.media.complete");
        }

        // Begin is always reported as the first segment, with no duration or create date known
        // ("na").
        ctx_variables.setExtraVar("a.media.view", "TRUE");

        ctx_variables.setExtraVar("a.contentType", "video");
        ctx_variables.setExtraVar("a.media.name", videoName);

        ctx_variables.setExtraVar("a.media.segment", "M:0-25"); // TODO: assume segment is always M:0-25 for begin
        ctx_variables.setExtraVar("a.media.segmentNum", "1");   // TODO: assume segmentNum is always 1 for begin

        ctx_variables.setExtraVar("a.media.length", "na");
        ctx_variables.setExtraVar("a.media.playerName", "nfl club app player");
        ctx_variables.setExtraVar("video_cms_id", videoId);
        ctx_variables.setExtraVar("video_create_date", "na");
        ctx_variables.setExtraVar("video_name", videoName);

        // The action name is built like a page name, from the mapping's section, subsection and
        // page type.
        HashMap<String, Object> data = ctx_variables.toMap();

        String eventName = ctx_variables.getPageName((String) data.get("page_type"));

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + eventName + "] with key/value pairs: ");
        for (String key : data.keySet()) {
            DLog.v(TAG, "[key:value]: " + key + ":" + data.get(key));
        }
        DLog.v(TAG, "--------------------------------------------------------");

        Analytics.trackAction(eventName, data);
    }

    /**
     *  Adobe tracking no longer needs this
     */
    @Deprecated
    public static void trackVideoMilestone(String resourceMajor, String videoName, int milestoneVal, String timePlayedMS, String videoId) {

        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;
        // Skipped for the same reason as in trackVideoBegin.
        if (HEARTBEAT_ENABLED) return;
        ContextVariables ctx_variables = context_variables.get(resourceMajor);

        if (ctx_variables == null) {
            if(!YC_ID_FALLBACK_ENABLED) {
                DLog.v(TAG, "!!!Resource Major [ " + MENU_ITEM_RES_ID + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }

            DLog.v(TAG, "!!!Resource Major [ " + resourceMajor + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
            ctx_variables = new ContextVariables(resourceMajor, resourceMajor, resourceMajor);
        }

        // Clears begin-only keys left on the reused mapping so a milestone is not also counted as
        // a view.
        if (ctx_variables.extraVars != null) {
            ctx_variables.extraVars.remove("a.media.view");
            ctx_variables.extraVars.remove("event_video_begin");
            ctx_variables.extraVars.remove("link_module");
        }

        // Only 25, 50 and 75 set milestone and segment keys, each quarter mapping to segment
        // numbers 1, 2 and 3; any other value leaves whatever milestone and segment keys the
        // object already holds.
        if (milestoneVal == 25) {
            ctx_variables.setExtraVar("a.media.milestone", "25");
            ctx_variables.setExtraVar("a.media.segment", "M:0-25"); // TODO: assume segment is always M:0-25 for begin
            ctx_variables.setExtraVar("a.media.segmentNum", "1");   // TODO: assume segmentNum is always 1 for begin
        } else if (milestoneVal == 50) {
            ctx_variables.setExtraVar("a.media.milestone", "50");
            ctx_variables.setExtraVar("a.media.segment", "M:25-50"); // TODO: assume segment is always M:25-50 for 50%
            ctx_variables.setExtraVar("a.media.segmentNum", "2");    // TODO: assume segmentNum is always 2 for 50%
        } else if (milestoneVal == 75) {
            ctx_variables.setExtraVar("a.media.milestone", "75");
            ctx_variables.setExtraVar("a.media.segment", "M:50-75"); // TODO: assume segment is always M:50-75 for 75%
            ctx_variables.setExtraVar("a.media.segmentNum", "3");    // TODO: assume segmentNum is always 3 for 75%
        }

        // The played time string is sent as given, with no conversion.
        ctx_variables.setExtraVar("a.media.segmentView", "TRUE");
        ctx_variables.setExtraVar("a.media.timePlayed", timePlayedMS);
        ctx_variables.setExtraVar("a.contentType", "video");

        ctx_variables.setExtraVar("a.media.name", videoName);

        ctx_variables.setExtraVar("a.media.length", "na");
        ctx_variables.setExtraVar("a.media.playerName", "nfl club app player");
        ctx_variables.setExtraVar("video_cms_id", videoId);
        ctx_variables.setExtraVar("video_create_date", "na");
        ctx_variables.setExtraVar("video_name", videoName);

        HashMap<String, Object> data = ctx_variables.toMap();
        String eventName = ctx_variables.getPageName((String) data.get("page_type"));

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + eventName + "] with key/value pairs: ");
        for (String key : data.keySet()) {
            DLog.v(TAG, "[key:value]: " + key + ":" + data.get(key));
        }
        DLog.v(TAG, "--------------------------------------------------------");

        Analytics.trackAction(eventName, data);
    }

    /**
     *  Adobe tracking no longer needs this
     */
    @Deprecated
    public static void trackVideoCompleteMilestone(String resourceMajor, String videoName, String timePlayedMS, String videoId) {

        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;
        // Skipped when heartbeat tracking is on, like the other legacy media calls.
        if (HEARTBEAT_ENABLED) return;
        ContextVariables ctx_variables = context_variables.get(resourceMajor);

        if (ctx_variables == null) {
            if(!YC_ID_FALLBACK_ENABLED) {
                DLog.v(TAG, "!!!Resource Major [ " + MENU_ITEM_RES_ID + " ] missing is context variable mapping. Cannot report page view.!!!");
                return;
            }

            DLog.v(TAG, "!!!Resource Major [ " + resourceMajor + " ] missing is context variable mapping. Reporting YC fallback page view!!!");
            ctx_variables = new ContextVariables(resourceMajor, resourceMajor, resourceMajor);
        }

        // Also removes a.media.milestone, so the completion event carries no quarter milestone
        // from an earlier call.
        if (ctx_variables.extraVars != null) {
            ctx_variables.extraVars.remove("a.media.view");
            ctx_variables.extraVars.remove("event_video_begin");
            ctx_variables.extraVars.remove("link_module");
            ctx_variables.extraVars.remove("a.media.milestone");
        }

        ctx_variables.setExtraVar("a.media.complete", "TRUE");
        ctx_variables.setExtraVar("a.media.segmentView", "TRUE");
        ctx_variables.setExtraVar("a.media.timePlayed", timePlayedMS);
        ctx_variables.setExtraVar("a.contentType", "video");

        ctx_variables.setExtraVar("a.media.name", videoName);

        // Completion always reports the fourth segment.
        ctx_variables.setExtraVar("a.media.segment", "M:75-100"); //TODO: assume segment is always M:75-100 for non-looping milestone
        ctx_variables.setExtraVar("a.media.segmentNum", "4");  // TODO: assume segmentNum is always 4 for non-looping milestone
        ctx_variables.setExtraVar("a.media.length", "na");
        ctx_variables.setExtraVar("a.media.playerName", "nfl club app player");
        ctx_variables.setExtraVar("video_cms_id", videoId);
        ctx_variables.setExtraVar("video_create_date", "na");
        ctx_variables.setExtraVar("video_name", videoName);

        HashMap<String, Object> data = ctx_variables.toMap();
        String eventName = ctx_variables.getPageName((String) data.get("page_type"));

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + eventName + "] with key/value pairs: ");
        for (String key : data.keySet()) {
            DLog.v(TAG, "[key:value]: " + key + ":" + data.get(key));
        }
        DLog.v(TAG, "--------------------------------------------------------");

        Analytics.trackAction(eventName, data);
    }

    //<editor-fold desc="Accessors">

    public static void trackSplashShown() {
        // Uses the fixed detail splash, so the page name ends in :splash when the SPLASH resource
        // has a mapping.
        trackPageView(SPLASH_RES_ID, "splash", null);
    }

    /**
     * Log when someone opens the app from a push notification
     *
     * @param resourceMajor
     * @param linkModule
     * @param linkName
     * @param pushMessage
     * @param pushId
     */
    public static void trackPushOpenedAppEvent(String resourceMajor, String linkModule, String linkName, String pushMessage, String pushId) {
        //If we are not initialized, we can't run analytics
        if (!isInitialized) return;

        // The mapping supplies only page detail and extra vars; section, subsection, page id and
        // page type are fixed below.
        ContextVariables mapped = context_variables.get(resourceMajor);
        // A fresh object built with the no-argument constructor, so every field starts as an empty
        // string.
        ContextVariables ctx_variables = new ContextVariables();

        // Unlike the page-view paths, a missing mapping does not stop the event; it is still sent
        // with only the push fields.
        if (mapped == null) {
            DLog.v(TAG, "!!!Resource Major [ " + resourceMajor + " ] missing is context variable mapping. Cannot report page view.!!!");
        } else {
            // setExtraVars copies the mapped entries one by one, so adding the push keys later
            // does not touch the shared map.
            ctx_variables.setPageDetail(mapped.page_detail);
            ctx_variables.setExtraVars(mapped.extraVars);
        }

        // The action name is made from the arguments, not from getPageName, e.g. module news and
        // name story give news:story:push.
        String eventName = linkModule + ":" + linkName + ":push";

        ctx_variables.setExtraVar("link_module", linkModule);
        ctx_variables.setExtraVar("link_name", linkName);
        ctx_variables.setExtraVar("link_type", "push");

        ctx_variables.setExtraVar("more_push_data", pushMessage);
        ctx_variables.setExtraVar("push_ID", pushId);
        ctx_variables.setExtraVar("actionName", eventName);

        // These fields are written on a separate object, so the shared mapping keeps its own
        // values for later views of that resource.
        ctx_variables.site_section = "push_launch";
        ctx_variables.site_subsection = "push_launch";
        ctx_variables.page_id = "push_launch";
        ctx_variables.page_type = "dynamic";

        HashMap<String, Object> data = ctx_variables.toMap();

        DLog.v(TAG, "--------------------------------------------------------");
        DLog.v(TAG, "Sending action: [" + eventName + "] with key/value pairs: ");
        for (String key : data.keySet()) {
            DLog.v(TAG, "[key:value]: " + key + ":" + data.get(key));
        }
        DLog.v(TAG, "--------------------------------------------------------");

        // A fresh map is built for the action; it holds the same keys as the logged data.
        Analytics.trackAction(eventName, ctx_variables.toMap());
    }

    /**
     * Get a string describing how adobe identified the visitor
     *
     * @return
     */
    public static String retrieveVisitorIdentification() {
        String identifier = Config.getUserIdentifier();

        // The configured user identifier wins; Analytics.getTrackingIdentifier is used only when
        // it is null or empty.
        if (identifier == null || identifier.length() <= 0) {
            identifier = Analytics.getTrackingIdentifier();
        }

        return identifier;
    }

    /**
     * Get the id adobe is using to track this visitor
     *
     * @return
     */
    public static String retrieveMCID() {
        // Read from the Visitor service on each call; toMap sends the same value as visitorMID.
        return Visitor.getMarketingCloudId();
    }

    //</editor-fold>

    //<editor-fold desc="Analytics internal classes">

    /**
     * Context variables the community hub cares about
     */
    public static class ContextVariables {

        //variables that MUST be set
        private String site_section   = "";
        /**
         * These base fields are written into every map and page name, and the constructors turn
         * null input into empty strings.
         */
        private String site_subsection= "";
        private String page_type = "";
        private String page_detail= "";
        private String page_id = "";

        /**
         * Created with each instance and never replaced, so the copy constructor, toMap and
         * getPageName can read it without a null check.
         */
        private HashMap<String, Object> extraVars = new HashMap<String, Object>();

        /**
         * Section, subsection and page type are taken as written in the config; only ResourceMajor
         * is lowercased, into page_id. page_detail stays empty until setPageDetail is called.
         */
        public ContextVariables(Node n) {
            site_section = n.getAttributeWithName("SiteSection");
            site_subsection = n.getAttributeWithName("SubSection");
            page_type = n.getAttributeWithName("PageType");
            page_id =n.getAttributeWithName("ResourceMajor").toLowerCase(Locale.US);
        }

        public ContextVariables(){}

        /**
         * Field values are copied; the extras go into this instance's own map, while the value
         * objects inside are shared.
         */
        public ContextVariables(ContextVariables other) {
            site_section = other.site_section;
            site_subsection = other.site_subsection;
            page_type = other.page_type;
            page_detail = other.page_detail;
            page_id = other.page_id;
            extraVars.putAll(other.extraVars);
        }

        /**
         * Null arguments become empty strings and the rest are lowercased with Locale.US; the
         * third argument fills page_id, not page_detail.
         */
        public ContextVariables(final String site_sec, final String site_subsec, final String page_detail) {

            if (site_sec != null) {
                this.site_section = site_sec.toLowerCase(Locale.US);
            }
            else {
                this.site_section = "";
            }

            if (site_subsec != null) {
                this.site_subsection = site_subsec.toLowerCase(Locale.US);
            }
            else {
                this.site_subsection = "";
            }

            // An empty page type leaves an empty fourth segment in the page name.
            this.page_type = "";

            if (page_detail != null) {
                this.page_id = page_detail.toLowerCase(Locale.US);
            }
            else {
                this.page_id = "";
            }
        }

        /**
         * Joins site_name, section, subsection and the given page type with colons, then adds
         * detail and photo_id when present, e.g. hub, news, story, article, detail recap and
         * photo_id 42 give hub:news:story:article:recap:42.
         */
        public String getPageName(final String pageType) {

            // site_name is the outer class's static field, so every object uses the value set by
            // the latest init.
            String pgname = site_name + ":" + site_section + ":" + site_subsection + ":" + pageType;

            // A null or empty detail adds no segment.
            if (page_detail != null && page_detail.length() > 0) pgname += (":" + page_detail);

            //append the photo id to the page name when present
            if (extraVars.containsKey("photo_id")) {
                // The photo id is appended even when its value is null, which produces the text
                // null.
                pgname += (":" + extraVars.get("photo_id"));
            }

            return pgname;
        }

        public void setPageDetail(String pg_detail) {
            this.page_detail = pg_detail;
        }

        /**
         * Replaces any value already stored under the same key.
         */
        public void setExtraVar(String key, Object value) {
            extraVars.put(key, value);
        }

        /**
         * Merge, not replace: existing keys not in newExtraVars are kept.
         */
        public void setExtraVars(HashMap<String, Object> newExtraVars) {
            for (String key : newExtraVars.keySet()) {
                extraVars.put(key, newExtraVars.get(key));
            }
        }

        /**
         * Puts the base fields into a new map first and then the extras, so an extra with a base
         * key name (site_section, page_type and so on) replaces the base value.
         */
        public HashMap<String, Object> toMap() {
            HashMap<String, Object> retMap = new HashMap<String, Object>();
            retMap.put("cms_name", "belravel");
            retMap.put("site_name", site_name);
            retMap.put("site_section", this.site_section);
            // Fetched from the Visitor service every time a map is built.
            retMap.put("visitorMID", Visitor.getMarketingCloudId());
            retMap.put("site_subsection", this.site_subsection);
            retMap.put("page_type", this.page_type);
            retMap.put("page_id", this.page_id);

            // An empty detail is left out of the map, like a null one.
            if(page_detail!=null&&page_detail.length()>0)
                retMap.put("page_detail", this.page_detail);

            for (String key : extraVars.keySet()) {

                Object valObj = extraVars.get(key);

                // An extra named page_id that holds a String is lowercased with Locale.US,
                // matching how the constructors store the field.
                if(key.equals("page_id")&&valObj!=null && valObj instanceof String)
                    valObj = ((String) valObj).toLowerCase(Locale.US);

                retMap.put(key, valObj);
            }

            return retMap;
        }
    }

    //</editor-fold>



    public static void setHeartbeatChannel(String channel) {

        // Does nothing before init has built the config, or when heartbeat is off.
        if (!HEARTBEAT_ENABLED) return;
        if (heartbeatConfig == null) return;
        heartbeatConfig.channel = channel;
    }

    /**
     * Setup the heartbeat configuration
     *
     * @param context
     */
    private static void setupHeartbeatConfig(Context context) {

        // Called from init only when HEARTBEAT_ENABLED is true; each call replaces both
        // heartbeatConfig and heartbeatAnalytics.
        heartbeatConfig = new MediaHeartbeatConfig();

        try {
            // When the package lookup fails, the stack trace is printed and appVersion is left
            // unset.
            heartbeatConfig.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int hb_server = context.getResources().getIdentifier("adobe_heartbeat_server", "string", context.getPackageName());

        // Each of the three heartbeat string resources is required; a missing one throws a
        // RuntimeException out of init.
        if (hb_server <= 0) {
            throw new RuntimeException("Adobe heartnbeat enabled but missing heartbeat server string");
        }

        heartbeatConfig.trackingServer = context.getString(hb_server);
        heartbeatConfig.ovp = "Android";

        int hb_ssl = context.getResources().getIdentifier("adobe_heartbeat_ssl", "string", context.getPackageName());

        if (hb_ssl <= 0) {
            throw new RuntimeException("Adobe heartbeat enabled but missing heartbeat ssl string");
        }

        // Only the exact text yes turns SSL on; any other value, including Yes, turns it off.
        heartbeatConfig.ssl = context.getString(hb_ssl).equals("yes");

        int hb_player = context.getResources().getIdentifier("adobe_heartbeat_playername", "string", context.getPackageName());

        if (hb_player <= 0) {
            throw new RuntimeException("Adobe heartbeat enabled but missing heartbeat player name string");
        }

        heartbeatConfig.playerName = context.getString(hb_player);

        // The delegate reports an empty QoS object and the playback time last stored by the video
        // or audio update methods.
        heartbeatAnalytics = new MediaHeartbeat(new MediaHeartbeat.MediaHeartbeatDelegate() {

            @Override
            public MediaObject getQoSObject() {
                return new MediaObject();
            }

            @Override
            public Double getCurrentPlaybackTime() {
                // The stored value is whole units, already divided by 1000 in the update methods.
                return new Double(currentHeartbeatPlaybackTime);
            }

        }, heartbeatConfig);
    }

    /**
     * Built by setupHeartbeatConfig and used until the next init; setHeartbeatChannel edits it in
     * place.
     */
    private static MediaHeartbeatConfig heartbeatConfig;
    private static MediaHeartbeat heartbeatAnalytics;
    /**
     * Shared by video and audio, and written only by updateHeartbeatPlaybackTime and
     * updateAudioHeartbeatTime.
     */
    private static int currentHeartbeatPlaybackTime;

    /**
     * Non-null between a video load and unload; all video heartbeat calls except load return early
     * while it is null.
     */
    private static MediaObject video;
    private static MediaObject ad;
    private static MediaObject audio;

    public static void trackHeartbeatVideoLoad(String resourceMajor, String videoName, String videoId, double videoDurationSeconds, String videoSource) {

        if(!HEARTBEAT_ENABLED) return;

        // A zero duration is logged and the load is skipped, so video stays null and the later
        // video calls do nothing.
        if(videoDurationSeconds == 0) {
            DLog.v("ADOBE HB", "trackHeartbeatVideoLoad called with title:" + videoName + " cmsId:" + videoId + " duration:" + videoDurationSeconds);
            DLog.v("ADOBE HB", "SKIPPING BECAUSE OF ZERO DURATION");
            return;
        }

        // Session context data; reportSuite and siteName are read at call time, so a
        // setReportSuite made before this call is included.
        Map<String, String> response = new HashMap<String, String>();
        response.put("autoPlay", "false");
        response.put("isPersistent", "false");
        response.put("optimizedFor", "mobile phone");
        response.put("mvpdProvider", "n/a");
        response.put("isAudio", "false");
        response.put("siteName", site_name);
        response.put("reportSuite", report_suite);
        response.put("videoSource", videoSource);
        
        DLog.v("ADOBE HB", "trackHeartbeatVideoLoad called with title:" + videoName + " cmsId:" + videoId + " duration:" + videoDurationSeconds);
        // The duration argument is divided by 1000 before the media object is created, e.g. 90000
        // becomes 90.0.
        video = MediaHeartbeat.createMediaObject(videoName, videoId, videoDurationSeconds / 1000, MediaHeartbeat.StreamType.VOD);
        heartbeatAnalytics.trackSessionStart(video, response);

    }

    /**
     * Ends the session only while a video is loaded and clears video, so the other video calls
     * return early afterwards.
     */
    public static void trackHeartbeatVideoUnload() {

        if(!HEARTBEAT_ENABLED) return;
        if (video == null) return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoUnload called");
        heartbeatAnalytics.trackSessionEnd();
        video = null;
    }

    public static void trackHeartbeatVideoPlay() {

        if(!HEARTBEAT_ENABLED) return;
        if (video == null) return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoPlay called");

        heartbeatAnalytics.trackPlay();
    }

    /**
     * Integer division drops the remainder, e.g. 12345 becomes 12; this value is what the
     * delegate's getCurrentPlaybackTime returns.
     */
    public static void updateHeartbeatPlaybackTime(int playback_time_ms) {

        if(!HEARTBEAT_ENABLED) return;
        if (video == null) return;

        DLog.v("ADOBE HB", "updateHeartbeatPlaybackTime called with " + playback_time_ms);
        currentHeartbeatPlaybackTime = playback_time_ms / 1000;

    }

    public static void trackHeartbeatVideoComplete() {

        if(!HEARTBEAT_ENABLED) return;
        if (video == null) return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoComplete called");
        heartbeatAnalytics.trackComplete();

    }

    public static void trackHeartbeatVideoPause() {

        if(!HEARTBEAT_ENABLED) return;
        if (video == null) return;

        DLog.v("ADOBE HB", "trackHeartbeatVideoPause called");

        heartbeatAnalytics.trackPause();
    }

    public static void trackHeartbeatVideoSeekStart() {

        if(!HEARTBEAT_ENABLED) return;
        if (video == null) return;
    }

    public static void trackHeartbeatVideoSeekEnd() {

        if(!HEARTBEAT_ENABLED) return;
        if (video == null) return;


        DLog.v("ADOBE HB", "trackHeartbeatVideoSeekEnd called");
        // Sends SeekComplete with no media object and no extra data.
        heartbeatAnalytics.trackEvent(MediaHeartbeat.Event.SeekComplete, null, null);
    }

    public static void trackHeartbeatBufferStart() {

        if(!HEARTBEAT_ENABLED) return;
    }

    public static void trackHeartbeatBufferEnd() {

        if(!HEARTBEAT_ENABLED) return;
    }

    /**
     * Does not check video or audio; it needs only heartbeat to be on and the tracker created by
     * init.
     */
    public static void trackHeartbeatAdStart(String adName, String adId, double adLengthInSeconds, String adBrand, String campaignId) {

       if(!HEARTBEAT_ENABLED) return;
                    
       DLog.v("ADOBE HB", "trackHeartbeatAdStart called  with name: " + adName + " id:" + adId +" duration: " + adLengthInSeconds +" advertiser:"+adBrand + " campaignId: " + campaignId);
    	   
    	// The ad is created at position 0 with the given length.
    	ad = MediaHeartbeat.createAdObject(adName, adId, 0L, adLengthInSeconds);
    	
    	Map<String, String> customData = new HashMap<String, String>();
    	customData.put("a.media.ad.advertiser", adBrand);
    	customData.put("a.media.ad.campaign", campaignId);
      
    	// The same advertiser and campaign map is stored on the ad as standard metadata and also
    	// passed as the event's context data.
    	ad.setValue("media_standard_ad_metadata", customData);
          
    	heartbeatAnalytics.trackEvent(MediaHeartbeat.Event.AdStart, ad, customData);
    }

    /**
     * Clears the ad after AdComplete is sent, whether or not an ad was started.
     */
    public static void trackHeartbeatAdEnd() {
    	
    	if(!HEARTBEAT_ENABLED) return;
    	
    	DLog.v("ADOBE HB", "trackHeartbeatAdEnd called");
    	heartbeatAnalytics.trackEvent(MediaHeartbeat.Event.AdComplete, null, null);
    	ad = null;
    }


    /**
     * Audio sessions go through the same heartbeatAnalytics instance as video; there is no
     * zero-duration check here.
     */
    public static void trackAudioHeartbeatLoad(String resourceMajor, String videoName, String videoId, double videoDurationSeconds) {

        if(!HEARTBEAT_ENABLED) return;
        
        Map<String, String> response = new HashMap<String, String>();
        response.put("autoPlay", "false");
        response.put("isPersistent", "false");
        response.put("optimizedFor", "mobile phone");
        response.put("mvpdProvider", "n/a");
        response.put("isAudio", "true");
        response.put("siteName", site_name);
        response.put("reportSuite", report_suite);
        
        DLog.v("ADOBE HB", "trackHeartbeatVideoLoad called with title:" + videoName + " cmsId:" + videoId + " duration:" + videoDurationSeconds);
        // The duration is divided by 1000 as in the video load, e.g. 60000 becomes 60.0.
        audio = MediaHeartbeat.createMediaObject(videoName, videoId, videoDurationSeconds / 1000, MediaHeartbeat.StreamType.VOD);
        heartbeatAnalytics.trackSessionStart(audio, response);


    }

    /**
     * Has no audio null check, so trackSessionEnd is called even when no audio session was loaded.
     */
    public static void trackAudioHeartbeatUnload() {

        if(!HEARTBEAT_ENABLED) return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatUnload called");
        heartbeatAnalytics.trackSessionEnd();
        audio = null;
    }

    /**
     * Audio controls are gated on audio, not on video.
     */
    public static void trackAudioHeartbeatPlay() {

        if(!HEARTBEAT_ENABLED) return;
        if (audio == null) return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatPlay called");

        heartbeatAnalytics.trackPlay();
    }
    
    public static void trackAudioHeartbeatComplete() {

        if(!HEARTBEAT_ENABLED) return;
        if (audio == null) return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatComplete called");

        heartbeatAnalytics.trackComplete();
    }
    
    public static void trackAudioHeartbeatPause() {

        if(!HEARTBEAT_ENABLED) return;
        if (audio == null) return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatPause called");

        heartbeatAnalytics.trackPause();
    }

    public static void trackAudioHeartbeatBufferStart() {

        if(!HEARTBEAT_ENABLED) return;
        if (audio == null) return;


        // Sends BufferStart with no media object or extra data.
        heartbeatAnalytics.trackEvent(MediaHeartbeat.Event.BufferStart,null, null);
    }

    /**
     * Sends BufferComplete under the same audio guard.
     */
    public static void trackAudioHeartbeatBufferEnd() {

        if(!HEARTBEAT_ENABLED) return;
        if (audio == null) return;


        heartbeatAnalytics.trackEvent(MediaHeartbeat.Event.BufferComplete,null, null);
    }
    
    /**
     * Sends SeekStart; the matching end call sends SeekComplete.
     */
    public static void trackAudioHeartbeatSeekStart() {

        if(!HEARTBEAT_ENABLED) return;
        if (audio == null) return;

        DLog.v("ADOBE HB", "trackAudioHeartbeatSeekStart called");
        heartbeatAnalytics.trackEvent(MediaHeartbeat.Event.SeekStart,null, null);
    }

    public static void trackAudioHeartbeatSeekEnd() {

        if(!HEARTBEAT_ENABLED) return;
        if (audio == null) return;


        DLog.v("ADOBE HB", "trackAudioHeartbeatSeekEnd called");
        heartbeatAnalytics.trackEvent(MediaHeartbeat.Event.SeekComplete, null, null);
    }

    public static void updateAudioHeartbeatTime(int playback_time_ms) {

        if(!HEARTBEAT_ENABLED) return;
        if (audio == null) return;

        DLog.v("ADOBE HB", "updateHeartbeatPlaybackTime called with " + playback_time_ms);
        // Writes the same field as the video update, so the delegate reports whichever of the two
        // wrote last, e.g. 61500 becomes 61.
        currentHeartbeatPlaybackTime = playback_time_ms / 1000;

    }

}
