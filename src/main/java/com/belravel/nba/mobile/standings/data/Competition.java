/*
 * Takes its name from Name or Heading through StandingsTable.heading, then read fills comp_teams
 * and the inherited header rows, each given the node's Color.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One competition's ladder: its name, its column header rows ("StatsGroup" children) and its teams ("Team" children) in
 * table order.
 */
public class Competition extends StandingsTable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public ArrayList<Standing> comp_teams = new ArrayList<>();

	public Competition(Node node)
	{
		name = heading(node);
		read(node, comp_teams);
	}
}
