/*
 * Holds one place of an amenity, parsed from its Location node, with the map coordinates that the
 * lists and the map use to rank places against a seat by straight-line distance.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One place of an amenity in the venue: {@code <Location Id="" Name="" Section="101" Level="1"
 * X="0.42" Y="0.18"/>}; X and Y are fractions of the level map's width and height. Its id is
 * the id of the amenity it belongs to (so the map can name the amenity); the element's own Id is
 * locationId.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String locationId;
    public String name;
    /** The nearest seating section (0 when none). */
    public int section;
    public String level;
    public float x;
    public float y;

    public Location(Node n, String amenityId) {
        id = amenityId;
        locationId = n.getAttributeWithName("Id");
        name = n.getAttributeWithName("Name");
        // The default 0 marks a place with no section, which getAllSections and the section text
        // leave out.
        section = n.getIntAttributeWithName("Section", 0);
        level = n.getAttributeWithName("Level");
        x = n.getFloatAttributeWithName("X");
        y = n.getFloatAttributeWithName("Y");
    }

    /** Straight-line distance on the map to the seating location (same units as X/Y). */
    public double distanceTo(SeatingLocation seat) {
        double dx = x - seat.x;
        double dy = y - seat.y;
        // For example, a place at (0.3, 0.5) and a seat at (0.0, 0.1) differ by 0.3 and 0.4,
        // giving a distance of 0.5.
        return Math.sqrt(dx * dx + dy * dy);
    }
}
