/*
 * Mutable element tree that NodeFactory builds and the rest of the app reads by name. Children
 * keep insertion order and names may repeat: the single-child look-ups go through findChild and
 * take the first match, while getChildrenWithName and countChildrenWithName scan them all. The
 * typed readers run a child's text or an attribute's value through shared parse helpers, and
 * toNetworkString walks the tree recursively to write it back as XML.
 */
package com.belravel.common.android.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One element of a parsed XML document: its name, its attributes, its own text and its child
 * elements in document order.
 *
 * Look-ups never return null: a missing child comes back as an empty Node, a missing text or
 * attribute as "", and the number/boolean readers give their default (or false/0) when the value
 * is absent or does not parse.
 */
public class Node implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * name and text are public and can be reassigned; the constructors turn null into "", and
     * NodeFactory fills text in when the element closes.
     */
    public String name;
    public String text;
    /**
     * Keeps attributes in the order added, so toNetworkString writes them that way; setting an
     * existing key replaces its value but keeps its first position.
     */
    public final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
    public final ArrayList<Node> children = new ArrayList<Node>();

    public Node() {
        this("", "");
    }

    public Node(String name) {
        this(name, "");
    }

    public Node(String name, String text) {
        this.name = (name == null) ? "" : name;
        this.text = (text == null) ? "" : text;
    }

    // ------------------------------------------------------------------ building

    public void addChild(Node child) {
        // Null children are dropped, so walks over children need no null checks.
        if (child != null) {
            children.add(child);
        }
    }

    public void addAttribute(String key, String value) {
        if (key != null) {
            // A null key is ignored and a null value is stored as "".
            attributes.put(key, value == null ? "" : value);
        }
    }

    // ------------------------------------------------------------------ children

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public List<Node> getAllChildren() {
        // The live list, not a copy: changes the caller makes to it alter this node.
        return children;
    }

    public boolean hasChildWithName(String childName) {
        return findChild(childName) != null;
    }

    /**
     * The first child with this name, or an empty Node of that name when there is none.
     */
    public Node getChildWithName(String childName) {
        Node child = findChild(childName);
        // The placeholder is made anew on each call and not attached, so changes to it do not
        // reach this node; hasChildWithName tells a missing child from an empty one.
        return (child != null) ? child : new Node(childName);
    }

    public ArrayList<Node> getChildrenWithName(String childName) {
        ArrayList<Node> result = new ArrayList<Node>();
        for (Node child : children) {
            // Exact, case-sensitive match; a null childName matches nothing and gives an empty
            // list.
            if (child.name.equals(childName)) {
                result.add(child);
            }
        }
        return result;
    }

    public int countChildrenWithName(String childName) {
        int count = 0;
        for (Node child : children) {
            if (child.name.equals(childName)) {
                count++;
            }
        }
        return count;
    }

    private Node findChild(String childName) {
        if (childName == null) {
            return null;
        }
        for (Node child : children) {
            if (child.name.equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Text of the first child with this name, "" when there is no such child.
     */
    public String getTextForChild(String childName) {
        Node child = findChild(childName);
        return (child != null && child.text != null) ? child.text : "";
    }

    public boolean getBooleanChildWithName(String childName) {
        return parseBoolean(getTextForChild(childName));
    }

    public int getIntChildWithName(String childName, int defaultValue) {
        return parseInt(getTextForChild(childName), defaultValue);
    }

    public long getLongChildWithName(String childName, long defaultValue) {
        return parseLong(getTextForChild(childName), defaultValue);
    }

    public float getFloatChildWithName(String childName, float defaultValue) {
        return parseFloat(getTextForChild(childName), defaultValue);
    }

    // ------------------------------------------------------------------ attributes

    public boolean hasAttributeWithName(String attributeName) {
        return attributeName != null && attributes.containsKey(attributeName);
    }

    /**
     * Value of the attribute, "" when it is absent.
     */
    public String getAttributeWithName(String attributeName) {
        String value = (attributeName == null) ? null : attributes.get(attributeName);
        return (value != null) ? value : "";
    }

    public boolean getBooleanAttributeWithName(String attributeName) {
        return parseBoolean(getAttributeWithName(attributeName));
    }

    public int getIntAttributeWithName(String attributeName, int defaultValue) {
        return parseInt(getAttributeWithName(attributeName), defaultValue);
    }

    public float getFloatAttributeWithName(String attributeName) {
        return parseFloat(getAttributeWithName(attributeName), 0f);
    }

    // ------------------------------------------------------------------ parsing helpers

    private static boolean parseBoolean(String value) {
        if (value == null) {
            return false;
        }
        String v = value.trim();
        // After trimming, accepts true and yes in any case and 1; everything else, including ""
        // for a missing value, is false.
        return v.equalsIgnoreCase("true") || v.equals("1") || v.equalsIgnoreCase("yes");
    }

    private static int parseInt(String value, int defaultValue) {
        try {
            // Whole numbers parse directly; otherwise a decimal is truncated toward zero, so "3.7"
            // gives 3 and "-2.9" gives -2. A value beyond the int range is clamped by the cast, so
            // "3000000000" gives 2147483647, and a null or blank value fails both tries and yields
            // the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (Exception e2) {
                return defaultValue;
            }
        }
    }

    private static long parseLong(String value, long defaultValue) {
        try {
            // Same two steps as parseInt in long range: "12.9" gives 12, and a null or non-numeric
            // value gives the default.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (Exception e2) {
                return defaultValue;
            }
        }
    }

    private static float parseFloat(String value, float defaultValue) {
        try {
            // No second try here: "abc" or "" gives the default straight away.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // ------------------------------------------------------------------ output

    /**
     * The element written back as XML text, e.g. for a request body. Attribute values are
     * escaped; element text is written as it is, so a caller escapes the text it sends (as the
     * feedback form does with its comment).
     */
    public String toNetworkString() {
        StringBuilder builder = new StringBuilder();
        write(builder);
        return builder.toString();
    }

    private void write(StringBuilder builder) {
        // Recursive and depth first, so elements come out in document order.
        builder.append('<').append(name);
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            builder.append(' ').append(attribute.getKey()).append("=\"")
                    .append(escape(attribute.getValue(), true)).append('"');
        }
        // An element with neither children nor text is written self-closing, as in <Team id="5"/>.
        if (children.isEmpty() && (text == null || text.length() == 0)) {
            builder.append("/>");
            return;
        }
        builder.append('>');
        // Text is written before all children, so text that sat between child elements in the
        // source comes out ahead of them.
        if (text != null) {
            builder.append(text);
        }
        for (Node child : children) {
            child.write(builder);
        }
        builder.append("</").append(name).append('>');
    }

    private static String escape(String value, boolean attribute) {
        if (value == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                // Quotes are escaped only inside attribute values, which are wrapped in double
                // quotes; apostrophes are never escaped.
                case '"': out.append(attribute ? "&quot;" : "\""); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        // toString gives the full XML, so logging a large node logs its whole subtree.
        return toNetworkString();
    }
}
