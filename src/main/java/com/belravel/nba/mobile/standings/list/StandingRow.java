/*
 * Each constructor fixes the row's type and sets only the matching field, leaving the others null.
 * The Type-only constructor leaves all three fields null, which suits DIVIDER rows.
 */
package com.belravel.nba.mobile.standings.list;

import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.Standing;

/**
 * A row of the standings list: a conference or division heading, a team's standing, or a divider.
 */
public class StandingRow
{
	public enum Type { HEADER_CONF, HEADER_DIV, STANDING, DIVIDER }

	public Type type;
	public Conference conf;
	public Division div;
	public Standing standing;

	public StandingRow(Type type)
	{
		this.type = type;
	}

	public StandingRow(Conference conf)
	{
		this.type = Type.HEADER_CONF;
		this.conf = conf;
	}

	public StandingRow(Division div)
	{
		this.type = Type.HEADER_DIV;
		this.div = div;
	}

	public StandingRow(Standing standing)
	{
		this.type = Type.STANDING;
		this.standing = standing;
	}
}
