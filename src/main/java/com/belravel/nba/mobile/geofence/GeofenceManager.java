/*
 * Keeps the geofence list and the set of entered geofences in static state guarded by the class
 * lock, and turns location fixes into geofence entries and exits. init must run first: it sets the
 * application context that storage and watching need, loads the stored list or downloads a fresh
 * one on a background thread, and starts or stops a network-provider location listener. Each fix
 * goes out as a broadcast and comes back through onLocationUpdate, which compares the geofences
 * containing it with the stored entered set. Changes are persisted, posted as events, logged and
 * turned into push tag changes that are applied strictly in order.
 */
package com.belravel.nba.mobile.geofence;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.GeofenceStateChangeEvent;
import com.belravel.nba.mobile.geofence.model.YCGeofence;
import com.google.android.gms.location.LocationResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Location based push notifications. The geofences come from the geofence feed (base url +
 * GEOFENCES_PATH, a {@link GeofenceConfig} document). While geofenced push is enabled the device
 * location is watched; each fix goes to {@link LocationReceiver} as a location result, which
 * hands it to {@link YCGeofenceService}, which calls {@link #onLocationUpdate}. Entering or
 * leaving a geofence adds or takes away its push tag (through {@link PushTagSyncWorker}), posts a
 * {@link GeofenceStateChangeEvent} and is written to the event log.
 */
public class GeofenceManager {

    private static final String TAG = "GEOFENCEMANAGER";

    public static final String GEOFENCES_PATH = "/Push/Geofences";

    private static final String PREFS_FILE = "Geofence Manager Preferences";
    private static final String PREF_CONFIG = "Geofence config";
    private static final String PREF_ENTERED = "Geofence entered ids";
    private static final String PREF_EVENTS = "Geofence events";
    /**
     * The event log keeps only the newest 30 lines.
     */
    private static final int MAX_EVENTS = 30;

    /** Least time and distance between two location updates while watching. */
    public static long UPDATE_INTERVAL_MILLIS = 5L * 60L * 1000L;
    /**
     * That is 300000 ms and 100 m. Both values are read only when watching starts, so a change
     * applies at the next start.
     */
    public static float UPDATE_DISTANCE_METERS = 100f;

    /**
     * Application context set by init, or lazily by getCurrentConfig; preferences and the location
     * manager are reached through it.
     */
    private static Context appContext;
    /**
     * Cached geofence list, null until read from storage or downloaded.
     */
    private static GeofenceConfig config;
    /**
     * Non-null exactly while updates are requested, which keeps startWatching from registering
     * twice.
     */
    private static LocationListener locationListener;
    /**
     * A single thread, so fallback tag changes run in the order they were queued.
     */
    private static final ExecutorService tagSyncExecutor = Executors.newSingleThreadExecutor();

    private GeofenceManager() {
    }

    /**
     * Loads the geofences and starts or stops watching the location, as geofenced push is now
     * enabled or not.
     *
     * @param reload download the geofence feed again even when a copy is stored
     */
    public static synchronized void init(Context context, final boolean reload) {
        if (context == null) {
            return;
        }
        // The application context is preferred because it outlives any one screen, and it is held
        // in a static field.
        Context newContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (newContext != appContext) {
            // watching went through the old context's location manager
            stopWatching();
        }
        appContext = newContext;
        // A stored copy is tried first, so geofences work before any download has finished.
        if (config == null) {
            config = loadStoredConfig();
        }
        // The download runs on its own thread and takes the lock only to swap in the result, so
        // init returns without waiting on the network. Until it ends, fixes are checked against
        // the old list, or ignored if there is none.
        if (reload || config == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadConfig();
                }
            }, "GeofenceConfig").start();
        }
        // Watching starts even while the list is still loading; onLocationUpdate ignores fixes
        // until a list exists.
        if (BetterC2DMManager.geofencedPushEnabled(appContext)) {
            startWatching();
        } else {
            stopWatching();
        }
    }

    /**
     * The geofences and which are entered, or null while none are known.
     */
    public static synchronized GeofenceConfig getCurrentConfig(Context context) {
        // appContext is set here when init hasn't run, because loadStoredConfig reads preferences
        // through it.
        if (config == null && context != null) {
            if (appContext == null) {
                appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            config = loadStoredConfig();
        }
        return config;
    }

    /**
     * The settings pairs of the geofences the device is in now.
     */
    public static HashMap<String, String> getCurrentStatePairs(Context context) {
        GeofenceConfig current = getCurrentConfig(context);
        // Returns an empty map, never null, when no list is known.
        return current == null ? new HashMap<String, String>() : current.getCurrentStatePairs();
    }

    /**
     * The log of entered and left geofences, newest first, one per line.
     */
    public static String getEventsString(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(PREF_EVENTS, "");
    }

    /**
     * Checks a new device location against the geofences and acts on every geofence entered or
     * left.
     */
    public static synchronized void onLocationUpdate(Context context, Location location) {
        if (context == null || location == null) {
            return;
        }
        GeofenceConfig current = getCurrentConfig(context);
        if (current == null) {
            return;
        }

        // These are the ids entered at the previous fix, or those restored from storage.
        Set<String> before = current.getEnteredIds();
        LinkedHashSet<String> now = new LinkedHashSet<>();
        // Example: with before {a, b} and a fix inside b and c, now is {b, c}, so a is left and c
        // is entered, while b produces nothing.
        for (YCGeofence g : current.getAllGeofences()) {
            if (g.contains(location)) {
                now.add(g.id);
            }
        }
        // Set equality ignores order, so a fix inside the same geofences does nothing at all, not
        // even a log line.
        if (now.equals(before)) {
            return;
        }

        ArrayList<String> addedTags = new ArrayList<>();
        ArrayList<String> removedTags = new ArrayList<>();
        HashMap<String, String> enteredPairs = new HashMap<>();
        HashMap<String, String> leftPairs = new HashMap<>();
        for (YCGeofence g : current.getAllGeofences()) {
            boolean wasIn = before.contains(g.id);
            boolean isIn = now.contains(g.id);
            if (isIn && !wasIn) {
                // A geofence with an empty tag still changes state pairs and the log, but adds no
                // push tag.
                if (g.tag.length() > 0) addedTags.add(g.tag);
                // When entered geofences share a pair key, the one iterated last wins.
                enteredPairs.putAll(g.statePairs);
                logEvent(context, "Entered " + g);
            } else if (wasIn && !isIn) {
                if (g.tag.length() > 0) removedTags.add(g.tag);
                leftPairs.putAll(g.statePairs);
                logEvent(context, "Left " + g);
            }
        }

        // The entered set is saved before any event is posted, so it survives a restart. A
        // separate copy is stored, apart from the live set.
        current.setEnteredIds(now);
        prefs(context).edit().putStringSet(PREF_ENTERED, new HashSet<>(now)).apply();

        if (!leftPairs.isEmpty() || !removedTags.isEmpty()) {
            // The leaving event is always posted before the entering one.
            RxBus.getInstance().post(new GeofenceStateChangeEvent(false, leftPairs));
        }
        if (!enteredPairs.isEmpty() || !addedTags.isEmpty()) {
            RxBus.getInstance().post(new GeofenceStateChangeEvent(true, enteredPairs));
        }
        // syncPushTags returns at once when no tags changed.
        syncPushTags(context, addedTags, removedTags);
    }

    // ------------------------------------------------------------------ internals

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    private static GeofenceConfig loadStoredConfig() {
        if (appContext == null) {
            return null;
        }
        SharedPreferences prefs = prefs(appContext);
        // The list is stored as the raw feed text and parsed again here; the entered ids are
        // stored separately and put back.
        String stored = prefs.getString(PREF_CONFIG, null);
        if (stored == null) {
            return null;
        }
        try {
            GeofenceConfig loaded = new GeofenceConfig(NodeFactory.nodeFromString(stored));
            loaded.setEnteredIds(prefs.getStringSet(PREF_ENTERED, null));
            return loaded;
        } catch (Exception e) {
            // Unreadable storage counts as no list, so init will download one.
            DLog.v(TAG, "Stored geofences unreadable: " + e);
            return null;
        }
    }

    private static void downloadConfig() {
        Connection connection = ConnectionFactory.getConnection(BaseConfig.urlWithPath(GEOFENCES_PATH),
                ConnectionFactory.RequestMethod.GET, null, null, null, true);
        // A failed request leaves the current list in place.
        if (connection.data == null || !connection.successfulResponse()) {
            DLog.v(TAG, "Geofences not loaded [" + connection.code + "]");
            return;
        }
        try {
            // The bytes are kept as text for storage, while parsing works on the bytes themselves.
            String xml = new String(connection.data, "UTF-8");
            GeofenceConfig loaded = new GeofenceConfig(NodeFactory.nodeFromBytes(connection.data));
            // Only the swap holds the class lock, so onLocationUpdate never sees a half-replaced
            // state.
            synchronized (GeofenceManager.class) {
                if (config != null) {
                    // Carrying the entered ids over keeps a reload from making the next fix treat
                    // every geofence the device is in as newly entered.
                    loaded.setEnteredIds(config.getEnteredIds());
                }
                config = loaded;
                if (appContext != null) {
                    prefs(appContext).edit().putString(PREF_CONFIG, xml).apply();
                }
            }
            DLog.v(TAG, "Loaded " + loaded.getAllGeofences().size() + " geofences");
        } catch (Exception e) {
            DLog.v(TAG, "Geofences unreadable: " + e);
        }
    }

    private static void startWatching() {
        // Returns when already watching or when no context has been set yet.
        if (locationListener != null || appContext == null) {
            return;
        }
        LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        // The context is captured now, so fixes keep going to the context watching started with.
        // init stops this listener before switching contexts.
        final Context context = appContext;
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliverToReceiver(context, location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            // Updates come at most every UPDATE_INTERVAL_MILLIS and only after
            // UPDATE_DISTANCE_METERS of movement, on the main thread. Without location permission
            // the request throws SecurityException and watching stays off.
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, UPDATE_INTERVAL_MILLIS, UPDATE_DISTANCE_METERS,
                    listener, Looper.getMainLooper());
            // Set only after the request succeeds, so a failed start is tried again on the next
            // init.
            locationListener = listener;
            DLog.v(TAG, "Watching the location for geofences");
        } catch (SecurityException | IllegalArgumentException e) {
            DLog.v(TAG, "Cannot watch the location: " + e);
        }
    }

    private static void stopWatching() {
        // appContext is needed to reach the location manager.
        if (locationListener == null || appContext == null) {
            return;
        }
        LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            try {
                lm.removeUpdates(locationListener);
            } catch (Exception ignored) {
            }
        }
        // Cleared even if removal threw, so the next start registers afresh.
        locationListener = null;
    }

    /**
     * Sends the fix to LocationReceiver the way a fused location provider delivers results.
     */
    private static void deliverToReceiver(Context context, Location location) {
        ArrayList<Location> locations = new ArrayList<>();
        locations.add(location);
        Intent intent = new Intent(context, LocationReceiver.class);
        intent.putParcelableArrayListExtra(LocationResult.EXTRA_LOCATIONS, locations);
        context.sendBroadcast(intent);
    }

    private static void syncPushTags(Context context, ArrayList<String> addedTags, ArrayList<String> removedTags) {
        if (addedTags.isEmpty() && removedTags.isEmpty()) {
            return;
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PushTagSyncWorker.class)
                .setInputData(PushTagSyncWorker.dataFromPushTags(addedTags, removedTags))
                .build();
        try {
            // chained, so the tag changes reach the push service in the order they happened
            WorkManager.getInstance(context).beginUniqueWork("geofence push tags", ExistingWorkPolicy.APPEND, request).enqueue();
        } catch (IllegalStateException e) {
            // WorkManager is not set up in this process: change the tags here instead.
            final Context appCtx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The lists are copied for the worker thread, so later changes to the caller's lists
            // don't reach it.
            final ArrayList<String> added = new ArrayList<>(addedTags);
            final ArrayList<String> removed = new ArrayList<>(removedTags);
            // one after the other, so a later entry or exit is never undone by an earlier one
            tagSyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean changed = BetterC2DMManager.addMultipleGeofenceTags(appCtx, added);
                    // The removal call comes first in the or, so it always runs; with changed
                    // first, short-circuiting would skip it after a successful add.
                    changed = BetterC2DMManager.removeMultipleGeofenceTags(appCtx, removed) || changed;
                    if (changed) {
                        // One sync covers both changes, and none is submitted when nothing
                        // changed.
                        BetterC2DMManager.submitSync(appCtx, false);
                    }
                }
            });
        }
    }

    private static void logEvent(Context context, String event) {
        SharedPreferences prefs = prefs(context);
        // Stamps carry the month, day and time only.
        String stamp = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.US).format(new Date());
        String log = stamp + " " + event + "\n" + prefs.getString(PREF_EVENTS, "");
        // The newest line is first. With 30 lines already stored, the new one makes 31, and only
        // the first 30 are kept, dropping the oldest.
        String[] lines = log.split("\n");
        if (lines.length > MAX_EVENTS) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < MAX_EVENTS; i++) {
                builder.append(lines[i]).append('\n');
            }
            log = builder.toString();
        }
        prefs.edit().putString(PREF_EVENTS, log).apply();
        DLog.v(TAG, event);
    }
}
