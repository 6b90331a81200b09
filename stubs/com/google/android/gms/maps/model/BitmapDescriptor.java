/* Stand-in for Google Maps (not served by any registry): a plain stand-in: no map tiles can be drawn here; the map keeps its markers and camera in memory. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }
}
