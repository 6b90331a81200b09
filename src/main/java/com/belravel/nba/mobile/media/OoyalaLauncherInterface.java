/*
 * Declares a callback that plays an Ooyala media item directly, given the analytics major
 * resource, and returns nothing.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;

import com.belravel.common.android.model.MediaItem;

/**
 * Plays an Ooyala video item itself; MediaActivity starts nothing for such items.
 */
public interface OoyalaLauncherInterface
{
	void launchVideo(Context context, MediaItem item, String resourceMajor);
}
