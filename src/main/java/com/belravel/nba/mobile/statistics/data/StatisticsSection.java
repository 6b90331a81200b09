/*
 * The heading comes from an attribute, else from the text of a Heading child. The node's Color is
 * passed to every header row and every player, so all of them carry the section's colour.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One table of team statistics ("Section" node): its heading, its column header rows
 * ("StatsGroup" children) and its players.
 */
public class StatisticsSection extends StatsGroups
{
	private static final long serialVersionUID = 1L;

	public String heading;
	public String color;
	public ArrayList<StatisticsPlayer> players = new ArrayList<>();

	public StatisticsSection(Node node)
	{
		heading = node.getAttributeWithName("Heading");
		if (heading == null || heading.length() == 0)
			heading = node.getTextForChild("Heading");
		color = node.getAttributeWithName("Color");

		for (Node groupNode : node.getChildrenWithName("StatsGroup"))
		{
			add(new StatsGroup(groupNode, color));
		}
		for (Node playerNode : node.getChildrenWithName("Player"))
		{
			// Players keep feed order; nothing here sorts them.
			players.add(new StatisticsPlayer(playerNode, color));
		}
	}
}
