package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One division's standings table: its name, its column header rows ("StatsGroup" children) and its teams ("Team" children) in
 * table order.
 */
public class Division extends StatsGroups
{
	private static final long serialVersionUID = 1L;

	public String heading;
	public String color;
	public ArrayList<Standing> teams = new ArrayList<>();

	public Division(Node node)
	{
		heading = node.getAttributeWithName("Name");
		if (heading == null || heading.length() == 0)
			heading = node.getAttributeWithName("Heading");
		if (heading == null)
			heading = "";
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
