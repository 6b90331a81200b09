/*
 * Holds the preroll settings of the ad config: either the zero defaults of the no-argument
 * constructor or the values read from a Preroll element.
 */
package com.belravel.common.android.ads;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.HashMap;

/**
 * How often video players put a preroll ad before a video. The players count plays and show an
 * ad when the count hits the interval of the video's ad channel (default_interval when the
 * channel has none). An interval of 0 means no prerolls; a new PrerollConfig() has that, so a
 * player without a config from the ad server never waits for an ad.
 */
public class PrerollConfig implements Serializable {

    public String ad_unit_id = "";
    public String size = "";
    public int default_interval = 0;
    /** Interval per ad channel name; null when the server gives none. */
    public HashMap<String, Integer> channel_interval;
    /** Keep the play count across app starts. */
    public boolean persist_counter = false;
    /** With persist_counter, the number of plays before the first ad. */
    public int initial_grace_period = 0;

    public PrerollConfig() {
    }

    /**
     * From a Preroll element: attributes AdUnitId, Size, DefaultInterval, PersistCounter and
     * InitialGracePeriod, and a Channel child (Name, Interval) per channel.
     */
    public PrerollConfig(Node n) {
        ad_unit_id = n.getAttributeWithName("AdUnitId");
        size = n.getAttributeWithName("Size");
        default_interval = n.getIntAttributeWithName("DefaultInterval", 0);
        persist_counter = n.getBooleanAttributeWithName("PersistCounter");
        initial_grace_period = n.getIntAttributeWithName("InitialGracePeriod", 0);
        // channel_interval stays null without any Channel child, so lookups must handle a null map
        // as well as a missing name.
        if (n.hasChildWithName("Channel")) {
            channel_interval = new HashMap<>();
            for (Node c : n.getChildrenWithName("Channel")) {
                // default_interval is read first so that a Channel without Interval inherits it.
                // With DefaultInterval="2", Channel HIGHLIGHTS with Interval="3" maps to 3 and a
                // bare Channel maps to 2. A repeated Name keeps the last value.
                channel_interval.put(c.getAttributeWithName("Name"), c.getIntAttributeWithName("Interval", default_interval));
            }
        }
    }
}
