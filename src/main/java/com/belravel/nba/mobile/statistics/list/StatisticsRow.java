/*
 * Each constructor sets the row type and at most one payload: a section for PlayerHeader, a player
 * for Player, and neither for the Type constructor, which leaves both fields null.
 */
package com.belravel.nba.mobile.statistics.list;

import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;

/**
 * A row of the statistics list: a section header, a player, or a team row.
 */
public class StatisticsRow
{
	public enum Type { PlayerHeader, Player, Team }

	public Type type;
	public StatisticsSection section;
	public StatisticsPlayer player;

	public StatisticsRow(StatisticsSection section)
	{
		this.type = Type.PlayerHeader;
		this.section = section;
	}

	public StatisticsRow(StatisticsPlayer player)
	{
		this.type = Type.Player;
		this.player = player;
	}

	public StatisticsRow(Type type)
	{
		this.type = type;
	}
}
