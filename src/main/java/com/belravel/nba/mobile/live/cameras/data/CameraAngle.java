/*
 * Parses one "Camera" element. Id and title may come from an attribute or a child element, and the
 * stream url from "Url" or else "VideoUrl", so two feed layouts fill the same fields.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One camera of the live or replay camera feed: its name, stream url and thumbnail. thumb holds
 * the thumbnail once loaded; index is the camera's feed position where a player needs it.
 */
public class CameraAngle implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String url;
	public String thumbUrl;
	public boolean useMulticastPlayer;
	/**
	 * The constructor never sets this, so it stays 0 until a caller assigns the feed position.
	 */
	public int index;

	/**
	 * Transient, so a loaded bitmap is left out of serialization and is null in a deserialized
	 * copy.
	 */
	public transient Bitmap thumb;

	public CameraAngle(Node node)
	{
		// The attribute is tried first; the child element's text is used only when the attribute
		// is null or empty.
		id = node.getAttributeWithName("Id");
		if (id == null || id.length() == 0)
			id = node.getTextForChild("Id");
		title = node.getAttributeWithName("Title");
		if (title == null || title.length() == 0)
			title = node.getTextForChild("Title");
		// After the constructor, title and url are never null (an empty string stands in), while
		// id and thumbUrl are kept as the node returned them.
		if (title == null)
			title = "";
		url = node.getTextForChild("Url");
		if (url == null || url.length() == 0)
			url = node.getTextForChild("VideoUrl");
		if (url == null)
			url = "";
		thumbUrl = node.getTextForChild("ThumbUrl");
		// Read from the element's "Multicast" attribute.
		useMulticastPlayer = node.getBooleanAttributeWithName("Multicast");
	}
}
