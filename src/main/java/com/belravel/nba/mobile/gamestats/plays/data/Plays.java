/*
 * Collects the Play children of one period node, each defaulting to this node's Number as its
 * period, and works out lastPlayTime.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The plays of one period (a Period node), in feed order.
 */
public class Plays extends ArrayList<Play> implements Serializable {

    private static final long serialVersionUID = 4160123449826187853L;

    public String period;
    /**
     * Largest play time of the period (a whole number), or the LastPlayTime attribute when given.
     */
    public int lastPlayTime;

    public Plays(Node node) {
        period = node.getAttributeWithName("Number");
        for (Node playNode : node.getChildrenWithName("Play")) {
            add(new Play(playNode, period));
        }
        // -1 marks a missing attribute, and any negative value given also leads to the scan; times
        // "45", "120" and "1:30" give 120, since "1:30" is skipped.
        lastPlayTime = node.getIntAttributeWithName("LastPlayTime", -1);
        if (lastPlayTime < 0) {
            lastPlayTime = 0;
            for (Play p : this) {
                try {
                    lastPlayTime = Math.max(lastPlayTime, Integer.parseInt(p.time));
                } catch (NumberFormatException e) {
                    // not a whole number
                }
            }
        }
    }
}
