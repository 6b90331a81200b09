/*
 * Static-only class: YC_LOYALTY_ENABLED, SERVER_URL and HUB_URL are shared settings, and init
 * keeps an application context for background work. reportAction turns a UserAction into XML and
 * posts it on one background thread, counting accepted reports in private preferences. initUserHub
 * only builds an intent for the web screen. logoutSync posts a logout on the caller's thread and
 * then clears those preferences.
 */
package com.belravel.nba.mobile.rewards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The team's loyalty program: the app reports what the user does (tweets, shares, articles read,
 * videos watched, ...) to the loyalty server (SERVER_URL + ACTION_PATH) as a LoyaltyAction
 * element, and the loyalty hub web page (HUB_URL) shows the user's points and rewards. Nothing is
 * sent while the program is off.
 */
public class LoyaltyManager {

    private static final String TAG = "Loyalty";

    public static final String ACTION_PATH = "/action";
    public static final String LOGOUT_PATH = "/logout";

    /**
     * Private preference file that holds the count of actions the server accepted; logoutSync
     * clears it.
     */
    private static final String PREFS_FILE = "Loyalty Manager Preferences";
    private static final String PREF_ACTION_COUNT = "Loyalty actions reported";

    public static boolean YC_LOYALTY_ENABLED = false;
    public static String HUB_URL;
    public static String SERVER_URL;

    public enum UserActionType {
        TWEET,
        SHARE_CONTENT,
        VIEW_ARTICLE,
        LISTEN_POD,
        PLAY_VIDEO,
        LIVE_MEDIA,
        LIVE_ANGLE,
        WATCH_REPLAY,
        LINK_ACCOUNT
    }

    /**
     * One thing the user did, with the title and id of the content when there is one, and the
     * kind of account for LINK_ACCOUNT.
     */
    public static class UserAction {
        public final UserActionType type;
        public String title;
        public String id;
        public AuthenticationType account_type;
        /**
         * Set when the object is created, not when it is sent, so a queued action keeps the time
         * the user acted.
         */
        public final long timestamp = System.currentTimeMillis();

        public UserAction(UserActionType type) {
            this(type, null, null);
        }

        public UserAction(UserActionType type, String title, String id) {
            this.type = type;
            this.title = title;
            this.id = id;
        }

        /**
         * Null type, title and id become empty attributes, and AccountType is added only when set.
         * Timestamp is in epoch milliseconds.
         */
        Node toNode(String userId) {
            Node n = new Node("LoyaltyAction");
            n.addAttribute("Type", type == null ? "" : type.name());
            n.addAttribute("Title", title == null ? "" : title);
            n.addAttribute("Id", id == null ? "" : id);
            if (account_type != null) {
                n.addAttribute("AccountType", account_type.name());
            }
            n.addAttribute("UserId", userId == null ? "" : userId);
            n.addAttribute("Timestamp", String.valueOf(timestamp));
            return n;
        }
    }

    private static Context appContext;
    /**
     * A single worker thread, so reports go out one at a time in the order they were queued. A
     * slow request delays later ones, but requests never overlap.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private LoyaltyManager() {
    }

    public static void init(Context context) {
        if (context != null) {
            // Prefers the application context, so the static field does not hold an activity.
            // Falls back to the given context when getApplicationContext returns null.
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Reports the action to the loyalty server in the background; does nothing while the program
     * is off or has no server.
     */
    public static void reportAction(Context context, final UserAction action) {
        // The flag and SERVER_URL are checked here on the caller's thread, but the runnable reads
        // SERVER_URL again when it actually runs.
        if (!YC_LOYALTY_ENABLED || action == null || TextUtils.isEmpty(SERVER_URL)) {
            return;
        }
        // Initializes from the caller's context when init was never called. If both contexts are
        // null, ctx stays null and the user id is requested with a null context.
        if (appContext == null) {
            init(context);
        }
        final Context ctx = appContext;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Node body = action.toNode(AnalyticsManager.getUserId(ctx));
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/xml");
                Connection connection = ConnectionFactory.getConnection(SERVER_URL + ACTION_PATH,
                        ConnectionFactory.RequestMethod.POST, body.toNetworkString().getBytes(), headers, null, true, false, false);
                if (connection.successfulResponse()) {
                    DLog.v(TAG, "Reported " + action.type);
                    if (ctx != null) {
                        // This read-modify-write of the counter never interleaves with another
                        // report, because all reports run on the one executor thread.
                        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        // A stored count of 4 becomes 5, and an absent count reads as 0, so the
                        // first accepted report stores 1.
                        prefs.edit().putInt(PREF_ACTION_COUNT, prefs.getInt(PREF_ACTION_COUNT, 0) + 1).apply();
                    }
                } else {
                    DLog.v(TAG, "Could not report " + action.type + " [" + connection.code + "]");
                }
            }
        });
    }

    /**
     * The intent that opens the loyalty hub page (url, or HUB_URL when url is empty) in the web
     * screen.
     *
     * @param showTitle  whether the web screen shows the hub's title
     * @param newTask    start the screen in a new task (from outside an activity)
     */
    public static Intent initUserHub(Context context, boolean showTitle, boolean newTask, String url) {
        // An explicit url wins. A null or empty url falls back to HUB_URL, which is null until
        // something assigns it.
        String hubUrl = TextUtils.isEmpty(url) ? HUB_URL : url;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, hubUrl);
        if (showTitle) {
            intent.putExtra(WebActivity.EXTRA_TITLE, "Rewards");
        }
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Ends the user's loyalty session: tells the loyalty server (on the calling thread) and
     * forgets the local state.
     */
    public static void logoutSync(Context context) {
        // Falls back to the context kept by init when none is given.
        Context ctx = context != null ? context : appContext;
        // The request runs on the calling thread and blocks it. It sends the user id as a user_id
        // parameter with an empty body.
        if (!TextUtils.isEmpty(SERVER_URL)) {
            Map<String, String> params = new HashMap<>();
            params.put("user_id", AnalyticsManager.getUserId(ctx));
            Connection connection = ConnectionFactory.getConnection(SERVER_URL + LOGOUT_PATH,
                    ConnectionFactory.RequestMethod.POST, new byte[0], null, params, true, false, false);
            // The answer is only logged; local state below is cleared whether or not the server
            // accepted the logout.
            DLog.v(TAG, "Loyalty logout [" + connection.code + "]");
        }
        if (ctx != null) {
            // Clearing the file also resets the reported-action count.
            ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
