/*
 * Persists a single location in a private preferences file and rebuilds a Location from it on
 * demand. The time key marks a stored fix, so retrieve and isExpired both treat a file without it
 * as empty. store overwrites the previous fix, and clear removes it.
 */
package com.belravel.common.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

/**
 * The last location fix of the app, kept in the preferences so it outlives the process.
 */
public class LocationCache {

    private static final String PREFS_FILE = "Location Cache Preferences";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ACCURACY = "accuracy";
    private static final String KEY_TIME = "time";
    private static final String KEY_PROVIDER = "provider";

    private LocationCache() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the location; a null location or context is ignored.
     */
    public static void store(Context context, Location location) {
        if (context == null || location == null) {
            return;
        }
        // SharedPreferences has no double type, so latitude and longitude go in as their raw long
        // bits and come back exactly; a fix time of zero or less is stored as the current time.
        prefs(context).edit()
                .putLong(KEY_LATITUDE, Double.doubleToRawLongBits(location.getLatitude()))
                .putLong(KEY_LONGITUDE, Double.doubleToRawLongBits(location.getLongitude()))
                .putFloat(KEY_ACCURACY, location.hasAccuracy() ? location.getAccuracy() : 0f)
                .putLong(KEY_TIME, location.getTime() > 0 ? location.getTime() : System.currentTimeMillis())
                .putString(KEY_PROVIDER, location.getProvider() == null ? "cache" : location.getProvider())
                .apply();
    }

    /**
     * The kept location, or null when there is none.
     */
    public static Location retrieve(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences p = prefs(context);
        if (!p.contains(KEY_TIME)) {
            return null;
        }
        Location location = new Location(p.getString(KEY_PROVIDER, "cache"));
        location.setLatitude(Double.longBitsToDouble(p.getLong(KEY_LATITUDE, 0L)));
        location.setLongitude(Double.longBitsToDouble(p.getLong(KEY_LONGITUDE, 0L)));
        float accuracy = p.getFloat(KEY_ACCURACY, 0f);
        // Zero is stored for a fix without accuracy, so zero here leaves the rebuilt location
        // without accuracy rather than claiming a perfect fix.
        if (accuracy > 0f) {
            location.setAccuracy(accuracy);
        }
        location.setTime(p.getLong(KEY_TIME, 0L));
        return location;
    }

    /**
     * True when there is no kept location or it is older than expirationMillis.
     */
    public static boolean isExpired(Context context, long expirationMillis) {
        if (context == null) {
            return true;
        }
        SharedPreferences p = prefs(context);
        if (!p.contains(KEY_TIME)) {
            return true;
        }
        // For example a fix stored 10 minutes ago with a 15 minute limit has age 600000 ms, not
        // above 900000, so it counts as fresh; an age exactly at the limit is still fresh.
        long age = System.currentTimeMillis() - p.getLong(KEY_TIME, 0L);
        return age > expirationMillis;
    }

    public static void clear(Context context) {
        if (context == null) {
            return;
        }
        prefs(context).edit().clear().apply();
    }
}
