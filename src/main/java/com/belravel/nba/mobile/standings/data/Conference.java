/*
 * Built like the other table kinds: heading() picks Name, then Heading, then "", and read() adds
 * the header rows to this list and each Team to conf_teams in feed order.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One conference's standings table: its name, its column header rows ("StatsGroup" children) and its teams ("Team" children) in
 * table order.
 */
public class Conference extends StandingsTable
{
	private static final long serialVersionUID = 1L;

	public String name;
	public ArrayList<Standing> conf_teams = new ArrayList<>();

	public Conference(Node node)
	{
		name = heading(node);
		read(node, conf_teams);
	}
}
