/*
 * Parses a category element into its title and two Leader objects built from the Home and Away
 * children. Both classes read through first, which picks the first non-empty of several candidate
 * attributes or child texts, so documents that name a field differently still parse.
 */
package com.belravel.common.android.util;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One stat category of a head to head leaders graph (a Leader element): its title and the leading
 * player of each team, from the Home and Away children.
 */
public class LeaderGraphStatValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The leading player of one team in the category.
     */
    public static class Leader implements Serializable {

        private static final long serialVersionUID = 1L;

        public String id;
        public String name;
        public String imageUrl;
        public String stat0Text;
        public String stat1Text;
        public float value;

        public Leader(Node node) {
            id = first(node.getAttributeWithName("Id"), node.getAttributeWithName("PlayerId"));
            // Name and image may come either as an attribute or as a child element's text. A
            // non-empty attribute wins when both are present.
            name = first(node.getAttributeWithName("Name"), node.getTextForChild("Name"));
            imageUrl = first(node.getAttributeWithName("ImageUrl"), node.getTextForChild("ImageUrl"));
            stat0Text = first(node.getAttributeWithName("Stat0"), node.getAttributeWithName("StatLine"));
            stat1Text = node.getAttributeWithName("Stat1");
            value = node.getFloatAttributeWithName("Value");
        }
    }

    public String title;
    public Leader homeLeader;
    public Leader awayLeader;

    public LeaderGraphStatValue(Node node) {
        title = first(node.getAttributeWithName("Title"), node.getAttributeWithName("Name"), node.getAttributeWithName("Category"));
        homeLeader = new Leader(node.getChildWithName("Home"));
        awayLeader = new Leader(node.getChildWithName("Away"));
    }

    /**
     * Package-private so LeaderCategory and HeadToHeadGraphStatValue can share it. It returns an
     * empty string when every value is null or empty; for example, first(null, "", "Goals") gives
     * "Goals".
     */
    static String first(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) return value;
        }
        return "";
    }
}
