/* Stand-in for Google Play services location (not served by any registry): a plain stand-in: fused location falls back to Android's own LocationManager. */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    /** The stand-in client never connects, so there is no last location. */
    public Location getLastLocation(GoogleApiClient client) { return null; }
}
