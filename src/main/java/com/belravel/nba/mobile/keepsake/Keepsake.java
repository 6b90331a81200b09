/*
 * Parses keepsake feed elements into Keepsake objects. listFromNode finds the list element and
 * builds one Keepsake per child. Each field is read through value, so the feed may give it as an
 * attribute or as a child element's text.
 */
package com.belravel.nba.mobile.keepsake;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One keepsake the user can make: an overlay (a frame or a sticker) laid on the user's own
 * photo. From the keepsake feed:
 * {@code <Keepsakes><Keepsake Id="" Type="FRAME|STICKER" Title="" ThumbUrl="" OverlayUrl=""/></Keepsakes>}.
 */
public class Keepsake implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum Type {
        /** Covers the whole photo; the user places the photo under it. */
        FRAME,
        /** A picture the user moves, scales and turns on the photo. */
        STICKER;

        public static Type fromString(String s) {
            // Any value other than "frame" gives STICKER, whatever its case or surrounding spaces,
            // and so does null. For example, " Frame " gives FRAME, while "Sticker" and "banner"
            // both give STICKER.
            return s != null && s.trim().toUpperCase(Locale.US).equals("FRAME") ? FRAME : STICKER;
        }
    }

    public String id;
    public Type type;
    public String title;
    public String thumb_url;
    public String overlay_url;

    public Keepsake(Node n) {
        id = value(n, "Id");
        type = Type.fromString(value(n, "Type"));
        title = value(n, "Title");
        overlay_url = value(n, "OverlayUrl");
        thumb_url = value(n, "ThumbUrl");
        // With no thumbnail in the feed, the overlay image doubles as the thumbnail. This is why
        // overlay_url is read before thumb_url.
        if (thumb_url.length() == 0) thumb_url = overlay_url;
    }

    private static String value(Node n, String name) {
        String v = n.getAttributeWithName(name);
        // A non-empty attribute wins over a child element of the same name. Only an empty
        // attribute falls back to the child's text.
        return v.length() > 0 ? v : n.getTextForChild(name);
    }

    /** The Keepsake elements of the feed (at its top or in a Keepsakes element). */
    public static ArrayList<Keepsake> listFromNode(Node root) {
        // Works both on the feed root and on the "Keepsakes" element itself.
        Node list = root.hasChildWithName("Keepsakes") ? root.getChildWithName("Keepsakes") : root;
        ArrayList<Keepsake> keepsakes = new ArrayList<Keepsake>();
        for (Node n : list.getChildrenWithName("Keepsake")) {
            keepsakes.add(new Keepsake(n));
        }
        return keepsakes;
    }

    @Override
    public String toString() {
        return "Keepsake[" + id + " " + type + " " + title + "]";
    }
}
