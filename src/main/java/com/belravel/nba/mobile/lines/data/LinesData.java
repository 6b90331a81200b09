/*
 * Sorts a lines feed's "Player" elements into six lists by position, keeping feed order within
 * each list, so feed order becomes line order.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A hockey team's lines: the players at each position in line order. Each "Player" child names its
 * position (LW, C, RW, LD, RD or G) in its Position attribute.
 */
public class LinesData
{
	/**
	 * Each list is named after the Position code whose players it holds, and starts empty, so a
	 * position missing from the feed gives an empty list rather than null.
	 */
	public ArrayList<LinesPlayer> LW = new ArrayList<>();
	public ArrayList<LinesPlayer> C = new ArrayList<>();
	public ArrayList<LinesPlayer> RW = new ArrayList<>();
	public ArrayList<LinesPlayer> LD = new ArrayList<>();
	public ArrayList<LinesPlayer> RD = new ArrayList<>();
	public ArrayList<LinesPlayer> G = new ArrayList<>();

	public LinesData(Node node)
	{
		// Works on the feed root or on the "Lines" element itself.
		Node players = node.hasChildWithName("Lines") ? node.getChildWithName("Lines") : node;
		for (Node playerNode : players.getChildrenWithName("Player"))
		{
			LinesPlayer player = new LinesPlayer(playerNode);
			String position = playerNode.getAttributeWithName("Position");
			if (position == null)
				continue;
			// Matched after trimming and upper-casing, so " lw " goes to LW. An unknown code such
			// as "D" matches no case and the player is dropped; a null position is skipped before
			// the switch.
			switch (position.trim().toUpperCase(java.util.Locale.US))
			{
				case "LW": LW.add(player); break;
				case "C": C.add(player); break;
				case "RW": RW.add(player); break;
				case "LD": LD.add(player); break;
				case "RD": RD.add(player); break;
				case "G": G.add(player); break;
			}
		}
	}
}
