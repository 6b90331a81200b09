/*
 * Reads layout hints from a Layout node. Allocation and SplitEqually may each come as a child
 * element or an attribute, and the child wins. A null node keeps the defaults: full allocation, no
 * equal split and no Size. Size reads Width and Height the same way and rounds fractional values
 * to whole numbers.
 */
package com.belravel.nba.mobile.home.cards;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

/**
 * Layout hints of a card or of one of its views: the share of the screen width it takes
 * (Allocation, 1 = full width), whether carousel children split the width equally, and the
 * size (aspect) of its content.
 */
public class Layout {
    private float allocation = 1.0f;
    private boolean splitEqually;
    private Size size;

    public Layout(Node node) {
        if (node == null) {
            return;
        }
        // Example: <Layout Allocation="0.3"><Allocation>0.5</Allocation></Layout> gives 0.5.
        String alloc = node.hasChildWithName("Allocation") ? node.getTextForChild("Allocation") : node.getAttributeWithName("Allocation");
        if (!TextUtils.isEmpty(alloc)) {
            try {
                allocation = Float.parseFloat(alloc.trim());
            } catch (NumberFormatException e) {
                allocation = 1.0f;
            }
        }
        if (node.hasChildWithName("SplitEqually")) {
            splitEqually = node.getBooleanChildWithName("SplitEqually");
        } else {
            // In attribute form only a case-insensitive "true" enables it; any other value, or no
            // attribute, gives false.
            splitEqually = "true".equalsIgnoreCase(node.getAttributeWithName("SplitEqually"));
        }
        if (node.hasChildWithName("Size")) {
            size = new Size(node.getChildWithName("Size"));
        }
    }

    public float getAllocation() {
        return allocation;
    }

    public boolean isSplitEqually() {
        return splitEqually;
    }

    /**
     * Null when the layout has no Size child.
     */
    public Size getSize() {
        return size;
    }

    public static class Size {
        private final int width;
        private final int height;

        public Size(Node node) {
            width = readInt(node, "Width");
            height = readInt(node, "Height");
        }

        private static int readInt(Node node, String name) {
            String value = node.hasChildWithName(name) ? node.getTextForChild(name) : node.getAttributeWithName(name);
            if (TextUtils.isEmpty(value)) {
                return 0;
            }
            try {
                // Rounds, so "16.5" gives 17 and "9.4" gives 9; empty or malformed values give 0.
                return Math.round(Float.parseFloat(value.trim()));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
