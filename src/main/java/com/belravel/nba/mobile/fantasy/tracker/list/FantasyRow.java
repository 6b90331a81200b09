package com.belravel.nba.mobile.fantasy.tracker.list;

import com.belravel.common.android.util.StatsGroup;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the fantasy tracker list: a section header with its stat column titles, a tracked
 * player (or team defense) with his stats, the "no players" notice, or the add / remove player
 * rows. Stats come in groups of columns ("StatsGroup" children); column is the group shown.
 */
public class FantasyRow
{
	public enum Type { Header, NoPlayers, Defense, Player, RemovePlayer, AddPlayer }

	/** Stat column groups, one of which (column) is shown at a time. */
	public static class StatColumns extends ArrayList<StatsGroup> implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public int column = 0;

		public StatColumns(Node node)
		{
			for (Node groupNode : node.getChildrenWithName("StatsGroup"))
			{
				add(new StatsGroup(groupNode));
			}
		}

		/** Without stat groups, a group of blank columns. */
		public StatsGroup currentColumn()
		{
			return isEmpty() ? new StatsGroup(new Node()) : get(Math.max(0, Math.min(column, size() - 1)));
		}
	}

	/** A section of the tracker: its heading and column titles. */
	public static class FantasySection extends StatColumns
	{
		private static final long serialVersionUID = 1L;

		public String heading;

		public FantasySection(Node node)
		{
			super(node);
			heading = node.getAttributeWithName("Heading");
		}
	}

	/** A tracked player (or team defense) and his stats. */
	public static class FantasyPlayer extends StatColumns
	{
		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		public String number;

		public FantasyPlayer(Node node)
		{
			super(node);
			id = node.getAttributeWithName("Id");
			name = node.getAttributeWithName("Name");
			number = node.getAttributeWithName("Number");
		}
	}

	public Type type;
	public FantasySection section;
	public FantasyPlayer player;

	public FantasyRow(Type type)
	{
		this.type = type;
	}

	public FantasyRow(FantasySection section)
	{
		this.type = Type.Header;
		this.section = section;
	}

	public FantasyRow(Type type, FantasyPlayer player)
	{
		this.type = type;
		this.player = player;
	}
}
