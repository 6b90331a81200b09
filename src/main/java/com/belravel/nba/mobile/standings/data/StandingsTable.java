/*
 * Holds the parsing shared by the five table kinds: subclasses call heading for their title and
 * read for the rest. The table is itself the StatsGroups list of header rows. Every header row and
 * every team Standing is built with the table's Color.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A standings table of the feed: its colour, its column header rows ("StatsGroup" children) and its teams ("Team"
 * children) in table order.
 */
public abstract class StandingsTable extends StatsGroups
{
	private static final long serialVersionUID = 1L;

	public String color;

	/**
	 * The table's name: its Name attribute, else its Heading, else "".
	 */
	protected static String heading(Node node)
	{
		String heading = node.getAttributeWithName("Name");
		// An empty Name counts as missing, so Heading is tried next.
		if (heading == null || heading.length() == 0)
			heading = node.getAttributeWithName("Heading");
		return heading == null ? "" : heading;
	}

	/**
	 * Reads the table's colour and header rows, and adds its teams to the list.
	 */
	protected void read(Node node, ArrayList<Standing> teams)
	{
		// Set before the loops because both loops pass it to every header row and team.
		color = node.getAttributeWithName("Color");
		for (Node groupNode : node.getChildrenWithName("StatsGroup"))
		{
			add(new StatsGroup(groupNode, color));
		}
		for (Node teamNode : node.getChildrenWithName("Team"))
		{
			teams.add(new Standing(teamNode, color));
		}
	}
}
