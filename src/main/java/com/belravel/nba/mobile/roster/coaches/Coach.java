/*
 * Builds a serializable coach record from one node's attributes, which lets CoachActivity receive
 * the whole record as a single intent extra.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A coach or front office member ("Coach" node): name, title, headshot and bio.
 */
public class Coach implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String title;
	public String imageUrl;
	public String bio;

	public Coach(Node node)
	{
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		title = node.getAttributeWithName("Title");
		imageUrl = node.getAttributeWithName("ImageUrl");
		bio = node.getTextForChild("Bio");
		// The Bio child's text comes first. The Bio attribute is read only when that text is null
		// or empty.
		if (bio == null || bio.length() == 0)
			bio = node.getAttributeWithName("Bio");
	}
}
