/*
 * Parses one pick's analysis feed from a Pick child or from the node itself. It reads the scalar
 * values from child element text and the picking team from attributes. Rating and share data are
 * built by their own constructors from their child nodes.
 */
package com.belravel.nba.mobile.draft.analysis;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.results.data.Rating;

import java.io.Serializable;

/**
 * The analysis of one draft pick: the player picked with his college and measurements, the
 * analysis text, the team that picked him, the fans' rating and the share texts.
 */
public class PickDetailData implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The team that made the pick. */
	public static class Team implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String tricode;
		public String name;

		public Team(Node node)
		{
			tricode = node.getAttributeWithName("TriCode");
			name = node.getAttributeWithName("Name");
		}
	}

	public String id;
	public String title;
	public String name;
	public String description;
	public String analysis;
	public String college;
	public String height;
	public String weight;
	public Team team;
	public Rating rating;
	public SocialShareData social;

	public PickDetailData(Node root)
	{
		Node node = root.hasChildWithName("Pick") ? root.getChildWithName("Pick") : root;
		// Only the id is an attribute here; the other scalar values come from child element text.
		id = node.getAttributeWithName("Id");
		title = node.getTextForChild("Title");
		name = node.getTextForChild("Name");
		description = node.getTextForChild("Description");
		analysis = node.getTextForChild("Analysis");
		college = node.getTextForChild("College");
		height = node.getTextForChild("Height");
		weight = node.getTextForChild("Weight");
		team = new Team(node.getChildWithName("Team"));
		rating = new Rating(node.getChildWithName("Rating"));
		social = new SocialShareData(node.getChildWithName("Social"));
		// Without a Title the player's name is used, so a feed carrying only Name still has a
		// heading.
		if (title == null || title.length() == 0)
			title = name;
	}
}
