/*
 * Turns a playoff series XML node into plain fields that can be serialized. The constructor finds
 * the element that holds the series, reads its Team and Opponent children and its VsAt attribute,
 * and then builds one PlayoffsGame for each Game child. Each PlayoffsGame reads its own attributes
 * and its HomeTeam and AwayTeam children. It also normalizes the winner and the scores, so screens
 * can display them without null checks.
 */
package com.belravel.nba.mobile.playoffs;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The team's current playoff series: both teams with their seeds, whether the team is home or away
 * ("vs" / "@"), and the games of the series ("Game" children, in order).
 */
public class PlayoffsData implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** One game of the series; winnerTriCode is null until the game is decided. */
	public static class PlayoffsGame implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String id;
		public String label;
		public String tv;
		public String date;
		public String time;
		public String gameState;
		public String numeric;
		public String homeName, homeTriCode, homeScore;
		public String awayName, awayTriCode, awayScore;
		public String winnerTriCode;

		public PlayoffsGame(Node node)
		{
			id = node.getAttributeWithName("Id");
			label = node.getAttributeWithName("Label");
			tv = node.getAttributeWithName("TV");
			date = node.getAttributeWithName("Date");
			time = node.getAttributeWithName("Time");
			gameState = node.getAttributeWithName("GameState");
			numeric = node.getAttributeWithName("Numeric");
			Node home = node.getChildWithName("HomeTeam");
			homeName = home.getAttributeWithName("Name");
			homeTriCode = home.getAttributeWithName("TriCode");
			homeScore = home.getAttributeWithName("Score");
			Node away = node.getChildWithName("AwayTeam");
			awayName = away.getAttributeWithName("Name");
			awayTriCode = away.getAttributeWithName("TriCode");
			awayScore = away.getAttributeWithName("Score");
			winnerTriCode = node.getAttributeWithName("WinnerTriCode");
			// Both a missing and an empty WinnerTriCode end as null, so a single null check tells
			// whether a game is still undecided.
			if (winnerTriCode != null && winnerTriCode.length() == 0)
				winnerTriCode = null;
			// Scores are handled the other way round: null becomes an empty string, so a game not
			// yet played shows blank scores instead of needing a null check.
			if (homeScore == null) homeScore = "";
			if (awayScore == null) awayScore = "";
		}
	}

	public String name, triCode, seed;
	public String opponentName, opponentTriCode, opponentSeed;
	public String vsAt;
	public ArrayList<PlayoffsGame> series = new ArrayList<>();

	public PlayoffsData(Node root)
	{
		// The series may arrive wrapped in a Series element or may be the root itself. Either way,
		// node ends up as the element that holds Team, Opponent and the Game children.
		Node node = root.hasChildWithName("Series") ? root.getChildWithName("Series") : root;
		Node team = node.getChildWithName("Team");
		name = team.getAttributeWithName("Name");
		triCode = team.getAttributeWithName("TriCode");
		seed = team.getAttributeWithName("Seed");
		Node opponent = node.getChildWithName("Opponent");
		opponentName = opponent.getAttributeWithName("Name");
		opponentTriCode = opponent.getAttributeWithName("TriCode");
		opponentSeed = opponent.getAttributeWithName("Seed");
		vsAt = node.getAttributeWithName("VsAt");
		// Games are appended in feed order, so series.get(0) is the first Game element listed.
		for (Node gameNode : node.getChildrenWithName("Game"))
		{
			series.add(new PlayoffsGame(gameNode));
		}
	}
}
