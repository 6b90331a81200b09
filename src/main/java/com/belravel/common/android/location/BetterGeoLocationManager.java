/*
 * Wraps fix requests in records and turns each record into one fetch through YinzLocationManager.
 * The record's dispatch listener is given the accepted fix together with the record id. A request
 * carries the use type, client listener, provider and Params, and a record pairs it with a
 * dispatch listener and its own random id. Only fetches started as single fix are kept, by record
 * id, in a shared map so they can be cancelled, and both fix and failure callbacks remove that
 * entry. A failure is passed to no listener, and the request's own client listener is never called
 * from this class.
 */
package com.belravel.common.android.location;

import android.location.Location;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The older location fix manager behind the deprecated {@link GeoDispatcher}: a fix request is
 * wrapped in a record, and the record's dispatch listener gets the accepted fix with the record
 * id. Fixes are got the same way {@link YinzLocationManager} gets them.
 */
@Deprecated
public class BetterGeoLocationManager {

    public enum Provider {
        NETWORK,
        GPS;

        /**
         * Any value other than GPS, NETWORK included, maps to NETWORK.
         */
        YinzLocationManager.Provider toYinzProvider() {
            return this == GPS ? YinzLocationManager.Provider.GPS : YinzLocationManager.Provider.NETWORK;
        }
    }

    /**
     * accuracy: the largest accuracy radius accepted, in meters; timeout: how long to wait for a
     * fix, in milliseconds; out_of_date: the oldest a known fix may be to be used.
     */
    public static class Params {
        public int accuracy;
        public long timeout;
        public long out_of_date;

        /**
         * Sets out_of_date to the timeout value as well, so new Params(200, 30000) allows a known
         * fix up to 30000 ms old; assign out_of_date afterwards for another age.
         */
        public Params(int accuracy, long timeout) {
            this.accuracy = accuracy;
            this.timeout = timeout;
            this.out_of_date = timeout;
        }
    }

    public interface GeoPositionFixClientListener {
        void onAcceptiblePositionFix(Location location, GeoFixRequest request);
    }

    public interface GeoPositionFixDispatchListener {
        void onAcceptiblePositionFix(Location location, String recordId);
    }

    public static class GeoFixRequest {
        /**
         * Random per request and distinct from the id of any record wrapping it; the dispatch
         * listener is given the record id, not this one.
         */
        public final String id = UUID.randomUUID().toString();
        public final GeoDispatcher.UseType useType;
        public final GeoPositionFixClientListener listener;
        public Provider provider;
        public Params params;
        public final GeoDispatcher.FixRequestType type;
        public boolean force_update;
        public long monitorPeriod;
        public long time_of_request = System.currentTimeMillis();

        public GeoFixRequest(GeoDispatcher.UseType useType, GeoPositionFixClientListener listener, Provider provider,
                             Params params, GeoDispatcher.FixRequestType type) {
            this.useType = useType;
            this.listener = listener;
            // A null provider falls back to NETWORK, so start can call toYinzProvider without a
            // null check.
            this.provider = provider == null ? Provider.NETWORK : provider;
            this.params = params;
            this.type = type;
        }
    }

    public static class GeoFixRecord {
        public final String id = UUID.randomUUID().toString();
        public final GeoFixRequest request;
        final GeoPositionFixDispatchListener dispatchListener;

        public GeoFixRecord(GeoFixRequest request, GeoPositionFixDispatchListener dispatchListener) {
            this.request = request;
            this.dispatchListener = dispatchListener;
        }
    }

    /** Running single fix fetches by record id. */
    private static final Map<String, String> singleFixFetches = new ConcurrentHashMap<>();

    private BetterGeoLocationManager() {
    }

    /**
     * Gets a fix for the record; the dispatch listener is told when one is accepted.
     */
    public static void registerRecord(GeoFixRecord record) {
        start(record, false);
    }

    /**
     * As registerRecord, but the fetch can be cancelled with {@link #cancelSingleFixRequest}.
     */
    public static void registerSingleFixRecord(GeoFixRecord record) {
        start(record, true);
    }

    /**
     * @return true when the record's fetch was still running
     */
    public static boolean cancelSingleFixRequest(String recordId) {
        if (recordId == null) {
            return false;
        }
        // Removing first means a second cancel for the same id returns false; the entry is also
        // gone once the fetch has answered or failed, so late cancels return false too.
        String handle = singleFixFetches.remove(recordId);
        return handle != null && YinzLocationManager.cancelFetch(handle);
    }

    private static void start(final GeoFixRecord record, final boolean single) {
        if (record == null || record.request == null) {
            return;
        }
        GeoFixRequest request = record.request;
        // A request without params is fetched with GeoDispatcher's medium accuracy default and
        // YinzLocationManager's default fix timeout, which the Params constructor also takes as
        // the allowed fix age.
        Params params = request.params != null ? request.params : new Params(GeoDispatcher.DEFAULT_MED_ACC_VALUE, YinzLocationManager.DEFAULT_FIX_TIMEOUT);
        String handle = YinzLocationManager.fetch(request.provider.toYinzProvider(), params.out_of_date, params.accuracy,
                params.timeout, request.force_update, new YinzLocationManager.FixCallback() {
                    @Override
                    public void onFix(Location location, boolean fromLastKnown) {
                        // Drops the cancel handle before dispatching, so cancelSingleFixRequest
                        // for an answered record returns false.
                        if (single) {
                            singleFixFetches.remove(record.id);
                        }
                        if (record.dispatchListener != null) {
                            record.dispatchListener.onAcceptiblePositionFix(location, record.id);
                        }
                    }

                    @Override
                    public void onFailure(YinzLocationManager.GeoFixRequest.AcceptanceReason reason) {
                        // A failure only clears the cancel handle; no listener hears of it.
                        if (single) {
                            singleFixFetches.remove(record.id);
                        }
                    }
                });
        // Only single fix fetches are tracked; a fetch from registerRecord keeps running until it
        // answers and cannot be cancelled here.
        if (single) {
            singleFixFetches.put(record.id, handle);
        }
    }
}
