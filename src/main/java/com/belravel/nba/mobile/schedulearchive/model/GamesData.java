/*
 * Parses the schedule archive feed into the client team, the filter groups and the season's games,
 * all serializable. The ad constructor of Game lets ad entries share one list with games, and isAd
 * tells them apart. Parsing itself creates only real games.
 */
package com.belravel.nba.mobile.schedulearchive.model;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Schedule archive feed (a Schedule node, or a root holding one): the client team, the season
 * filters and the games of the season asked for.
 */
public class GamesData implements Serializable {

    private static final long serialVersionUID = -7460154575006314062L;

    /**
     * logoUrl may be empty; in that case the archive adapter derives a logo from triCode.
     */
    public static class Team implements Serializable {
        private static final long serialVersionUID = 4457716616553521549L;
        public String id;
        public String name;
        public String triCode;
        public String logoUrl;

        public Team(Node node) {
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
            triCode = node.getAttributeWithName("TriCode");
            logoUrl = node.getAttributeWithName("LogoUrl");
        }
    }

    public static class FilterItem implements Serializable {
        private static final long serialVersionUID = -1533958012262808733L;
        public String id;
        public String name;

        public FilterItem(Node node) {
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
        }
    }

    /**
     * One named filter group, with its items kept in document order.
     */
    public static class Filter implements Serializable {
        private static final long serialVersionUID = 8313151591993458919L;
        public String name;
        public final List<FilterItem> filterItemsList = new ArrayList<>();

        public Filter(Node node) {
            name = node.getAttributeWithName("Name");
            for (Node item : node.getChildrenWithName("Item")) {
                filterItemsList.add(new FilterItem(item));
            }
        }
    }

    /**
     * A game row of the archive (a Game node), or an inline ad placed between games.
     */
    public static class Game implements Serializable {
        private static final long serialVersionUID = 4300359716711051359L;
        public String id;
        public String date;
        public String time;
        public boolean home;
        public String state;
        public String result;
        public String score;
        public String venue;
        public Team opponent;
        public AdsData.Ad ad;

        /**
         * Date and time come from preformatted text children and are shown unchanged. ad stays
         * null, which marks this entry as a real game.
         */
        public Game(Node node) {
            id = node.getTextForChild("Id");
            date = node.getTextForChild("DateFormatted");
            time = node.getTextForChild("TimeFormatted");
            home = node.getBooleanChildWithName("Home");
            state = node.getTextForChild("State");
            result = node.getTextForChild("Result");
            score = node.getTextForChild("Score");
            venue = node.getTextForChild("Venue");
            opponent = new Team(node.getChildWithName("Opponent"));
        }

        /**
         * Ad entry: every game field stays null and only ad is set.
         */
        public Game(AdsData.Ad ad) {
            this.ad = ad;
        }

        public boolean isAd() {
            return ad != null;
        }
    }

    public Team homeTeam;
    public final List<Filter> filtersList = new ArrayList<>();
    public final List<Game> gamesList = new ArrayList<>();

    public GamesData(Node root) {
        // Accepts either a wrapper holding a Schedule child or the Schedule node itself.
        Node schedule = root.hasChildWithName("Schedule") ? root.getChildWithName("Schedule") : root;
        homeTeam = new Team(schedule.getChildWithName("Team"));
        for (Node filter : schedule.getChildWithName("Filters").getChildrenWithName("Filter")) {
            filtersList.add(new Filter(filter));
        }
        // With no Filter nodes, one unnamed filter with no items is added. filtersList is
        // therefore never empty, and its first entry always exists.
        if (filtersList.isEmpty()) {
            filtersList.add(new Filter(new Node("Filter")));
        }
        // Games keep feed order and come only from the Game children of the Games wrapper.
        for (Node game : schedule.getChildWithName("Games").getChildrenWithName("Game")) {
            gamesList.add(new Game(game));
        }
    }
}
