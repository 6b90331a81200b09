/*
 * Receives the loaded preroll ad config and passes it to both player activities, the windowed one
 * and the full screen one, through their static initPreroll methods.
 */
package com.belravel.nba.mobile.video.ima;

import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * Hands the preroll ad config that arrives with the ads feed to the video players, so a video
 * started later needs no config request of its own.
 */
public class ImaPrerollConfigListener implements YinzMenuActivity.PrerollConfigListener
{
	@Override
	public void onPrerollConfigLoaded(PrerollConfig config)
	{
		// A null config leaves both players as they were.
		if (config == null)
			return;
		ImaVideoPlayerActivity.initPreroll(config);
		FullScreenImaVideoPlayerActivity.initPreroll(config);
	}
}
