/*
 * Parses one game of the scores feed: the id, a normalised state, status and TV text, and the home
 * and away teams. ScoreAdapter uses state to choose between scores and records.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;

import java.io.Serializable;

/**
 * One game of the scores feed (a Game node).
 */
public class Game implements Serializable {

    private static final long serialVersionUID = -6409338437426302475L;

    public enum State {
        PREVIEW, CURRENT, FINAL;

        /**
         * Null becomes "" and gives PREVIEW. After trimming and upper-casing, " live " gives
         * CURRENT.
         */
        public static State fromString(String s) {
            switch (s == null ? "" : s.trim().toUpperCase()) {
                case "CURRENT": case "LIVE": case "IN_PROGRESS": return CURRENT;
                case "FINAL": return FINAL;
                default: return PREVIEW;
            }
        }
    }

    public String game_id;
    public State state;
    /**
     * Status text: the start time before the game, the clock while live, "FINAL" after.
     */
    public String status;
    public String tv;
    public Team home_team;
    public Team away_team;

    public Game(Node node) {
        game_id = node.getTextForChild("Id");
        state = State.fromString(node.getTextForChild("State"));
        status = node.getTextForChild("Status");
        tv = node.getTextForChild("TV");
        home_team = new Team(node.getChildWithName("HomeTeam"));
        away_team = new Team(node.getChildWithName("AwayTeam"));
    }
}
