/*
 * Is itself the list of teams, filled in the constructor; a node with no Team children gives an
 * empty list.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;

import java.util.ArrayList;

/**
 * A list of teams: one Team per "Team" child, in feed order.
 */
public class TeamListData extends ArrayList<Team>
{
	private static final long serialVersionUID = 1L;

	public TeamListData(Node node)
	{
		for (Node teamNode : node.getChildrenWithName("Team"))
		{
			add(new Team(teamNode));
		}
	}
}
