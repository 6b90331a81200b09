/*
 * Plays one url full screen in a VideoView with a MediaController. onCreate reads the url, title,
 * analytics values and live flag from the intent, sets the layout and lets a subclass adjust
 * things in onViewsCreated. It then reports a loyalty action and calls playUrl. The media player
 * callbacks hide the spinner, restore the saved position, report errors and close the screen at
 * the end, while position carries the playback point across pause and recreation.
 */
package com.belravel.nba.mobile.video;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba2kleague.R;

/**
 * Plays one video url full screen with the standard media controls: camera streams, replays and
 * local clips. When the video ends the screen closes.
 */
public class VideoPlayerActivity extends YinzActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	public static final String EXTRA_URL = "Video player activity extra url";
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
	public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
	public static final String EXTRA_VIDEO_TITLE = "Video player activity extra analytics video title";
	public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";

	private static final String SAVE_POSITION = "Video player activity position";

	protected String url;
	protected String analyticsMajorRes;
	protected String analyticsMinorRes;
	protected String videoTitle;
	protected boolean isLive;

	protected VideoView videoView;
	private View spinnerFrame;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Extras are read before super.onCreate, so the analytics getters already return them
		// during the base class setup.
		url = getIntent().getStringExtra(EXTRA_URL);
		analyticsMajorRes = getIntent().getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
		analyticsMinorRes = getIntent().getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
		videoTitle = getIntent().getStringExtra(EXTRA_VIDEO_TITLE);
		isLive = getIntent().getBooleanExtra(EXTRA_IS_LIVE, false);
		// The restored position is applied in onPrepared once the video is ready, not here.
		if (savedInstanceState != null)
			position = savedInstanceState.getInt(SAVE_POSITION, 0);

		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		videoView = (VideoView) findViewById(R.id.video_player_video_view);
		spinnerFrame = findViewById(R.id.video_player_spinner_frame);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);

		// Runs before the url check, so a subclass may replace url and the other fields here.
		onViewsCreated();

		// With no url only an error popup is shown: no loyalty action is reported and the screen
		// stays open with an empty player.
		if (TextUtils.isEmpty(url))
		{
			Popup.popup(this, "Error", "This video is not available.");
			return;
		}
		reportLoyaltyAction();
		playUrl(url);
	}

	/** The layout; it must hold the video view and spinner frame ids of video_player_activity. */
	protected int getLayoutId()
	{
		return R.layout.video_player_activity;
	}

	/** Called after the layout is set, before playback starts. */
	protected void onViewsCreated()
	{
	}

	protected void playUrl(String videoUrl)
	{
		DLog.v("Playing video url: " + videoUrl);
		// The spinner stays up until onPrepared or onError hides it.
		spinnerFrame.setVisibility(View.VISIBLE);
		videoView.setVideoURI(Uri.parse(videoUrl));
		videoView.start();
	}

	private void reportLoyaltyAction()
	{
		// Only the live-play and replay-play major res values earn a loyalty action; any other
		// value, or none, reports nothing.
		if (analyticsMajorRes == null)
			return;
		if (analyticsMajorRes.equals(getString(R.string.analytics_res_major_video_live_play)))
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_ANGLE, videoTitle, analyticsMinorRes));
		else if (analyticsMajorRes.equals(getString(R.string.analytics_res_major_video_replay_play)))
			LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.WATCH_REPLAY, videoTitle, analyticsMinorRes));
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		spinnerFrame.setVisibility(View.GONE);
		// Live streams are not seeked, so a resumed live video plays from where the stream is now;
		// a replay paused at 42000 ms resumes there.
		if (position > 0 && !isLive)
			videoView.seekTo(position);
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// Portrait is requested before finishing, so the orientation is reset for the screen shown
		// next.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		spinnerFrame.setVisibility(View.GONE);
		Popup.popup(this, "Error", "This video cannot be played right now. Please try again later.");
		// Returning true marks the error as handled, so the MediaPlayer does not go on to call
		// onCompletion and the screen stays open behind the popup.
		return true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The screen is kept on only while the activity is in the foreground; onPause clears the
		// flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (videoView != null)
		{
			// Saved before pausing, so both onSaveInstanceState and a later onPrepared have the
			// point to return to.
			position = videoView.getCurrentPosition();
			videoView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt(SAVE_POSITION, position);
	}

	@Override
	public String getAnalyticsMajorString()
	{
		return analyticsMajorRes;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		return analyticsMinorRes;
	}
}
