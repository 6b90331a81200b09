/*
 * Parses one leader entry into plain string fields plus an ordered list of Stat objects, one per
 * Stat child. All values stay as the feed's strings with no numeric parsing, so any formatting is
 * left to whoever displays them.
 */
package com.belravel.nba.mobile.gamestats.leaders;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A team leader (a Leader node): the player and his leading stats.
 */
public class Leader implements Serializable {

    private static final long serialVersionUID = -7781312883312567335L;

    /**
     * One stat line of a leader, holding the name, abbreviation and both a full and a short value.
     */
    public static class Stat implements Serializable {
        private static final long serialVersionUID = -4826409651541963217L;
        public String statName;
        public String statAbbreviation;
        public String statValue;
        public String statValueShort;

        public Stat(Node node) {
            statName = node.getAttributeWithName("Name");
            statAbbreviation = node.getAttributeWithName("Abbreviation");
            statValue = node.getAttributeWithName("Value");
            statValueShort = node.getAttributeWithName("ShortValue");
            // An empty ShortValue falls back to the full value; Value "27.4" with ShortValue ""
            // gives "27.4" for both fields.
            if (statValueShort.isEmpty()) statValueShort = statValue;
        }
    }

    public String id;
    public String name;
    public String position;
    public String height;
    public String weight;
    public String number;
    public String imageUrl;
    public final ArrayList<Stat> stats = new ArrayList<>();

    public Leader(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        position = node.getAttributeWithName("Position");
        height = node.getAttributeWithName("Height");
        weight = node.getAttributeWithName("Weight");
        number = node.getAttributeWithName("Number");
        imageUrl = node.getAttributeWithName("ImageUrl");
        // Stats keep the feed's child order.
        for (Node stat : node.getChildrenWithName("Stat")) {
            stats.add(new Stat(stat));
        }
    }
}
