/*
 * Holds a player's id, name and number, and wraps his stat cells as the single StatsGroup of this
 * StatsGroups, built from the same Player node with the team color.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * One player row of a box score section (a Player node). The node's Count/Stat0..StatN attributes
 * are the cells of the row, as read by StatsGroup.
 */
public class GamePlayerPlayer extends StatsGroups {

    private static final long serialVersionUID = 4731957606826405562L;

    public String id;
    public String name;
    public String number;

    public GamePlayerPlayer(Node node, String color) {
        super();
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        number = node.getAttributeWithName("Number");
        // Exactly one group is added, so the player's cells are always group 0.
        add(new StatsGroup(node, color));
    }
}
