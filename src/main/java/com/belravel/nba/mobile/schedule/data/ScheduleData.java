/*
 * Parses the schedule feed into a list of sections, each itself a list of ScheduleGame built from
 * Game nodes. The feed's default game id is kept alongside. Because both levels extend ArrayList,
 * callers iterate sections and games directly.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The schedule card feed: sections of games, plus the id of the game to show first.
 */
public class ScheduleData extends ArrayList<ScheduleData.Section> implements Serializable {

    private static final long serialVersionUID = 6713309540826153052L;

    /**
     * One headed group of games; the heading comes only from the Heading attribute, with no
     * child-text fallback.
     */
    public static class Section extends ArrayList<ScheduleGame> implements Serializable {
        private static final long serialVersionUID = -2790180618574226419L;
        public String heading;

        public Section(Node node) {
            heading = node.getAttributeWithName("Heading");
            for (Node gameNode : node.getChildrenWithName("Game")) {
                add(new ScheduleGame(gameNode));
            }
        }
    }

    public String defaultGameId;

    /**
     * Reads a Schedule root (attribute DefaultGameId; Section children holding Game children).
     * The root itself may also be a wrapper holding a Schedule child.
     */
    public ScheduleData(Node root) {
        // A Schedule child means the root is a wrapper. Otherwise the root is read as the Schedule
        // node itself.
        Node schedule = root.hasChildWithName("Schedule") ? root.getChildWithName("Schedule") : root;
        defaultGameId = schedule.getAttributeWithName("DefaultGameId");
        for (Node sectionNode : schedule.getChildrenWithName("Section")) {
            add(new Section(sectionNode));
        }
    }
}
