/* Stand-in for Google Maps (not served by any registry): a plain stand-in: no map tiles can be drawn here; the map keeps its markers and camera in memory. */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * The values are kept as given; the library clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
