/*
 * Builds a section whose own StatsGroups holds one group, the Header row, while its player rows
 * are kept apart in players, each a GamePlayerPlayer with its own group. The header and the
 * players share the team color passed in.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A titled block of player rows (a Section node): its Header child gives the column titles, its
 * Player children the rows.
 */
public class GamePlayerSection extends StatsGroups {

    private static final long serialVersionUID = -1451526580637829934L;

    public String heading;
    public final ArrayList<GamePlayerPlayer> players = new ArrayList<>();

    public GamePlayerSection(Node node, String color) {
        super();
        heading = node.getAttributeWithName("Heading");
        // The header is the section's only group; player cells never join it.
        add(new StatsGroup(node.getChildWithName("Header"), color));
        for (Node playerNode : node.getChildrenWithName("Player")) {
            players.add(new GamePlayerPlayer(playerNode, color));
        }
    }
}
