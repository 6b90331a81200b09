/*
 * Builds a lower-case keyword index of the amenities once, at construction, and answers contains
 * lookups, the sorted keyword list and substring searches from it. Categories uses contains to
 * filter its config, and getList returns the amenities a typed query finds.
 */
package com.belravel.nba.mobile.locator.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * Search index of the venue's amenities: each keyword (lower case) with the amenities it
 * finds. An amenity is found by its own keywords, its name and its type.
 */
public class Keywords implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The TreeMap keeps the keys sorted, which gives getAllKeywords its alphabetical order and
     * getList its keyword order.
     */
    private final TreeMap<String, ArrayList<Amenity>> index = new TreeMap<String, ArrayList<Amenity>>();

    public Keywords(Collection<Amenity> amenities) {
        for (Amenity a : amenities) {
            for (String k : a.keywords) {
                add(k, a);
            }
            if (a.name != null && a.name.length() > 0) {
                add(a.name, a);
            }
            // The type's name is indexed too, so a query such as "eat" finds every EAT amenity.
            add(a.type.name(), a);
        }
    }

    private void add(String keyword, Amenity amenity) {
        String key = keyword.trim().toLowerCase(Locale.US);
        if (key.length() == 0) {
            return;
        }
        ArrayList<Amenity> list = index.get(key);
        if (list == null) {
            list = new ArrayList<Amenity>();
            index.put(key, list);
        }
        // The contains check relies on Amenity's identity equality, so an amenity whose name
        // matches one of its keywords is listed once under that key.
        if (!list.contains(amenity)) {
            list.add(amenity);
        }
    }

    public boolean contains(String keyword) {
        return keyword != null && index.containsKey(keyword.trim().toLowerCase(Locale.US));
    }

    /** Every keyword, in alphabetical order (for the search suggestions). */
    public List<String> getAllKeywords() {
        return new ArrayList<String>(index.keySet());
    }

    /**
     * The amenities the query finds: those of every keyword that starts with it (or contains
     * it), each once, in keyword order.
     */
    public List<Amenity> getList(String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.US);
        if (q.length() == 0) {
            return Collections.emptyList();
        }
        ArrayList<Amenity> found = new ArrayList<Amenity>();
        // Amenities of an exact key come first; the scan then adds those of every key containing
        // the query, alphabetically, skipping any already found. For "dog" with keys "corn dog",
        // "dog" and "hot dogs", the order is dog's amenities, then corn dog's, then hot dogs'.
        ArrayList<Amenity> exact = index.get(q);
        if (exact != null) {
            found.addAll(exact);
        }
        for (java.util.Map.Entry<String, ArrayList<Amenity>> entry : index.entrySet()) {
            if (entry.getKey().contains(q)) {
                for (Amenity a : entry.getValue()) {
                    if (!found.contains(a)) {
                        found.add(a);
                    }
                }
            }
        }
        return found;
    }
}
