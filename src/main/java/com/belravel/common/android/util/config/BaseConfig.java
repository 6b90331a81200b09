/*
 * Holds process-wide static settings: device facts from loadStaticConfig and loadContextConfig,
 * the data server's base url with its group and league variants, league checks, memory thresholds
 * and the best known location. loadContextConfig must run first, because getBaseUrl(league) and
 * setBaseUrlFromKey read base_url_<name> strings through the context it stores. DEFAULT_URL_ID and
 * CURRENT_URL_ID drive resource suffixes and league checks, and a stack of league overrides lets a
 * screen switch league for a while. The fields are plain public statics; only the location update
 * takes a lock.
 */
package com.belravel.common.android.util.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belravel.common.android.util.CarrierData;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * App-wide settings shared by every screen: device facts (display, memory, tablet), the data
 * server's base url, flags read from the app config, and the best known device location.
 * The app's own Config extends this class and fills it at start-up.
 */
public class BaseConfig {
    private static final String TAG = "BaseConfig";

    /** Above this accuracy (metres) a location counts as unknown. */
    private static final float UNKNOWN_ACCURACY = 1E07F;

    public enum MarketMode {
        IN_MARKET, OUT_OF_MARKET, UNKNOWN;

        /**
         * Reads a market value: the one-letter codes of the radio feed and the YinzNode
         * InHomeMarket attribute ("I" in market, "O" out of market, "U" unknown) or a word form.
         */
        public static MarketMode fromString(String value) {
            // Example: " i " trims and upper-cases to I, giving IN_MARKET; anything else not
            // listed, including "", gives UNKNOWN.
            if (value == null) {
                return UNKNOWN;
            }
            String v = value.trim().toUpperCase(Locale.US);
            if (v.equals("TRUE") || v.equals("I") || v.equals("IN") || v.equals("IN_MARKET") || v.equals("YES") || v.equals("1")) {
                return IN_MARKET;
            }
            if (v.equals("FALSE") || v.equals("O") || v.equals("OUT") || v.equals("OUT_OF_MARKET") || v.equals("NO") || v.equals("0")) {
                return OUT_OF_MARKET;
            }
            return UNKNOWN;
        }
    }

    // resource / check versions
    public static int RESOURCE_VERSION = 1;
    public static int MARKET_CHECK_VERSION = 0;
    public static int VENUE_CHECK_VERSION = 0;

    // device
    public static boolean isTABLET = false;
    public static boolean isTabletApp = false;
    public static boolean isBB10 = false;
    public static boolean IS_GINGERBREAD = false;
    public static boolean HAS_CAMERA = false;
    public static boolean isFromPlayStore = false;
    public static int DISPLAY_WIDTH = 480;
    public static int DISPLAY_HEIGHT = 800;
    public static float DISPLAY_DENSITY_FACTOR = 1.0f;
    /**
     * Defaults for a 480x800 screen at the default density until loadContextConfig reads the real
     * metrics.
     */
    public static int DISPLAY_DPI = DisplayMetrics.DENSITY_DEFAULT;

    // flags from the app config
    public static boolean CANNED = false;
    public static String CANNED_ID = "";
    public static boolean SIMULATE_SLOW_NETWORK = false;
    public static boolean EXCLUSIVE_CARRIER_ENABLED = false;
    public static CarrierData.WirelessCarrier EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.UNKNOWN;
    public static String EXCLUSIVE_CARRIER_BADGE_URL = "";
    public static boolean SERVER_GEO_REPORTING_ENABLED = false;
    public static boolean MODE_4G_VENUE_CHECK = false;
    public static boolean VENUE_HAS_4G = false;
    public static boolean VENUE_IS_HYBRID = false;
    public static boolean IN_MARKET_SPONSOR = false;
    public static boolean CHROMECAST_ENABLED = false;

    // base urls
    public static boolean MULTIPLE_URLS = false;
    public static String DEFAULT_URL_ID = "";
    public static String CURRENT_URL_ID = "";
    /** League codes pushed by screens that show another league's data; the top one is in force. */
    public static Stack<String> leagueOverrides = new Stack<String>();
    private static String baseUrl = "";
    private static final Map<String, String> keyedBaseUrls = new HashMap<String, String>();

    // location
    public static double BEST_LAT = 0.0;
    public static double BEST_LONG = 0.0;
    public static float BEST_ACC = 1E08F;
    public static Calendar BEST_TIME = null;

    private static Context appContext;

    public static void loadStaticConfig() {
        // True only for API levels from Gingerbread up to, but not including, Honeycomb.
        IS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    }

    public static void loadContextConfig(Context context) {
        // Kept for later resource lookups; the application context is preferred so no activity is
        // held.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics != null) {
            DISPLAY_WIDTH = metrics.widthPixels;
            DISPLAY_HEIGHT = metrics.heightPixels;
            // A zero or negative density falls back to 1, so sizes scaled by it never collapse to
            // zero.
            DISPLAY_DENSITY_FACTOR = metrics.density > 0 ? metrics.density : 1.0f;
            DISPLAY_DPI = metrics.densityDpi;
        }

