/*
 * Parses one Position node into its id, a label and a name that fall back in a chain, and its
 * Player children in document order.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One position of a depth chart: its id, the short label shown on the field, its full name and the
 * players at it in depth order.
 */
public class Position implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String label;
	public String name;
	public ArrayList<Player> players = new ArrayList<>();

	public Position(Node node)
	{
		id = node.getAttributeWithName("Id");
		label = node.getAttributeWithName("Label");
		// An empty label takes the id, and name then falls back to that label, so a node with only
		// Id "QB" ends with label and name both "QB".
		if (label == null || label.length() == 0)
			label = id;
		name = node.getAttributeWithName("Name");
		if (name == null || name.length() == 0)
			name = label;
		for (Node playerNode : node.getChildrenWithName("Player"))
		{
			players.add(new Player(playerNode));
		}
	}
}
