/*
 * Fills a detail panel for one amenity. onCreateView inflates the layout and keeps its views, then
 * setData writes the amenity's name, section line, description, image and menu rows into them.
 * Empty text hides its view, and Picasso loads the image only when a url is given. The map button
 * shows only when the panel was not opened from the map, and tapping it asks a WebLocatorActivity
 * host to switch to the map.
 */
package com.belravel.nba.mobile.locator.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba2kleague.R;

/**
 * The detail panel of one amenity on the locator: its name, description, sections and (for
 * food) its menu, with a button to see it on the map (hidden when opened from the map).
 */
public class MenuFragment extends Fragment {

    private TextView title;
    private TextView sections;
    private TextView description;
    private ImageView image;
    private LinearLayout menuList;
    private View mapButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.locator_menu_fragment, container, false);
        title = (TextView) root.findViewById(R.id.locator_menu_title);
        sections = (TextView) root.findViewById(R.id.locator_menu_sections);
        description = (TextView) root.findViewById(R.id.locator_menu_description);
        image = (ImageView) root.findViewById(R.id.locator_menu_image);
        menuList = (LinearLayout) root.findViewById(R.id.locator_menu_items);
        mapButton = root.findViewById(R.id.locator_menu_map_button);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hosts of any other type ignore the tap, as does a detached fragment, whose
                // getActivity() is null.
                if (getActivity() instanceof WebLocatorActivity) {
                    ((WebLocatorActivity) getActivity()).viewMapFromMenu();
                }
            }
        });
        return root;
    }

    /**
     * Shows the amenity.
     *
     * @param sectionText the sections to name (one, or all of them)
     * @param isMap true when opened from the map, which hides the map button
     */
    public void setData(Amenity amenity, String sectionText, boolean isMap) {
        // Before onCreateView the views are still null, so the call is ignored, not kept for
        // later; a null amenity leaves the panel as it was.
        if (amenity == null || title == null) {
            return;
        }
        title.setText(amenity.name);
        // For example "112" shows "Section 112"; null or empty text hides the line.
        sections.setText(TextUtils.isEmpty(sectionText) ? "" : "Section " + sectionText);
        sections.setVisibility(TextUtils.isEmpty(sectionText) ? View.GONE : View.VISIBLE);
        description.setText(amenity.description);
        description.setVisibility(TextUtils.isEmpty(amenity.description) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(amenity.imageUrl)) {
            image.setVisibility(View.VISIBLE);
            // Picasso fetches the image asynchronously and sets it on the view when it arrives.
            Picasso.get().load(amenity.imageUrl).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        // Cleared first, so showing another amenity replaces the rows instead of adding to them.
        menuList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(menuList.getContext());
        for (Amenity.MenuItem item : amenity.menu) {
            // Inflated against menuList for its layout params but not attached until addView.
            View row = inflater.inflate(R.layout.locator_menu_item, menuList, false);
            ((TextView) row.findViewById(R.id.locator_menu_item_name)).setText(item.name);
            ((TextView) row.findViewById(R.id.locator_menu_item_price)).setText(item.price);
            menuList.addView(row);
        }
        mapButton.setVisibility(isMap ? View.GONE : View.VISIBLE);
    }
}
