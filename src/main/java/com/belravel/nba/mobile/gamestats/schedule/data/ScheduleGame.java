/*
 * Parses one Game node of a team schedule into display fields: state, side, dates, opponent,
 * scores, result, broadcasts, venue, tickets, an optional item button, media items and card data.
 * The constructor fills defaults for an empty tickets label and date and leaves itemButton null
 * when absent, so the list and card code read the fields directly.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One game of a team schedule (a Game node), told from the client team's side: {@link #home} is
 * true when the client team plays at home.
 */
public class ScheduleGame implements Serializable, CardData.CardDataProvider {

    private static final long serialVersionUID = -1209541226580125151L;

    public enum Type {
        SCHEDULED, CURRENT, FINAL, BYE;

        /**
         * Trims and upper-cases before matching, so " live " and "In_Progress" both give CURRENT;
         * null, empty and unknown states give SCHEDULED.
         */
        public static Type fromString(String s) {
            switch (s == null ? "" : s.trim().toUpperCase()) {
                case "CURRENT": case "LIVE": case "IN_PROGRESS": return CURRENT;
                case "FINAL": return FINAL;
                case "BYE": return BYE;
                default: return SCHEDULED;
            }
        }
    }

    /**
     * A configured button shown with the game in place of the tickets button (an ItemButton node:
     * Type TEXT or IMAGE, Title, ImageURL, URL).
     */
    public static class ItemButton implements Serializable {
        private static final long serialVersionUID = 6170302398817263315L;

        public enum Type {
            TEXT, IMAGE
        }

        public Type type;
        public String title;
        public String ImageURL;
        public YCUrl ycUrl;

        public ItemButton(Node node) {
            // Only a Type of IMAGE, in any letter case, gives IMAGE; a missing or other value
            // gives TEXT.
            type = "IMAGE".equalsIgnoreCase(node.getAttributeWithName("Type")) ? Type.IMAGE : Type.TEXT;
            title = node.getTextForChild("Title");
            ImageURL = node.getTextForChild("ImageURL");
            ycUrl = new YCUrl(node.getTextForChild("URL"));
        }
    }

    public String id;
    public Type type;
    /**
     * Decides the sides in the list: when true the client is shown on the right and the opponent
     * on the left.
     */
    public boolean home;
    public Date date;
    public String dateString;
    public String date_formatted;
    public String time_formatted;
    public String opponent;
    public String opponentRecord;
    public String opponentTriCode;
    public String opponentLogoUrl;
    public String homeLogoUrl;
    public String homeScore;
    public String awayScore;
    /**
     * Shown after the formatted date as the status of a game that is not scheduled; when empty the
     * list shows gameStateString instead.
     */
    public String result;
    public String gameStateString;
    public String broadcasts;
    public String venue;
    public String tickets_url;
    public String tickets_label;
    public boolean has_tickets_link;
    public boolean disable_boxscore;
    public ItemButton itemButton;
    public ArrayList<MediaItem> mediaList = new ArrayList<>();
    private CardData cardData;

    public ScheduleGame(Node node) {
        id = node.getTextForChild("Id");
        type = Type.fromString(node.getTextForChild("State"));
        home = node.getBooleanChildWithName("Home");
        dateString = node.getTextForChild("Date");
        date = parseDate(dateString);
        date_formatted = node.getTextForChild("DateFormatted");
        time_formatted = node.getTextForChild("TimeFormatted");
        Node opponentNode = node.getChildWithName("Opponent");
        opponent = opponentNode.getAttributeWithName("Name");
        opponentRecord = opponentNode.getAttributeWithName("Record");
        opponentTriCode = opponentNode.getAttributeWithName("TriCode");
        opponentLogoUrl = opponentNode.getAttributeWithName("LogoUrl");
        homeLogoUrl = node.getTextForChild("HomeLogoUrl");
        homeScore = node.getTextForChild("HomeScore");
        awayScore = node.getTextForChild("AwayScore");
        result = node.getTextForChild("Result");
        gameStateString = node.getTextForChild("GameState");
        broadcasts = node.getTextForChild("Broadcasts");
        venue = node.getTextForChild("Venue");
        tickets_url = node.getTextForChild("TicketsUrl");
        tickets_label = node.getTextForChild("TicketsLabel");
        // An empty label falls back to "Tickets"; the link counts as present only when TicketsUrl
        // is non-empty.
        if (tickets_label.isEmpty()) tickets_label = "Tickets";
        has_tickets_link = !tickets_url.isEmpty();
        disable_boxscore = node.getBooleanChildWithName("DisableBoxscore");
        // Stays null when the game has no ItemButton node.
        itemButton = node.hasChildWithName("ItemButton") ? new ItemButton(node.getChildWithName("ItemButton")) : null;
        // Media items keep the feed order.
        for (Node item : node.getChildWithName("Media").getChildrenWithName("Item")) {
            mediaList.add(new MediaItem(item));
        }
        cardData = new CardData(node.getChildWithName("CardData"));
    }

    @Override
    public CardData getCardData() {
        return cardData;
    }

    private static Date parseDate(String date) {
        // An empty date string, or one that parseIso8601 rejects with an exception, gives the
        // current time rather than failing the whole game.
        try {
            if (!date.isEmpty()) return DateFormatter.parseIso8601(date);
        } catch (Exception e) {
            // fall through
        }
        return new Date();
    }
}
