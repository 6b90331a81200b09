/*
 * Parses a season table. The section itself holds the column-header groups, and each Season row
 * holds its own groups in the same shape. One Color attribute, read from the section, is passed to
 * every group of the header and of every row, so the whole table shares one colour.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A table of a player's season stats ("Section" node), e.g. "Regular season": its heading, its
 * column headers ("StatsGroup" children) and one row per season ("Season" children).
 */
public class PlayerStatSection extends StatsGroups
{
	private static final long serialVersionUID = 1L;

	/** One season row of the table. */
	public static class Season extends StatsGroups
	{
		private static final long serialVersionUID = 1L;

		public String year;
		public String team;

		/**
		 * year and team stay null when absent; only the section heading gets a default.
		 */
		public Season(Node node, String color)
		{
			year = node.getAttributeWithName("Year");
			team = node.getAttributeWithName("Team");
			for (Node groupNode : node.getChildrenWithName("StatsGroup"))
			{
				add(new StatsGroup(groupNode, color));
			}
		}
	}

	public String heading;
	public ArrayList<Season> seasons = new ArrayList<>();

	public PlayerStatSection(Node node)
	{
		heading = node.getAttributeWithName("Heading");
		if (heading == null)
			heading = "";
		// Color may be null when the attribute is absent, and it is passed on as is.
		String color = node.getAttributeWithName("Color");
		for (Node groupNode : node.getChildrenWithName("StatsGroup"))
		{
			add(new StatsGroup(groupNode, color));
		}
		for (Node seasonNode : node.getChildrenWithName("Season"))
		{
			seasons.add(new Season(seasonNode, color));
		}
	}
}
