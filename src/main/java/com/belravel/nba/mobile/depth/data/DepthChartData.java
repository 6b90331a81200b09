/*
 * Builds a depth chart from a parsed XML node by making one Team per unit child and reading the
 * unavailable flag and message; Serializable lets the whole chart be kept or passed as one object.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team's depth chart: its offense, defense and special teams units ("Offense", "Defense",
 * "Special" children). When "Unavailable" is set, unavailable_text is shown instead.
 */
public class DepthChartData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public Team offense;
	public Team defense;
	public Team special;
	public boolean unavailable;
	public String unavailable_text;

	public DepthChartData(Node node)
	{
		offense = new Team(node.getChildWithName("Offense"));
		defense = new Team(node.getChildWithName("Defense"));
		special = new Team(node.getChildWithName("Special"));
		// The flag counts as set when either the attribute or the child element is true.
		unavailable = node.getBooleanAttributeWithName("Unavailable") || node.getBooleanChildWithName("Unavailable");
		unavailable_text = node.getTextForChild("UnavailableText");
		// A missing or empty UnavailableText falls back to the fixed default, so unavailable_text
		// is never null or empty after construction.
		if (unavailable_text == null || unavailable_text.length() == 0)
			unavailable_text = "The depth chart is not currently available.";
	}
}
