/*
 * Reads a team's draft analysis from either a root holding a Team child or the Team node itself.
 */
package com.belravel.nba.mobile.draft.analysis;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team's draft analysis: its title, its needs (description) and the analysis text.
 */
public class DraftTeamData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String title;
	public String description;
	public String text;

	public DraftTeamData(Node root)
	{
		// Accepting both shapes lets this take a whole feed or an already selected Team node.
		Node node = root.hasChildWithName("Team") ? root.getChildWithName("Team") : root;
		title = node.getTextForChild("Title");
		description = node.getTextForChild("Needs");
		text = node.getTextForChild("Analysis");
	}
}
