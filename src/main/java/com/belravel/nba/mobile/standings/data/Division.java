/*
 * Stores its title in heading rather than name; StandingsTable.heading chooses it from Name or
 * Heading, and read fills teams and the inherited header rows with the node's Color.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One division's standings table: its name, its column header rows ("StatsGroup" children) and its teams ("Team" children) in
 * table order.
 */
public class Division extends StandingsTable
{
	private static final long serialVersionUID = 1L;

	public String heading;
	public ArrayList<Standing> teams = new ArrayList<>();

	public Division(Node node)
	{
		heading = heading(node);
		read(node, teams);
	}
}
