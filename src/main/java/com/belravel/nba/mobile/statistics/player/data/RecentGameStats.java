/*
 * Parses a game log table the same way as a season table: column groups on the table itself and
 * one Game row per Game child, all sharing the table's Color. Rows keep feed order; nothing here
 * sorts them.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A player's game log table ("RecentGames" node): its heading, its column headers ("StatsGroup"
 * children) and one row per game ("Game" children), most recent first.
 */
public class RecentGameStats extends StatsGroups
{
	private static final long serialVersionUID = 1L;

	public String heading;
	public ArrayList<PlayerData.Game> games = new ArrayList<>();

	public RecentGameStats(Node node)
	{
		heading = node.getAttributeWithName("Heading");
		if (heading == null)
			heading = "";
		// Read once and given to both the header groups and every game row.
		String color = node.getAttributeWithName("Color");
		for (Node groupNode : node.getChildrenWithName("StatsGroup"))
		{
			add(new StatsGroup(groupNode, color));
		}
		for (Node gameNode : node.getChildrenWithName("Game"))
		{
			games.add(new PlayerData.Game(gameNode, color));
		}
	}
}
