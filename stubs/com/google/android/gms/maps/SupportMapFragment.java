/* Stand-in for Google Maps (not served by any registry): a plain stand-in: no map tiles can be drawn here; the map keeps its markers and camera in memory. */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        View v = getView();
        // With no view yet, this calls back at once, while the library always calls back later.
        if (v != null) v.post(() -> callback.onMapReady(map));
        else callback.onMapReady(map);
    }
}
