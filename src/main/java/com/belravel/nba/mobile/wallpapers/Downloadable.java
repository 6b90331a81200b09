/*
 * Reads one item from a feed XML node. The id comes from the Id attribute, or from an Id child
 * element when the attribute is missing or empty. An item without a preview url previews its
 * download url.
 */
package com.belravel.nba.mobile.wallpapers;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A file the user can download, such as a ringtone: a title, a preview to stream first and the
 * url of the file itself.
 */
public class Downloadable implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String preview_url;
	public String download_url;

	public Downloadable(Node node)
	{
		id = node.getAttributeWithName("Id");
		if (id == null || id.length() == 0)
			id = node.getTextForChild("Id");
		title = node.getTextForChild("Title");
		preview_url = node.getTextForChild("PreviewUrl");
		download_url = node.getTextForChild("DownloadUrl");
		if (preview_url == null || preview_url.length() == 0)
			preview_url = download_url;
	}
}
