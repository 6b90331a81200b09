/*
 * Is itself the list of picks in feed order. While filling it, it collects the distinct non-empty
 * tricodes, positions and colleges into sets for the filters.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The draft results feed: every pick ("Pick" children, in draft order), the teams, positions and
 * colleges found among them for the filters, and the team and round to show first.
 */
public class DraftResultsData extends ArrayList<Pick>
{
	private static final long serialVersionUID = 1L;

	public HashSet<String> teamSet = new HashSet<>();
	public HashSet<String> posSet = new HashSet<>();
	public HashSet<String> collegeSet = new HashSet<>();
	public String defaultTeam;
	public String defaultRound;

	public DraftResultsData(Node node)
	{
		defaultTeam = node.getAttributeWithName("DefaultTeam");
		defaultRound = node.getAttributeWithName("DefaultRound");
		// Missing defaults become empty strings, so callers can compare them without null checks.
		if (defaultTeam == null) defaultTeam = "";
		if (defaultRound == null) defaultRound = "";

		// Picks may sit in a Picks wrapper or directly under the root.
		Node picks = node.hasChildWithName("Picks") ? node.getChildWithName("Picks") : node;
		for (Node pickNode : picks.getChildrenWithName("Pick"))
		{
			Pick pick = new Pick(pickNode);
			add(pick);
			// Empty values are left out, so a pick with no college adds nothing to collegeSet; the
			// HashSets drop duplicates and keep no order.
			if (pick.tricode != null && pick.tricode.length() > 0)
				teamSet.add(pick.tricode);
			if (pick.position != null && pick.position.length() > 0)
				posSet.add(pick.position);
			if (pick.college != null && pick.college.length() > 0)
				collegeSet.add(pick.college);
		}
	}
}
