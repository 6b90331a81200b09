/*
 * Holds one recent-game node's attributes as read, with no defaults: id, date and opponent are
 * null when absent, and is_home comes from the node's boolean attribute reader.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One of a player's recent games in short: date, opponent and whether it was at home.
 */
public class PlayerRecentGameStats implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String date;
	public String opponent;
	public boolean is_home;

	public PlayerRecentGameStats(Node node)
	{
		id = node.getAttributeWithName("Id");
		date = node.getAttributeWithName("Date");
		opponent = node.getAttributeWithName("Opponent");
		is_home = node.getBooleanAttributeWithName("Home");
	}
}