        // A failure is only logged, and any flag not yet set keeps its previous value.
        try {
            PackageManager pm = context.getPackageManager();
            HAS_CAMERA = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            String installer = pm.getInstallerPackageName(context.getPackageName());
            // A null installer name gives false.
            isFromPlayStore = "com.android.vending".equals(installer);
        } catch (Exception e) {
            Log.w(TAG, "Could not read package facts: " + e);
        }

        String appId = stringResource(context, "app_id");
        if (appId != null) {
            DEFAULT_URL_ID = appId;
            // A current id set earlier is kept; only an empty one takes the app id.
            if (CURRENT_URL_ID == null || CURRENT_URL_ID.length() == 0) {
                CURRENT_URL_ID = appId;
            }
        }
    }

    public static Context getContext() {
        return appContext;
    }

    private static String stringResource(Context context, String name) {
        if (context == null || name == null) {
            return null;
        }
        try {
            int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
            // getIdentifier returns 0 for a missing name, which becomes null here.
            return (id != 0) ? context.getResources().getString(id) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ base urls

    public static void setBaseUrl(String url) {
        baseUrl = (url == null) ? "" : url;
        Log.i(TAG, "Base url: " + baseUrl);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Base url for a league override (a string resource base_url_<league>), or the app's own base
     * url when the league is empty or has no url of its own.
     */
    public static String getBaseUrl(String league) {
        if (league == null || league.length() == 0) {
            return baseUrl;
        }
        String url = stringResource(appContext, "base_url_" + league.toLowerCase(Locale.US));
        // Example: league "NHL" looks up base_url_nhl; an empty string resource counts as missing.
        return (url != null && url.length() > 0) ? url : baseUrl;
    }

    /**
     * Registers the base url used while the menu group with this key is selected.
     */
    public static void addBaseUrlForKey(String key, String url) {
        if (key != null && url != null) {
            keyedBaseUrls.put(key, url);
            // Becomes true once any key is registered and is never reset here.
            MULTIPLE_URLS = true;
        }
    }

    /**
     * Switches to the base url of a menu group: a registered one, else a string resource
     * base_url_<key>; an unknown key leaves the base url as it is.
     */
    public static void setBaseUrlFromKey(String key) {
        if (key == null || key.length() == 0) {
            return;
        }
        // A registered url takes precedence over the string resource for the same key.
        String url = keyedBaseUrls.get(key);
        if (url == null) {
            url = stringResource(appContext, "base_url_" + key.toLowerCase(Locale.US));
        }
        if (url != null && url.length() > 0) {
            setBaseUrl(url);
        }
    }

    /**
     * Suffix naming resources that belong to the current url group ("" for the default group).
     */
    public static String getCurrentResourceId() {
        // Example: with DEFAULT_URL_ID "A" and CURRENT_URL_ID "B2" this gives "_b2"; a null
        // current id counts as the default.
        if (CURRENT_URL_ID == null || CURRENT_URL_ID.equals(DEFAULT_URL_ID)) {
            return "";
        }
        return "_" + CURRENT_URL_ID.toLowerCase(Locale.US);
    }

    public static String urlWithPath(String path) {
        // Plain concatenation, so the slash between base url and path must come from one of them.
        return getBaseUrl() + (path == null ? "" : path);
    }

    public static String urlWithPath(Context context, int pathResourceId) {
        return urlWithPath(context.getResources().getString(pathResourceId));
    }

    // ------------------------------------------------------------------ league

    private static String currentLeagueId() {
        // With no override, the app's own id is the league.
        return leagueOverrides.empty() ? DEFAULT_URL_ID : leagueOverrides.peek();
    }

    private static boolean leagueStartsWith(String prefix) {
        String id = currentLeagueId();
        // For the app's own id a match also needs the id not to contain "NE"; a pushed override
        // only needs the prefix. Example: with no override, "NFL_X" counts as NFL and "NFL_NE"
        // does not.
        return id != null && id.startsWith(prefix) && (!leagueOverrides.empty() || !id.contains("NE"));
    }

    public static boolean isNBAFeature() {
        return leagueStartsWith("NBA");
    }

    public static boolean isNFLFeature() {
        return leagueStartsWith("NFL");
    }

    public static boolean isNHLFeature() {
        return leagueStartsWith("NHL");
    }

    // ------------------------------------------------------------------ memory

    /** Largest heap the app may use, in kilobytes. */
    public static long maxMemory() {
        // Runtime.maxMemory is in bytes; dividing by 1024 gives kilobytes.
        return Runtime.getRuntime().maxMemory() / 1024;
    }

    public static boolean memoryGreaterThan(long kilobytes) {
        return maxMemory() > kilobytes;
    }

    public static boolean memoryRichDevice() {
        // 64000 KB is 62.5 MB of heap.
        return memoryGreaterThan(64000);
    }

    // ------------------------------------------------------------------ location

    public static synchronized void updateBestLocation(double latitude, double longitude, float accuracy, Calendar time) {
        // Only writers through this method are serialized; the public fields are read without a
        // lock.
        BEST_LAT = latitude;
        BEST_LONG = longitude;
        BEST_ACC = accuracy;
        BEST_TIME = time;
    }

    public static boolean hasBestLocation() {
        // Needs an accuracy below 1E07 metres and a position other than exactly 0,0, which counts
        // as unset.
        return BEST_ACC < UNKNOWN_ACCURACY && !(BEST_LAT == 0.0 && BEST_LONG == 0.0);
    }
}
