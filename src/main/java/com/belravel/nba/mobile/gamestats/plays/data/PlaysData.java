/*
 * Parses the play-by-play feed into one Plays per Period node, plus the teams and display
 * settings. When no Period node exists, the wrapper node itself is read as one Plays; TotalPeriods
 * then defaults from how many lists were built.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Play-by-play feed of a game: one Plays list per Period node (always at least one), the two
 * teams, the tab to open first and the text for when no plays are available.
 */
public class PlaysData extends ArrayList<Plays> implements Serializable {

    private static final long serialVersionUID = -3359745133669108839L;

    public static class Team implements Serializable {
        private static final long serialVersionUID = 8129961331005426610L;
        public String id;
        public String name;
        public String triCode;

        public Team(Node node) {
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
            triCode = node.getAttributeWithName("TriCode");
        }
    }

    public String gameId;
    public String title;
    public String defaultTab;
    public int totalPeriods;
    public String unavailable;
    public Team homeTeam;
    public Team awayTeam;

    public PlaysData(Node root) {
        Node plays = root.hasChildWithName("Plays") ? root.getChildWithName("Plays") : root;
        gameId = plays.getTextForChild("Id");
        title = plays.getTextForChild("Title");
        defaultTab = plays.getTextForChild("DefaultTab");
        // An empty DefaultTab becomes "1", so fromPeriod opens Q1 instead of falling to OT2.
        if (defaultTab.isEmpty()) defaultTab = "1";
        unavailable = plays.getTextForChild("Unavailable");
        homeTeam = new Team(plays.getChildWithName("HomeTeam"));
        awayTeam = new Team(plays.getChildWithName("AwayTeam"));
        for (Node periodNode : plays.getChildrenWithName("Period")) {
            add(new Plays(periodNode));
        }
        if (isEmpty()) {
            // plays given straight under the root form a single list
            add(new Plays(plays));
        }
        // Runs after the lists are built so size() counts them; the default is at least 4, so 2
        // periods give 4 and 5 Period nodes give 5.
        totalPeriods = plays.getIntChildWithName("TotalPeriods", Math.max(4, size()));
    }
}
