/*
 * Holds one team in a public field that callers may reassign.
 */
package com.belravel.nba.mobile.statistics.team.list;

import com.belravel.nba.mobile.gamestats.scores.Team;

/**
 * A row of the team list, holding its team.
 */
public class TeamRow
{
	public Team team;

	public TeamRow(Team team)
	{
		this.team = team;
	}
}
