/*
 * Builds one VenueEvent per Event element that is a direct child of an Events element, or of the
 * root when there is no Events child, and keeps feed order. The list title comes from that
 * element's Title attribute.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A list of venue events, from the Event elements of the feed (at its top or in an Events
 * element), in feed order.
 */
public class EventsData extends ArrayList<VenueEvent> {

    private static final long serialVersionUID = -2205845106925306436L;

    public String title;

    public EventsData(Node root) {
        Node list = root.hasChildWithName("Events") ? root.getChildWithName("Events") : root;
        title = list.getAttributeWithName("Title");
        for (Node n : list.getChildrenWithName("Event")) {
            add(new VenueEvent(n));
        }
    }
}
