/*
 * Reads a titled Section node into its heading and a final list holding a BoxScoreStat for each
 * Stat child, in feed order; the list is filled only in the constructor.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled group of head-to-head stats (a Section node of the box score Stats).
 */
public class BoxScoreStatList implements Serializable {

    private static final long serialVersionUID = -1722735209913470186L;

    public String heading;
    public final ArrayList<BoxScoreStat> stats = new ArrayList<>();

    public BoxScoreStatList(Node node) {
        heading = node.getAttributeWithName("Heading");
        for (Node statNode : node.getChildrenWithName("Stat")) {
            stats.add(new BoxScoreStat(statNode));
        }
    }
}
