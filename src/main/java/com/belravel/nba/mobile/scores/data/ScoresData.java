/*
 * Parses one week of the scores feed into a list of Day objects, keeping the week label and the
 * Previous and Next ids from the Weeks child.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Scores of one week (a Scores node, or a root holding one): the week label, the ids of the
 * previous and next weeks (empty at either end) and the days of the week.
 */
public class ScoresData extends ArrayList<Day> implements Serializable {

    private static final long serialVersionUID = -5187066016521460770L;

    /**
     * Both ids are kept as raw attribute text, with no check that they name existing weeks.
     */
    public static class Weeks implements Serializable {
        private static final long serialVersionUID = 1990419926233232498L;
        public String previous;
        public String next;

        public Weeks(Node node) {
            previous = node.getAttributeWithName("Previous");
            next = node.getAttributeWithName("Next");
        }
    }

    public String week;
    public Weeks weeks;

    public ScoresData(Node root) {
        // A Scores child means the root is a wrapper. Otherwise the root itself holds Week, Weeks
        // and Day.
        Node scores = root.hasChildWithName("Scores") ? root.getChildWithName("Scores") : root;
        week = scores.getTextForChild("Week");
        weeks = new Weeks(scores.getChildWithName("Weeks"));
        for (Node dayNode : scores.getChildrenWithName("Day")) {
            add(new Day(dayNode));
        }
    }
}
