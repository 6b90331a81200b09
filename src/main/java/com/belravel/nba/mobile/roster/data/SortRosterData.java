/*
 * Turns a roster node into an ordered list of sections, each built by SortRosterSection from a
 * Section child or from the root itself.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A team roster feed: one SortRosterSection per "Section" child. Players directly under the root
 * form one section without a heading.
 */
public class SortRosterData
{
	public ArrayList<SortRosterSection> sections = new ArrayList<>();

	public SortRosterData(Node node)
	{
		for (Node sectionNode : node.getChildrenWithName("Section"))
		{
			sections.add(new SortRosterSection(sectionNode));
		}
		// Root-level players get one extra section built from the root node, appended after every
		// Section child.
		if (!node.getChildrenWithName("Player").isEmpty())
		{
			sections.add(new SortRosterSection(node));
		}
	}
}
