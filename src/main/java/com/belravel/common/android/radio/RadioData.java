/*
 * Holds the radio feed as a list of Stream objects, together with the home market code. The Node
 * constructor reads the Stream elements and the InHomeMarket attribute. The helper methods each
 * filter the list on the streams' is_enabled or show_on_home flag.
 */
package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The radio feed: the streams the app can play and the user's home market code ("I" in market,
 * "O" out of market, "U" or "" unknown).
 *
 * <pre>
 * &lt;Radio InHomeMarket="I"&gt;
 *   &lt;Stream Id="1" Label="Game Radio" Url="http://..." Type="GAME" Enabled="true" Fenced="true" FenceType="SERVER" ShowOnHome="true"/&gt;
 * &lt;/Radio&gt;
 * </pre>
 *
 * The streams may also sit in a Streams element, and the market code may come from the
 * YinzNode element of the feed instead of the root.
 */
public class RadioData extends ArrayList<Stream> {

    private String inHomeMarket = "";

    /**
     * The empty constructor gives no streams and a market code of "".
     */
    public RadioData() {
    }

    public RadioData(Node root) {
        // A null feed leaves an empty list and "" as the market code.
        if (root == null) {
            return;
        }
        // Streams are read from the Streams element when there is one, otherwise straight from the
        // root. Stream elements outside the chosen parent are not read.
        Node streamParent = root.hasChildWithName("Streams") ? root.getChildWithName("Streams") : root;
        for (Node n : streamParent.getChildrenWithName("Stream")) {
            add(new Stream(n));
        }
        // The root's attribute wins. For example, a root with InHomeMarket="O" and a YinzNode with
        // InHomeMarket="I" gives "O". With neither source the code stays "".
        if (root.hasAttributeWithName("InHomeMarket")) {
            inHomeMarket = root.getAttributeWithName("InHomeMarket");
        } else if (root.hasChildWithName("YinzNode")) {
            inHomeMarket = root.getChildWithName("YinzNode").getAttributeWithName("InHomeMarket");
        }
    }

    public String getInHomeMarket() {
        return inHomeMarket;
    }

    public ArrayList<Stream> getEnabledStreams() {
        ArrayList<Stream> enabled = new ArrayList<>();
        for (Stream s : this) {
            if (s.is_enabled) {
                enabled.add(s);
            }
        }
        return enabled;
    }

    public int getEnabledStreamCount() {
        // This builds a new filtered list on each call, so it counts the enabled streams in the
        // list's current contents.
        return getEnabledStreams().size();
    }

    /**
     * The first enabled stream, or null when none is enabled.
     */
    public Stream getFirstEnabledStream() {
        for (Stream s : this) {
            // Streams keep the feed's order, so "first" means the earliest enabled Stream element.
            if (s.is_enabled) {
                return s;
            }
        }
        return null;
    }

    /**
     * Whether a stream asks to be offered on the home screen.
     */
    public boolean hasStreamShowOnHome() {
        for (Stream s : this) {
            if (s.show_on_home) {
                return true;
            }
        }
        return false;
    }
}
