/*
 * Plays a highlight or live camera video with a MediaPlayer drawn onto a SurfaceView, inside a
 * loading activity that fetches camera data before playback. The intent picks the mode: a replay
 * id extra means Replay, otherwise Live. After a node loads, loadWithNode builds the camera data,
 * populateViews creates the controller, surface and player, and populate points the player at the
 * first camera angle and prepares it asynchronously. onPrepared starts playback, and the
 * controller then drives pausing, seeking, angle changes and replay changes through the
 * MediaPlayerControl methods, with playerValid tracking whether the player is prepared.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba2kleague.R;

public class HighlightPlayerActivity extends LoadingActivity implements OnPreparedListener, OnErrorListener, OnCompletionListener, SurfaceHolder.Callback, HighlightPlayerControllerView.MediaPlayerControl, OnBufferingUpdateListener
{
	public static final String 	EXTRA_REPLAY_ID 			= "Highlight Player extra replay id";
	public static final String 	EXTRA_GAME_ID 				= "Highlight Player activity extra game id";
	public static final String 	EXTRA_PREV_HIGHLIGHT_ID 	= "Highlight Player extra prev highlight id";
	public static final String 	EXTRA_PREV_HIGHLIGHT_TITLE 	= "Highlight Player extra prev highlight title";
	public static final String 	EXTRA_NEXT_HIGHLIGHT_ID 	= "Highlight Player extra next highlight id";
	public static final String 	EXTRA_NEXT_HIGHLIGHT_TITLE 	= "Highlight Player extra next highlight title";
	
	/**
	 * Set once in onCreate; it chooses the loading id, the analytics strings, and the flag passed
	 * to the controller constructor.
	 */
	private enum Mode
	{
		Live,
		Replay;
	};
	
	private MediaPlayer 				player;
	private SurfaceView					videoSurface;
	private HighlightPlayerControllerView	controller;

	private Mode 		mode;
	private CameraData 	data;
	private String		gameId;
	private String		replayId;
	/**
	 * Starts empty so getAnalyticsMinorString gives "" rather than null before populate picks the
	 * first angle.
	 */
	private String		cameraId = "";
			
	/**
	 * True only from onPrepared until a stop or reset; the controller reads it through isValid.
	 * playerStopped records that onStop stopped a prepared player, so onRestart knows to prepare
	 * it again.
	 */
	private boolean 	playerValid = false;
	private boolean		playerStopped = false;
	/**
	 * True until the first node arrives; it ends page-load timing once and switches the analytics
	 * major resource from the load key to a play key.
	 */
	private boolean		isLoading	= true;
	/**
	 * Last percent reported by onBufferingUpdate, 0 before any report.
	 */
	private int			bufferPct	= 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	Intent i = super.getIntent();
    	if (i.hasExtra(EXTRA_REPLAY_ID))
    	{
    		mode = Mode.Replay;
    		replayId = i.getStringExtra(EXTRA_REPLAY_ID);
    	}
    	else
    	{
    		mode = Mode.Live;
    		replayId = "";
    	}
    	
    	if (i.hasExtra(EXTRA_GAME_ID))
    	{
    		gameId = i.getStringExtra(EXTRA_GAME_ID);
    	}
    	else
    	{
    		gameId = "";
    	}
    	
    	// Mode and ids are filled in first, so any override called from the base class's onCreate
    	// already sees them.
    	super.onCreate(savedInstanceState);
    }

	@Override
	protected void onStop()
	{
		if (playerValid)
		{
			// Only a prepared player is stopped; a stopped MediaPlayer must be prepared again
			// before start, which onRestart does.
			playerValid = false;
			playerStopped = true;
			player.stop();
		}
		super.onStop();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (playerStopped)
		{
			playerStopped = false;
			postShowSpinner();
			// The data source is kept across stop, so preparing again is enough; onPrepared then
			// starts playback and hides the spinner.
			player.prepareAsync();
		}
	}
	
	@Override
	protected void onPause()
	{
		// The catch lets onPause continue if pause fails, for example while the player is still
		// preparing.
		try { player.pause(); } catch (Exception e) { }
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		// Afterwards player is null, so changeCameraAngle's null check skips any late call.
		player.release();
		player = null;			

		super.onDestroy();
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_CAMERAS;
	}

	@Override
	protected boolean useHttpCachePolicy()
	{
		return true;
	}

	@Override
	protected boolean loadRequired()
	{
		return true;
	}

	@Override
	protected String getLoadingId()
	{
    	switch (mode)
    	{
    		// Live loads with an empty id, while Replay asks for the node of that replay.
    		case Live: 		return "";
    		case Replay: 	return replayId;
    		default: 		return "";
    	}
	}

	@Override
	protected void loadWithNode(Node n) 
	{
		if (isLoading)
		{
			isLoading = false;
			// Page-load timing ends only on the first load; reloads started by changeReplay skip
			// it.
			AnalyticsManager.endPageLoad(analyticsKeyPageLoad);
		}

		// Each load replaces data, whose prev and next fields feed the highlight getters below.
		data = new CameraData(n);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		titlebar.setVisibility(View.GONE);
	}
	
	@Override
	protected void populateViews()
	{
		setContentView(R.layout.highlight_player_activity);
		
		controller		= new HighlightPlayerControllerView(HighlightPlayerActivity.this, mode == Mode.Replay);
		controller.setAnchorView((FrameLayout)findViewById(R.id.highlight_player_surface_container));
		
		videoSurface 	= (SurfaceView) findViewById(R.id.highlight_player_surface);
		videoSurface.setZOrderMediaOverlay(true);
		// surfaceCreated hands the surface to the player as its display.
		videoSurface.getHolder().addCallback(this);
		videoSurface.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				controller.show();
			}
		});

		// The player is created here, so every later lifecycle and control method depends on
		// populateViews having run.
		player			= new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
		player.setOnBufferingUpdateListener(this);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void populate()
	{
		try
		{
			postShowSpinner();
			
			// The first camera angle is the default; if data is null or empty the exception is
			// logged and playback never starts.
			cameraId = ((CameraAngle) data.get(0)).id;
			
			// The page view starts after cameraId is set, so in Replay mode its minor string
			// carries the camera id.
			analyticsKeyPageView 		= AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
			controller.setCameraAngleData(data);
			controller.setMediaPlayer(HighlightPlayerActivity.this);
			player.setDataSource(((CameraAngle) data.get(0)).url);
			// prepareAsync returns at once; onPrepared or onError hides the spinner later.
			player.prepareAsync();
		} 
		catch (Exception e)
		{
			DLog.e("", e);
		}
	}

	@Override
	protected boolean usesRefreshButton()
	{
		return false;
	}

	@Override
	protected boolean shouldRefreshOnResume()
	{
		return false;
	}

	@Override
	public boolean shouldAutoupdate()
	{
		return false;
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		// While loading, the load key is reported; afterwards Live gets the live-play key and any
		// other mode the replay-play key.
		if (isLoading)
		{
			return R.string.analytics_res_major_new_video_load;
		}
		else
		{
			switch (mode)
			{
				case Live:
					return R.string.analytics_res_major_new_video_live_play;
				default:
					return R.string.analytics_res_major_new_video_replay_play;
			}
		}
	}
	
	@Override
	public String getAnalyticsMinorString()
	{
		if (isLoading)
		{
			return "";
		}
		else
		{
			switch (mode)
			{
				case Live: 		return "";
				case Replay: 	return cameraId;
				default: 		return "";
			}
		}
	}
	
	@Override
	protected boolean reportLocationParameters()
	{
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		playerValid = true;
		player.start();
		controller.notifySurfacePrepared();
		postHideSpinner();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		DLog.v("Media player error " + what + ", " + extra);
		postHideSpinner();
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		bufferPct = percent;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		controller.notifyEndOfStream();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// nothing
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// nothing
	}

	@Override
	public int getBufferPercentage()
	{
		return bufferPct;
	}

	@Override
	public int getCurrentPosition()
	{
		// The player can throw outside valid states, so the controller gets 0 instead.
		try { return player.getCurrentPosition(); } catch (Exception e) { return 0; }
	}

	@Override
	public int getDuration()
	{
		try { return player.getDuration(); } catch (Exception e) { return 0; }
	}

	@Override
	public boolean isValid()
	{
		return playerValid;
	}

	@Override
	public boolean isPlaying()
	{
		try { return player.isPlaying(); } catch (Exception e) { return false; }
	}

	@Override
	public void pause()
	{
		try { player.pause(); } catch (Exception e) { }
	}

	@Override
	public void seekTo(int pos)
	{
		try 
		{
			// start follows the seek, so seeking from a paused state also resumes playback.
			player.seekTo(pos);
			player.start();
		}
		catch (Exception e) 
		{ 
			// nothing
		}
	}
	
	@Override
	public boolean canPause()
	{
		return true;
	}

	@Override
	public boolean canSeekBackward()
	{
		return true;
	}

	@Override
	public boolean canSeekForward()
	{
		return true;
	}

	@Override
	public void start()
	{
		try
		{
			player.start();
		}
		catch (Exception e)
		{
			//nothing
		}
	}

	@Override
	public void changeReplay(String replayId)
	{
		AnalyticsManager.endPageView(analyticsKeyPageView);
		
		// reset returns the player to idle and drops its data source; populate sets a new one
		// after the reload.
		playerValid = false;
		player.reset();
		
		// Stored before refresh so getLoadingId returns the new replay id from then on.
		this.replayId = replayId;
		refresh(false, false);
	}

	@Override
	public void changeCameraAngle(CameraAngle angle)
	{
		if (player != null)
		{
			try 
			{
				// The old page view ends and a new one starts after cameraId changes, so analytics
				// records the new angle.
				AnalyticsManager.endPageView(analyticsKeyPageView);
				
				cameraId = angle.id;
				
				analyticsKeyPageView 		= AnalyticsManager.startPageView(getAnalyticsMajorString(), getAnalyticsMinorString(), getAnalyticsGanString(), getAnalyticsTeamId());
				postShowSpinner();
				playerValid = false;
				// reset is required before setDataSource can be called again; playerValid stays
				// false until onPrepared for the new url.
				player.reset();
				player.setDataSource(angle.url);
				player.prepareAsync();
			} 
			catch (Exception e)
			{
				DLog.e("Error changing video source", e);
			}
		}
	}

	@Override
	public String getPreviousHighlightId()
	{
		// Until the first load, each of these getters returns "" instead of touching null data.
		if (data != null)
		{
			return data.prevReplayId;
		}
		else
		{
			return "";
		}
	}

	@Override
	public String getPreviousHighlightTitle()
	{
		if (data != null)
		{
			return data.prevReplayTitle;
		}
		else
		{
			return "";
		}
	}

	@Override
	public String getNextHighlightId()
	{
		if (data != null)
		{
			return data.nextReplayId;
		}
		else
		{
			return "";
		}
	}

	@Override
	public String getNextHighlightTitle()
	{
		if (data != null)
		{
			return data.nextReplayTitle;
		}
		else
		{
			return "";
		}
	}
}
