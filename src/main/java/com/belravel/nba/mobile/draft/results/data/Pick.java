/*
 * Holds one pick's attributes exactly as given in the XML, all as strings, numbers such as round
 * and overall included.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One pick of the draft: round, overall number and number within the round, the team (tricode)
 * and, once made, the player picked (title, position, college, description and image).
 */
public class Pick implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String round;
	/**
	 * Not parsed; the results list shows this text as the row number.
	 */
	public String overall;
	public String pick_in_round;
	public String tricode;
	public String teamName;
	public String title;
	public String position;
	public String college;
	public String description;
	public String imageURL;

	public Pick(Node node)
	{
		id = node.getAttributeWithName("Id");
		round = node.getAttributeWithName("Round");
		overall = node.getAttributeWithName("Overall");
		pick_in_round = node.getAttributeWithName("PickInRound");
		// Feeds the team filter set and the logo url; an empty tricode hides the logo in the list.
		tricode = node.getAttributeWithName("TriCode");
		teamName = node.getAttributeWithName("TeamName");
		title = node.getAttributeWithName("Title");
		position = node.getAttributeWithName("Position");
		college = node.getAttributeWithName("College");
		description = node.getAttributeWithName("Description");
		imageURL = node.getAttributeWithName("ImageUrl");
	}

	/** Whether a player has been picked yet. */
	public boolean isPicked()
	{
		// An empty title means the slot has no player yet; DraftResultsRow uses this to choose
		// PICKED or UPCOMING.
		return title != null && title.length() > 0;
	}
}
