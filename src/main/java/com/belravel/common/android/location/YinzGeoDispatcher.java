/*
 * Turns fix requests into YinzLocationManager fetches and answers each request at most once. Every
 * request id maps, in pendingFetches, to the handle of its current fetch. A callback acts only if
 * it can remove exactly that pair, so callbacks of replaced or cancelled fetches are dropped.
 * Resending a request cancels its earlier fetch.
 */
package com.belravel.common.android.location;

import android.content.Context;
import android.location.Location;

import com.belravel.common.android.util.DLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The entry point screens use to ask for a location fix. A request is answered once through its
 * listener (on the main thread) and can be cancelled by its id until then.
 */
public class YinzGeoDispatcher {

    private static final String TAG = "GeoCheck";

    /** What a fix is for; each use has its default requirements. */
    public enum UseType {
        RADIO,
        MARKET_CHECK,
        VENUE_CHECK,
        GEOFENCE
    }

    /**
     * Created lazily under the class lock in getInstance; the constructor is protected, so
     * subclasses can be built but are not stored here.
     */
    private static YinzGeoDispatcher instance;

    /** Pending requests by request id, with the handle of the running fetch. */
    private final Map<String, String> pendingFetches = new ConcurrentHashMap<>();

    protected YinzGeoDispatcher() {
    }

    public static void init(Context context) {
        // Gives YinzLocationManager the context before the dispatcher instance is created.
        YinzLocationManager.init(context);
        getInstance();
    }

    public static synchronized YinzGeoDispatcher getInstance() {
        if (instance == null) {
            instance = new YinzGeoDispatcher();
        }
        return instance;
    }

    /**
     * The requirements used when a request gives none: a fix at most 30 minutes old within 1 km
     * for radio and market checks, 15 minutes and 200 m for the venue, an hour and 2 km for
     * geofences.
     */
    public static YinzLocationManager.Params defaultParams(UseType type) {
        // A null use type gets the same requirements as RADIO and MARKET_CHECK.
        if (type == null) {
            return new YinzLocationManager.Params(30L * 60L * 1000L, 1000f);
        }
        switch (type) {
            case VENUE_CHECK:
                return new YinzLocationManager.Params(15L * 60L * 1000L, 200f);
            case GEOFENCE:
                return new YinzLocationManager.Params(60L * 60L * 1000L, 2000f);
            case RADIO:
            case MARKET_CHECK:
            default:
                return new YinzLocationManager.Params(30L * 60L * 1000L, 1000f);
        }
    }

    /**
     * Asks for one fix and returns the request id.
     */
    public String requestSingleFix(UseType type, YinzLocationManager.Params params, YinzGeoFenceListener listener,
                                   YinzLocationManager.Provider provider, boolean forceUpdate) {
        YinzLocationManager.GeoFixRequest request = new YinzLocationManager.GeoFixRequest(type, listener, provider,
                params != null ? params : defaultParams(type));
        return requestSingleFix(request, forceUpdate);
    }

    /**
     * Sends a request (again), with its current provider and the given force flag, and returns
     * its id. A fetch still running for the same request is replaced.
     */
    public String requestSingleFix(final YinzLocationManager.GeoFixRequest request, boolean forceUpdate) {
        if (request == null) {
            return null;
        }
        // Resetting these makes a resent request look new, so its reason no longer shows the
        // outcome of the previous fetch.
        request.force_update = forceUpdate;
        request.time_of_request = System.currentTimeMillis();
        request.reason = null;
        if (request.params == null) {
            request.params = defaultParams(request.type);
        }
        // Replacing rather than adding keeps one fetch per request id. The old fetch is cancelled,
        // and if its callback still comes, the two-argument remove fails because the map now holds
        // the new handle.
        String previous = pendingFetches.remove(request.id);
        if (previous != null) {
            YinzLocationManager.cancelFetch(previous);
        }
        DLog.v(TAG, "Requesting " + request.type + " fix from " + request.provider + " force: " + forceUpdate + " id: " + request.id);
        final String[] handleHolder = new String[1];
        YinzLocationManager.FixCallback callback = new YinzLocationManager.FixCallback() {
            @Override
            public void onFix(Location location, boolean fromLastKnown) {
                // remove(id, handle) succeeds only for the fetch currently registered. For
                // example, after a resend the map holds handle B, so a late fix from fetch A finds
                // no match and is ignored. A successful remove also makes this the only answer the
                // request gets.
                if (!pendingFetches.remove(request.id, handleOf(handleHolder))) {
                    return;
                }
                request.location = location;
                // A fix taken from the last known location is marked CACHED, a new one ACCEPTED.
                request.reason = fromLastKnown ? YinzLocationManager.GeoFixRequest.AcceptanceReason.CACHED
                        : YinzLocationManager.GeoFixRequest.AcceptanceReason.ACCEPTED;
                if (request.listener != null) {
                    request.listener.onAcceptiblePositionFix(location, request);
                }
            }

            @Override
            public void onFailure(YinzLocationManager.GeoFixRequest.AcceptanceReason reason) {
                if (!pendingFetches.remove(request.id, handleOf(handleHolder))) {
                    return;
                }
                // The failure reason is left on the request, so the listener can read it from
                // onUnauthorizedLocation's argument.
                request.reason = reason;
                if (request.listener != null) {
                    request.listener.onUnauthorizedLocation(request);
                }
            }
        };
        // Holding the holder's lock across fetch and put makes a callback on another thread wait
        // in handleOf until the handle is stored and registered.
        synchronized (handleHolder) {
            handleHolder[0] = YinzLocationManager.fetch(request.provider, request.params.max_age, request.params.min_accuracy,
                    request.params.timeout, forceUpdate, callback);
            pendingFetches.put(request.id, handleHolder[0]);
        }
        return request.id;
    }

    /**
     * The handle once requestSingleFix has stored it (the lock is held until then).
     */
    private static String handleOf(String[] handleHolder) {
        synchronized (handleHolder) {
            return handleHolder[0] == null ? "" : handleHolder[0];
        }
    }

    /**
     * Cancels a request; true when it was still waiting for its fix, false when it had already
     * been answered or cancelled (or the id is unknown).
     */
    public boolean cancelSingleFixRequest(String requestId) {
        if (requestId == null) {
            return false;
        }
        String handle = pendingFetches.remove(requestId);
        // No entry means the request already answered, failed, was cancelled or never existed.
        if (handle == null) {
            return false;
        }
        YinzLocationManager.cancelFetch(handle);
        return true;
    }
}
