/*
 * Parses a roster feed node into CheerleaderRosterPhoto objects and keeps the list's Title
 * attribute.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The photos of the cheerleader roster or gallery feed, in feed order: the Photo (or
 * Cheerleader, Item) elements at its top or in its Photos / Roster / Gallery element.
 */
public class CheerleaderRosterData extends ArrayList<CheerleaderRosterPhoto> {

    private static final long serialVersionUID = 1L;

    public String title;

    public CheerleaderRosterData(Node root) {
        Node list = root;
        // The first container found in this order wins; without one, both the title and the photos
        // come from the root.
        for (String container : new String[]{"Photos", "Roster", "Gallery", "Cheerleaders"}) {
            if (root.hasChildWithName(container)) {
                list = root.getChildWithName(container);
                break;
            }
        }
        title = list.getAttributeWithName("Title");
        // Photo, Cheerleader and Item elements may be mixed and keep their feed order; children
        // with any other name are skipped.
        for (Node child : list.children) {
            if ("Photo".equals(child.name) || "Cheerleader".equals(child.name) || "Item".equals(child.name)) {
                add(new CheerleaderRosterPhoto(child));
            }
        }
    }

    public CheerleaderRosterData(Collection<CheerleaderRosterPhoto> photos) {
        super(photos);
    }
}
