/*
 * Turns an injury feed node into a list with one InjuryPlayer per "Injury" element, in the order
 * the feed gives them.
 */
package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * An injury report feed: one InjuryPlayer per "Injury" child of its "Injuries" node, in feed
 * order.
 */
public class InjuryReport extends ArrayList<InjuryPlayer>
{
	private static final long serialVersionUID = 1L;

	public InjuryReport(Node node)
	{
		// Accepts either the feed root that wraps an "Injuries" element or the "Injuries" node
		// itself, so both shapes give the same list.
		Node injuries = node.hasChildWithName("Injuries") ? node.getChildWithName("Injuries") : node;
		for (Node injuryNode : injuries.getChildrenWithName("Injury"))
		{
			add(new InjuryPlayer(injuryNode));
		}
	}
}
