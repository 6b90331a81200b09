/*
 * Parses one Geofence element into public fields and answers whether a location falls inside its
 * circle. Lat and Long go through parseDouble, which turns a missing or malformed value into 0.0,
 * while Radius comes from the node's float reader. equals and hashCode rest on id alone, so sets
 * treat two geofences with the same id as one.
 */
package com.belravel.nba.mobile.geofence.model;

import android.location.Location;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A circular area around a place, read from a Geofence element: attributes Id, Name, Lat, Long,
 * Radius (meters) and Tag (the push tag sent while the device is inside), and State children
 * (Key, Value) with the settings screens use while the device is inside.
 */
public class YCGeofence implements Serializable {

    public String id = "";
    public String name = "";
    public double latitude;
    public double longitude;
    public float radius;
    public String tag = "";
    public final HashMap<String, String> statePairs = new HashMap<>();

    public YCGeofence() {
    }

    public YCGeofence(Node n) {
        id = n.getAttributeWithName("Id");
        name = n.getAttributeWithName("Name");
        latitude = parseDouble(n.getAttributeWithName("Lat"));
        longitude = parseDouble(n.getAttributeWithName("Long"));
        radius = n.getFloatAttributeWithName("Radius");
        tag = n.getAttributeWithName("Tag");
        // An empty Id falls back to Name, so a geofence given only a name still gets an id for
        // equality and the entered-ids lookup.
        if (id.length() == 0) {
            id = name;
        }
        // If a Key repeats, the later State's Value replaces the earlier one.
        for (Node state : n.getChildrenWithName("State")) {
            statePairs.put(state.getAttributeWithName("Key"), state.getAttributeWithName("Value"));
        }
    }

    private static double parseDouble(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Whether the location lies within the radius (its own accuracy radius counted in its favor).
     */
    public boolean contains(Location location) {
        if (location == null) {
            return false;
        }
        // distanceBetween writes the distance in meters into the first slot of this array.
        float[] distance = new float[1];
        Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
        // Example: 120 m away with 30 m accuracy against a 100 m radius gives 90 <= 100, so
        // inside. Without accuracy the full 120 m counts, and the location is outside.
        float accuracy = location.hasAccuracy() ? location.getAccuracy() : 0f;
        return distance[0] - accuracy <= radius;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof YCGeofence && id.equals(((YCGeofence) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return name.length() > 0 ? name : id;
    }
}
