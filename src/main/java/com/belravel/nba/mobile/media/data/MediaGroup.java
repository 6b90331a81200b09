/*
 * Collects the MediaItems under one feed heading and keeps five flags telling which media types
 * are present. Both constructors feed items through addItem, which sets the flags from each item's
 * type bitmask.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One heading of a media feed and its items. The has* flags tell which media types the group
 * holds, so a filtered list keeps only the headings that have items of its type.
 */
public class MediaGroup extends ArrayList<MediaItem> implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String heading;
	public String id;

	public boolean hasNews;
	public boolean hasVideo;
	public boolean hasAudio;
	public boolean hasPhotos;
	public boolean hasBlogs;

	public MediaGroup(String heading)
	{
		this.heading = heading;
	}

	public MediaGroup(Node node)
	{
		heading = node.getAttributeWithName("Heading");
		// The heading falls back from the Heading attribute to the Title attribute to a Heading
		// child's text, and can still end up null.
		if (heading == null || heading.length() == 0)
			heading = node.getAttributeWithName("Title");
		if (heading == null || heading.length() == 0)
			heading = node.getTextForChild("Heading");
		id = node.getAttributeWithName("Id");

		for (Node itemNode : node.getChildrenWithName("Item"))
		{
			addItem(new MediaItem(itemNode));
		}
	}

	/** Adds the item and marks the group as holding the item's type(s). */
	public void addItem(MediaItem item)
	{
		// An item with a null type is still added but sets no flag; items added with the inherited
		// add() skip the flags entirely.
		add(item);
		if (item.type == null)
			return;
		// Flags are only ever set, never cleared, and a mask that overlaps several type masks sets
		// each of those flags; for example, a VIDEO item with a non-zero mask sets hasVideo.
		int mask = item.type.getBitmask();
		hasNews |= (mask & MediaItem.Type.NEWS.getBitmask()) != 0;
		hasVideo |= (mask & MediaItem.Type.VIDEO.getBitmask()) != 0;
		hasAudio |= (mask & MediaItem.Type.AUDIO.getBitmask()) != 0;
		hasPhotos |= (mask & MediaItem.Type.PHOTOS.getBitmask()) != 0;
		hasBlogs |= (mask & MediaItem.Type.BLOG.getBitmask()) != 0;
	}
}
