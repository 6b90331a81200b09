/*
 * Copies a leader node's attributes as strings and derives the one-line stat text when the feed
 * gives none. playerId holds the same value as id.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team leader in one category ("Leader" node): the category heading (e.g. "POINTS"), the player,
 * and his leading stats as two short lines and as one line of text.
 */
public class TeamLeaderData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String playerId;
	public String heading;
	public String name;
	public String number;
	public String position;
	public String imageUrl;
	public String stat0;
	public String stat1;
	public String statLineText;

	public TeamLeaderData(Node node)
	{
		id = node.getAttributeWithName("Id");
		playerId = id;
		heading = node.getAttributeWithName("Heading");
		name = node.getAttributeWithName("Name");
		number = node.getAttributeWithName("Number");
		position = node.getAttributeWithName("Position");
		imageUrl = node.getAttributeWithName("ImageUrl");
		stat0 = node.getAttributeWithName("Stat0");
		stat1 = node.getAttributeWithName("Stat1");
		statLineText = node.getAttributeWithName("StatLine");
		// Without a StatLine, the text is Stat0 and Stat1 joined by two spaces: "27.1 PPG" and
		// "5.2 APG" give "27.1 PPG  5.2 APG". With no Stat1 it is Stat0 alone, which may be null.
		if (statLineText == null || statLineText.length() == 0)
			statLineText = stat1 != null && stat1.length() > 0 ? stat0 + "  " + stat1 : stat0;
	}
}
