/*
 * Reads one shot from its node's attributes, turning the quarter and region texts into enums
 * leniently, and records which team the shot belongs to. The player id links the shot to a player
 * in that team's map.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One shot of the shot chart (a Shot node). X and Y place it on the court image, in percent of
 * its width and height (0..100).
 */
public class ShotTrackerShot implements Serializable {

    private static final long serialVersionUID = -2475902541102337839L;

    public enum Type {
        MAKE, MISS
    }

    public enum Quarter {
        Q1, Q2, Q3, Q4, OT;

        /**
         * "1".."4" map to the quarters, anything else (e.g. "5", "OT") to OT.
         */
        public static Quarter fromString(String s) {
            // The text is trimmed and upper-cased first, so " q2" gives Q2. Null is treated as
            // empty and so becomes OT.
            switch (s == null ? "" : s.trim().toUpperCase()) {
                case "1": case "Q1": return Q1;
                case "2": case "Q2": return Q2;
                case "3": case "Q3": return Q3;
                case "4": case "Q4": return Q4;
                default: return OT;
            }
        }
    }

    /**
     * Court region, which decides the table row the shot counts in.
     */
    public enum Region {
        /**
         * PAINT is kept apart from TWO so it gets its own breakdown.
         */
        FREE_THROW, PAINT, TWO, THREE;

        public static Region fromString(String s) {
            // The same normalising applies: "3pt" gives THREE and "freethrow" gives FREE_THROW.
            // Null, empty or unknown texts such as "MID" count as TWO.
            switch (s == null ? "" : s.trim().toUpperCase()) {
                case "FT": case "FREE_THROW": case "FREETHROW": return FREE_THROW;
                case "PAINT": return PAINT;
                case "3": case "THREE": case "3PT": return THREE;
                default: return TWO;
            }
        }
    }

    public String id;
    public float x;
    public float y;
    public Type type;
    public Quarter quarter;
    public Region region;
    public ShotTrackerTeam.Team team;
    public String player_id;
    public String description;

    public ShotTrackerShot(Node node, ShotTrackerTeam.Team team) {
        id = node.getAttributeWithName("Id");
        x = node.getFloatAttributeWithName("X");
        y = node.getFloatAttributeWithName("Y");
        // A shot whose Made attribute isn't true is a MISS.
        type = node.getBooleanAttributeWithName("Made") ? Type.MAKE : Type.MISS;
        quarter = Quarter.fromString(node.getAttributeWithName("Quarter"));
        region = Region.fromString(node.getAttributeWithName("Region"));
        this.team = team;
        player_id = node.getAttributeWithName("PlayerId");
        description = node.getAttributeWithName("Description");
    }
}
