/*
 * Drives one video view through a small state machine: IDLE, then LOADING_AD while the VAST
 * document is fetched off the main thread, AD while the preroll plays, and CONTENT. Callers set
 * the content url, ad data, listeners and analytics values first, then call play. The video view's
 * completion and error callbacks and the touch listener move the state on, and pause and resume
 * keep separate positions for the ad and the content.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.util.DLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Plays a preroll ad and then the content video in one ImaVideoView. The ad comes from the "ad tag
 * url" of the ad data: a VAST document whose first MediaFile is played, with an "Ad" label in the
 * ad container; a tap on the ad opens its ClickThrough url. When there is no ad, or it cannot be
 * fetched or played, the content starts at once. Either way the ad-complete listener is told when
 * the content starts, and the content-complete listener when the content ends.
 */
public class ImaController implements ImaVideoPlayer
{
	private enum PlaybackState { IDLE, LOADING_AD, AD, CONTENT }

	private final Context context;
	private final ImaVideoView videoView;
	private final ViewGroup adContainer;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String contentUrl;
	private Bundle adData;
	private String analyticsMajor, analyticsMinor;
	private OnContentCompleteListener contentCompleteListener;
	private OnAdCompleteListener adCompleteListener;

	private PlaybackState state = PlaybackState.IDLE;
	private String clickThroughUrl;
	private View adLabel;
	/**
	 * The ad's playback point, saved on pause or ad click; the content position comes from the
	 * caller of resume instead.
	 */
	private int adPosition;

	/** True once the ad is over, or when there was none. */
	public boolean adFinishedPlaying = false;
	/** True after the user left through an ad click, until playback is resumed. */
	public boolean adClickedAndNotResumed = false;

