/*
 * Parses a feed node into CheerleaderCalendarPhoto objects, one for each Photo element, keeping
 * their order.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The photos of the cheerleader calendar (or of its gallery) feed, in feed order: the Photo
 * elements at its top or in its Photos / Calendar / Gallery element. The first is the cover.
 */
public class CheerleaderCalendarData extends ArrayList<CheerleaderCalendarPhoto> {

    private static final long serialVersionUID = 1L;

    public CheerleaderCalendarData(Node root) {
        Node list = root;
        // The first container found in this order wins; when none exists, the Photo elements are
        // read straight from the root.
        for (String container : new String[]{"Photos", "Calendar", "Gallery"}) {
            if (root.hasChildWithName(container)) {
                list = root.getChildWithName(container);
                break;
            }
        }
        for (Node child : list.getChildrenWithName("Photo")) {
            add(new CheerleaderCalendarPhoto(child));
        }
    }

    /**
     * Copies an existing collection in its iteration order, to build a list without parsing a
     * feed.
     */
    public CheerleaderCalendarData(Collection<CheerleaderCalendarPhoto> photos) {
        super(photos);
    }
}
