/*
 * Creates a MediaItem subclass either from a feed node or by copying a listed set of fields from
 * another item.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.Node;

/**
 * A MediaItem that is passed between screens in an Intent: a copy of the played item's fields
 * without its links to the neighbouring items, so only this item is serialized.
 */
public class SerializableMediaItem extends MediaItem
{
	private static final long serialVersionUID = 1L;

	public SerializableMediaItem(Node node)
	{
		super(node);
	}

	public SerializableMediaItem(MediaItem item)
	{
		// Only the fields assigned below carry over, and any other field stays as the parent
		// constructor leaves it. Reference fields are assigned, not copied, so the new item shares
		// those objects with the source.
		super(item.id, item.type);
		subtype = item.subtype;
		title = item.title;
		url = item.url;
		thumbUrl = item.thumbUrl;
		imageURL = item.imageURL;
		fullImageUrl = item.fullImageUrl;
		featureImageUrl = item.featureImageUrl;
		social = item.social;
		socialUrl = item.socialUrl;
		durationMillis = item.durationMillis;
		author = item.author;
		date = item.date;
		description = item.description;
		exclusive = item.exclusive;
		timestamp = item.timestamp;
		date_string = item.date_string;
		date_formatted = item.date_formatted;
		time_formatted = item.time_formatted;
		dateObject = item.dateObject;
		live_event = item.live_event;
		live_now = item.live_now;
		video_type = item.video_type;
		video_id = item.video_id;
		contentId = item.contentId;
		groupId = item.groupId;
		adobeAnalyticsId = item.adobeAnalyticsId;
		// Resource major and minor go through their setters, so whatever those setters do applies
		// here too.
		setResourceMajor(item.getResourceMajor());
		setResourceMinor(item.getResourceMinor());
	}
}
