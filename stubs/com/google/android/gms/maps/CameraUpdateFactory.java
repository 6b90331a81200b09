/* Stand-in for Google Maps (not served by any registry): a plain stand-in: no map tiles can be drawn here; the map keeps its markers and camera in memory. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    /**
     * The padding is dropped here.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(bounds); }
}
