/*
 * Parses the whole box score feed into public fields. The constructor finds the Boxscore node,
 * reads the scalar children, then builds the team objects, the score grid, stat sections, scoring
 * periods, leaders, headline buttons, upcoming game and featured media. The team names are passed
 * to BoxScoreBoxData as label fallbacks, and game_state fills the grid state when the grid has
 * none. BoxState normalizes the state text, and parseDate turns the Date child into a Date.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Box score of one game, parsed from the box score feed (a Boxscore node, or a root holding one).
 *
 * Children read: Id, Sport, State (PREVIEW/CURRENT/FINAL), GameState, Date (ISO 8601), DateFormatted,
 * DateFormattedDow, DateFormattedAus, TimeFormatted, DateTimeFormattedDow, TV, Radio, Venue, Clock,
 * Quarter, QuarterShortHand, Down, Header, TBA, ClientTeam (H/A), HomeTeam, AwayTeam, Box, Stats,
 * Scoring, Leaders, HeadlineButtons, UpcomingGame, FeaturedMedia.
 */
public class BoxScoreData implements Serializable {

    private static final long serialVersionUID = -3960870787563853946L;

    public enum BoxState {
        PREVIEW, CURRENT, FINAL;

        /**
         * Unknown or empty states count as PREVIEW.
         */
        public static BoxState fromString(String s) {
            // Matching trims and ignores case, so "live " gives CURRENT and "" or "scheduled" give
            // PREVIEW.
            if (s == null) return PREVIEW;
            switch (s.trim().toUpperCase()) {
                case "CURRENT": case "LIVE": case "IN_PROGRESS": return CURRENT;
                case "FINAL": return FINAL;
                default: return PREVIEW;
            }
        }
    }

    /**
     * A link button shown with the game (a Button node: Title, ImageURL, URL).
     */
    public static class HeadlineButton implements Serializable {
        private static final long serialVersionUID = 1370929553013553911L;
        public String title;
        public String ImageURL;
        public YCUrl ycUrl;

        public HeadlineButton(Node node) {
            title = node.getTextForChild("Title");
            ImageURL = node.getTextForChild("ImageURL");
            ycUrl = new YCUrl(node.getTextForChild("URL"));
        }
    }

    /**
     * One team's leader in a stat category (a HomeLeader or AwayLeader node).
     */
    public static class LeaderPlayer implements Serializable {
        private static final long serialVersionUID = -1003563536771536003L;
        public String playerId;
        public String teamNum;
        public String name;
        public String abbrevName;
        public String imageUrl;
        public String statLineText;
        public float statValue;

        public LeaderPlayer(Node node) {
            playerId = node.getAttributeWithName("PlayerId");
            teamNum = node.getAttributeWithName("TeamId");
            name = node.getAttributeWithName("Name");
            abbrevName = node.getAttributeWithName("AbbrevName");
            // Falls back to the full name when the short name is empty.
            if (abbrevName.isEmpty()) abbrevName = name;
            imageUrl = node.getAttributeWithName("ImageUrl");
            statLineText = node.getAttributeWithName("StatLine");
            statValue = node.getFloatAttributeWithName("StatValue");
        }
    }

    /**
     * The away and home leaders of one stat category (a Leader node).
     */
    public static class Leader implements Serializable {
        private static final long serialVersionUID = 2958735150393862931L;
        public String category;
        public LeaderPlayer homeLeader;
        public LeaderPlayer awayLeader;

        public Leader(Node node) {
            category = node.getAttributeWithName("Category");
            // Both sides are always built, one LeaderPlayer from each child node.
            homeLeader = new LeaderPlayer(node.getChildWithName("HomeLeader"));
            awayLeader = new LeaderPlayer(node.getChildWithName("AwayLeader"));
        }
    }

    public String gameId;
    public String sport;
    public BoxState box_state;
    public String game_state;
    public Date mGameDateTime;
    public String date_formatted;
    public String date_formatted_dow;
    public String date_formatted_aus;
    public String time_formatted;
    public String date_time_formatted_dow;
    public String tv;
    public String radio;
    public String venue;
    public String clock;
    public String quarter;
    public String quarterShortHand;
    public String down;
    public String scheduleHeader;
    public boolean isTBA;
    public boolean isHome;

    public BoxScoreTeam homeTeam;
    public BoxScoreTeam awayTeam;
    public String home_logo_url;
    public String away_logo_url;

