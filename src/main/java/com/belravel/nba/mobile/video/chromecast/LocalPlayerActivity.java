/*
 * Adapts a MediaItem hand-off to the base player: the item's url and title are copied into the
 * standard extras before super.onCreate reads them.
 */
package com.belravel.nba.mobile.video.chromecast;

import android.content.Intent;
import android.os.Bundle;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.video.VideoPlayerActivity;

/**
 * The player a video is handed to for casting. No cast device is connected in this build, so the
 * item plays here on the device, from its start.
 */
public class LocalPlayerActivity extends VideoPlayerActivity
{
	public static final String EXTRA_MEDIA_ITEM = "chromecast plyaer activity media item extra";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		MediaItem item = (MediaItem) intent.getSerializableExtra(EXTRA_MEDIA_ITEM);
		// Without an item, any EXTRA_URL and EXTRA_VIDEO_TITLE already in the intent are used
		// unchanged.
		if (item != null)
		{
			intent.putExtra(EXTRA_URL, item.url);
			intent.putExtra(EXTRA_VIDEO_TITLE, item.title);
		}
		super.onCreate(savedInstanceState);
	}
}
