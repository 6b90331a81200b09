/*
 * Loads a list of downloadable audio items from a base URL plus an intent-supplied path, shows
 * them in a list, previews the tapped item through one MediaPlayer, and saves a chosen item into
 * the public ringtones directory. Tapping a row resets the controls and prepares the player
 * asynchronously, and onPrepared then enables Play and seeking. During playback a background
 * thread polls the position every 500 ms and posts scrubber updates to the UI thread. The scrubber
 * uses a 0–10000 scale mapped onto the track duration. Downloads run on a worker thread after
 * confirmation, and the bytes are then written on the UI thread.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.wallpapers.Downloadable;
import com.belravel.nba2kleague.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Formatter;

public class AudioDownloadActivity extends LoadingActivity implements SeekBar.OnSeekBarChangeListener,
		View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, AdapterView.OnItemClickListener {
	
	public static final String EXTRA_ITEM = "Audio activity extra item";
	public static final String EXTRA_PATH = "Audio activity extra path";
	public static final String EXTRA_SOCIAL_DATA = "Audio activity extra social share data";
	public static final String EXTRA_TITLE = "Audio actiivty exta title";
	public static final String EXTRA_ANALYTICS_RES_MAJOR = "Audio Activity Resource Major";
	public String analyticsMajor;
	
	private static MediaPlayer instance = null;
	
	private AudioDownloadData data;
	private AudioDownloadAdapter listAdapter;
	private ListView list;
	private TextView description;
	private View buttonPlay;
	private View buttonDownload;
	private SeekBar scrubber;
	private TextView timeElapsed;
	private TextView timeRemaining;
	private MediaPlayer player;
	
	/**
	 * Creation timestamp, used only in the onPrepared log to show how long preparation took.
	 */
	private long start;
	
	private String path;
	private String title;
	
	private Downloadable selectedItem;
	/**
	 * Stays -1 until a row is tapped.
	 */
	private int selectedItemPosition = -1;
	/**
	 * Target file picked when Download is tapped; saveFileSync later writes to whatever this
	 * holds.
	 */
	private File file;
	
	private ProgressUpdateThread updateThread;
	
	private boolean userSeeking = false;
	private boolean canSeek = false;
	private boolean prepared = false;
	/**
	 * Last scrubber value dragged by the user, applied as a seek when the drag ends.
	 */
	private int targetProgress;
	
	/**
	 * Scrubber scale: position 30000 ms of a 120000 ms track maps to 2500.
	 */
	private static final double PROGRESS_MAX = 10000.0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Flags are reset and extras, player and listeners are set up before the base class's
		// onCreate runs.
		userSeeking = false;
		canSeek = false;
		prepared = false;
		Intent i = getIntent();
		if (i.hasExtra(EXTRA_ANALYTICS_RES_MAJOR))
			analyticsMajor = i.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR);
		else
		{
			analyticsMajor = getResources().getString(R.string.analytics_res_major_ringtones);
		}
		if (i.hasExtra(EXTRA_PATH))
			path = i.getStringExtra(EXTRA_PATH);
		if (i.hasExtra(EXTRA_TITLE))
			title = i.getStringExtra(EXTRA_TITLE);
		
		player = new MediaPlayer();
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnCompletionListener(this);
		
		start = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		DLog.v("Calling onDestroy() in AudioActivity");
		releaseMediaPlayer();
		super.onDestroy();
	}

	private void releaseMediaPlayer()
	{
		if (player != null) {
			player.release();
			player = null;
		}
	}
	
	@Override
	protected String getLoadingUrl() {
		// With no path extra there is no URL to load.
		if (path != null)
			return BaseConfig.getBaseUrl(getOverrideLeagueString()) + path;
		else
			return null;		
	}

	@Override
	protected void loadWithNode(Node node) {
		// Parsed items are kept here and iterated by populate to build the rows.
		data = new AudioDownloadData(node);		
	}
	
	@Override
	protected void onResume() {
		// prepared is tested first so isPlaying is only asked of a player that finished preparing.
		if (prepared && player.isPlaying()) 
			startUpdateThread();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Only the polling stops here; the player is not paused.
		stopUpdateThread();
		super.onPause();
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		String defaultTitle = "Ringtones";
		// The title extra wins; without it the bar reads "Ringtones".
		String t = getIntent().hasExtra(EXTRA_TITLE) ? getIntent().getStringExtra(EXTRA_TITLE) : defaultTitle;
		setTitle(t);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.audio_download_activity);
		listAdapter = new AudioDownloadAdapter(this);
		list = (ListView)findViewById(R.id.list);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		timeElapsed = format.formatTextView(this, R.id.audio_time_elapsed, "00:00");
		timeRemaining = format.formatTextView(this, R.id.audio_time_remaining, "-00:00");
		scrubber = (SeekBar)findViewById(R.id.audio_scrubber);
		DLog.v("Setting seek bar listener and seek bar max");
		scrubber.setOnSeekBarChangeListener(this);
		// Must match PROGRESS_MAX, or the progress-to-time conversions drift.
		scrubber.setMax(10000);
		buttonPlay = findViewById(R.id.audio_button_play);
		buttonPlay.setOnClickListener(this);
		buttonDownload = findViewById(R.id.audio_button_download);
		buttonDownload.setOnClickListener(this);
	}

	@Override
	protected void populate() {
		ArrayList<AudioRow> rows = new ArrayList<AudioRow>();
		for (Downloadable downloadable : data){
			AudioRow row = new AudioRow(downloadable);
			rows.add(row);
		}
		listAdapter.setItems(rows);
		list.invalidateViews();
	}
	
	/**
	 * reset returns the player to idle so a new source can be set even after an earlier item was
	 * loaded. In canned mode the URL is resolved as a Uri through the context. prepareAsync
	 * returns at once, and the outcome arrives in onPrepared or onError. Exceptions are only
	 * logged.
	 */
	private void initPlayer(){
		try{
			DLog.v("Trying url: " + selectedItem.preview_url);
			if (Config.CANNED) {
				player.reset();
				player.setDataSource(this, Uri.parse(selectedItem.preview_url));
			}
			else{
				player.reset();
				player.setDataSource(selectedItem.preview_url);
			}
			player.prepareAsync();
		}catch(IllegalArgumentException e){
			DLog.e("Error setting data source", e);
		}catch(IllegalStateException e){
			DLog.e("Error setting data source", e);
		}catch(IOException e){
			DLog.e("Error setting data source", e);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(buttonPlay)){
			if (selectedItem == null) {
				Popup.popup(this, "Select an Item", "Please select an item above to be previewed.");
				return;
			}

			// Acts as a toggle; when paused but not yet prepared, a tap does nothing.
			if (player.isPlaying()) {
				DLog.v("Pausing player");
				buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
				buttonPlay.setContentDescription(getString(R.string.acc_audio_download_activity_play));
				player.pause();
				stopUpdateThread();
			} else if (prepared) {
				DLog.v("Starting player");
				buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
				buttonPlay.setContentDescription(getString(R.string.acc_audio_download_activity_pause));
				player.start();
				startUpdateThread();
			}
		}else if (v.equals(buttonDownload)){
			if (selectedItem == null) {
				Popup.popup(this, "Select an Item", "Please select an item above to be downloaded.");
				return;
			}

			// Copied into a final local so the confirmation and worker thread use the item
			// selected at tap time, even if the selection changes meanwhile.
			final Downloadable downloadItem = selectedItem;
			this.file = fileForAlarmPublicStorage(downloadItem);
			DLog.v("Created file for audio download: " + file.getAbsolutePath());
			DLog.v("File exists: " + file.exists());
			// The name comes from the URL's last segment, so a second download of the same item
			// stops here.
			if (file.exists()){
				Popup.popup(this, "Ringtone Already Exists", "You have already downloaded and saved this " +
						"ringtone to your device.  Please try another ringtone.");
				return;
			}
			
			// The analytics event is sent before the user confirms, so a cancelled download still
			// counts.
			AnalyticsManager.registerEvent("RINGTONE_DOWNLOAD", downloadItem.id, "RINGTONE_DOWNLOAD");
						
			DLog.v("Downloading item so just called registerEvent");

			if (downloadItem != null) Popup.actionPopup(this, "Download Ringtone",
					"Would you like to download this audio file to your device?",
					new Runnable() {
						@Override
						public void run() {
							// The spinner is shown before the worker starts; downloadFileSync
							// hides it when the request finishes.
							postShowSpinner();
							Thread t = new Thread() {
								public void run() {
									downloadFileSync(downloadItem);
								}
							};
							t.start();
						}
					},
					"OK",
					new Runnable() {
						@Override
						public void run() {}
					}, "Cancel");
		}
		
		// Reached for every click except when one of the early returns above fires.
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
		DLog.v("Claling on item clicked");
		AudioRow audioRow = listAdapter.itemAtIndex(position);
		selectedItem = audioRow.item;
		selectedItemPosition = position;
		setSelectedListItemState(audioRow.item.id);
		listAdapter.setSelectedId(selectedItem.id);
		
		// Play is ignored until the new source reports onPrepared.
		prepared = false;
		
		resetPlayerControls();
		initPlayer();
		postShowSpinner();
	}
	
	/**
	 * Only views currently on screen are restyled, by comparing each view's tag (the item id set
	 * in the adapter's getView). Rows drawn later take their highlight from the adapter's stored
	 * selected id.
	 */
	private void setSelectedListItemState(String id) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if ( ((String)v.getTag()).equals(id) ) {
				// this is the selected id
				v.setBackgroundResource(R.drawable.table_item_tap);
			}
			else {
				v.setBackgroundResource(R.drawable.table_item);
			}
		}
	}
	
	private void resetPlayerControls() {
		findViewById(R.id.audio_player_background).setVisibility(View.VISIBLE);
		scrubber.setProgress(0);
		timeElapsed.setText("00:00");
		timeRemaining.setText("-00:00");
		buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
		buttonPlay.setContentDescription(getString(R.string.acc_audio_download_activity_play));
	}
	
	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		postHideSpinner();
		// This code is treated as handled with no popup; returning true stops MediaPlayer from
		// also calling onCompletion, while the false below lets it do so.
		if( what == -38 ) {
			DLog.v("FOund error -38.  Not showing popup.");
			return true;
		}
		Popup.popup(this, "Error Loading Audio", "There was a problem loading this audio file.  Please check your connection and try again.");
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		DLog.v("Calling onPrepared():  : " + player.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + Thread.currentThread());
		prepared = true;
		canSeek = true;
		DLog.v("file is prepared: checking player duration: "  + this.player.getDuration());
		postHideSpinner();
		// For a 95000 ms track this shows "-01:35".
		timeRemaining.setText("-" + timeText(this.player.getDuration())); 
	}

	@Override
	public void onSeekComplete(MediaPlayer player) {
		canSeek = true;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		DLog.v("Setting button back to play icon");
		buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
	}

	/**
	 * Also fires for programmatic setProgress calls from the polling thread, so the time labels
	 * follow playback. If the user drags before seeking is allowed, the bar snaps back to the
	 * current position.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		DLog.v("Calling on progress changed:");
		if (fromUser){
			if (canSeek) targetProgress = progress;
			else scrubber.setProgress((int)(((double)player.getCurrentPosition() / (double)player.getDuration()) * PROGRESS_MAX));
		}
		// round the elapsed time down to whole seconds
		final int elapsed = (int)(((double)progress / PROGRESS_MAX) * (double)player.getDuration()) / 1000 * 1000;
		final int remaining = (player.getDuration() / 1000 - elapsed / 1000) * 1000;
		runOnUiThread(new Runnable(){ 
			@Override
			public void run() {
				timeElapsed.setText(timeText(elapsed));  
				if (prepared)
					timeRemaining.setText("-" + timeText(remaining));
			}
		});
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		userSeeking = true;
	}

	/**
	 * Example: target 5000 on a 95000 ms track seeks to 47500 ms.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		userSeeking = false;
		player.seekTo((int)(((double)targetProgress / PROGRESS_MAX) * (double)player.getDuration()));
	}
	
	/**
	 * Formats as mm:ss with minutes uncapped: 95000 gives "01:35", and 3600000 gives "60:00".
	 */
	private static String timeText(int timeInMillis){
		StringBuilder sb = new StringBuilder();
		Formatter f = new Formatter(sb);
		int mins = timeInMillis / 60000;
		int secs = (timeInMillis - mins * 60000) / 1000;
		f.format("%02d:%02d", mins, secs);
		return sb.toString();
	}
	
	private void startUpdateThread(){
		// Any running poller is interrupted first, so at most one thread updates the scrubber.
		if (updateThread != null) stopUpdateThread();
		updateThread = new ProgressUpdateThread();
		updateThread.start();
	}
	
	private void stopUpdateThread(){
		if (updateThread != null) {
			updateThread.interrupt();
			updateThread = null;
		}
	}
	
	/**
	 * Loops until interrupted during sleep or until the player field becomes null. The scrubber is
	 * left alone while the user is dragging or before seeking is allowed. An interrupt arriving
	 * outside sleep stays pending, so the next sleep throws at once and ends the loop.
	 */
	private class ProgressUpdateThread extends Thread{
		static final long updatePeriodMillis = 500;
		@Override
		public void run() {
			while(player != null)
			{
				try {
					sleep(updatePeriodMillis);
				} catch (InterruptedException e1) {
					break;
				}
				if( player == null )
					break;
				// Example: position 47500 of 95000 ms gives progress 5000.
				final int progress = (int)(((double)player.getCurrentPosition() / (double)player.getDuration()) * PROGRESS_MAX);
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						if (!userSeeking && canSeek && scrubber != null) scrubber.setProgress(progress);
					}					
				});
			}
		}
	} 
	
	/**
	 * Runs on the worker thread. On HTTP 200 the bytes are handed to saveFileSync on the UI
	 * thread. The spinner is hidden whatever the response code.
	 */
	private void downloadFileSync(final Downloadable downloadable){
		final Connection connection = ConnectionFactory.getConnection(downloadable.download_url, ConnectionFactory.RequestMethod.GET, null, null, null, false, true, false);
		if (connection.code == 200) runOnUiThread(new Runnable(){
			@Override
			public void run() {
				saveFileSync(connection.data);
			}
		});
		else Popup.popup(this, "Problem Downloading Ringtone", "There was a problem downloading the file.  Please try again.");
		postHideSpinner();
	}
	
	/**
	 * Runs on the UI thread with the response body. Writing happens only when external storage is
	 * MEDIA_MOUNTED; read-only or any other state gets the storage popup instead.
	 */
	private void saveFileSync(byte[] data) {
		File file = null;
		
		if (data == null) {
			Popup.popup(this, "Unable to Save Ringtone", "There was a problem saving the ringtone.  Please try again.");
			return;
		}

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = Environment.getExternalStorageState();
		DLog.v("...External Storage state: " + state);

		switch (state) {
		case Environment.MEDIA_MOUNTED:
			mExternalStorageAvailable = mExternalStorageWriteable = true;
			break;
		case Environment.MEDIA_MOUNTED_READ_ONLY:
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
			break;
		default:
			mExternalStorageAvailable = mExternalStorageWriteable = false;
			break;
		}

		if (!mExternalStorageAvailable || !mExternalStorageWriteable) {
			DLog.v("Device storage media unavailable: state:" + state);
			Popup.popup(this, "Unable to Save File", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
		} else {
			try {
				// Uses the file chosen at tap time rather than one derived from the data.
				file = this.file;
				if (file == null) {
					Popup.popup(this, "Problem Saving File", "Device storage media may be unavailable.  Please check your removable media card and try again.");
					return;
				}

				DLog.v("...Attempting to save file to : " + file.getAbsolutePath());
				OutputStream fos = new FileOutputStream(file);
				fos.write(data);
				fos.close();
				// Asks the media scanner to index the new file so it shows up as a ringtone; the
				// completion callback does nothing.
				MediaScannerConnection.scanFile(this, new String[] { file.toString() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
				});
				Popup.popup(this, "Ringtone Saved", "The audio file has been successfully saved to your Ringtones directory and should now be available for use.");
			} catch (IOException e) {
				// A failed write is only logged, and no popup is shown.
				DLog.v("ExternalStorage Error writing " + file + ": " + e.getMessage());
			}
		}
		
		super.postHideSpinner();
	}
	
	/**
	 * Creates the public ringtones directory if needed and places the file there under the name
	 * from getDownloadFilename.
	 */
	private File fileForAlarmPublicStorage(Downloadable downloadable) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
		dir.mkdirs();
		String fileName = getDownloadFilename(downloadable);
		File file = new File(dir, fileName);
		return file;
	}
	
	/**
	 * Takes the text after the last "/", so "x/y/tone.mp3" gives "tone.mp3". A URL with no slash
	 * gets a timestamped name, which never matches an existing file.
	 */
	private String getDownloadFilename(Downloadable downloadable) {
		int idx = downloadable.download_url.lastIndexOf("/");
		String retStr = "";
		if (idx != -1) {
			retStr = downloadable.download_url.substring(idx+1);
		}
		else {
			retStr = "alarm_" + System.currentTimeMillis() + ".mp3";
		}
		DLog.v("Retriveing file name info: index: " + idx + " filename: " + retStr);
		return retStr;
	}
	
	@Override
	public String getAnalyticsMajorString() {
		return analyticsMajor;
	}
	
	@Override
	public String getAnalyticsMinorString() {
		return "";
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_AUDIO_DOWNLOAD;
	}

}
