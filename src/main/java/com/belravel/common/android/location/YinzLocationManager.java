/*
 * Answers location requests on the main looper: fetch records a PendingFetch in the shared pending
 * map under a random handle and posts its start. Start either answers from the provider's last
 * known fix or registers the PendingFetch as a LocationListener and posts a timeout. Whichever of
 * success, failure or timeout comes first removes the entry from pending, and only the caller that
 * removes it goes on, so each callback runs at most once. cancelFetch removes the entry the same
 * way, so no callback follows. Without a prior init with a Context, every request ends as
 * NO_PROVIDER and every check returns false or null.
 */
package com.belravel.common.android.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.util.DLog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gets location fixes from the platform's LocationManager. A fix request names a provider, how
 * old a fix may be and how accurate it must be; a recent enough last known fix answers at once
 * (unless a fresh one is forced), otherwise the provider is asked for updates until one is good
 * enough or the request times out. Every fix handed out is also kept in {@link LocationCache}.
 *
 * Screens ask through {@link YinzGeoDispatcher}; this class does the work on the main looper.
 */
public class YinzLocationManager {

    private static final String TAG = "GeoCheck";

    /** How long a request waits for a good enough fix before giving up. */
    public static final long DEFAULT_FIX_TIMEOUT = 60000L;

    /**
     * Maps each choice to the platform provider name that the LocationManager calls take.
     */
    public enum Provider {
        NETWORK(LocationManager.NETWORK_PROVIDER),
        GPS(LocationManager.GPS_PROVIDER);

        public final String androidName;

        Provider(String androidName) {
            this.androidName = androidName;
        }
    }

    /**
     * What a fix must meet: max_age is the oldest a fix may be, in milliseconds, and
     * min_accuracy the largest accuracy radius accepted, in meters (1000 means within about a
     * kilometer).
     */
    public static class Params {
        public long max_age;
        public float min_accuracy;
        /**
         * In milliseconds; it starts at DEFAULT_FIX_TIMEOUT, which is 60000, one minute.
         */
        public long timeout = DEFAULT_FIX_TIMEOUT;

        public Params(long maxAge, float minAccuracy) {
            this.max_age = maxAge;
            this.min_accuracy = minAccuracy;
        }
    }

    /**
     * One request for a fix. The same request may be sent again (for example with another
     * provider, or forced); it keeps its id.
     */
    public static class GeoFixRequest {

        public enum AcceptanceReason {
            /** A new fix met the request. */
            ACCEPTED,
            /** A recent last known fix met the request. */
            CACHED,
            /** No good enough fix came in time. */
            TIMEOUT,
            /** The provider is off or missing. */
            NO_PROVIDER,
            /** The app may not read the location. */
            NO_PERMISSION
        }

        /**
         * Made once when the object is built; it names the request and is separate from the random
         * handle each fetch gets.
         */
        public final String id = UUID.randomUUID().toString();
        public YinzGeoDispatcher.UseType type;
        public YinzGeoFenceListener listener;
        public Provider provider;
        public Params params;
        /** Ask the provider for a new fix even when a recent one is known. */
        public boolean force_update;
        public AcceptanceReason reason;
        public long time_of_request;
        /** The fix that answered the request, or null. */
        public Location location;

        public GeoFixRequest(YinzGeoDispatcher.UseType type, YinzGeoFenceListener listener, Provider provider, Params params) {
            this.type = type;
            this.listener = listener;
            // A null provider means NETWORK; fetch applies the same default.
            this.provider = provider == null ? Provider.NETWORK : provider;
            this.params = params;
            // Wall clock milliseconds at construction; a request sent again is the same object, so
            // this keeps the first time unless set again.
            this.time_of_request = System.currentTimeMillis();
        }
    }

    /**
     * Outcome of a fetch.
     */
    interface FixCallback {
        /**
         * fromLastKnown is true when the last known fix answered without new updates, and false
         * when a live update did.
         */
        void onFix(Location location, boolean fromLastKnown);

        void onFailure(GeoFixRequest.AcceptanceReason reason);
    }

    private static Context appContext;
    private static Handler mainHandler;
    /**
     * Fetches still waiting for an outcome, keyed by handle; a concurrent map, so entries can be
     * added or removed from any thread while the main looper also removes them.
     */
    private static final Map<String, PendingFetch> pending = new ConcurrentHashMap<>();

    private YinzLocationManager() {
    }

