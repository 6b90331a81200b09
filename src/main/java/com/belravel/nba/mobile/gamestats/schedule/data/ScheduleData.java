/*
 * Parses a team schedule feed into GameSection entries in feed order, with the client team and an
 * optional title that the schedule screen shows instead of its default.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A team schedule feed (a Schedule node, or a root holding one): the client team and its games
 * by section.
 */
public class ScheduleData extends ArrayList<GameSection> implements Serializable {

    private static final long serialVersionUID = 8011240733524985223L;

    public Team client;
    public String title;

    public ScheduleData(Node root) {
        // Accepts a root holding a Schedule node or the Schedule node itself.
        Node schedule = root.hasChildWithName("Schedule") ? root.getChildWithName("Schedule") : root;
        client = new Team(schedule.getChildWithName("Team"));
        title = schedule.getTextForChild("Title");
        for (Node sectionNode : schedule.getChildrenWithName("Section")) {
            add(new GameSection(sectionNode));
        }
    }
}
