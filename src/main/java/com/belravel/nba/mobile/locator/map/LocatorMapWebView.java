/*
 * Feeds the venue map page from the locator screen: initMap loads the page, and the setters turn
 * levels, amenity places, the seat and a snap target into JSON handed to the page's functions
 * through runScript. Every place sent is also remembered under its key, so locationForId can map
 * an id the page was given back to its Location. Each script first checks that the page defines
 * the function, so a call made before the page has it does nothing.
 */
package com.belravel.nba.mobile.locator.map;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;
import com.belravel.nba.mobile.locator.data.Venue;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The locator's venue map: the venue's map page (venue_base_url + LOADING_PATH_VENUE_MAP + venue
 * id) with pins for the amenities the list shows, the user's seat, and the map's levels. The
 * page gets them through its setLevels, setAmenities, setSeat and snapTo functions (JSON
 * arguments).
 */
public class LocatorMapWebView extends MapWebView {

    /**
     * Keyed by keyFor and never cleared, so places sent by earlier calls still resolve after the
     * pins change.
     */
    private final HashMap<String, Location> locationsById = new HashMap<String, Location>();
    private Activity parentActivity;

    public LocatorMapWebView(Context context) {
        super(context);
    }

    public LocatorMapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initMap(String venueId) {
        // A null venue id loads the base URL and path with nothing after them.
        String url = getResources().getString(R.string.venue_base_url)
                + getResources().getString(R.string.LOADING_PATH_VENUE_MAP) + (venueId != null ? venueId : "");
        loadMap(url);
    }

    /** The screen the map belongs to; told of amenity detail requests when it listens for them. */
    public void setParentActivity(Activity activity) {
        parentActivity = activity;
        // Only an activity that implements the listener is registered as one; any activity is kept
        // for getParentActivity.
        if (activity instanceof AmenityDetailRequestListener) {
            setAmenityDetailRequestListener((AmenityDetailRequestListener) activity);
        }
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    public void setLevelData(List<Venue.Level> levels) {
        JSONArray array = new JSONArray();
        if (levels != null) {
            for (Venue.Level level : levels) {
                JSONObject o = new JSONObject();
                try {
                    o.put("id", level.id);
                    o.put("name", level.name);
                    o.put("mapUrl", level.mapUrl);
                } catch (JSONException e) {
                    // A level whose values cannot be put is left out, and the others are still
                    // sent.
                    continue;
                }
                array.put(o);
            }
        }
        // A null or empty level list still sends an empty array.
        runScript("if (window.setLevels) setLevels(" + quote(array.toString()) + ");");
    }

    /** Shows pins for every place of these amenities. */
    public void setAmenities(List<Amenity> amenities) {
        JSONArray array = new JSONArray();
        if (amenities != null) {
            // Iterates over a copy of the caller's list.
            for (Amenity amenity : new ArrayList<Amenity>(amenities)) {
                for (Location location : amenity) {
                    // Each place gets its own pin; places of one amenity that lack an Id of their
                    // own share the amenity id as key, so only the last of them stays in the map.
                    locationsById.put(keyFor(location), location);
                    array.put(toJson(amenity, location));
                }
            }
        }
        runScript("if (window.setAmenities) setAmenities(" + quote(array.toString()) + ");");
    }

    public void setSeatingLocation(SeatingLocation seat) {
        // A null seat sends nothing to the page.
        if (seat == null) {
            return;
        }
        JSONObject o = new JSONObject();
        try {
            o.put("name", seat.name);
            o.put("suite", seat.is_suite);
            o.put("level", seat.level);
            o.put("x", seat.x);
            o.put("y", seat.y);
        } catch (JSONException e) {
            return;
        }
        runScript("if (window.setSeat) setSeat(" + quote(o.toString()) + ");");
    }

    /** Centres the map on one place of the amenity. */
    public void snapTo(Amenity amenity, Location location) {
        if (amenity == null || location == null) {
            return;
        }
        // The snapped place is registered too, so it resolves even if setAmenities never sent it.
        locationsById.put(keyFor(location), location);
        runScript("if (window.snapTo) snapTo(" + quote(toJson(amenity, location).toString()) + ");");
    }

    @Override
    protected Location locationForId(String locationId) {
        return locationsById.get(locationId);
    }

    private static String keyFor(Location location) {
        // Prefers the place's own Id and falls back to the amenity id the place carries, so a
        // place without its own Id in amenity "A7" gets the key "A7".
        return location.locationId != null && location.locationId.length() > 0 ? location.locationId : location.id;
    }

    private static JSONObject toJson(Amenity amenity, Location location) {
        JSONObject o = new JSONObject();
        try {
            o.put("id", keyFor(location));
            o.put("amenityId", amenity.id);
            o.put("name", amenity.name);
            o.put("type", amenity.type.name());
            o.put("section", location.section);
            o.put("level", location.level);
            o.put("x", location.x);
            o.put("y", location.y);
        } catch (JSONException e) {
            // leave what was set
        }
        // The object is returned even after a failed put, and callers send it as it stands.
        return o;
    }
}