    /**
     * Keeps the application context when there is one, so a passed Activity is not held by the
     * static field; a null context leaves the earlier one in place. The main Handler is made once
     * and reused.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static LocationManager locationManager() {
        if (appContext == null) {
            return null;
        }
        return (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static boolean networkEnabled() {
        return providerEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean gpsEnabled() {
        return providerEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * A missing LocationManager or any exception from the platform counts as disabled.
     */
    private static boolean providerEnabled(String name) {
        LocationManager lm = locationManager();
        if (lm == null) {
            return false;
        }
        try {
            return lm.isProviderEnabled(name);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasLocationPermission() {
        if (appContext == null) {
            return false;
        }
        // Either permission is enough, so a coarse-only grant still lets requests go ahead.
        return ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The provider's last known fix, or null.
     */
    public static Location getLastKnownLocation(Provider provider) {
        LocationManager lm = locationManager();
        // Without permission the platform call is never made; null also covers a missing manager,
        // a null provider and a rejected provider name.
        if (lm == null || provider == null || !hasLocationPermission()) {
            return null;
        }
        try {
            return lm.getLastKnownLocation(provider.androidName);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Checks age, then accuracy. With maxAge 60000 a fix 90000 ms old fails; with minAccuracy 1000
     * a fix reporting 1200 m fails and one reporting 800 m passes. A null location fails.
     */
    static boolean isAcceptable(Location location, long maxAge, float minAccuracy) {
        if (location == null) {
            return false;
        }
        long time = location.getTime();
        // A time of zero or less is taken as unknown and passes the age test.
        if (time > 0 && System.currentTimeMillis() - time > maxAge) {
            return false;
        }
        // A fix that reports no accuracy is accepted.
        return !location.hasAccuracy() || location.getAccuracy() <= minAccuracy;
    }

    /**
     * Starts getting a fix and returns a handle that {@link #cancelFetch} takes. The callback is
     * called once, on the main thread, unless the fetch is cancelled first.
     */
    static String fetch(Provider provider, long maxAge, float minAccuracy, long timeout, boolean forceUpdate, FixCallback callback) {
        // Makes sure the main Handler exists even if init was never called; appContext stays as it
        // was.
        init(appContext);
        final PendingFetch fetch = new PendingFetch(provider == null ? Provider.NETWORK : provider, maxAge, minAccuracy,
                timeout > 0 ? timeout : DEFAULT_FIX_TIMEOUT, forceUpdate, callback);
        // Recorded before start is posted, so a cancelFetch that arrives first removes it and
        // start then does nothing.
        pending.put(fetch.handle, fetch);
        // Start always runs on a later main looper turn, so the callback never fires before the
        // handle is returned to the caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                fetch.start();
            }
        });
        return fetch.handle;
    }

    /**
     * Stops a fetch; true when it was still running.
     */
    static boolean cancelFetch(String handle) {
        if (handle == null) {
            return false;
        }
        // Removing the entry is what keeps succeed and fail from calling back later, even when an
        // update or the timeout is already queued.
        PendingFetch fetch = pending.remove(handle);
        if (fetch == null) {
            return false;
        }
        fetch.stop();
        return true;
    }

    /**
     * State of one fetch; it is its own LocationListener, so the same object is registered with
     * and removed from the LocationManager.
     */
    private static class PendingFetch implements LocationListener {
        final String handle = UUID.randomUUID().toString();
        final Provider provider;
        final long maxAge;
        final float minAccuracy;
        final long timeout;
        final boolean forceUpdate;
        final FixCallback callback;
        /**
         * True only while updates are registered, so stop knows whether removeUpdates is needed.
         */
        private boolean listening = false;

        /**
         * Posted with the fetch's timeout once updates are asked for, and removed by stop.
         */
        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                DLog.v(TAG, "Location fix timed out for provider " + provider);
                fail(GeoFixRequest.AcceptanceReason.TIMEOUT);
            }
        };

        PendingFetch(Provider provider, long maxAge, float minAccuracy, long timeout, boolean forceUpdate, FixCallback callback) {
            this.provider = provider;
            this.maxAge = maxAge;
            this.minAccuracy = minAccuracy;
            this.timeout = timeout;
            this.forceUpdate = forceUpdate;
            this.callback = callback;
        }

        void start() {
            // A fetch cancelled between fetch and this run is no longer pending.
            if (!pending.containsKey(handle)) {
                return;
            }
            LocationManager lm = locationManager();
            if (lm == null) {
                fail(GeoFixRequest.AcceptanceReason.NO_PROVIDER);
                return;
            }
            if (!hasLocationPermission()) {
                fail(GeoFixRequest.AcceptanceReason.NO_PERMISSION);
                return;
            }
            // The last known fix is tried before the provider is checked, so a recent enough fix
            // still answers while the provider is turned off.
            if (!forceUpdate) {
                Location last = getLastKnownLocation(provider);
                if (isAcceptable(last, maxAge, minAccuracy)) {
                    succeed(last, true);
                    return;
                }
            }
            if (!providerEnabled(provider.androidName)) {
                fail(GeoFixRequest.AcceptanceReason.NO_PROVIDER);
                return;
            }
            try {
                // Zero minimum time and distance deliver every update; the main looper makes
                // onLocationChanged run on the main thread, where succeed and fail run as well.
                lm.requestLocationUpdates(provider.androidName, 0L, 0f, this, Looper.getMainLooper());
                listening = true;
                // The timeout counts from here, after registration, not from the call to fetch.
                mainHandler.postDelayed(timeoutRunnable, timeout);
            } catch (SecurityException | IllegalArgumentException e) {
                DLog.v(TAG, "Could not ask for location updates: " + e);
                fail(GeoFixRequest.AcceptanceReason.NO_PROVIDER);
            }
        }

        void stop() {
            // Can run more than once: removing the timeout again has no effect, and the listening
            // flag guards removeUpdates.
            mainHandler.removeCallbacks(timeoutRunnable);
            if (listening) {
                listening = false;
                LocationManager lm = locationManager();
                if (lm != null) {
                    try {
                        lm.removeUpdates(this);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        private void succeed(Location location, boolean fromLastKnown) {
            // Only the first outcome gets past here; a later update, the timeout or a cancelled
            // fetch returns at once.
            if (pending.remove(handle) == null) {
                return;
            }
            stop();
            // Every accepted fix, last known or live, is stored before the caller hears of it.
            LocationCache.store(appContext, location);
            callback.onFix(location, fromLastKnown);
        }

        private void fail(GeoFixRequest.AcceptanceReason reason) {
            if (pending.remove(handle) == null) {
                return;
            }
            stop();
            callback.onFailure(reason);
        }

        @Override
        public void onLocationChanged(Location location) {
            // A new fix has no age problem; only its accuracy decides.
            if (location != null && (!location.hasAccuracy() || location.getAccuracy() <= minAccuracy)) {
                // An update that is not accurate enough is ignored, and the fetch keeps listening
                // until another arrives or the timeout fires.
                succeed(location, false);
            }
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
    }
}
