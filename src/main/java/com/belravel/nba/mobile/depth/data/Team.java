/*
 * Parses a unit's Row children into a grid of position ids plus lookup maps by id. Each row
 * becomes a String array sized to its Position children and filled only where the position has an
 * id. getIds can then return the layout with null gaps, while positions and labels give the same
 * positions by id.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One unit of a depth chart (offense, defense or special teams). Its positions are laid out on the
 * field in rows ("Row" children, each with "Position" children); a Position without an id leaves
 * its cell empty.
 */
public class Team implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Positions by id. */
	public Map<String, Position> positions = new LinkedHashMap<>();
	/** Field labels by position id. */
	public Map<String, String> labels = new HashMap<>();

	/**
	 * One String[] per Row, in document order; cells without an id stay null.
	 */
	private final ArrayList<String[]> rows = new ArrayList<>();

	public Team(Node node)
	{
		for (Node rowNode : node.getChildrenWithName("Row"))
		{
			ArrayList<Node> positionNodes = rowNode.getChildrenWithName("Position");
			String[] ids = new String[positionNodes.size()];
			for (int i = 0; i < positionNodes.size(); i++)
			{
				Position position = new Position(positionNodes.get(i));
				// Skipping leaves ids[i] null, so later positions in the row keep their column
				// index.
				if (position.id == null || position.id.length() == 0)
					continue;
				ids[i] = position.id;
				// A repeated id replaces the earlier entry in both maps, while each row still
				// lists it in its own cell; LinkedHashMap keeps the key's first insertion order.
				positions.put(position.id, position);
				labels.put(position.id, position.label);
			}
			rows.add(ids);
		}
	}

	/** The position ids of the field, by row and column; null marks an empty cell. */
	public String[][] getIds()
	{
		// The outer array is new on each call, but the row arrays are the stored ones, so changing
		// a cell changes this Team.
		return rows.toArray(new String[rows.size()][]);
	}

	/** The field label of the position with the given id, or null when there is no such position. */
	public String getPositionLabel(String id)
	{
		return labels.get(id);
	}
}
