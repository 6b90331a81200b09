/*
 * Holds one schedule section: its Heading attribute and one ScheduleGame per Game child, in feed
 * order; ScheduleListAdapter shows the heading as a header row.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A titled run of schedule games (a Section node), e.g. a month.
 */
public class GameSection extends ArrayList<ScheduleGame> implements Serializable {

    private static final long serialVersionUID = -3914719788125566007L;

    public String heading;

    public GameSection(Node node) {
        heading = node.getAttributeWithName("Heading");
        for (Node gameNode : node.getChildrenWithName("Game")) {
            add(new ScheduleGame(gameNode));
        }
    }
}
