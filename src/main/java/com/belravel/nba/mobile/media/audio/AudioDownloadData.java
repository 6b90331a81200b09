/*
 * Parses an audio feed node into a list of Downloadable items, one per Item child in feed order;
 * other children are ignored.
 */
package com.belravel.nba.mobile.media.audio;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.wallpapers.Downloadable;

import java.util.ArrayList;

/**
 * The audio download feed: one Downloadable per "Item" child, in feed order.
 */
public class AudioDownloadData extends ArrayList<Downloadable>
{
	private static final long serialVersionUID = 1L;

	public AudioDownloadData(Node node)
	{
		for (Node itemNode : node.getChildrenWithName("Item"))
		{
			add(new Downloadable(itemNode));
		}
	}
}
