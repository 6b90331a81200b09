/*
 * One list row: a header row sets only heading, a player row sets only player, and type tells
 * which field to read.
 */
package com.belravel.nba.mobile.roster.list;

import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

/**
 * A row of a roster list: a section heading or a player.
 */
public class SortRosterRow
{
	public enum Type { HEADER, PLAYER }

	public Type type;
	public String heading;
	public StatisticsPlayer player;

	public SortRosterRow(String heading)
	{
		this.type = Type.HEADER;
		this.heading = heading;
	}

	public SortRosterRow(StatisticsPlayer player)
	{
		this.type = Type.PLAYER;
		this.player = player;
	}
}
