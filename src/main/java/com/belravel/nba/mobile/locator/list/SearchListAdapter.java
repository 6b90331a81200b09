/*
 * Shows a search's amenities from a copied list kept sorted against the user's seat: setAmenities
 * and setUserLocation both resort and notify. sortAmenities and sectionText are static so that
 * CategoryListAdapter uses the same order and detail line.
 */
package com.belravel.nba.mobile.locator.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The amenities a search finds: each with its name and its sections. Once the user has chosen
 * a seat, the nearest amenities come first and each shows its nearest section.
 */
public class SearchListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<Amenity> amenities = new ArrayList<Amenity>();
    /**
     * Initialised here so it exists before the constructor's setAmenities call sorts with it,
     * which with int_name 0 sorts by name.
     */
    private SeatingLocation userLocation = new SeatingLocation();

    public SearchListAdapter(Context context, List<Amenity> amenities) {
        this.inflater = LayoutInflater.from(context);
        setAmenities(amenities);
    }

    public void setAmenities(List<Amenity> list) {
        amenities.clear();
        if (list != null) {
            amenities.addAll(list);
        }
        sortAmenities(amenities, userLocation);
        notifyDataSetChanged();
    }

    /** What the list shows, for the map. */
    public List<Amenity> visibleAmenities() {
        return new ArrayList<Amenity>(amenities);
    }

    public SeatingLocation getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(SeatingLocation location) {
        userLocation = location != null ? location : new SeatingLocation();
        sortAmenities(amenities, userLocation);
        notifyDataSetChanged();
    }

    /** Nearest first when a seat is chosen; otherwise by name. */
    static void sortAmenities(List<Amenity> list, final SeatingLocation seat) {
        Collections.sort(list, new Comparator<Amenity>() {
            @Override
            public int compare(Amenity a, Amenity b) {
                // Distance decides only when a seat is chosen, int_name -1 for a lettered suite
                // included; an amenity with no places gets Double.MAX_VALUE and sinks to the end.
                // Equal distances, or no seat, fall through to a case-insensitive name order with
                // null names read as "". With a seat, "Tacos" at 0.2 comes before "Burgers" at
                // 0.4, and two amenities both at 0.3 sort as "burgers" then "Tacos".
                if (seat != null && seat.int_name != 0) {
                    Location la = a.nearestLocation(seat);
                    Location lb = b.nearestLocation(seat);
                    double da = la != null ? la.distanceTo(seat) : Double.MAX_VALUE;
                    double db = lb != null ? lb.distanceTo(seat) : Double.MAX_VALUE;
                    if (da != db) return da < db ? -1 : 1;
                }
                String na = a.name != null ? a.name : "";
                String nb = b.name != null ? b.name : "";
                return na.compareToIgnoreCase(nb);
            }
        });
    }

    /** The line under an amenity's name: its nearest section, or all of them. */
    static String sectionText(Amenity amenity, SeatingLocation seat) {
        if (seat != null && seat.int_name != 0) {
            Location nearest = amenity.nearestLocation(seat);
            // A nearest place with section 0 names no section, so the text falls back to every
            // section of the amenity.
            if (nearest != null && nearest.section != 0) {
                return "Nearest: Section " + nearest.section;
            }
        }
        String all = amenity.getAllSections();
        // This gives "Nearest: Section 114" with a seat, "Sections 101, 230" without one, and an
        // empty string when no place has a section.
        return all.length() > 0 ? "Sections " + all : "";
    }

    @Override
    public int getCount() {
        return amenities.size();
    }

    @Override
    public Object getItem(int position) {
        return amenities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.locator_amenity_row, parent, false);
        }
        // Uses the same row layout as the category browser but sets only the two texts.
        Amenity amenity = amenities.get(position);
        ((TextView) convertView.findViewById(R.id.locator_row_title)).setText(amenity.name);
        ((TextView) convertView.findViewById(R.id.locator_row_detail)).setText(sectionText(amenity, userLocation));
        return convertView;
    }
}
