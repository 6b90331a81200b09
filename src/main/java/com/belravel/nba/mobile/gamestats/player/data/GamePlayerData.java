/*
 * Turns a player box score XML tree into two TeamSections lists, each built from its team node's
 * Section children, plus the shared stat definitions and the team to show first. The game id comes
 * from the caller rather than the feed. Each team's Color attribute is passed down through
 * GamePlayerSection into every StatsGroup it builds, so all rows of one team share it.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Player box score of a game (a GamePlayers node, or a root holding one): the sections of each
 * team, the stat definitions and the team to show first.
 */
public class GamePlayerData implements Serializable {

    private static final long serialVersionUID = 5513917340919557372L;

    public enum Team {
        Home, Away
    }

    /**
     * The sections of one team (a HomeTeam or AwayTeam node).
     */
    public static class TeamSections extends ArrayList<GamePlayerSection> implements Serializable {
        private static final long serialVersionUID = -6050853815203104066L;
        public String id;
        public String name;
        public String full_name;
        public String triCode;

        public TeamSections(Node node) {
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
            full_name = node.getAttributeWithName("FullName");
            // An empty FullName falls back to Name; Name "Lakers" with FullName "" keeps "Lakers"
            // in both.
            if (full_name.isEmpty()) full_name = name;
            triCode = node.getAttributeWithName("TriCode");
            // Color is not stored on the team; it is only handed to each section.
            String color = node.getAttributeWithName("Color");
            for (Node sectionNode : node.getChildrenWithName("Section")) {
                add(new GamePlayerSection(sectionNode, color));
            }
        }
    }

    public String gameId;
    public String unavailable_text;
    public Team defaultTeam;
    public TeamSections homeTeam;
    public TeamSections awayTeam;
    public final ArrayList<StatDefinition> statDefinitions = new ArrayList<>();

    public GamePlayerData(Node root, String gameId) {
        Node data = root.hasChildWithName("GamePlayers") ? root.getChildWithName("GamePlayers") : root;
        this.gameId = gameId;
        unavailable_text = data.getTextForChild("Unavailable");
        // Any value starting with A in any case picks Away, so "away" or "A" give Away, and
        // anything else, empty included, gives Home.
        defaultTeam = data.getTextForChild("DefaultTeam").toUpperCase().startsWith("A") ? Team.Away : Team.Home;
        homeTeam = new TeamSections(data.getChildWithName("HomeTeam"));
        awayTeam = new TeamSections(data.getChildWithName("AwayTeam"));
        for (Node def : data.getChildWithName("StatDefinitions").getChildrenWithName("Definition")) {
            statDefinitions.add(new StatDefinition(def));
        }
    }
}
