/*
 * Parses a media feed node into its buttons, two display flags and a list of MediaGroups. Group
 * children come first, in feed order. Loose Item children are gathered into one trailing group
 * whose heading is empty and whose id is null.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A media feed: the filter buttons it declares and its items, grouped. Each "Group" child becomes a
 * MediaGroup; "Item" children directly under the root form one more group without a heading.
 */
public class MediaData extends ArrayList<MediaGroup> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String NODE_BUTTONS = "Buttons";
	private static final String NODE_GROUP = "Group";
	private static final String NODE_ITEM = "Item";

	/** The filter tabs, in feed order. */
	public ButtonData buttons;
	/** Rows use the large image layout unless an item names its own thumbnail type. */
	public boolean hasLargeImages;
	/** Images are cropped from the top instead of the centre. */
	public boolean topCropImages;

	public MediaData(Node node)
	{
		// A feed without a Buttons child still gets the single all button from ButtonData.
		buttons = new ButtonData(node.getChildWithName(NODE_BUTTONS));
		// Either form turns the flag on; it stays false only when both the attribute and the child
		// are absent or false.
		hasLargeImages = node.getBooleanAttributeWithName("LargeImages") || node.getBooleanChildWithName("LargeImages");
		topCropImages = node.getBooleanAttributeWithName("TopCrop") || node.getBooleanChildWithName("TopCrop");

		for (Node groupNode : node.getChildrenWithName(NODE_GROUP))
		{
			add(new MediaGroup(groupNode));
		}

		ArrayList<Node> looseItems = node.getChildrenWithName(NODE_ITEM);
		// With no loose items no extra group is added, so a feed made only of groups has no empty
		// trailing group.
		if (!looseItems.isEmpty())
		{
			MediaGroup group = new MediaGroup("");
			for (Node itemNode : looseItems)
			{
				group.addItem(new MediaItem(itemNode));
			}
			add(group);
		}
	}
}
