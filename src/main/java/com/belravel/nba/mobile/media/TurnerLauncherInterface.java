package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.model.MediaItem;

/**
 * Builds the Intent that plays a Turner video item. MediaActivity holds one in a static field so an
 * app can put in its own player.
 */
public interface TurnerLauncherInterface
{
	/**
	 * @param isLive whether the item is a live stream
	 * @return the Intent to start, or null when nothing should be started
	 */
	Intent launchVideo(Context context, MediaItem item, String resourceMajor, boolean isLive);
}
