/*
 * Adds a debug overlay to the base player. A main-thread runnable redraws the url, state and
 * position once a second, from onViewsCreated until onDestroy removes it, while onPrepared and
 * onError update the state text.
 */
package com.belravel.nba.mobile.video;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.belravel.nba2kleague.R;

import java.util.Locale;

/**
 * The test variant of the video player (MediaActivity.MP_VIDEO): it plays like VideoPlayerActivity
 * and shows the stream url, state and position over the video, refreshed every second.
 */
public class VideoTestPlayerActivity extends VideoPlayerActivity
{
	private TextView infoView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String state = "loading";

	private final Runnable updateInfo = new Runnable()
	{
		@Override
		public void run()
		{
			// Returning here without reposting also ends the refresh loop.
			if (infoView == null || videoView == null)
				return;
			// VideoView reports a negative duration before the video is prepared, so it is clamped
			// to 0; e.g. "loading  0 / 0 ms" is shown until playback starts.
			infoView.setText(String.format(Locale.US, "%s\n%s  %d / %d ms", url, state,
					videoView.getCurrentPosition(), Math.max(videoView.getDuration(), 0)));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected int getLayoutId()
	{
		return R.layout.video_test_player_activity;
	}

	@Override
	protected void onViewsCreated()
	{
		infoView = (TextView) findViewById(R.id.video_test_player_info);
		handler.post(updateInfo);
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		state = "playing";
		super.onPrepared(mp);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		state = "error " + what + "/" + extra;
		return super.onError(mp, what, extra);
	}

	@Override
	protected void onDestroy()
	{
		// Without this the handler would keep reposting after the activity is gone.
		handler.removeCallbacks(updateInfo);
		super.onDestroy();
	}
}
