/*
 * Parses a team page feed in one pass. The constructor picks the Team node, then reads each named
 * child in turn into fields and lists that keep feed order. Division and conference are set only
 * when their child exists and are null otherwise. Every other section is read unconditionally
 * through getChildWithName. The nested types hold a headed stat group, a page button and the
 * shooting percentages, each copying attributes as strings, and cardData is exposed through
 * CardDataProvider.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.model.CardData;
import com.belravel.common.android.util.LeaderCategory;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStatList;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A team's page feed ("Team" node, or the root): the team, its division and conference standings,
 * its last games, its stat groups, its leaders (as leader rows, head-to-head leader graphs and
 * leader categories), its team vs league stats and shooting, and the buttons of its page.
 */
public class TeamData implements Serializable, CardData.CardDataProvider
{
	private static final long serialVersionUID = 1L;

	/** A group of named stats under a header ("StatGroup" node with "Stat" children). */
	public static class NamedValueStatArray extends ArrayList<NamedValueStat>
	{
		private static final long serialVersionUID = 1L;

		public String header;

		public NamedValueStatArray(Node node)
		{
			// header stays null when absent; each Stat child becomes one element, so the group
			// itself is the list.
			header = node.getAttributeWithName("Header");
			for (Node statNode : node.getChildrenWithName("Stat"))
				add(new NamedValueStat(statNode));
		}
	}

	/** A button of the team page, leading to a YC url. */
	public static class TeamButton implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String label;
		public String iconUrl;
		public String ycUrl;

		public TeamButton(Node node)
		{
			label = node.getAttributeWithName("Label");
			iconUrl = node.getAttributeWithName("IconUrl");
			// ycUrl holds the Url attribute, with no default.
			ycUrl = node.getAttributeWithName("Url");
		}
	}

	/** The team's shooting percentages next to the league averages. */
	public static class ShootingComparison implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String teamFGAvg, leagueFGAvg;
		public String teamFTAvg, leagueFTAvg;
		public String team3PAvg, league3PAvg;

		public ShootingComparison(Node node)
		{
			// Values stay as the feed's text, unparsed, and any of them may be null.
			teamFGAvg = node.getAttributeWithName("TeamFG");
			leagueFGAvg = node.getAttributeWithName("LeagueFG");
			teamFTAvg = node.getAttributeWithName("TeamFT");
			leagueFTAvg = node.getAttributeWithName("LeagueFT");
			team3PAvg = node.getAttributeWithName("Team3P");
			league3PAvg = node.getAttributeWithName("League3P");
		}
	}

	public String id;
	public String name;
	public String tricode;
	public String description;

	public Division division;
	public Conference conference;

	public String lastGamesHeading;
	public String lastGamesDetail;
	public ArrayList<ScheduleGame> lastGames = new ArrayList<>();

	public ArrayList<NamedValueStatArray> stats = new ArrayList<>();

	public String leaderHeading;
	public ArrayList<TeamLeaderData> teamLeaders = new ArrayList<>();
	public ArrayList<LeaderGraphStatValue> leaders = new ArrayList<>();
	public ArrayList<LeaderCategory> categories = new ArrayList<>();

	public ArrayList<BoxScoreStatList> statsSections = new ArrayList<>();
	public ShootingComparison leagueAvgShootingComparion;

	public ArrayList<TeamButton> teamButtons = new ArrayList<>();

	private CardData cardData;

	public TeamData(Node root)
	{
		// Accepts either the feed root or the Team node itself.
		Node node = root.hasChildWithName("Team") ? root.getChildWithName("Team") : root;
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		tricode = node.getAttributeWithName("TriCode");
		description = node.getAttributeWithName("Description");
		if (description == null)
			description = "";

		// Only these two sections are guarded, so callers must check division and conference for
		// null.
		if (node.hasChildWithName("Division"))
			division = new Division(node.getChildWithName("Division"));
		if (node.hasChildWithName("Conference"))
			conference = new Conference(node.getChildWithName("Conference"));

		Node lastGamesNode = node.getChildWithName("LastGames");
		// The heading and detail get no default and may be null, unlike leaderHeading below.
		lastGamesHeading = lastGamesNode.getAttributeWithName("Heading");
		lastGamesDetail = lastGamesNode.getAttributeWithName("Detail");
		for (Node gameNode : lastGamesNode.getChildrenWithName("Game"))
			lastGames.add(new ScheduleGame(gameNode));

		for (Node groupNode : node.getChildWithName("Stats").getChildrenWithName("StatGroup"))
			stats.add(new NamedValueStatArray(groupNode));

		Node teamLeadersNode = node.getChildWithName("TeamLeaders");
		leaderHeading = teamLeadersNode.getAttributeWithName("Heading");
		if (leaderHeading == null)
			leaderHeading = "";
		// teamLeaders, leaders and categories come from three separate children (TeamLeaders,
		// Leaders and Categories) and are not linked to one another.
		for (Node leaderNode : teamLeadersNode.getChildrenWithName("Leader"))
			teamLeaders.add(new TeamLeaderData(leaderNode));

		for (Node leaderNode : node.getChildWithName("Leaders").getChildrenWithName("Leader"))
			leaders.add(new LeaderGraphStatValue(leaderNode));

		for (Node categoryNode : node.getChildWithName("Categories").getChildrenWithName("Category"))
			categories.add(new LeaderCategory(categoryNode));

		for (Node sectionNode : node.getChildWithName("TeamStats").getChildrenWithName("Section"))
			statsSections.add(new BoxScoreStatList(sectionNode));
		// This is always constructed, so leagueAvgShootingComparion itself is never null, though
		// its fields may be.
		leagueAvgShootingComparion = new ShootingComparison(node.getChildWithName("Shooting"));

		for (Node buttonNode : node.getChildWithName("Buttons").getChildrenWithName("Button"))
			teamButtons.add(new TeamButton(buttonNode));

		cardData = new CardData(node.getChildWithName("CardData"));
	}

	@Override
	public CardData getCardData()
	{
		return cardData;
	}
}
