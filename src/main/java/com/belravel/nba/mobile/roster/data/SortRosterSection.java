/*
 * Reads one roster section: a heading and its players, each parsed into a StatisticsPlayer in
 * document order.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;

import java.util.ArrayList;

/**
 * A section of the roster ("Section" node), e.g. "Guards": its heading and players.
 */
public class SortRosterSection
{
	public String heading;
	public ArrayList<StatisticsPlayer> players = new ArrayList<>();

	public SortRosterSection(Node node)
	{
		heading = node.getAttributeWithName("Heading");
		// The Heading attribute comes first. The Heading child's text is used only when the
		// attribute is null or empty.
		if (heading == null || heading.length() == 0)
			heading = node.getTextForChild("Heading");
		for (Node playerNode : node.getChildrenWithName("Player"))
		{
			players.add(new StatisticsPlayer(playerNode));
		}
	}
}
