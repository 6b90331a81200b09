/*
 * Builds one standings row. The team name comes from Name, else Team, else "". The ranks are read
 * as ints, and the row's stat groups use the colour the caller passes in.
 */
package com.belravel.nba.mobile.statistics.standings.data;

import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * A team's row in a standings table ("Team" node): its name, its conference and division rank,
 * whether it is the app's own team, and its stat row ("StatsGroup" child).
 */
public class Standing extends StatsGroups
{
	private static final long serialVersionUID = 1L;

	public String team;
	public boolean is_client_team;
	public int conf_rank;
	public int div_rank;

	public Standing(Node node, String color)
	{
		team = node.getAttributeWithName("Name");
		// An empty Name counts as missing, so Team is tried next.
		if (team == null || team.length() == 0)
			team = node.getAttributeWithName("Team");
		if (team == null)
			team = "";
		is_client_team = node.getBooleanAttributeWithName("ClientTeam");
		// The second argument is the default, so a missing rank gives 0.
		conf_rank = node.getIntAttributeWithName("ConfRank", 0);
		div_rank = node.getIntAttributeWithName("DivRank", 0);
		for (Node groupNode : node.getChildrenWithName("StatsGroup"))
		{
			add(new StatsGroup(groupNode, color));
		}
	}
}
