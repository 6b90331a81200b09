/*
 * Parses the home feed root into the data the home screen shows. The constructor walks the root's
 * children in a fixed order: headline items, visible cards, game-day state, then the optional DMA,
 * Widget and Draft parts. Those optional parts become null when absent. Everything is read once
 * into final fields, and the shared ISO 8601 parser is used under a lock.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.widget.HomeWidgetData;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * The home feed (LOADING_PATH_HOME), read from its root node:
 * <pre>
 * &lt;Home&gt;
 *   &lt;Headlines&gt;&lt;Item Type="BOXSCORE" Id="..." .../&gt;...&lt;/Headlines&gt;
 *   &lt;Cards&gt;&lt;Card ...&gt;...&lt;/Card&gt;...&lt;/Cards&gt;
 *   &lt;Gameday IsGameday="true" GameDate="2024-01-31T19:30:00Z" UnavailableText="..."/&gt;
 *   &lt;DMA Url="..." AccessToken="..." CurrentGameId="..." FormFactors="phone,tablet"/&gt;
 *   &lt;Widget&gt;...&lt;/Widget&gt;
 *   &lt;Draft&gt;...&lt;/Draft&gt;
 * &lt;/Home&gt;
 * </pre>
 * Every part is optional.
 */
public class HomeData {

    /**
     * Where and how to ask whether the user's market may watch the current game.
     */
    public static class DMANode {
        public final String url;
        public final String accessToken;
        public final String currentGameId;
        public final String[] formFactors;

        /**
         * Reads the DMA element's attributes as they are. FormFactors is split on commas.
         */
        public DMANode(Node n) {
            url = n.getAttributeWithName("Url");
            accessToken = n.getAttributeWithName("AccessToken");
            currentGameId = n.getAttributeWithName("CurrentGameId");
            ArrayList<String> factors = new ArrayList<>();
            // Entries are trimmed and blank ones dropped, so "phone, ,tablet " gives ["phone",
            // "tablet"].
            for (String factor : n.getAttributeWithName("FormFactors").split(",")) {
                if (factor.trim().length() > 0) factors.add(factor.trim());
            }
            formFactors = factors.toArray(new String[factors.size()]);
        }
    }

    public final ArrayList<HeadlineItem> headlineItems = new ArrayList<>();

    /** The cards of the home list, hidden cards left out. */
    public final Card[] cards;

    /** Whether today is a game day; true when the feed says nothing about it. */
    public final boolean isGameday;
    /** The next game's start, or null. */
    public final Date gameDate;
    /** Shown on the lock screen of game-day-only apps when it is not a game day. */
    public final String gamedayUnavailableText;

    /** Null when the feed has no DMA element. */
    public final DMANode dmaNode;

    /** What the home screen widget shows; null when the feed has no Widget element. */
    public final HomeWidgetData widgetData;

    /** The draft picks for the home screen widget; null when the feed has no Draft element. */
    public final HomeDraftData draftData;

    public HomeData(Node n) {
        // Headline items keep feed order. The pager shows them in this order, and page positions
        // index this list.
        for (Node itemNode : n.getChildWithName("Headlines").getChildrenWithName("Item")) {
            headlineItems.add(new HeadlineItem(itemNode));
        }

        ArrayList<Card> cardList = new ArrayList<>();
        for (Node cardNode : n.getChildWithName("Cards").getChildrenWithName("Card")) {
            Card card = new Card(cardNode);
            // Hidden cards are dropped here, so every entry of cards is meant to be shown.
            if (!card.hideCard) cardList.add(card);
        }
        cards = cardList.toArray(new Card[cardList.size()]);

        Node gameday = n.getChildWithName("Gameday");
        // A missing IsGameday attribute counts as true. When the attribute is present, its boolean
        // value is used.
        isGameday = !gameday.hasAttributeWithName("IsGameday") || gameday.getBooleanAttributeWithName("IsGameday");
        gamedayUnavailableText = gameday.getAttributeWithName("UnavailableText");
        // gameDate is null when GameDate is missing, empty or not ISO 8601.
        gameDate = parseDate(gameday.getAttributeWithName("GameDate"));

        // Each optional part is built only when its element exists. Otherwise the field stays
        // null, which callers check, for example before starting the DMA scheduler.
        dmaNode = n.hasChildWithName("DMA") ? new DMANode(n.getChildWithName("DMA")) : null;
        widgetData = n.hasChildWithName("Widget") ? new HomeWidgetData(n.getChildWithName("Widget")) : null;
        draftData = n.hasChildWithName("Draft") ? new HomeDraftData(n.getChildWithName("Draft")) : null;
    }

    /**
     * Returns null for null or empty text and for text the parser rejects, so a bad date never
     * fails the whole feed.
     */
    private static Date parseDate(String text) {
        if (text == null || text.length() == 0) return null;
        try {
            // The parser is one static object shared by all callers. Locking it keeps parses from
            // different threads from running on it at the same time.
            synchronized (DateFormatter.DATE_PARSER_ISO_8601) {
                return DateFormatter.DATE_PARSER_ISO_8601.parse(text);
            }
        } catch (ParseException e) {
            return null;
        }
    }
}
