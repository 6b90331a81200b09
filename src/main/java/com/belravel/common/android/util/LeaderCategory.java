/*
 * Builds a category and its leaders from an XML node. The category takes its title from the first
 * non-empty of three attributes, and each Leader child becomes a Leader in the order
 * getChildrenWithName returns them. Fallbacks use LeaderGraphStatValue.first, so a missing title
 * or id becomes an empty string.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stat category with its leading players (a Category element with Leader children), in rank
 * order.
 */
public class LeaderCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * One leading player of the category.
     */
    public static class Leader implements Serializable {

        private static final long serialVersionUID = 1L;

        public String playerId;
        public String name;
        public String number;
        public String position;
        public String imageUrl;
        public String value;

        public Leader(Node node) {
            // PlayerId is preferred over Id, and Value over Stat0. Name, number, position and
            // imageUrl are taken without any fallback.
            playerId = LeaderGraphStatValue.first(node.getAttributeWithName("PlayerId"), node.getAttributeWithName("Id"));
            name = node.getAttributeWithName("Name");
            number = node.getAttributeWithName("Number");
            position = node.getAttributeWithName("Position");
            imageUrl = node.getAttributeWithName("ImageUrl");
            value = LeaderGraphStatValue.first(node.getAttributeWithName("Value"), node.getAttributeWithName("Stat0"));
        }
    }

    public String title;
    public ArrayList<Leader> leaders = new ArrayList<Leader>();

    public LeaderCategory(Node node) {
        title = LeaderGraphStatValue.first(node.getAttributeWithName("Title"), node.getAttributeWithName("Name"),
                node.getAttributeWithName("Heading"));
        for (Node leaderNode : node.getChildrenWithName("Leader")) {
            leaders.add(new Leader(leaderNode));
        }
    }
}