	public ImaController(Context context, ImaVideoView videoView, ViewGroup adContainer)
	{
		this.context = context;
		this.videoView = videoView;
		this.adContainer = adContainer;

		if (videoView != null)
		{
			videoView.addPlayerCallback(new VideoPlayerInterface.PlayerCallback()
			{
				@Override
				public void onCompleted()
				{
					if (state == PlaybackState.AD)
						startContent();
					else if (state == PlaybackState.CONTENT && contentCompleteListener != null)
						contentCompleteListener.onContentComplete();
				}

				@Override
				public void onError()
				{
					// A broken ad clip must not keep the content from playing.
					if (state == PlaybackState.AD)
						startContent();
				}
			});
			videoView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, android.view.MotionEvent event)
				{
					// During the ad every touch is consumed so the view's own handling does not
					// react, and a finger lift counts as an ad click; in other states the touch
					// passes on.
					if (state == PlaybackState.AD && event.getAction() == android.view.MotionEvent.ACTION_UP)
					{
						onAdClicked();
						return true;
					}
					return state == PlaybackState.AD;
				}
			});
		}
	}

	public void setAnalyticsData(String major, String minor)
	{
		this.analyticsMajor = major;
		this.analyticsMinor = minor;
	}

	@Override
	public void setOnContentCompleteListener(OnContentCompleteListener listener)
	{
		this.contentCompleteListener = listener;
	}

	@Override
	public void setOnAdCompleteListener(OnAdCompleteListener listener)
	{
		this.adCompleteListener = listener;
	}

	@Override
	public void setContentVideo(String url)
	{
		this.contentUrl = url;
	}

	@Override
	public void setAdData(Bundle adData)
	{
		this.adData = adData;
	}

	@Override
	public void play()
	{
		// The ad tag url is the only key read from the ad data; no data or an empty url skips the
		// ad, and the ad-complete listener still fires.
		final String adTagUrl = adData != null ? adData.getString("ad tag url") : null;
		if (TextUtils.isEmpty(adTagUrl))
		{
			startContent();
			return;
		}

		state = PlaybackState.LOADING_AD;
		adFinishedPlaying = false;
		// The fetch is a blocking network call, so it runs on its own thread, and its result is
		// posted back to the main looper.
		new Thread()
		{
			@Override
			public void run()
			{
				final String[] ad = fetchAd(adTagUrl);
				mainHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// A result that arrives after the state moved on is dropped, e.g. when a
						// second play without an ad has already started the content.
						if (state != PlaybackState.LOADING_AD)
							return;
						if (ad == null || TextUtils.isEmpty(ad[0]))
							startContent();
						else
							startAd(ad[0], ad[1]);
					}
				});
			}
		}.start();
	}

	/**
	 * @return the ad clip url and click-through url of the VAST document, or null
	 */
	private String[] fetchAd(String adTagUrl)
	{
		try
		{
			Request request = new Request.Builder().url(adTagUrl).get().build();
			Response response = OkConnectionFactory.getCachedClient().newCall(request).execute();
			if (!response.isSuccessful() || response.body() == null)
				return null;
			String vast = response.body().string();

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(vast));
			String mediaFile = null, clickThrough = null;
			// Only the first MediaFile and the first ClickThrough in document order are kept;
			// either may stay null, and a document with no MediaFile leads to the content playing.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (event != XmlPullParser.START_TAG)
					continue;
				if (mediaFile == null && "MediaFile".equals(parser.getName()))
					mediaFile = parser.nextText().trim();
				else if (clickThrough == null && "ClickThrough".equals(parser.getName()))
					clickThrough = parser.nextText().trim();
			}
			return new String[]{mediaFile, clickThrough};
		}
		catch (Exception e)
		{
			// Network and XML errors end here; like the null return above, play treats this as no
			// ad.
			DLog.v("Preroll", "No preroll ad: " + e);
			return null;
		}
	}

	private void startAd(String adUrl, String clickThrough)
	{
		state = PlaybackState.AD;
		clickThroughUrl = clickThrough;
		// The start event carries the major and minor values set earlier through setAnalyticsData.
		registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_START);
		showAdLabel();
		videoView.setAdPlayback(true);
		videoView.setVideoPath(adUrl);
	}

	private void startContent()
	{
		// Read before the state changes, so AD_PREROLL_COMPLETE is logged only when an ad was
		// playing, including one that failed mid-play, and never when there was no ad or it could
		// not be fetched.
		boolean hadAd = state == PlaybackState.AD;
		state = PlaybackState.CONTENT;
		adFinishedPlaying = true;
		hideAdLabel();
		if (hadAd)
			registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_COMPLETE);
		if (videoView != null)
		{
			videoView.setAdPlayback(false);
			if (!TextUtils.isEmpty(contentUrl))
				videoView.setVideoPath(contentUrl);
		}
		// Called on every path into the content, so it marks the start of the content rather than
		// a watched ad.
		if (adCompleteListener != null)
			adCompleteListener.onAdComplete();
	}

	private void onAdClicked()
	{
		// Without a click-through url the tap is ignored and the ad keeps playing.
		if (TextUtils.isEmpty(clickThroughUrl))
			return;
		adClickedAndNotResumed = true;
		adPosition = videoView.getCurrentPosition();
		videoView.pause();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickThroughUrl));
		// The context need not be an activity, and starting an activity from another kind of
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (Exception e)
		{
			DLog.v("Preroll", "Cannot open ad click-through: " + e);
		}
	}

	private void showAdLabel()
	{
		// The adLabel check keeps repeated calls from stacking labels; hideAdLabel resets it so
		// the next ad can add one.
		if (adContainer == null || adLabel != null)
			return;
		TextView label = new TextView(context);
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(0x99000000);
		label.setPadding(12, 6, 12, 6);
		label.setGravity(Gravity.CENTER);
		adLabel = label;
		adContainer.addView(label, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void hideAdLabel()
	{
		if (adContainer != null && adLabel != null)
			adContainer.removeView(adLabel);
		adLabel = null;
	}

	@Override
	public void pause()
	{
		if (videoView == null)
			return;
		if (state == PlaybackState.AD)
			adPosition = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	public void resume(int position)
	{
		// Cleared first, so it resets even without a video view; in IDLE or LOADING_AD nothing
		// else happens.
		adClickedAndNotResumed = false;
		if (videoView == null)
			return;
		if (state == PlaybackState.AD)
		{
			videoView.seekTo(adPosition);
			videoView.play();
		}
		else if (state == PlaybackState.CONTENT)
		{
			// A position of 0 keeps the current point: resume(15000) returns the content to 15 s,
			// while resume(0) just continues.
			if (position > 0)
				videoView.seekTo(position);
			videoView.play();
		}
	}

	@Override
	public int getCurrentPosition()
	{
		// Outside CONTENT this returns 0, so ad time is never reported as a content position.
		if (videoView == null || state != PlaybackState.CONTENT)
			return 0;
		return videoView.getCurrentPosition();
	}

	public void registerAnalyticsAction(AnalyticsAction.ActionType type)
	{
		// Without a current analytics session the action is dropped.
		if (AnalyticsManager.hasCurrentSession())
		{
			AnalyticsManager.registerAction(AnalyticsManager.currentSession.getEvent(type, analyticsMajor, analyticsMinor, null, null));
		}
	}
}
