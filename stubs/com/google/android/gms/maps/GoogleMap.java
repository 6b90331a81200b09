/* Stand-in for Google Maps (not served by any registry): a plain stand-in: no map tiles can be drawn here; the map keeps its markers and camera in memory. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private OnInfoWindowClickListener infoWindowClickListener;
    private LatLngBounds cameraBounds;

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options);
        markers.add(m);
        return m;
    }

    public List<Marker> getMarkers() { return markers; }

    /**
     * Only the bounds are recorded, and nothing is drawn or animated.
     */
    public void moveCamera(CameraUpdate update) { cameraBounds = update.bounds; }

    public LatLngBounds getCameraBounds() { return cameraBounds; }

    /**
     * The listener is only stored, and nothing here ever calls it.
     */
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() { return infoWindowClickListener; }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }
}