    public BoxScoreBoxData boxData;
    public final ArrayList<BoxScoreStatList> statsSections = new ArrayList<>();
    public final ArrayList<BoxScoreScoringPeriod> scoringPeriods = new ArrayList<>();

    public String leadersTitle;
    public final ArrayList<Leader> leaders = new ArrayList<>();
    public final ArrayList<HeadlineButton> headlineButtons = new ArrayList<>();

    public ScheduleGame upcomingGame;
    public MediaItem featuredMediaItem;

    public BoxScoreData(Node root) {
        this(root, null);
    }

    public BoxScoreData(Node root, String gameId) {
        Node box = root.hasChildWithName("Boxscore") ? root.getChildWithName("Boxscore") : root;

        String id = box.getTextForChild("Id");
        // The feed's Id wins. The gameId argument is used only when Id is empty, and if that
        // argument is null the empty Id is kept.
        this.gameId = id.isEmpty() && gameId != null ? gameId : id;
        sport = box.getTextForChild("Sport");
        box_state = BoxState.fromString(box.getTextForChild("State"));
        game_state = box.getTextForChild("GameState");
        mGameDateTime = parseDate(box.getTextForChild("Date"));
        date_formatted = box.getTextForChild("DateFormatted");
        date_formatted_dow = box.getTextForChild("DateFormattedDow");
        date_formatted_aus = box.getTextForChild("DateFormattedAus");
        time_formatted = box.getTextForChild("TimeFormatted");
        date_time_formatted_dow = box.getTextForChild("DateTimeFormattedDow");
        tv = box.getTextForChild("TV");
        radio = box.getTextForChild("Radio");
        venue = box.getTextForChild("Venue");
        clock = box.getTextForChild("Clock");
        quarter = box.getTextForChild("Quarter");
        quarterShortHand = box.getTextForChild("QuarterShortHand");
        // Falls back to the full quarter text when no short form is given.
        if (quarterShortHand.isEmpty()) quarterShortHand = quarter;
        down = box.getTextForChild("Down");
        scheduleHeader = box.getTextForChild("Header");
        isTBA = box.getBooleanChildWithName("TBA");
        // True unless ClientTeam starts with "A" in any case: "Away" gives false, while "H" or an
        // empty value give true.
        isHome = !box.getTextForChild("ClientTeam").toUpperCase().startsWith("A");

        homeTeam = new BoxScoreTeam(box.getChildWithName("HomeTeam"));
        awayTeam = new BoxScoreTeam(box.getChildWithName("AwayTeam"));
        // Copied from the team objects for callers that read the logo urls here.
        home_logo_url = homeTeam.logoUrl;
        away_logo_url = awayTeam.logoUrl;

        boxData = new BoxScoreBoxData(box.getChildWithName("Box"), box_state, awayTeam.name, homeTeam.name);
        // The grid takes the overall game state when its own State attribute is empty.
        if (boxData.state.isEmpty()) boxData.state = game_state;

        // The lists are filled fresh by each constructor call, in feed order.
        for (Node section : box.getChildWithName("Stats").getChildrenWithName("Section")) {
            statsSections.add(new BoxScoreStatList(section));
        }
        for (Node period : box.getChildWithName("Scoring").getChildrenWithName("Period")) {
            scoringPeriods.add(new BoxScoreScoringPeriod(period));
        }

        Node leadersNode = box.getChildWithName("Leaders");
        leadersTitle = leadersNode.getAttributeWithName("Title");
        for (Node leader : leadersNode.getChildrenWithName("Leader")) {
            leaders.add(new Leader(leader));
        }
        for (Node button : box.getChildWithName("HeadlineButtons").getChildrenWithName("Button")) {
            headlineButtons.add(new HeadlineButton(button));
        }

        upcomingGame = new ScheduleGame(box.getChildWithName("UpcomingGame"));
        // Without a FeaturedMedia child a MediaItem built from two empty strings is stored, so the
        // field is not left null.
        featuredMediaItem = box.hasChildWithName("FeaturedMedia")
                ? new MediaItem(box.getChildWithName("FeaturedMedia"))
                : new MediaItem("", "");
    }

    /**
     * ISO 8601 date, or now when missing or malformed.
     */
    private static Date parseDate(String date) {
        // An empty date, or one whose parse throws, falls through to the current time.
        try {
            if (!date.isEmpty()) return DateFormatter.parseIso8601(date);
        } catch (Exception e) {
            // fall through
        }
        return new Date();
    }
}
