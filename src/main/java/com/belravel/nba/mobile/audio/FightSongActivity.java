/*
 * Plays one fight song and shows its lyrics, a seek bar, and the elapsed and remaining time.
 * Intent extras supply the song id, an optional stream URL, an optional lyrics URL and titles.
 * Without a song URL, the audio comes from a raw resource named after the id, then from a generic
 * one, and the activity finishes when neither exists. Lyrics load from the lyrics URL on an IO
 * thread, or otherwise from string resources. Playback starts only once audio focus is granted; a
 * background thread then moves the seek bar every half second, and the player is released in
 * onStop and rebuilt on resume or on a tap.
 */
package com.belravel.nba.mobile.audio;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba2kleague.R;

import java.util.Formatter;
import java.util.concurrent.Callable;

import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FightSongActivity extends YinzMenuActivity implements AudioManager.OnAudioFocusChangeListener, SeekBar.OnSeekBarChangeListener {
	public static final String EXTRA_SONG_ID = "fight song activity song id extra";
	public static final String EXTRA_SONG_URL = "fight song activity song url extra";
	public static final String EXTRA_LYRICS_URL = "fight song activity lyrics url extra";
	public static final String EXTRA_PAGE_TITLE = "fight song activity page title extra";
	public static final String EXTRA_SONG_TITLE = "fight song activity song title extra";
	public String songId = "";
	public String songUrl = null;
	public String lyricsUrl = null;
	public String pageTitle = " ";
	public String songTitle = null;
	/**
	 * True while the user drags the thumb, so the update thread does not move the bar under their
	 * finger.
	 */
	private boolean userSeeking;
	/**
	 * Set once initMediaPlayer has configured the seek bar; only then does a drag record a target
	 * position.
	 */
	private boolean canSeek;
	/**
	 * Seek-bar position from the latest drag, applied to the player when the touch ends.
	 */
	private int targetProgress;
	private ProgressUpdateThread updateThread;

	private MediaPlayer mediaPlayer;
	/**
	 * Range of the seek bar: progress p stands for the fraction p / 10000 of the song, so 2500 is
	 * a quarter of the way in.
	 */
	private static final double PROGRESS_MAX = 10000;

	private Unbinder unbinder;

	@BindView(R.id.fight_song_seek_bar) SeekBar seekBar;
	@BindView(R.id.song_title) TextView fightSongTitle;
	@BindView(R.id.fight_song_button)
	ImageView button;

	@BindView(R.id.time_elapsed) TextView timeElapsed;
	@BindView(R.id.time_remaining) TextView timeRemaining;

	@BindView(R.id.fight_song_text) TextView fightSongText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		userSeeking = false;
		canSeek = false;

		Intent intent = this.getIntent();

		if(intent.hasExtra(EXTRA_SONG_ID)){
			this.songId = intent.getStringExtra(EXTRA_SONG_ID);
		}

		if(intent.hasExtra(EXTRA_SONG_URL)){
			this.songUrl = intent.getStringExtra(EXTRA_SONG_URL);
		}
		
		if (intent.hasExtra(EXTRA_LYRICS_URL)) {
			this.lyricsUrl = intent.getStringExtra(EXTRA_LYRICS_URL);
		}

		if(intent.hasExtra(EXTRA_PAGE_TITLE)){
			this.pageTitle = intent.getStringExtra(EXTRA_PAGE_TITLE);
		}

		if(intent.hasExtra(EXTRA_SONG_TITLE)){
			this.songTitle = intent.getStringExtra(EXTRA_SONG_TITLE);
		}

		Log.d("FightSongActivity", "club id " + this.songId);

		setContentView(R.layout.fight_song_activity);

		// Must come after setContentView so the views exist; both calls below use the bound views.
		unbinder = ButterKnife.bind(this);

		populateTitlebar();


		loadFightSongText();
		initMediaPlayer();
	}

	private void loadFightSongText() {
		if (songTitle != null ) {
			fightSongTitle.setVisibility(View.VISIBLE);
			fightSongTitle.setText(songTitle);
		}


		// Stops here if the lyrics view is not bound.
		if(fightSongText == null) {
			return;
		}

		// With no lyrics URL, looks for a string named "fight_song_" plus the song id.
		// getIdentifier returns 0 on a miss, and getString(0) throws NotFoundException, which
		// leads to the generic fight_song string.
		if (TextUtils.isEmpty(lyricsUrl)) {
			//Load lyrics from app strings
			String resourceName = "fight_song_" + this.songId;
			String packageName = this.getApplicationContext().getApplicationInfo().packageName;
			try {
				int resourceId = getResources().getIdentifier(resourceName, "string", packageName);
				String lyrics = getResources().getString(resourceId);
				fightSongText.setText(lyrics);
			} catch (Resources.NotFoundException e) {
				fightSongText.setText(getString(R.string.fight_song));
			}
		} else {
			//Load lyrics from remote resource
			Observable.fromCallable(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    Request request = new Request.Builder().url(lyricsUrl).build();
                    // Runs on the IO scheduler; the result is delivered on the main thread because
                    // of observeOn.
                    return OkConnectionFactory.getCachedClient().newCall(request).execute().body().string();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
							// On any load failure the URL is cleared and the method runs again,
							// which takes the local-resource branch.
							FightSongActivity.this.lyricsUrl = null;
							loadFightSongText();
                        }

                        @Override
                        public void onNext(String lyrics) {
							// The view can be unbound by onDestroy before the response arrives.
							if (fightSongText != null) {
								fightSongText.setText(lyrics);
							}
                        }

                    });


		}
	}

	@Override
	protected void onResume() {
		// onStop releases the player and nulls it, so coming back rebuilds it; a player that is
		// still playing only gets its progress thread back.
		if(mediaPlayer == null){
			initMediaPlayer();
		}else if(mediaPlayer.isPlaying()){
			startUpdateThread();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only the progress updates stop here; the player itself is released in onStop.
		stopUpdateThread();
		super.onPause();
	}

	private void initMediaPlayer() {
		// getIdentifier returns 0 when nothing matches, so 0 marks a missing resource.
		int id = 0;
		if(TextUtils.isEmpty(songUrl)){
			try{
				id = getResources().getIdentifier("fight_song_" + this.songId, "raw", getApplicationInfo().packageName);
			}catch(Resources.NotFoundException e){
				//don't worry if this resource doesn't exist
			}

			// Falls back to the generic raw resource when none exists for this song id.
			if(id == 0){
				try{
					id = getResources().getIdentifier("fight_song", "raw", getApplicationInfo().packageName);
				}catch(Resources.NotFoundException e){
					//don't worry if this resource doesn't exist
				}
			}

			if(id == 0){
				//no fight song resource exists
				FightSongActivity.this.finish();
				return;
			}

			mediaPlayer = MediaPlayer.create(this, id);
		}else{
			mediaPlayer = MediaPlayer.create(this, Uri.parse(songUrl));
		}

		// Sets up the seek bar each time a player is created; canSeek is set only after this.
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setMax((int)PROGRESS_MAX);
		seekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.team_primary), PorterDuff.Mode.SRC_IN);
		seekBar.getThumb().setColorFilter(getResources().getColor(R.color.team_primary), PorterDuff.Mode.SRC_IN);

		canSeek = true;
	}

	private void startPlaying(){
		// Request audio focus for playback
		AudioManager am = (AudioManager) getSystemService(
				Context.AUDIO_SERVICE);
		int result = am.requestAudioFocus(this,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);

		// If focus is refused, nothing plays and no update thread starts.
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// focus may still be lost between the grant and the start below
			mediaPlayer.start();
			startUpdateThread();
		}
	}

	@Override
	public void onStop() {
		if(mediaPlayer!= null){
			// Releasing here means each return to the screen creates a new player that starts from
			// the beginning.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onStop();
	}

	@Override
	public void onDestroy(){
		// Nulls the bound view fields, which the lyrics callback checks before use.
		unbinder.unbind();
		super.onDestroy();
	}

	/**
	 * Toggles play and pause. When the player is null, for example after focus was lost, the tap
	 * only rebuilds it, and a second tap starts playback.
	 */
	@OnClick(R.id.fight_song_button) void onClickButton(){
		if(mediaPlayer != null){
			if(mediaPlayer.isPlaying()){
				mediaPlayer.pause();
				button.setImageResource(R.drawable.fightsong_play);
				button.setContentDescription("Play");
			}else{
				startPlaying();

				button.setImageResource(R.drawable.fightsong_pause);
				button.setContentDescription("Pause");
			}
		}else{
			initMediaPlayer();
		}
	}

	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			// A player that is null after a permanent loss is only rebuilt here, not started;
			// volume goes back to full after any ducking.
			if(mediaPlayer == null){
				// resume media playback
				initMediaPlayer();
			}else if (!mediaPlayer.isPlaying()){
				mediaPlayer.start();
			}
			if (mediaPlayer != null) mediaPlayer.setVolume(1.0f, 1.0f);
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			// Lost focus for an unbounded amount of time. Stop playback and release media player
			if (mediaPlayer != null && mediaPlayer.isPlaying()){
				mediaPlayer.stop();
				mediaPlayer.release();
				stopUpdateThread();
			}

			// Cleared in every case, so the next tap or focus gain builds a new player.
			mediaPlayer = null;
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			// Lost focus for a short time, but we have to stop
			// playback. We don't release the media player because playback
			// is likely to resume
			if (mediaPlayer != null && mediaPlayer.isPlaying()){
				// Pausing keeps the position, so playback can resume where it stopped.
				mediaPlayer.pause();
				stopUpdateThread();
			}
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			// Lost focus for a short time, but it's ok to keep playing
			if (mediaPlayer != null && mediaPlayer.isPlaying()){
				// Drops to 10% volume; the AUDIOFOCUS_GAIN case restores full volume.
				mediaPlayer.setVolume(0.1f, 0.1f);
			}
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		// The player can be null after focus loss or onStop.
		if (mediaPlayer == null) {
			return;
		}
		// While the player is seekable, a drag only records the target. Otherwise the bar snaps
		// back to the current playback position.
		if(fromUser){
			if(canSeek){
				targetProgress = progress;
			}else {
				double cur = mediaPlayer.getCurrentPosition();
				double length = mediaPlayer.getDuration();
				double percentIntoSong = cur / length;
				int newProgress = (int) (PROGRESS_MAX * percentIntoSong);
				seek.setProgress(newProgress);
			}
		}

		// For example, progress 5000 on a 180000 ms song gives 0.5, so 90000 ms, 90 s elapsed and
		// 90 s remaining, shown as 01:30 and -01:30.
		double percentIntoSong = progress / PROGRESS_MAX;
		int millis = (int) (percentIntoSong * mediaPlayer.getDuration());

		final int elapsedSeconds = millis / 1000;

		final int remainingSeconds = mediaPlayer.getDuration() / 1000 - elapsedSeconds;

		// Converting whole seconds back to milliseconds makes timeText show truncated seconds.
		final int remainingCoarse = remainingSeconds * 1000;
		final int elapsedCoarse = elapsedSeconds * 1000;
		// runOnUiThread runs the block at once when the caller is already on the UI thread, as it
		// is for seek-bar callbacks.
		runOnUiThread(new Runnable() {
			@Override
            public void run() {
				timeElapsed.setText(timeText(elapsedCoarse));
				timeRemaining.setText("-" + timeText(remainingCoarse));
			}
		});
	}

	/**
	 * Formats milliseconds as minutes and seconds, each with two digits. For example, 125000 ms
	 * gives 2 minutes and 5 seconds, "02:05"; minutes are not capped at 59.
	 */
	private static String timeText(int milliseconds) {
		StringBuilder sb = new StringBuilder();
		Formatter fm = new Formatter(sb);
		int minutes = milliseconds / (1000 * 60);
		int seconds = (milliseconds - (1000 * 60 * minutes)) / 1000;

		fm.format("%02d:%02d", minutes, seconds);
		return sb.toString();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		userSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
		userSeeking = false;
		if (mediaPlayer == null) {
			return;
		}
		// Seeks once, when the finger lifts, to the last recorded target.
		double percentIntoSong = targetProgress / PROGRESS_MAX;
		int millis = (int) (percentIntoSong * mediaPlayer.getDuration());
		mediaPlayer.seekTo(millis);
	}

	/**
	 * Polls the player twice a second. The loop ends when an interrupt hits the sleep or when the
	 * player field becomes null.
	 */
	private class ProgressUpdateThread extends Thread{
		final static long updatePeriodMillis = 500;

		@Override
		public void run(){
			while(mediaPlayer != null){
				try {
					sleep(updatePeriodMillis);
				} catch (InterruptedException e) {
					//done!
					return;
				}

				// Checked again after sleeping, because the player may have been released in the
				// meantime.
				if(mediaPlayer == null){
					return;
				}

				double cur = mediaPlayer.getCurrentPosition();
				double length = mediaPlayer.getDuration();
				final double percent = cur / length;
				final int progress = (int)(PROGRESS_MAX * percent);
				runOnUiThread(new Runnable() {
					@Override
                    public void run() {
						// While the user is dragging, the bar is left alone so their position is
						// not overwritten.
						if (!userSeeking) {
							if (canSeek && seekBar != null) {
								seekBar.setProgress(progress);
							}
						}
						// Treats 99% as the end of the song: for example, 178200 of 180000 ms. The
						// icon, bar and position are reset and playback pauses, so the next tap
						// plays from the start.
						if (percent >= 0.99) {
							button.setImageResource(R.drawable.fightsong_play);
							seekBar.setProgress(0);
							mediaPlayer.seekTo(0);
							mediaPlayer.pause();
						}
					}
				});
			}
		}
	}

	private void startUpdateThread(){
		// Keeps at most one update thread running.
		if(updateThread != null){
			stopUpdateThread();
		}

		updateThread = new ProgressUpdateThread();
		updateThread.start();
	}

	private void stopUpdateThread(){
		if(updateThread != null){
			// If the interrupt arrives outside sleep, the next sleep throws at once, so the thread
			// ends after at most one more update.
			updateThread.interrupt();
			updateThread = null;
		}
	}

	@Override
	protected void populateTitlebar() {
		// A blank title, such as the single-space default, keeps the current title.
		if(!pageTitle.trim().isEmpty()){
			setTitle(pageTitle);
		}
	}

	@Override
	public String getAnalyticsMajorString() {
		return getString(R.string.analytics_res_major_fight_song);
	}

	@Override
	public String getAnalyticsMinorString() {
		// The song id serves as the analytics minor string.
		return songId;
	}
}
