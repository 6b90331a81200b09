/*
 * Holds a section or suite parsed from the seating feed, or an empty seat from the no-argument
 * constructor; int_name is the field the list and sort code test to see whether a seat is chosen.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A seating section or suite: {@code <Section Name="101" Level="1" X="" Y=""/>} or
 * {@code <Suite Name="A" .../>}. int_name is the section's number (0 for none, e.g. the empty
 * location the user has before choosing a seat).
 */
public class SeatingLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name = "";
    public int int_name;
    public boolean is_suite;
    public String level = "";
    public float x;
    public float y;

    public SeatingLocation() {
    }

    public SeatingLocation(Node n, boolean isSuite) {
        name = n.getAttributeWithName("Name");
        is_suite = isSuite;
        try {
            // Only the digits of the name count: "101A" gives 101, while "A" leaves an empty
            // string that parseInt rejects, as it does a number too large for an int, and both
            // give 0.
            int_name = Integer.parseInt(name.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            int_name = 0;
        }
        if (isSuite && int_name == 0 && name.length() > 0) {
            // A suite named by letters still counts as a chosen seat.
            int_name = -1;
        }
        level = n.getAttributeWithName("Level");
        x = n.getFloatAttributeWithName("X");
        y = n.getFloatAttributeWithName("Y");
    }
}
