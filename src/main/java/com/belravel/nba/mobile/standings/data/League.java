/*
 * A League node becomes one table: the title comes from StandingsTable.heading, and read adds the
 * header rows to this list and one Standing per Team to teams.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The league-wide standings table: its name, its column header rows ("StatsGroup" children) and its teams ("Team" children) in
 * table order.
 */
public class League extends StandingsTable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public ArrayList<Standing> teams = new ArrayList<>();

	public League(Node node)
	{
		name = heading(node);
		read(node, teams);
	}
}
