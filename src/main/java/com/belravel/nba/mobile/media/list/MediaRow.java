/*
 * Each constructor fixes the row type from what it is given, and the adapter chooses the layout
 * and the enabled state from that type alone.
 */
package com.belravel.nba.mobile.media.list;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.media.data.MediaGroup;

/**
 * One row of a media list: a group heading, a media item (small or large image), an inline ad, or
 * the "no media" placeholder of an empty list.
 */
public class MediaRow
{
	public enum Type
	{
		HEADER,
		NEWS, NEWS_LG,
		VIDEO, VIDEO_LG,
		AUDIO, AUDIO_LG,
		PHOTOS, PHOTOS_LG,
		INLINE_AD,
		NO_MEDIA
	}

	public Type type;
	public MediaGroup group;
	public MediaItem item;
	public AdsData.Ad ad;
	public boolean isLarge;
	public boolean topCrop;

	public MediaRow(Type type)
	{
		this.type = type;
	}

	public MediaRow(MediaGroup group)
	{
		this.type = Type.HEADER;
		this.group = group;
	}

	public MediaRow(MediaItem item, boolean isLarge, boolean topCrop)
	{
		this.item = item;
		this.isLarge = isLarge;
		this.topCrop = topCrop;
		// item must not be null, since its type is read here; an item with a null type gives a
		// NEWS row.
		this.type = typeFor(item.type, isLarge);
	}

	public MediaRow(AdsData.Ad ad)
	{
		this.type = Type.INLINE_AD;
		this.ad = ad;
		// The ad is also wrapped as a MediaItem, so an ad row has an item for the adapter's
		// placeholder icon and image fetch.
		this.item = new MediaItem(ad, true);
	}

	/** The heading text of a HEADER row, or "" for other rows. */
	public String getHeading()
	{
		return (group != null && group.heading != null) ? group.heading : "";
	}

	private static Type typeFor(MediaItem.Type itemType, boolean large)
	{
		if (itemType == null)
			return large ? Type.NEWS_LG : Type.NEWS;
		switch (itemType)
		{
			case VIDEO:
				return large ? Type.VIDEO_LG : Type.VIDEO;
			case AUDIO:
				return large ? Type.AUDIO_LG : Type.AUDIO;
			case PHOTOS:
				return large ? Type.PHOTOS_LG : Type.PHOTOS;
			default:
				// Any other item type, including NEWS, maps to a news row: a large PHOTOS item
				// gives PHOTOS_LG, while a large item of any unlisted type gives NEWS_LG.
				return large ? Type.NEWS_LG : Type.NEWS;
		}
	}
}
