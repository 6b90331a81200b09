/*
 * Parses timeline nodes and fills a missing url and name from ScreenName. Only timelines that end
 * up with a url are kept. The list itself is the data: callers iterate it and ask getDefault for
 * the one to show first. It is Serializable so it can travel as an intent extra.
 */
package com.belravel.nba.mobile.social.hub;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The Twitter timelines offered for a player or team: one Timeline per "Timeline" child (Name,
 * ScreenName or Url attributes). The one marked Default="true", else the first, is opened first.
 */
public class TwitterKitData extends ArrayList<TwitterKitData.Timeline> implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static class Timeline implements Serializable
	{
		private static final long serialVersionUID = 1L;

		public String name;
		public String screenName;
		public String url;
		public boolean isDefault;

		public Timeline(Node node)
		{
			name = node.getAttributeWithName("Name");
			screenName = node.getAttributeWithName("ScreenName");
			url = node.getAttributeWithName("Url");
			isDefault = node.getBooleanAttributeWithName("Default");
			if ((url == null || url.length() == 0) && screenName != null && screenName.length() > 0)
				url = "https://twitter.com/" + screenName;
			// The name falls back to "@" plus the screen name, and to "" when neither is set.
			if (name == null || name.length() == 0)
				name = screenName != null && screenName.length() > 0 ? "@" + screenName : "";
		}
	}

	public TwitterKitData(Node node)
	{
		for (Node timelineNode : node.getChildrenWithName("Timeline"))
		{
			Timeline timeline = new Timeline(timelineNode);
			// Timelines with neither Url nor ScreenName are dropped, so every kept timeline has a
			// url to load.
			if (timeline.url != null && timeline.url.length() > 0)
				add(timeline);
		}
	}

	/** The timeline to open first, or null when there is none. */
	public Timeline getDefault()
	{
		for (Timeline timeline : this)
		{
			// When several are marked default, the first in feed order wins.
			if (timeline.isDefault)
				return timeline;
		}
		return isEmpty() ? null : get(0);
	}
}
