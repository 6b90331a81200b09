/*
 * Copies the fields the slideshow needs from either a gallery Photo or a cheerleader roster photo,
 * so the activity works with a single Serializable type.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.data.Photo;

import java.io.Serializable;

/**
 * A photo as the slideshow shows it: full image, thumbnail and caption. It is passed to
 * PhotoSlideshowActivity in its Intent.
 */
public class SlideshowPhoto implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String id;
	public String url;
	public String thumbUrl;
	public String caption;
	public boolean isAd;

	public SlideshowPhoto(Photo photo)
	{
		id = photo.id;
		url = photo.url;
		thumbUrl = photo.thumbUrl;
		// Ad photos get an empty caption, which makes the slideshow hide its caption view.
		caption = photo.isAd ? "" : photo.description;
		isAd = photo.isAd;
	}

	/**
	 * Roster photos leave id null and isAd false and get an empty caption. The thumbnail url
	 * stands in for a missing full url.
	 */
	public SlideshowPhoto(CheerleaderRosterPhoto photo)
	{
		url = photo.url;
		thumbUrl = photo.thumbUrl;
		if (url == null || url.length() == 0)
			url = thumbUrl;
		caption = "";
	}
}
