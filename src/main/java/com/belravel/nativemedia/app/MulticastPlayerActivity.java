/*
 * Full-screen video activity that builds its view in code: a black FrameLayout holding a
 * VideoView, with the screen kept on while it is shown. The stream URL comes from the EXTRA_URL
 * intent extra, and playback pauses in onPause and starts again in onResume.
 */
package com.belravel.nativemedia.app;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Plays one multicast camera stream full screen, for as long as the screen is open.
 */
public class MulticastPlayerActivity extends Activity
{
	public static final String EXTRA_URL = "Multicast player activity extra url";

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(0xff000000);
		videoView = new VideoView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.addView(videoView, params);
		setContentView(root);

		String url = getIntent().getStringExtra(EXTRA_URL);
		// A missing or empty URL closes the screen at once; videoView is already set, so onPause
		// and onResume still find a view.
		if (TextUtils.isEmpty(url))
		{
			Toast.makeText(this, "No stream to play", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				Toast.makeText(MulticastPlayerActivity.this, "The stream cannot be played", Toast.LENGTH_LONG).show();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and no completion callback follows.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (videoView != null)
			videoView.pause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The isPlaying check avoids calling start again when playback is already running.
		if (videoView != null && !videoView.isPlaying())
			videoView.start();
	}
}
