/*
 * Reads a gallery node into a list of Photo objects, taking the title from the Title attribute or,
 * when that is empty, from the Title child.
 */
package com.belravel.nba.mobile.media.photos.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A photo gallery feed: its title, its photos ("Photo" children, in order) and, for replay
 * galleries, the url of the banner shown above the thumbnails.
 */
public class PhotoData extends ArrayList<Photo>
{
	private static final long serialVersionUID = 1L;

	public String title;
	public String bannerUrl;
	public boolean replay_photos;

	public PhotoData(Node node)
	{
		title = node.getAttributeWithName("Title");
		if (title == null || title.length() == 0)
			title = node.getTextForChild("Title");
		bannerUrl = node.getTextForChild("BannerUrl");
		// Replay is true when either the attribute or the child says so.
		replay_photos = node.getBooleanAttributeWithName("Replay") || node.getBooleanChildWithName("Replay");

		// When a Photos wrapper exists, only its Photo children are read, and Photo elements
		// directly under the root are then ignored.
		Node photos = node.hasChildWithName("Photos") ? node.getChildWithName("Photos") : node;
		for (Node photoNode : photos.getChildrenWithName("Photo"))
		{
			add(new Photo(photoNode));
		}
	}
}
