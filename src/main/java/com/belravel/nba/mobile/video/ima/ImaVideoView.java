/*
 * Extends VideoView so that prepare, start, completion and error events reach any number of
 * registered PlayerCallbacks, instead of the single listener VideoView allows. The constructor
 * claims VideoView's own prepared, completion and error listeners for this. Those handlers read
 * the callback list and the adPlayback flag. A caller sets adPlayback before each clip so that the
 * end of the clip is reported as the right kind.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The video surface of the app's players. It plays the preroll ad and then the content in the same
 * view; while adPlayback is set, the end of the clip is reported as an ad end (onCompleted only),
 * otherwise also as the content end (onCompletion). Content gets the standard media controls.
 */
public class ImaVideoView extends VideoView implements VideoPlayerInterface
{
	/**
	 * addPlayerCallback keeps null and duplicates out of this list. Every dispatch iterates a
	 * copy, so a callback may add or remove callbacks while it is being notified.
	 */
	private final List<PlayerCallback> callbacks = new ArrayList<>();
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	private MediaController mediaController;
	private boolean adPlayback;

	public ImaVideoView(Context context)
	{
		this(context, null);
	}

	public ImaVideoView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ImaVideoView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{
		mediaController = new MediaController(context);
		mediaController.setAnchorView(this);
		setMediaController(mediaController);

		// The seek listener can only be set on the MediaPlayer, which exists once the clip is
		// prepared. It is therefore attached here, and it forwards to whatever
		// seekCompleteListener holds at the moment of the seek.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener()
				{
					@Override
					public void onSeekComplete(MediaPlayer mediaPlayer)
					{
						if (seekCompleteListener != null)
							seekCompleteListener.onSeekComplete(mediaPlayer);
					}
				});
				for (PlayerCallback callback : new ArrayList<>(callbacks))
					callback.onPrepared();
			}
		});
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// The flag is read once, before the loop, so every callback sees the same kind of
				// ending even if one of them calls setAdPlayback. For an ad, each callback gets
				// onCompleted alone; for content, it gets onCompleted and then onCompletion.
				boolean wasAd = adPlayback;
				for (PlayerCallback callback : new ArrayList<>(callbacks))
				{
					callback.onCompleted();
					if (!wasAd)
						callback.onCompletion();
				}
			}
		});
		super.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				for (PlayerCallback callback : new ArrayList<>(callbacks))
					callback.onError();
				// handled: no system error dialog
				return true;
			}
		});
	}

	/** Marks the current clip as an ad (no media controls, end reported as ad end) or content. */
	public void setAdPlayback(boolean adPlayback)
	{
		this.adPlayback = adPlayback;
		// The standard controls are detached during the ad, and the same controller instance is
		// reattached for content.
		setMediaController(adPlayback ? null : mediaController);
	}

	public boolean isAdPlayback()
	{
		return adPlayback;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener)
	{
		this.seekCompleteListener = listener;
	}

	@Override
	public void setVideoPath(String path)
	{
		super.setVideoPath(path);
		// Playback is requested at once, and VideoView starts the clip once it is prepared.
		// Callbacks therefore get onPlay here, before onPrepared.
		start();
	}

	@Override
	public void play()
	{
		start();
	}

	@Override
	public void start()
	{
		super.start();
		for (PlayerCallback callback : new ArrayList<>(callbacks))
			callback.onPlay();
	}

	@Override
	public void addPlayerCallback(PlayerCallback callback)
	{
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	@Override
	public void removePlayerCallback(PlayerCallback callback)
	{
		callbacks.remove(callback);
	}
}
