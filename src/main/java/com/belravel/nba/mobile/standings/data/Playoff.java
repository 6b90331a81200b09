/*
 * Like Division it keeps its title in heading; read gives each header row and team standing the
 * node's Color and appends them in feed order, the teams to playoff_teams.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One playoff standings table (seeding): its name, its column header rows ("StatsGroup" children) and its teams ("Team" children) in
 * table order.
 */
public class Playoff extends StandingsTable
{
	private static final long serialVersionUID = 1L;

	public String heading;
	public ArrayList<Standing> playoff_teams = new ArrayList<>();

	public Playoff(Node node)
	{
		heading = heading(node);
		read(node, playoff_teams);
	}
}
