/*
 * Builds the list of filter buttons from a Buttons node, with one ButtonItem per Button child in
 * order.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filter buttons of a media feed, one ButtonItem per "Button" child. A feed without buttons
 * gets the single "all" button.
 */
public class ButtonData extends ArrayList<ButtonItem> implements Serializable
{
	private static final long serialVersionUID = 1L;

	public ButtonData(Node node)
	{
		if (node != null)
		{
			for (Node buttonNode : node.getChildrenWithName("Button"))
			{
				add(new ButtonItem(buttonNode));
			}
		}
		// This covers both a null node and a node with no Button children, so the list is never
		// empty.
		if (isEmpty())
		{
			add(new ButtonItem("L", "All"));
		}
	}
}
