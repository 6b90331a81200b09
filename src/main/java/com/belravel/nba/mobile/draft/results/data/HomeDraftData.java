/*
 * Is the list of home screen picks, parsed from the Pick children of an optional Picks wrapper,
 * with a title from the Title attribute or else the Title child text.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The draft section of the home screen: a title and the latest picks ("Pick" children).
 */
public class HomeDraftData extends ArrayList<Pick>
{
	private static final long serialVersionUID = 1L;

	public String title;

	public HomeDraftData(Node node)
	{
		title = node.getAttributeWithName("Title");
		// The child text is read only when the attribute is missing or empty.
		if (title == null || title.length() == 0)
			title = node.getTextForChild("Title");
		Node picks = node.hasChildWithName("Picks") ? node.getChildWithName("Picks") : node;
		for (Node pickNode : picks.getChildrenWithName("Pick"))
		{
			add(new Pick(pickNode));
		}
	}
}
