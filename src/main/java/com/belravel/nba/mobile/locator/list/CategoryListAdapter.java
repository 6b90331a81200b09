/*
 * Drives a three-step browser in one list: categories, then the keywords of one category, then the
 * amenities of one keyword, with the mode field choosing what getCount, getItem and getView read.
 * Category and keyword rows are read fresh from Categories on every call, while amenity rows are
 * copied in by setAmenitiesMode and kept sorted against the user's seat through
 * SearchListAdapter's shared helpers. Each mode change notifies the list.
 */
package com.belravel.nba.mobile.locator.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Categories;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The category browser of the locator, one level at a time: the categories, then the
 * subcategories (keywords) of the chosen category, then the amenities of the chosen keyword.
 * Items are category names (String), keywords (String) or Amenity objects.
 */
public class CategoryListAdapter extends BaseAdapter {

    public enum Mode {
        CATEGORY, SUBCATEGORY, AMENITIES
    }

    private final LayoutInflater inflater;
    private final Categories categories;
    private final List<Amenity> allAmenities;
    private Mode mode = Mode.CATEGORY;
    /**
     * Kept through the amenities step so that going back can return to the same category's
     * keywords; null in the category step.
     */
    private String currentCategory;
    private final ArrayList<Amenity> amenities = new ArrayList<Amenity>();
    /**
     * Starts as an empty seat with int_name 0, which the sort and the section text treat as no
     * seat chosen.
     */
    private SeatingLocation userLocation = new SeatingLocation();

    public CategoryListAdapter(Context context, Categories categories, List<Amenity> allAmenities) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
        this.allAmenities = allAmenities != null ? allAmenities : new ArrayList<Amenity>();
    }

    public Mode getMode() {
        return mode;
    }

    public void setCategoryMode() {
        mode = Mode.CATEGORY;
        currentCategory = null;
        notifyDataSetChanged();
    }

    public void setSubcategoryMode(String category) {
        currentCategory = category;
        mode = Mode.SUBCATEGORY;
        notifyDataSetChanged();
    }

    /** Back from the amenities to the subcategories of the same category. */
    public void setSubcategoryMode() {
        // With no remembered category there are no keywords to show, so going back lands on the
        // top level.
        if (currentCategory == null) {
            setCategoryMode();
            return;
        }
        mode = Mode.SUBCATEGORY;
        notifyDataSetChanged();
    }

    public void setAmenitiesMode(List<Amenity> list) {
        amenities.clear();
        if (list != null) {
            amenities.addAll(list);
        }
        // The caller's list is copied before sorting, so its own order is left as it was.
        SearchListAdapter.sortAmenities(amenities, userLocation);
        mode = Mode.AMENITIES;
        notifyDataSetChanged();
    }

    /** The amenities the current level covers, for the map. */
    public List<Amenity> visibleAmenities() {
        // Outside the amenities step the map shows every amenity of the venue.
        return mode == Mode.AMENITIES ? new ArrayList<Amenity>(amenities) : new ArrayList<Amenity>(allAmenities);
    }

    public SeatingLocation getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(SeatingLocation location) {
        userLocation = location != null ? location : new SeatingLocation();
        // Resorting happens in every mode, but only the amenities step shows the new order.
        SearchListAdapter.sortAmenities(amenities, userLocation);
        notifyDataSetChanged();
    }

    private List<String> currentStrings() {
        if (mode == Mode.CATEGORY) {
            return categories != null ? categories.getCategories() : new ArrayList<String>();
        }
        // Both non-category steps read the current category's keywords; an unknown or missing
        // category yields an empty list, so getCount is 0.
        return categories != null && currentCategory != null ? categories.get(currentCategory) : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mode == Mode.AMENITIES ? amenities.size() : currentStrings().size();
    }

    @Override
    public Object getItem(int position) {
        return mode == Mode.AMENITIES ? amenities.get(position) : currentStrings().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // All three steps share one row layout, so a recycled row may come from any step.
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.locator_amenity_row, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.locator_row_title);
        TextView detail = (TextView) convertView.findViewById(R.id.locator_row_detail);
        if (mode == Mode.AMENITIES) {
            Amenity amenity = amenities.get(position);
            title.setText(amenity.name);
            detail.setText(SearchListAdapter.sectionText(amenity, userLocation));
            // Visibility is set both ways because a row recycled from another step keeps whatever
            // that step set.
            detail.setVisibility(View.VISIBLE);
        } else {
            String text = currentStrings().get(position);
            // Only keywords are capitalised, so "hot dogs" shows as "Hot dogs"; category names
            // show as configured.
            title.setText(mode == Mode.SUBCATEGORY ? capitalize(text) : text);
            detail.setText("");
            detail.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static String capitalize(String s) {
        return s.length() == 0 ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
