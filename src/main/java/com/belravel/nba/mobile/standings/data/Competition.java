package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One competition's ladder: its name, its column header rows ("StatsGroup" children) and its teams ("Team" children) in
 * table order.
 */
public class Competition extends StatsGroups
{
	private static final long serialVersionUID = 1L;

	public String name;
	public String color;
	public ArrayList<Standing> comp_teams = new ArrayList<>();

	public Competition(Node node)
	{
		name = node.getAttributeWithName("Name");
		if (name == null || name.length() == 0)
			name = node.getAttributeWithName("Heading");
		if (name == null)
			name = "";
		color = node.getAttributeWithName("Color");
		for (Node groupNode : node.getChildrenWithName("StatsGroup"))
		{
			add(new StatsGroup(groupNode, color));
		}
		for (Node teamNode : node.getChildrenWithName("Team"))
		{
			comp_teams.add(new Standing(teamNode, color));
		}
	}
}
