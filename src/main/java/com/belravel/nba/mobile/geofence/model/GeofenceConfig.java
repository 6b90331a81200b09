/*
 * Holds the geofences read from a Geofences element and the ids of the ones the device is inside.
 * Only the Node constructor fills the list, and it is exposed read-only. The entered ids are
 * replaced as a whole through setEnteredIds, and the synchronized getters return fresh copies that
 * callers may keep or change. Entered geofences, and the state pairs built from them, follow list
 * order rather than the order of the ids.
 */
package com.belravel.nba.mobile.geofence.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The geofences of the app (from a Geofences element with Geofence children) and which of them
 * the device is in now.
 */
public class GeofenceConfig implements Serializable {

    private final ArrayList<YCGeofence> geofences = new ArrayList<>();
    /**
     * Ids that match no geofence stay in the set but select nothing.
     */
    private final LinkedHashSet<String> enteredIds = new LinkedHashSet<>();

    public GeofenceConfig() {
    }

    /**
     * A null root gives a config with no geofences.
     */
    public GeofenceConfig(Node root) {
        if (root != null) {
            for (Node n : root.getChildrenWithName("Geofence")) {
                geofences.add(new YCGeofence(n));
            }
        }
    }

    public List<YCGeofence> getAllGeofences() {
        return Collections.unmodifiableList(geofences);
    }

    public synchronized Set<YCGeofence> getEnteredGeofences() {
        LinkedHashSet<YCGeofence> entered = new LinkedHashSet<>();
        for (YCGeofence g : geofences) {
            if (enteredIds.contains(g.id)) {
                entered.add(g);
            }
        }
        return entered;
    }

    public synchronized Set<String> getEnteredIds() {
        return new LinkedHashSet<>(enteredIds);
    }

    /**
     * A null set clears the entered state. Example: ids {"b","a"} with geofences listed a then b
     * still make getEnteredGeofences return a before b.
     */
    public synchronized void setEnteredIds(Set<String> ids) {
        enteredIds.clear();
        if (ids != null) {
            enteredIds.addAll(ids);
        }
    }

    /**
     * The state pairs of every entered geofence (a later geofence wins for a key both have).
     */
    public synchronized HashMap<String, String> getCurrentStatePairs() {
        // Example: if entered geofences a {mode=x} and b {mode=y} come in that list order, the
        // result holds mode=y.
        HashMap<String, String> pairs = new HashMap<>();
        for (YCGeofence g : getEnteredGeofences()) {
            pairs.putAll(g.statePairs);
        }
        return pairs;
    }
}
