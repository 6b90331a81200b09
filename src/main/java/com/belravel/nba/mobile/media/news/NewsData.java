/*
 * Reads each field from one of several alternative child names. Missing share details fall back to
 * the headline and the story url. Display dates are derived from an ISO 8601 timestamp when one
 * parses. After construction, date, time, date_formatted and storyUrl are never null.
 */
package com.belravel.nba.mobile.media.news;

import android.text.TextUtils;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One news article: headline, byline, date, image and the story as plain text or as HTML. The
 * article may be the feed's root node or its "Article" child. prevMedia and nextMedia are the
 * neighbouring stories of the news list the article was opened from, when known.
 */
public class NewsData implements Serializable, ShareData
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String headline;
	public String subtitles;
	public String author;
	public String authorImageUrl;
	public String date;
	public String time;
	public String date_formatted;
	public String timestamp;
	public String readTime;

	public String story;
	public String storyHtml;
	public String baseUrl;
	public String storyUrl;
	public String imageUrl;
	public String disclaimer;

	public SocialShareData social;

	public MediaItem prevMedia;
	public MediaItem nextMedia;

	public NewsData(Node root)
	{
		Node node = root.hasChildWithName("Article") ? root.getChildWithName("Article") : root;

		// Fields filled through first are "" when every candidate is missing, while fields read
		// directly, such as author, may be null.
		id = first(node.getTextForChild("Id"), node.getTextForChild("ID"), node.getAttributeWithName("Id"));
		headline = first(node.getTextForChild("Title"), node.getTextForChild("Headline"));
		subtitles = first(node.getTextForChild("Subtitle"), node.getTextForChild("Subtitles"));
		author = node.getTextForChild("Author");
		authorImageUrl = node.getTextForChild("AuthorImageUrl");
		readTime = node.getTextForChild("ReadTime");

		story = first(node.getTextForChild("Story"), node.getTextForChild("Body"));
		storyHtml = first(node.getTextForChild("StoryHtml"), node.getTextForChild("Html"));
		baseUrl = node.getTextForChild("BaseUrl");
		storyUrl = first(node.getTextForChild("StoryUrl"), node.getTextForChild("Url"));
		imageUrl = first(node.getTextForChild("ImageUrl"), node.getTextForChild("FullImageUrl"));
		disclaimer = node.getTextForChild("Disclaimer");

		// social is always set; an article without a Social child is marked not shareable.
		social = new SocialShareData(node.getChildWithName("Social"));
		if (!node.hasChildWithName("Social"))
			social.isShareable = false;
		// An empty share url, text or tweet falls back to the story url or the headline.
		if (TextUtils.isEmpty(social.url))
			social.url = storyUrl;
		if (TextUtils.isEmpty(social.text))
			social.text = headline;
		if (TextUtils.isEmpty(social.twitter))
			social.twitter = headline;

		timestamp = node.getTextForChild("Timestamp");
		date = node.getTextForChild("Date");
		time = node.getTextForChild("Time");
		// Starts as the Date text and is replaced by the numeric form only when the timestamp
		// parses.
		date_formatted = date;
		if (!TextUtils.isEmpty(timestamp))
		{
			try
			{
				Date dateObject = DateFormatter.parseIso8601(timestamp);
				if (TextUtils.isEmpty(date))
					date = DateFormatter.formatDate(dateObject, new SimpleDateFormat("MMMM d, yyyy", Locale.US));
				if (TextUtils.isEmpty(time))
					time = DateFormatter.formatTime(dateObject, false);
				date_formatted = DateFormatter.formatNumericDate(dateObject);
			}
			catch (ParseException e)
			{
				// the plain Date and Time texts stay in use
			}
		}
		// Done last, so a missing Date or Time with no usable timestamp becomes empty text.
		if (date == null) date = "";
		if (time == null) time = "";
		if (date_formatted == null) date_formatted = "";
		if (storyUrl == null) storyUrl = "";
	}

	/**
	 * Returns the first non-empty argument, or "" when all are empty: first(null, "", "Lead")
	 * gives "Lead".
	 */
	private static String first(String... values)
	{
		for (String value : values)
		{
			if (!TextUtils.isEmpty(value))
				return value;
		}
		return "";
	}

	@Override
	public String getImageUrl()
	{
		return imageUrl;
	}

	@Override
	public SocialShareData getSocial()
	{
		return social;
	}

	@Override
	public String getHeadline()
	{
		return headline;
	}

	@Override
	public String getId()
	{
		return id;
	}
}
