/*
 * Builds one venue amenity from its XML node and holds its places as the list's own elements,
 * alongside its keywords and menu. Its lookups serve the seat-aware lists and the map:
 * getAllSections sums up where it is found, and nearestLocation picks the place closest to a
 * chosen seat, falling back to the first place when no seat is chosen.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeSet;

/**
 * One amenity of the venue (a stand, a restroom, an exit...) with the places it is found:
 * <pre>
 * &lt;Amenity Id="" Name="" Type="EAT|DRINK|SHOP|RESTROOM|SERVICE|OTHER" Description="" ImageUrl=""&gt;
 *   &lt;Keywords&gt;&lt;Keyword&gt;hot dogs&lt;/Keyword&gt;&lt;/Keywords&gt;
 *   &lt;Location .../&gt;...
 *   &lt;Menu&gt;&lt;Item Name="" Price="" Description=""/&gt;&lt;/Menu&gt;
 * &lt;/Amenity&gt;
 * </pre>
 */
public class Amenity extends ArrayList<Location> implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        EAT, DRINK, SHOP, RESTROOM, SERVICE, OTHER;

        public static Type fromString(String s) {
            // valueOf throws for a null or unknown name, and both cases end as OTHER; trimming and
            // upper-casing let " eat" parse as EAT.
            try {
                return valueOf(s.trim().toUpperCase(Locale.US));
            } catch (Exception e) {
                return OTHER;
            }
        }
    }

    /** One line of a food amenity's menu. */
    public static class MenuItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String price;
        public String description;

        public MenuItem(Node n) {
            name = n.getAttributeWithName("Name");
            price = n.getAttributeWithName("Price");
            description = n.getAttributeWithName("Description");
        }
    }

    public String id;
    public String name;
    public Type type;
    public String description;
    public String imageUrl;
    public final ArrayList<String> keywords = new ArrayList<String>();
    public final ArrayList<MenuItem> menu = new ArrayList<MenuItem>();

    public Amenity(Node n) {
        id = n.getAttributeWithName("Id");
        name = n.getAttributeWithName("Name");
        type = Type.fromString(n.getAttributeWithName("Type"));
        description = n.getAttributeWithName("Description");
        imageUrl = n.getAttributeWithName("ImageUrl");
        for (Node k : n.getChildWithName("Keywords").getChildrenWithName("Keyword")) {
            if (k.text != null && k.text.trim().length() > 0) {
                // Keywords are stored trimmed and lower case; blank or text-less keyword nodes are
                // skipped.
                keywords.add(k.text.trim().toLowerCase(Locale.US));
            }
        }
        for (Node l : n.getChildrenWithName("Location")) {
            // Each place is given this amenity's id, so the id must be read before the locations
            // are parsed.
            add(new Location(l, id));
        }
        for (Node item : n.getChildWithName("Menu").getChildrenWithName("Item")) {
            menu.add(new MenuItem(item));
        }
    }

    /** The sections of all its places, e.g. "101, 114, 230". */
    public String getAllSections() {
        // The TreeSet drops duplicates and sorts numerically, and section 0 is left out: sections
        // 230, 101, 0, 101 give "101, 230", and an amenity with no sections gives an empty string.
        TreeSet<Integer> sections = new TreeSet<Integer>();
        for (Location l : this) {
            if (l.section != 0) {
                sections.add(l.section);
            }
        }
        StringBuilder b = new StringBuilder();
        for (Integer s : sections) {
            if (b.length() > 0) b.append(", ");
            b.append(s);
        }
        return b.toString();
    }

    /** Its place nearest to the seat, or its first place when the seat is not chosen. */
    public Location nearestLocation(SeatingLocation seat) {
        if (isEmpty()) {
            return null;
        }
        if (seat == null || seat.int_name == 0) {
            return get(0);
        }
        Location best = get(0);
        for (Location l : this) {
            // The strict comparison keeps the earliest place on a tie: with distances 0.5, 0.2,
            // 0.2 the second place wins.
            if (l.distanceTo(seat) < best.distanceTo(seat)) {
                best = l;
            }
        }
        return best;
    }

    @Override
    public boolean equals(Object o) {
        // Identity rather than the list equality inherited from ArrayList, so two amenities with
        // equal places, or none, are never taken for one another by contains checks, and the hash
        // does not change as places are added.
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }
}
