/*
 * Builds one photo from a feed node and accepts each field from either of two places, so
 * differently shaped feeds give the same object.
 */
package com.belravel.nba.mobile.media.photos.data;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One photo of a gallery feed: its thumbnail and full image urls and caption. thumb holds the
 * thumbnail once it is loaded; counter is the photo's position on the shown page. An ad photo
 * ("Ad" attribute) is shown like the others but has no caption.
 */
public class Photo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String thumbUrl;
	public String url;
	public String description;
	public boolean isAd;

	/**
	 * Transient, so the loaded bitmap is not serialized: after the photo has been serialized and
	 * read back, thumb is null and must be loaded again.
	 */
	public transient Bitmap thumb;
	public int counter;

	public Photo(Node node)
	{
		// The Id attribute wins, and the Id child is read only when the attribute is missing or
		// empty.
		id = node.getAttributeWithName("Id");
		if (id == null || id.length() == 0)
			id = node.getTextForChild("Id");
		thumbUrl = node.getTextForChild("ThumbUrl");
		url = node.getTextForChild("ImageUrl");
		// Each url stands in for the other, so a photo with only an ImageUrl still has a thumbnail
		// and one with only a ThumbUrl still has a full image.
		if (thumbUrl == null || thumbUrl.length() == 0)
			thumbUrl = url;
		if (url == null || url.length() == 0)
			url = thumbUrl;
		description = node.getTextForChild("Description");
		if (description == null || description.length() == 0)
			description = node.getTextForChild("Caption");
		isAd = node.getBooleanAttributeWithName("Ad");
	}
}
