/*
 * Parses the whole venue feed in one constructor pass: the levels, the amenities by id, the
 * seating maps and, last, the keyword index. The map view takes the levels, the list adapters take
 * the amenities, and search goes through keywords. All of it is built once; the keyword index
 * holds what the amenities map had at construction.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The venue feed of the locator: its map levels, amenities (with their places) and seating.
 * <pre>
 * &lt;Venue Id="" Name=""&gt;
 *   &lt;Levels&gt;&lt;Level Id="1" Name="Main Concourse" MapUrl=""/&gt;&lt;/Levels&gt;
 *   &lt;Amenities&gt;&lt;Amenity .../&gt;...&lt;/Amenities&gt;
 *   &lt;Seating&gt;&lt;Section Name="101" .../&gt;&lt;Suite Name="A" .../&gt;&lt;/Seating&gt;
 * &lt;/Venue&gt;
 * </pre>
 */
public class Venue implements Serializable {

    private static final long serialVersionUID = 1L;

    /** One floor of the venue map. */
    public static class Level implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public String mapUrl;

        public Level(Node n) {
            id = n.getAttributeWithName("Id");
            name = n.getAttributeWithName("Name");
            mapUrl = n.getAttributeWithName("MapUrl");
        }
    }

    /** The amenities by id, in feed order. */
    public static class Amenities extends LinkedHashMap<String, Amenity> {
        private static final long serialVersionUID = 1L;

        public List<Amenity> getAllAmenities() {
            // A fresh list in feed order, so callers can sort or change it without touching the
            // map.
            return new ArrayList<Amenity>(values());
        }
    }

    /** Sections and suites by name. */
    public static class Seating implements Serializable {
        private static final long serialVersionUID = 1L;

        public final HashMap<String, SeatingLocation> sections_map = new HashMap<String, SeatingLocation>();
        public final HashMap<String, SeatingLocation> suites_map = new HashMap<String, SeatingLocation>();

        public Seating(Node n) {
            for (Node s : n.getChildrenWithName("Section")) {
                SeatingLocation l = new SeatingLocation(s, false);
                // Names are the keys, so a repeated section or suite name keeps the last one
                // parsed; sections and suites live in separate maps and may share a name.
                sections_map.put(l.name, l);
            }
            for (Node s : n.getChildrenWithName("Suite")) {
                SeatingLocation l = new SeatingLocation(s, true);
                suites_map.put(l.name, l);
            }
        }
    }

    public String id;
    public String name;
    public final ArrayList<Level> levels = new ArrayList<Level>();
    public final Amenities amenities = new Amenities();
    public final Seating seating;
    public final Keywords keywords;

    public Venue(Node root) {
        // The root may wrap a Venue element or be that element itself.
        Node venue = root.hasChildWithName("Venue") ? root.getChildWithName("Venue") : root;
        id = venue.getAttributeWithName("Id");
        name = venue.getAttributeWithName("Name");
        for (Node l : venue.getChildWithName("Levels").getChildrenWithName("Level")) {
            levels.add(new Level(l));
        }
        for (Node a : venue.getChildWithName("Amenities").getChildrenWithName("Amenity")) {
            Amenity amenity = new Amenity(a);
            // A repeated amenity id replaces the earlier amenity but keeps the first one's
            // position.
            amenities.put(amenity.id, amenity);
        }
        seating = new Seating(venue.getChildWithName("Seating"));
        // The index must come after every amenity is in the map, since it is built from their
        // keywords, names and types.
        keywords = new Keywords(amenities.values());
    }
}
