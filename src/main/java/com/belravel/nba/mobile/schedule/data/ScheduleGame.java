/*
 * Parses one Game node of the schedule feed into display fields: both teams, state, broadcast and
 * venue text, several date forms, clock, scores, a result letter and buttons. Most strings are
 * kept as given. Only the state, date, scores and result are normalised while parsing, through
 * fromString, parseDate and scoreOrZero.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One game of the schedule card feed (a Game node), told from the point of view of {@link #team}.
 */
public class ScheduleGame implements Serializable {

    private static final long serialVersionUID = 2283155108411745162L;

    public enum Type {
        SCHEDULED, CURRENT, FINAL, BYE;

        /**
         * Matches the trimmed, upper-cased text. CURRENT, LIVE and IN_PROGRESS all give CURRENT.
         * Null or any unknown text, such as "preview", gives SCHEDULED.
         */
        public static Type fromString(String s) {
            if (s == null) return SCHEDULED;
            switch (s.trim().toUpperCase()) {
                case "CURRENT": case "LIVE": case "IN_PROGRESS": return CURRENT;
                case "FINAL": return FINAL;
                case "BYE": return BYE;
                default: return SCHEDULED;
            }
        }
    }

    /**
     * A button shown under the game (a Button node).
     */
    public static class Button implements Serializable {
        private static final long serialVersionUID = -6000421457016993839L;
        public String Title;
        public String imageUrl;
        public String url;
        public String analyticsId;

        /**
         * Every button field comes from child text, unlike Team, which reads attributes.
         */
        public Button(Node node) {
            Title = node.getTextForChild("Title");
            imageUrl = node.getTextForChild("ImageURL");
            url = node.getTextForChild("URL");
            analyticsId = node.getTextForChild("AnalyticsID");
        }
    }

    public String id;
    public Team team;
    public Team opponent;
    public boolean home;
    public Type type;
    public String venue;
    public String tv;
    public String radio;
    public boolean isTBA;
    public Date dateObject;
    public String dateTime;
    public String dateText;
    public String date_formatted;
    public String clock;
    public String quarterShortHand;
    public String home_score;
    public String away_score;
    public String result;
    public String resultToString;
    public String weekLabel;
    public String scheduleHeader;
    public String gameSectionHeading;
    public boolean isDefault;
    public final ArrayList<Button> buttons = new ArrayList<>();

    public ScheduleGame(Node node) {
        id = node.getTextForChild("Id");
        // The game is told from team's side, so home says whether that team is the home side.
        team = new Team(node.getChildWithName("Team"));
        opponent = new Team(node.getChildWithName("Opponent"));
        home = node.getBooleanChildWithName("Home");
        type = Type.fromString(node.getTextForChild("State"));
        venue = node.getTextForChild("Venue");
        tv = node.getTextForChild("TV");
        radio = node.getTextForChild("Radio");
        isTBA = node.getBooleanChildWithName("TBA");
        String date = node.getTextForChild("Date");
        // dateObject is never null, because parseDate substitutes the current time.
        dateObject = parseDate(date);
        dateTime = node.getTextForChild("DateTime");
        dateText = node.getTextForChild("DateText");
        date_formatted = node.getTextForChild("DateFormatted");
        clock = node.getTextForChild("Clock");
        quarterShortHand = node.getTextForChild("Quarter");
        // An empty score becomes "0".
        home_score = scoreOrZero(node.getTextForChild("HomeScore"));
        away_score = scoreOrZero(node.getTextForChild("AwayScore"));
        result = node.getTextForChild("Result");
        // Keeps the first letter, upper-cased: "win" gives "W", and an empty result gives "".
        resultToString = result.isEmpty() ? "" : result.substring(0, 1).toUpperCase();
        weekLabel = node.getTextForChild("WeekLabel");
        scheduleHeader = node.getTextForChild("Header");
        // Buttons sit under a Buttons wrapper, and each Button child becomes one entry, in order.
        for (Node b : node.getChildWithName("Buttons").getChildrenWithName("Button")) {
            buttons.add(new Button(b));
        }
    }

    /**
     * ISO 8601 date of the feed; the current time when missing or malformed, so date formatting
     * never meets a null.
     */
    static Date parseDate(String date) {
        // An empty string skips parsing, and any exception from the parser is swallowed. Both
        // cases end at the current time below.
        try {
            if (!date.isEmpty()) return DateFormatter.parseIso8601(date);
        } catch (Exception e) {
            // fall through
        }
        return new Date();
    }

    /**
     * Maps "" to "0" and passes any other text through unchanged, so "102" stays "102".
     */
    private static String scoreOrZero(String s) {
        return s.isEmpty() ? "0" : s;
    }
}
