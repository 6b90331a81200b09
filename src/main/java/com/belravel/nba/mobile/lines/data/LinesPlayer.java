/*
 * Copies five attributes of a lines "Player" element into public fields; the element's Position is
 * read separately by LinesData.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A player in the team's lines: name, headshot and two stat lines.
 */
public class LinesPlayer implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String imageUrl;
	public String statLine1;
	public String statLine2;

	public LinesPlayer(Node node)
	{
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		imageUrl = node.getAttributeWithName("ImageUrl");
		// The stat lines are display text taken as given; nothing in them is parsed.
		statLine1 = node.getAttributeWithName("StatLine1");
		statLine2 = node.getAttributeWithName("StatLine2");
	}
}
