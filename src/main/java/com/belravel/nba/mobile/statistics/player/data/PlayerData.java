/*
 * Parses a player page feed whose root either wraps a Player node or is one. The constructor reads
 * each section in a fixed order into public lists and objects. It then derives hasGraphs,
 * hasPlayerMedia and a fallback id from what it parsed. Bar turns its text attributes into floats
 * for scaling, BarGraphData groups the bars of one graph, and Game is a row of stat groups drawn
 * in its table's colour. cardData is exposed through CardDataProvider.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.leaders.Leader;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A player's page feed: the bio card ("PlayerCard"), the headline stats ("GridStats" and
 * "LeaderStats"), the season and career bar graphs ("SeasonGraph", "CareerGraph"), the game logs
 * ("RecentGames"), the season tables ("Section"), related media ("RecentMedia") and the share
 * texts ("Social").
 */
public class PlayerData implements Serializable, CardData.CardDataProvider
{
	private static final long serialVersionUID = 1L;

	/** One game row of a game log. */
	public static class Game extends StatsGroups
	{
		private static final long serialVersionUID = 1L;

		public String id;
		public String date;
		public String opponentTriCode;
		public boolean isHome;

		/**
		 * color is the table's colour, passed to each StatsGroup so every cell in the table gets
		 * the same one; id, date and opponent stay null when absent.
		 */
		public Game(Node node, String color)
		{
			id = node.getAttributeWithName("Id");
			date = node.getAttributeWithName("Date");
			opponentTriCode = node.getAttributeWithName("OpponentTriCode");
			isHome = node.getBooleanAttributeWithName("Home");
			for (Node groupNode : node.getChildrenWithName("StatsGroup"))
			{
				add(new StatsGroup(groupNode, color));
			}
		}
	}

	/** One bar of a bar graph: the player's value against the maximum of the scale. */
	public static class Bar implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String label;
		public String displayValue;
		public float value;
		public float max;

		/**
		 * value is parsed from the displayed text, so "25.3" gives 25.3 and text that does not
		 * parse gives 0. A missing or non-positive Max falls back to value, so the bar is drawn at
		 * full height. For example, Value 8 with no Max gives value 8 and max 8, a share of 1.
		 */
		public Bar(Node node)
		{
			label = node.getAttributeWithName("Label");
			displayValue = node.getAttributeWithName("Value");
			value = parse(displayValue);
			max = parse(node.getAttributeWithName("Max"));
			if (max <= 0)
				max = value;
		}

		/**
		 * Null and non-numeric text both give 0 instead of throwing; trim lets surrounding spaces
		 * through.
		 */
		private static float parse(String s)
		{
			try
			{
				return Float.parseFloat(s.trim());
			}
			catch (NullPointerException | NumberFormatException e)
			{
				return 0f;
			}
		}
	}

	/** A bar graph of a player's averages, for the season or the career. */
	public static class BarGraphData implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String heading;
		public String cardTitle;
		public ArrayList<Bar> bars = new ArrayList<>();

		public BarGraphData(Node node)
		{
			// heading and cardTitle default to "", while the bar list is empty when there are no
			// Bar children.
			heading = node.getAttributeWithName("Heading");
			cardTitle = node.getAttributeWithName("CardTitle");
			if (heading == null) heading = "";
			if (cardTitle == null) cardTitle = "";
			for (Node barNode : node.getChildrenWithName("Bar"))
			{
				bars.add(new Bar(barNode));
			}
		}
	}

	public String id;
	public PlayerCard player_card;
	public ArrayList<NamedValueStat> grid_stats = new ArrayList<>();
	public ArrayList<Leader.Stat> leaderStats = new ArrayList<>();
	public boolean hasGraphs;
	public BarGraphData seasonBarGraphData;
	public BarGraphData careerBarGraphData;
	public ArrayList<RecentGameStats> recent_game_stats = new ArrayList<>();
	/** The game logs, as the cards use them. */
	public ArrayList<RecentGameStats> game_log_data;
	public ArrayList<PlayerStatSection> stat_sections = new ArrayList<>();
	public ArrayList<MediaItem> mediaItems = new ArrayList<>();
	public boolean hasPlayerMedia;
	public SocialShareData social;

	private CardData cardData;

	public PlayerData(Node root)
	{
		// Accepts either the feed root or the Player node itself.
		Node node = root.hasChildWithName("Player") ? root.getChildWithName("Player") : root;
		id = node.getAttributeWithName("Id");
		player_card = new PlayerCard(node.getChildWithName("PlayerCard"));
		// When the Player node has no Id, or an empty one, the id is taken from the PlayerCard
		// node's Id attribute. That node is read directly, because player_card does not keep an
		// id.
		if (id == null || id.length() == 0)
			id = node.getChildWithName("PlayerCard").getAttributeWithName("Id");

		for (Node statNode : node.getChildWithName("GridStats").getChildrenWithName("Stat"))
			grid_stats.add(new NamedValueStat(statNode));
		for (Node statNode : node.getChildWithName("LeaderStats").getChildrenWithName("Stat"))
			leaderStats.add(new Leader.Stat(statNode));

		seasonBarGraphData = new BarGraphData(node.getChildWithName("SeasonGraph"));
		careerBarGraphData = new BarGraphData(node.getChildWithName("CareerGraph"));
		// True if either graph has a bar, so an empty season graph alone does not hide the graphs.
		hasGraphs = !seasonBarGraphData.bars.isEmpty() || !careerBarGraphData.bars.isEmpty();

		for (Node recentNode : node.getChildrenWithName("RecentGames"))
			recent_game_stats.add(new RecentGameStats(recentNode));
		// This is the same list object, not a copy, so a change through either field shows in the
		// other.
		game_log_data = recent_game_stats;

		for (Node sectionNode : node.getChildrenWithName("Section"))
			stat_sections.add(new PlayerStatSection(sectionNode));

		for (Node itemNode : node.getChildWithName("RecentMedia").getChildrenWithName("Item"))
			mediaItems.add(new MediaItem(itemNode));
		// Derived once here; it does not track later changes to mediaItems.
		hasPlayerMedia = !mediaItems.isEmpty();

		social = new SocialShareData(node.getChildWithName("Social"));
		cardData = new CardData(node.getChildWithName("CardData"));
	}

	@Override
	public CardData getCardData()
	{
		return cardData;
	}
}
