/*
 * Parses one game of a league scores feed: id, state, dates, home and away teams, tickets and
 * headline buttons. Tickets label and date get the same fallbacks as in the schedule game.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A game of a league-wide scores or calendar feed (a Game node).
 */
public class ScoresGame implements Serializable {

    private static final long serialVersionUID = 2768212081938453216L;

    public enum GameState {
        PREVIEW, CURRENT, FINAL;

        public static GameState fromString(String s) {
            // Trims and upper-cases, so "live" gives CURRENT; there is no bye state, and null,
            // empty or unknown text gives PREVIEW.
            switch (s == null ? "" : s.trim().toUpperCase()) {
                case "CURRENT": case "LIVE": case "IN_PROGRESS": return CURRENT;
                case "FINAL": return FINAL;
                default: return PREVIEW;
            }
        }
    }

    public String game_id;
    public GameState state;
    public String state_string;
    public Date date;
    public String date_formatted;
    public String time_formatted;
    public Team home_team;
    public Team away_team;
    public String tickets_url;
    public String tickets_label;
    /**
     * Final, and filled only by the constructor.
     */
    public final ArrayList<BoxScoreData.HeadlineButton> buttons = new ArrayList<>();

    public ScoresGame(Node node) {
        game_id = node.getTextForChild("Id");
        // The id is read from an Id child first, and from an Id attribute only when that text is
        // empty.
        if (game_id.isEmpty()) game_id = node.getAttributeWithName("Id");
        state = GameState.fromString(node.getTextForChild("State"));
        state_string = node.getTextForChild("StateString");
        date = parseDate(node.getTextForChild("Date"));
        date_formatted = node.getTextForChild("DateFormatted");
        time_formatted = node.getTextForChild("TimeFormatted");
        home_team = new Team(node.getChildWithName("HomeTeam"));
        away_team = new Team(node.getChildWithName("AwayTeam"));
        tickets_url = node.getTextForChild("TicketsUrl");
        tickets_label = node.getTextForChild("TicketsLabel");
        // An empty label falls back to "Tickets".
        if (tickets_label.isEmpty()) tickets_label = "Tickets";
        // Each Button child becomes a HeadlineButton, in feed order.
        for (Node button : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
            buttons.add(new BoxScoreData.HeadlineButton(button));
        }
    }

    public String getId() {
        return game_id;
    }

    public String getTicketsUrl() {
        return tickets_url;
    }

    public String getTicketsLabel() {
        return tickets_label;
    }

    private static Date parseDate(String date) {
        // An empty or unparseable date gives the current time instead of an exception.
        try {
            if (!date.isEmpty()) return DateFormatter.parseIso8601(date);
        } catch (Exception e) {
            // fall through
        }
        return new Date();
    }
}
