package com.belravel.common.android.location;

import android.location.Location;

/**
 * Told the outcome of a location fix requested through {@link YinzGeoDispatcher}. Calls arrive on
 * the main thread.
 */
public interface YinzGeoFenceListener {

    /**
     * A fix good enough for the request (recent and accurate enough) was found.
     */
    void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest request);

    /**
     * No usable fix: request.reason tells why (TIMEOUT when no fix came in time, NO_PROVIDER or
     * NO_PERMISSION when location could not be asked for at all).
     */
    void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request);

    /** The device entered the area the listener watches. */
    void onEnteringRadius();

    /** The device left the area the listener watches. */
    void onLeavingRadius();
}
