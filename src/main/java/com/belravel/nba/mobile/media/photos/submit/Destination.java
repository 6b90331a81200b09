/*
 * Reads one destination from a feed node: the id from the attribute or the child, the type from
 * the Type attribute, and the screen texts and email fields from child elements. Two values are
 * derived rather than read: the title bar text falls back to the title, and the disclaimer flag
 * follows from whether disclaimer text exists.
 */
package com.belravel.nba.mobile.media.photos.submit;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * Where a submitted photo goes: uploaded to the server under this destination's id, or sent by
 * email. It also carries the texts of the submit screen and whether the sender's name, email and
 * description are asked for.
 */
public class Destination implements Serializable
{
	private static final long serialVersionUID = 1L;

	public enum Type
	{
		UPLOAD, EMAIL;

		/** "EMAIL" (any case) is EMAIL; anything else uploads. */
		public static Type fromString(String s)
		{
			return "EMAIL".equalsIgnoreCase(s) ? EMAIL : UPLOAD;
		}
	}

	public String id;
	public Type type;
	public String title;
	public String titlebar;
	public String description;
	public boolean showInputFields;
	public boolean disclaimer_enabled;
	public String disclaimer;
	public String email_address;
	public String email_subject;
	public String email_body;

	public Destination(Node node)
	{
		id = node.getAttributeWithName("Id");
		// The Id attribute wins, and the Id child is read only when the attribute is missing or
		// empty.
		if (id == null || id.length() == 0)
			id = node.getTextForChild("Id");
		// A missing or unrecognised Type attribute gives UPLOAD, because equalsIgnoreCase returns
		// false for null, so only an explicit EMAIL gives EMAIL.
		type = Type.fromString(node.getAttributeWithName("Type"));
		title = node.getTextForChild("Title");
		titlebar = node.getTextForChild("Titlebar");
		// An empty Titlebar child falls back to the title, so the bar shows the title unless the
		// feed overrides it.
		if (titlebar == null || titlebar.length() == 0)
			titlebar = title;
		description = node.getTextForChild("Description");
		showInputFields = node.getBooleanChildWithName("ShowInputFields");
		disclaimer = node.getTextForChild("Disclaimer");
		// The feed has no separate flag: the disclaimer counts as enabled exactly when its text is
		// non-empty.
		disclaimer_enabled = disclaimer != null && disclaimer.length() > 0;
		email_address = node.getTextForChild("EmailAddress");
		email_subject = node.getTextForChild("EmailSubject");
		email_body = node.getTextForChild("EmailBody");
	}
}
