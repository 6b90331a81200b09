/*
 * Holds one filter button's type code and title, either given directly or read from a feed node.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One media filter button. type is the one-letter code read by MediaActivity.SelectedType
 * (L all, N news, V video, G photos, B blogs, A audio).
 */
public class ButtonItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String type;
	public String title;

	public ButtonItem(String type, String title)
	{
		this.type = type;
		this.title = title;
	}

	public ButtonItem(Node node)
	{
		type = node.getAttributeWithName("Type");
		// The type comes from the Type attribute, then a Type child's text, then "L"; title has no
		// fallback and can be null.
		if (type == null || type.length() == 0)
			type = node.getTextForChild("Type");
		if (type == null || type.length() == 0)
			type = "L";
		title = node.getAttributeWithName("Title");
	}
}
