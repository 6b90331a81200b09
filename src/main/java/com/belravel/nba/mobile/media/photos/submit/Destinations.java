/*
 * Builds the list from each Destination child of the given node, in order. A node with no such
 * children gives an empty list.
 */
package com.belravel.nba.mobile.media.photos.submit;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The photo submit feed: one Destination per "Destination" child, in feed order.
 */
public class Destinations extends ArrayList<Destination>
{
	private static final long serialVersionUID = 1L;

	public Destinations(Node node)
	{
		for (Node destinationNode : node.getChildrenWithName("Destination"))
		{
			add(new Destination(destinationNode));
		}
	}
}
