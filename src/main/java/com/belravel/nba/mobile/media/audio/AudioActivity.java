/*
 * Plays one audio item handed over in the launching intent through a MediaPlayer, shows its title,
 * date and description, and lets the user scrub, pause and share it. onCreate reads the item and
 * share data, builds the player and starts asynchronous preparation. onPrepared then starts
 * playback and a background thread that reads the position every half second and posts scrubber
 * updates to the UI thread. The flags prepared, canSeek and userSeeking are shared between player
 * callbacks, that thread and the UI, and decide which of them may move the scrubber. Playback
 * milestones, seeks, buffering and shares go to analytics, and listening and tweeting go to the
 * loyalty manager.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Locale;

public class AudioActivity extends YinzMenuActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, Shareable, MediaPlayer.OnInfoListener
{
	/**
	 * Intent extra keys. EXTRA_ITEM must hold a SerializableMediaItem because onCreate
	 * dereferences it without a null check, while the share data and the analytics major may be
	 * absent.
	 */
	public static final String EXTRA_ITEM = "Audio activity extra item";
	public static final String EXTRA_SOCIAL_DATA = "Audio activity extra social share data";
	public static final String EXTRA_ANALYTICS_RES_MAJOR = "Audio Activity Resource Major";
	
	/**
	 * Scrubber resolution: progress runs from 0 to 10000, so one step is 0.01% of the duration.
	 * populateViews sets the same maximum as a literal, so the two must change together.
	 */
	private static final double PROGRESS_MAX = 10000.0;
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	/**
	 * Start time, used only to log elapsed milliseconds in the buffering and prepared callbacks.
	 */
	private long start;
	
	/******************************************************************************************
	 * Media Player
	 ******************************************************************************************/
	private MediaPlayer player;
	/**
	 * At most one polling thread exists: startUpdateThread replaces it and stopUpdateThread
	 * interrupts and clears it.
	 */
	private ProgressUpdateThread updateThread;
	private static MediaPlayer instance;
	/**
	 * True while the user's finger is on the scrubber; it stops the polling thread from moving the
	 * thumb mid-drag.
	 */
	private boolean userSeeking;
	/**
	 * Set in onPrepared and onSeekComplete; while false, a user drag is snapped back to the
	 * current playback position.
	 */
	private boolean canSeek;
	/**
	 * Lets onClick choose between starting playback and retrying preparation.
	 */
	private boolean prepared;
	
	/******************************************************************************************
	 * Data Objects
	 ******************************************************************************************/
	private SerializableMediaItem item;
	/**
	 * May be null; the share, Twitter and Facebook clicks are ignored in that case.
	 */
	private SocialShareData social;
	
	/******************************************************************************************
	 * View Objects
	 ******************************************************************************************/
	private ImageView backgroundView;
	private SeekBar scrubber;
	private TextView timeRemaining;
	private TextView timeElapsed;
	private View buttonPlay;
	private View shareButton;
	private TextView title;
	private TextView date;
	/**
	 * Stays null when the timestamp is empty or fails to parse, and both date displays are then
	 * skipped.
	 */
	private Date dateObject;
	private TextView description;
	private View buttonFacebook;
	private View buttonTwitter;
	/******************************************************************************************
	 * View Defaults
	 ******************************************************************************************/
	public static int RES_DRAWABLE_AUDIO_BACKGROUND;
	
	/**
	 * Progress fraction from the previous onProgressChanged call, so milestone events fire only on
	 * an upward crossing, e.g. 0.24 then 0.26 sends POD_25.
	 */
	private double last_percent = 0;
	/**
	 * Last position the user dragged to, applied as a seek in onStopTrackingTouch.
	 */
	private int targetProgress;
	public String analyticsMajor;

	/******************************************************************************************
	 *  Creation
	 ******************************************************************************************/
	@Override
	protected void onCreate(Bundle bundle)
	{
        Intent intent = getIntent();

        // Flags start false; onPrepared sets prepared and canSeek once the player is ready.
        userSeeking = false;
        canSeek = false;
        prepared = false;
    
        // item must not be null, since its timestamp is read on the next line.
        item = (SerializableMediaItem)intent.getSerializableExtra(EXTRA_ITEM);
		social = (SocialShareData)intent.getSerializableExtra(EXTRA_SOCIAL_DATA);
		if (!TextUtils.isEmpty(item.timestamp))
		{
			try
			{
				// A parse failure is only logged, leaving dateObject null.
				dateObject = DateFormatter.parseIso8601(item.timestamp);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		
		// Falls back to the audio resource string when the extra is missing or empty.
		if (intent.hasExtra(EXTRA_ANALYTICS_RES_MAJOR) && !TextUtils.isEmpty(intent.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR)))
		{
			analyticsMajor = intent.getStringExtra(EXTRA_ANALYTICS_RES_MAJOR);
		}
		else
		{
			analyticsMajor = getResources().getString(R.string.analytics_res_major_audio);
		}
		
		DLog.v("Social Node: " + ((social != null) ? "FB: " + social.facebook + " T: " + social.twitter + " Text: " + social.text : "is null"));
		
		// Listeners are registered before initPlayer so that the prepare, error and info callbacks
		// reach this activity.
		player = new MediaPlayer();
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnCompletionListener(this);
		player.setOnInfoListener(this);
		
		start = System.currentTimeMillis();
		// Only logs milliseconds since start and the buffered percent.
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
		{

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent)
			{
				DLog.v("OnBufferingUpdate(): " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + percent + " : " + Thread.currentThread());
				
			}
			
		});
		
		// Starts asynchronous preparation; the spinner shown below stays until onPrepared or
		// onError hides it.
		initPlayer();
		
		super.onCreate(bundle);
		showSpinner();
		config();
		
		// Loyalty
		LoyaltyManager.UserAction action = new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LISTEN_POD, item.title, item.id);
		// The listen action is reported on creation, whether or not playback later succeeds.
		LoyaltyManager.reportAction(this, action);
	}
	
	private void config()
	{
		// When the "audio_config" entry names a background, Picasso loads it over the generic
		// bitmap. backgroundView is assigned in populateViews, so this must run after it.
		String background = ConfigLoader.retrieveConfig("audio_config").getTextForChild("Background");
		if (background != null && !background.isEmpty())
		{
			Picasso.get().load(background).into(backgroundView);
		}
		
		// Title bar setup, which also adds the share button, is posted to the UI thread.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				DLog.v("SETTING LOADDED DATA");
				populateTitlebar();
			}
		});
	}
	/******************************************************************************************
	 *  Destruction
	 ******************************************************************************************/
	@Override
	protected void onDestroy()
	{
		DLog.v("Calling onDestroy() in AudioActivity");
		// The heartbeat unload is tracked before the player is released.
		AdobeManager.trackAudioHeartbeatUnload();
        releaseMediaPlayer();
        
		super.onDestroy();
	}
	
    private void releaseMediaPlayer()
    {
    	// Nulling the player also ends the polling thread's loop, which checks it for null.
    	if (player != null)
    	{
    		player.release();
    		player = null;
    	}
    }
	/******************************************************************************************
	 *  State
	 ******************************************************************************************/
    @Override
	protected void onResume()
	{
		// Polling restarts only when playback is running; onPause stops polling but leaves the
		// player playing.
		if (prepared && player.isPlaying())
		{
			startUpdateThread();
		}
			
		super.onResume();
	}
    
    @Override
	protected void onPause()
	{
		stopUpdateThread();
		super.onPause();
	}
	/******************************************************************************************
	 *  UI Setup
	 ******************************************************************************************/
    @Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
		// Short date format for the title bar, uppercased; the title is left alone when there is
		// no date.
		SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy", Locale.getDefault());
		
		if (dateObject != null)
		{
			String sDate = sdf.format(dateObject);
			if (sDate != null && !sDate.isEmpty())
				setTitle(sDate.toUpperCase(Locale.getDefault()));
		}
				
		// Stored so that onClick can recognise the share button.
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, BaseConfig.RESOURCE_VERSION);
		shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.audio_activity);
		
		// Labels start at zero and are rewritten by onProgressChanged.
		timeElapsed = format.formatTextView(this, R.id.audio_time_elapsed, "00:00");
		timeRemaining = format.formatTextView(this, R.id.audio_time_remaining, "-00:00");
		
		scrubber = (SeekBar)findViewById(R.id.audio_scrubber);
		if (scrubber != null)
		{
			scrubber.setOnSeekBarChangeListener(this);
			// Must match PROGRESS_MAX.
			scrubber.setMax(10000);
		}
			
		buttonPlay = findViewById(R.id.audio_button_play);
		if (buttonPlay != null)
			buttonPlay.setOnClickListener(this);
		
		title = (TextView)findViewById(R.id.audio_title);
		if (title != null)
			title.setText(item.title);
		
		date = (TextView)findViewById(R.id.audio_date);
		if (date != null && dateObject != null)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy h:mm", Locale.getDefault());
			date.setText(sdf.format(dateObject).toUpperCase(Locale.getDefault()));
		}
		
		description = (TextView)findViewById(R.id.audio_description);
		if (description != null)
			description.setText(item.description);
		
		backgroundView = (ImageView)findViewById(R.id.audio_background);
		// Generic audio bitmap as a placeholder until config loads a configured background.
		backgroundView.setImageBitmap(MediaIconFactory.getGenericBitmap(this, MediaItem.Type.AUDIO));
	}
	
	/******************************************************************************************
	 *  Media Player
	 ******************************************************************************************/
	private void initPlayer()
	{
		try
		{
			DLog.v("Trying url: " + item.url);
			
			// In the CANNED branch item.url is parsed as a Uri and resolved through this context;
			// otherwise it is passed as a plain path or URL string.
			if (Config.CANNED)
			{
				// Resetting returns the player to its idle state so a data source can be set
				// again, which lets a retry from the play button succeed.
				player.reset();
				Uri uri = Uri.parse(item.url);
				player.setDataSource(this, uri);
				
			}
			else
			{
				player.reset();
				player.setDataSource(item.url);
			}
			// prepareAsync returns at once; onPrepared or onError follows. Any exception here is
			// only logged.
			player.prepareAsync();
		}
		catch (IllegalArgumentException e)
		{
			DLog.e("Error setting data source", e);
		}
		catch (IllegalStateException e)
		{
			DLog.e("Error setting data source", e);
		}
		catch (IOException e)
		{
			DLog.e("Error setting data source", e);
		}
	}
	
	/******************************************************************************************
	 *  Actions
	 ******************************************************************************************/
	@Override
	public void onClick(View v)
	{
		// The play button toggles: pause and stop polling, start and resume polling, or retry
		// preparation when the player is not yet prepared.
		if (v.equals(buttonPlay))
		{
			if (player.isPlaying())
			{
				buttonPlay.setBackgroundResource(R.drawable.audio_play_state);
				buttonPlay.setContentDescription(getString(R.string.acc_audio_activity_play));
				player.pause();
				AdobeManager.trackAudioHeartbeatPause();
				stopUpdateThread();
			}
			else
			{
				if (prepared)
				{
					buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
					buttonPlay.setContentDescription(getString(R.string.acc_audio_actiivty_pause));
					player.start();
					AdobeManager.trackAudioHeartbeatPlay();
					startUpdateThread();
				}
				else
				{
					// Re-runs preparation, for example after a failed load, and shows the spinner
					// until a callback hides it.
					initPlayer();
					postShowSpinner();
				}
			}
		}
		else if (v.equals(shareButton) && social != null)
		{
			Popup.sharePopup(this, this);
		}
		else if (v.equals(buttonTwitter) && social != null)
		{
			shareOnTwitter();
		}
		else if (v.equals(buttonFacebook) && social != null)
		{
			shareOnFacebook();
		}
		
		// The base class's click handling runs after this one, for every view.
		super.onClick(v);
	}
	
	/******************************************************************************************
	 *  Interface Listeners
	 ******************************************************************************************/
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		// The spinner is hidden on every error path.
		postHideSpinner();
		
		DLog.v("Error: what: " + what + " extra: " + extra);
		
		// These codes are swallowed without a popup. Returning true tells MediaPlayer the error
		// was handled, so onCompletion is not called.
		if (what == -38)
		{
			// Error -38 is handled here without a popup
			DLog.v("Found error -38." +
					"  Not showing popup.");
			return true;
		}
		
		if (what == 1 && extra == -1010)
		{
			// Error 1 / -1010 is handled here without a popup
			DLog.v("Found error 1, -1010." +
					"  Not showing popup.");
			return true;
		}
		
		// Other errors show a popup, and returning false makes MediaPlayer call onCompletion next,
		// which sends POD_100 and the completion heartbeat.
		Popup.popup(this, "Error Loading Audio", "There was a problem loading this audio file.  Please check your connection and try again.");
		
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		DLog.v("Calling onPrepared():  : " + mp.hashCode() + " : " + (System.currentTimeMillis() - start) + " : " + Thread.currentThread());
		// Enables play, pause and user seeking.
		prepared = true;
		canSeek = true;
		
		// The duration is passed in milliseconds.
		AdobeManager.trackAudioHeartbeatLoad(getAnalyticsMajorString(), item.title, getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID), player.getDuration());
		
		postHideSpinner();
		
		// Playback starts on its own once prepared, so the button switches to its pause state.
		buttonPlay.setBackgroundResource(R.drawable.audio_pause_state);
		player.start();
		
		startUpdateThread();
		
		// The impression event is sent on every successful preparation.
		AnalyticsManager.registerAction("POD_IMP", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		AdobeManager.trackAudioHeartbeatPlay();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		canSeek = true;
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		DLog.v("Calling onComplete()");
		
		AnalyticsManager.registerAction("POD_100", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		
		AdobeManager.trackAudioHeartbeatComplete();
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
	{	
		if (fromUser)
		{
			// A user drag is kept only while seeking is allowed. Otherwise the thumb snaps back:
			// at 30000 of 120000 ms it returns to 0.25 × 10000 = 2500.
			if (canSeek)
				targetProgress = progress;
			else
				scrubber.setProgress(((int)((player.getCurrentPosition() / (double)player.getDuration()) * PROGRESS_MAX)));
		}
		
		// Elapsed time is rounded down to whole seconds. For example, progress 2537 on a 185000 ms
		// track gives 46934 ms, then 46000, shown as "00:46"; remaining is 185 − 46 = 139 s, shown
		// as "-02:19".
		final double percent = progress / PROGRESS_MAX;
		final int elapsedCoarse = ((int)(player.getDuration() * percent) / 1000) * 1000;
		final int remaining = (player.getDuration() / 1000) - (elapsedCoarse / 1000);
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				timeElapsed.setText(timeText(elapsedCoarse));
				timeRemaining.setText("-" + timeText(remaining * 1000));
			}
		});
		
		// The else-if chain sends only the lowest milestone crossed. A jump from 0.1 to 0.8 sends
		// POD_25 alone, and since last_percent then becomes 0.8, that jump sends neither POD_50
		// nor POD_75.
		if (percent >= .25 && last_percent < .25)
		{
			AnalyticsManager.registerAction("POD_25", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		}
		else if (percent >= .5 && last_percent < .5)
		{
			AnalyticsManager.registerAction("POD_50", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		}
		else if (percent >= .75 && last_percent < .75)
		{
			AnalyticsManager.registerAction("POD_75", "", getAnalyticsMajorString(), getAnalyticsMinorString());
		}
		
		last_percent = percent;
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar)
	{
		// Blocks the polling thread from overwriting the drag.
		userSeeking = true;
		AdobeManager.trackAudioHeartbeatSeekStart();
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar)
	{
		userSeeking = false;
		// Converts the drag target to milliseconds, e.g. 5000 on a 200000 ms track seeks to 100000
		// ms.
		player.seekTo((int)(player.getDuration() * (targetProgress / PROGRESS_MAX)));
		AdobeManager.trackAudioHeartbeatSeekEnd();
	}
	
	/******************************************************************************************
	 *  Misc
	 ******************************************************************************************/
	private static String timeText(int millis)
	{
		StringBuilder stringBuilder = new StringBuilder();
		Formatter formatter = new Formatter(stringBuilder);

	    // Minutes are not wrapped into hours: 3725000 ms gives 62 minutes and 5 seconds, "62:05".
	    int minutes = millis / 60000;
	    int seconds = (millis - 60000 * minutes) / 1000;
	     
	    formatter.format("%02d:%02d", minutes, seconds);
	     
	    return stringBuilder.toString();
	}
	
	private void startUpdateThread()
	{
		// Stops any running poller first so only one thread updates the scrubber.
		if (updateThread != null)
			stopUpdateThread();
		
		updateThread = new ProgressUpdateThread();
		updateThread.start();
	}
	
	private void stopUpdateThread()
	{
		if (updateThread != null)
		{
			// The interrupt breaks the poller out of its sleep, which ends its loop.
			updateThread.interrupt();
			updateThread = null;
		}
	}
	
	private class ProgressUpdateThread extends Thread
	{
		static final long updatePeriodMillis = 500;
		
		public void run()
		{
			// Runs until interrupted or until the player is released.
			while (player != null)
			{
				
				try
				{
					sleep(updatePeriodMillis);
				}
				catch (InterruptedException e)
				{
					break;
				}
				
				// Checked again because the player may be released during the sleep.
				if (player == null)
					break;
				
				// Computed on the worker thread; the UI applies it only when the user is not
				// dragging and seeking is enabled.
				final int progress = (int)((player.getCurrentPosition() / (double)player.getDuration()) * PROGRESS_MAX);

				runOnUiThread(new Runnable()
				{
					public void run()
					{
						if (!userSeeking && canSeek && scrubber != null)
							scrubber.setProgress(progress);
					}
				});
				
				// Sends the current position in milliseconds to the heartbeat.
				AdobeManager.updateAudioHeartbeatTime(player.getCurrentPosition());
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		// Only buffering start and end are forwarded; returning false leaves the info otherwise
		// unhandled.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
			AdobeManager.trackAudioHeartbeatBufferStart();
		else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
			AdobeManager.trackAudioHeartbeatBufferEnd();
		
		return false;
	}
	
	@Override
	public void shareOnTwitter()
	{
		
		String eventName = getResources().getString(R.string.analytics_event_minor_tweet_submit);
		// The tweet-submit event is sent when the composer opens and again in onActivityResult on
		// RESULT_OK.
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventName);
		
		// Compose the tweet
	    TweetComposer.Builder builder = new TweetComposer.Builder(this).text(social.twitter);
	    
	    try
	    {
	    	// A malformed share URL is ignored, and the tweet then carries only the text.
	    	builder.url(new URL(social.url));
	    }
	    catch (MalformedURLException e)
	    {
	    	// Do nothing
	    }
	    
	    // The result comes back to onActivityResult under request code 100.
	    startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE)
		{
			// Only a successful tweet sends the event and the TWEET and SHARE_CONTENT loyalty
			// actions.
			if (resultCode == RESULT_OK)
			{
				AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
				
				// Loyalty
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
			}
		}
	}

	@Override
	public void shareOnFacebook()
	{
		// In the CANNED case only a confirmation popup is shown: no dialog and no analytics.
		if (Config.CANNED)
		{
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
			return;
		}
		
		String eventName = getResources().getString(R.string.analytics_event_minor_facebook_submit);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventName);
		
		String defaultImage = getResources().getString(R.string.facebook_url_default_image);
		
		DLog.v("Social Node: FB: " + social.facebook + " T: " + social.twitter + " Text: " + social.text);
		
		// When the share dialog cannot show link content, nothing is shown.
		if (ShareDialog.canShow(ShareLinkContent.class))
		{
		    ShareLinkContent content = new ShareLinkContent.Builder()
		    							.setContentTitle(item.title)
		    							.setContentDescription(social.facebook)
		            					.setImageUrl(Uri.parse(defaultImage))
		            					.setContentUrl(Uri.parse(social.url))
		            					.build();
		    shareDialog.show(content);
		}
	}

	@Override
	public void shareInEmail()
	{
		// The email body is the share text, a space, then the share URL.
		String eventName = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventName);
		
		// Recipient is left empty
	    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
	    emailIntent.setType("plain/text");
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.audio_email_share_subject));
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, social.text + " " + social.url);
	    startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage()
	{
		// Opens a messaging app with the same text-and-URL body as email.
		String eventName = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), eventName);

	    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
	    // No specific recipient
	    smsIntent.putExtra("address", "");
	    smsIntent.putExtra("sms_body", social.text + " " + social.url);
	    smsIntent.setType("vnd.android-dir/mms-sms");
	    startActivity(smsIntent);
	}
	
	@Override
    public String getAnalyticsMajorString()
    {
    	// Either the intent extra or the default audio resource string, as chosen in onCreate.
    	return analyticsMajor;
    }
	
	@Override
	public String getAnalyticsMinorString()
	{
		// The item id serves as the analytics minor string.
		return item.id;
	}

	@Override
	public Object getAnalyticsExtraDataObject()
	{
		return item;
	}
	
	@Override
	protected HashMap<String, Object> getAdobeExtraVars()
	{
		// Extends the base class's variables, starting an empty map if the base returns null;
		// audio_id is null when the intent lacks the analytics id.
		HashMap<String, Object> vars = super.getAdobeExtraVars();
		if (vars == null)
			vars = new HashMap<>();
		
		String id = getIntent().getStringExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID);
		vars.put("audio_id", id);
		vars.put("audio_name", item.title);
		
		return vars;
	}
}
