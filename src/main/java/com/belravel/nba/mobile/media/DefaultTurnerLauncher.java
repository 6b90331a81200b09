/*
 * Builds an Intent for the in-app IMA video player from a media item, or shows a toast and returns
 * null when the item has no url.
 */
package com.belravel.nba.mobile.media;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;

/**
 * The Turner launcher used when the app installs none: the item's url is played in the app's own
 * video player, the same way native videos are.
 */
public class DefaultTurnerLauncher implements TurnerLauncherInterface
{
	@Override
	public Intent launchVideo(Context context, MediaItem item, String resourceMajor, boolean isLive)
	{
		// With a null or empty url the user sees a toast and the caller gets null, meaning nothing
		// should be started.
		if (TextUtils.isEmpty(item.url))
		{
			Toast.makeText(context, "Please check back again later!", Toast.LENGTH_LONG).show();
			return null;
		}
		Intent intent = new Intent(context, ImaVideoPlayerActivity.class);
		// These extra keys must match the ones the player reads; the item's id goes in as the
		// minor analytics resource.
		intent.putExtra("Video player activity extra media item", item);
		intent.putExtra("Video player activity extra analytics major res", resourceMajor);
		intent.putExtra("Video player activity extra analytics minor res", item.id);
		return intent;
	}
}
