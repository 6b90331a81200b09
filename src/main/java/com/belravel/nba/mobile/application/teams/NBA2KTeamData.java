/*
 * Builds the team detail model from one XML team node, adding to what TeamData reads. It copies
 * the affiliate's logo URL and name when an AffiliateTeam child exists, and it copies the team
 * info, tickets and cards URLs. It keeps the Section children as raw nodes and creates one
 * MediaItem for each Item under RecentMedia. It also builds a Team that carries the inherited id
 * and name.
 */
package com.belravel.nba.mobile.application.teams;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.statistics.team.data.TeamData;

import java.util.ArrayList;
import java.util.List;

public class NBA2KTeamData extends TeamData {
    public Team team;

    public String affiliateName;
    public String affiliateLogoUrl;
    public String teamInfo;

    public String ticketsUrl;
    public String cardsUrl;

    public List<Node> statSections;

    public ArrayList<MediaItem> mediaItems;

    private static final String NODE_MEDIA = "RecentMedia";
    private static final String NODE_MEDIA_ITEM = "Item";

    public NBA2KTeamData(Node node) {
        super(node);

        if (node.hasChildWithName("AffiliateTeam")) {
            affiliateLogoUrl = node.getChildWithName("AffiliateTeam").getTextForChild("IconUrl");
            affiliateName = node.getChildWithName("AffiliateTeam").getTextForChild("Name");
        }

        teamInfo = node.getTextForChild("TeamInfo");

        // Falls back to an empty list, so callers can loop over statSections without a null check.
        if (node.hasChildWithName("Section")) {
            statSections = node.getChildrenWithName("Section");
        } else {
            statSections = new ArrayList<>();
        }

        mediaItems = new ArrayList<>();

        Node mediaNode = node.getChildWithName(NODE_MEDIA);
        for (Node n : mediaNode.getChildrenWithName(NODE_MEDIA_ITEM)) {
            mediaItems.add(new MediaItem(n));
        }

        // Starts from an empty node, then copies id and name from the fields inherited from
        // TeamData.
        team = new Team(new Node());
        team.id = id;
        team.name = name;

        ticketsUrl = node.getTextForChild("TicketsUrl");
        cardsUrl = node.getTextForChild("CardsUrl");
    }
}
