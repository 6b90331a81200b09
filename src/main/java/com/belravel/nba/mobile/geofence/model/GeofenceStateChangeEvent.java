/*
 * An immutable event pairing an enter-or-leave flag with the settings pairs concerned, wrapped in
 * State so that receivers never see a null map.
 */
package com.belravel.nba.mobile.geofence.model;

import java.util.HashMap;

/**
 * Posted on the RxBus when the device entered (enable true) or left (enable false) geofences;
 * state holds the settings pairs of the geofences concerned.
 */
public class GeofenceStateChangeEvent {

    public static class State {
        public final HashMap<String, String> entries;

        public State(HashMap<String, String> entries) {
            // The map passed in is kept as it is, not copied; null becomes a new empty map.
            this.entries = entries == null ? new HashMap<String, String>() : entries;
        }
    }

    public final boolean enable;
    public final State state;

    public GeofenceStateChangeEvent(boolean enable, HashMap<String, String> entries) {
        this.enable = enable;
        this.state = new State(entries);
    }
}
