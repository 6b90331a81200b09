/*
 * Parses a card options feed into an ordered list of GamedayConfigItem. The constructor unwraps
 * optional CardOptions and Options levels, then reads all Option children followed by all Item
 * children. Each item takes its title, icon and path through firstOf, from child text or else
 * attributes.
 */
package com.belravel.nba.mobile.gameday.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Objects;

/**
 * The options of a card list with options (e.g. the gameday experience): each option has a title,
 * an icon and the path of the card list it shows.
 *
 * <pre>
 * &lt;CardOptions&gt;
 *   &lt;Option&gt;&lt;Title&gt;At the arena&lt;/Title&gt;&lt;ImageURL&gt;...&lt;/ImageURL&gt;&lt;Path&gt;/cards/arena.xml&lt;/Path&gt;&lt;/Option&gt;
 * &lt;/CardOptions&gt;
 * </pre>
 * The options may also be Item elements, or sit in an Options list.
 */
public class CardOptionsConfig {

    private final ArrayList<GamedayConfigItem> items = new ArrayList<>();

    public CardOptionsConfig(Node node) {
        // Either wrapper may be absent, in which case the node itself is used.
        Node root = node.hasChildWithName("CardOptions") ? node.getChildWithName("CardOptions") : node;
        if (root.hasChildWithName("Options")) {
            root = root.getChildWithName("Options");
        }
        for (Node option : root.getChildrenWithName("Option")) {
            items.add(new GamedayConfigItem(option));
        }
        // Item children are appended after all Option children, so a mix of both loses its
        // document order.
        for (Node option : root.getChildrenWithName("Item")) {
            items.add(new GamedayConfigItem(option));
        }
    }

    public ArrayList<GamedayConfigItem> getItems() {
        // Returns the live list, not a copy.
        return items;
    }

    public static class GamedayConfigItem {
        private final String title;
        private final String imageUrl;
        private final String path;

        public GamedayConfigItem(Node node) {
            this.title = firstOf(node, "Title");
            // Tries the icon key spellings in order; the first non-empty value wins.
            this.imageUrl = firstOf(node, "ImageURL", "ImageUrl", "IconURL");
            this.path = firstOf(node, "Path");
        }

        private static String firstOf(Node node, String... names) {
            for (String name : names) {
                // A child element wins over an attribute of the same name. An empty child text
                // does not fall back to the attribute; it moves on to the next name.
                String value = node.hasChildWithName(name) ? node.getTextForChild(name) : node.getAttributeWithName(name);
                if (value != null && !value.isEmpty()) {
                    return value;
                }
            }
            // Empty string when nothing matches, so the getters never return null.
            return "";
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPath() {
            return path;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof GamedayConfigItem)) return false;
            GamedayConfigItem other = (GamedayConfigItem) o;
            // Only path and title count, so items that differ only in icon are equal; hashCode
            // uses the same fields to stay consistent.
            return Objects.equals(path, other.path) && Objects.equals(title, other.title);
        }

        @Override
        public int hashCode() {
            return Objects.hash(path, title);
        }
    }
}
