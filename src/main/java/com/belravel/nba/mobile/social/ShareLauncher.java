/*
 * Every share method does nothing until setShareData has given it data. After that it logs an
 * analytics event under analyticsMajor and the current analyticsMinor, then hands the content to
 * another app. Text falls back from the social text, to the headline, to "", and the url from the
 * social url to "". Only the tweet is started for a result, and only a tweet reported as sent
 * reaches LoyaltyManager.
 */
package com.belravel.nba.mobile.social;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba2kleague.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Shares a ShareData (article, media item, event...) for a screen through Facebook, Twitter, email
 * or a text message, and records the share for analytics under the screen's major and minor
 * resources. The screen hands it to the share popup and forwards onActivityResult to it.
 */
public class ShareLauncher implements Shareable
{
	/**
	 * Marks the composer launch so onActivityResult can tell its result from the others the
	 * activity receives.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

	private final Activity activity;
	private final String analyticsMajor;
	/**
	 * Unlike analyticsMajor it can change after construction; each event reads the value current
	 * at that moment.
	 */
	private String analyticsMinor;
	private ShareData shareData;
	/**
	 * Created on the first Facebook share that can be shown and reused after that.
	 */
	private ShareDialog shareDialog;

	public ShareLauncher(Activity activity, String analyticsMajor, String analyticsMinor)
	{
		this.activity = activity;
		this.analyticsMajor = analyticsMajor;
		this.analyticsMinor = analyticsMinor;
	}

	public void setShareData(ShareData shareData)
	{
		this.shareData = shareData;
	}

	public void setAnalyticsMinor(String analyticsMinor)
	{
		this.analyticsMinor = analyticsMinor;
	}

	/**
	 * A tweet counts only when the composer reports it was sent.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes and cancelled tweets are ignored. The tweet-submit event is logged
		// once when the composer opens and again here on success, and only here are loyalty
		// actions reported.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
			AnalyticsManager.registerEvent(analyticsMajor, analyticsMinor, activity.getString(R.string.analytics_event_minor_tweet_submit));
			// A sent tweet reports two loyalty actions, one for the tweet and one for sharing
			// content.
			LoyaltyManager.reportAction(activity, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
			LoyaltyManager.reportAction(activity, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
		}
	}

	private SocialShareData social()
	{
		// Null both when no data is set and when the data has no social part; callers treat the
		// two cases alike.
		return shareData != null ? shareData.getSocial() : null;
	}

	private String shareText()
	{
		SocialShareData social = social();
		// Example: social text "Watch this" wins; with empty social text the headline is used;
		// with no data at all the result is "".
		String text = social != null && !TextUtils.isEmpty(social.text) ? social.text : (shareData != null ? shareData.getHeadline() : "");
		// A null headline also ends as "", so callers can join the text to the url without null
		// checks.
		return text == null ? "" : text;
	}

	private String shareUrl()
	{
		SocialShareData social = social();
		// Only a null social url becomes ""; an empty one is returned unchanged.
		return social != null && social.url != null ? social.url : "";
	}

	@Override
	public void shareOnFacebook()
	{
		if (shareData == null)
			return;
		// Logged before the canShow check, so the event counts even when no dialog appears.
		AnalyticsManager.registerEvent(analyticsMajor, analyticsMinor, activity.getString(R.string.analytics_event_minor_facebook_submit));

		// When a link share can't be shown, the method stops here and tries no other route.
		if (ShareDialog.canShow(ShareLinkContent.class))
		{
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(shareUrl()));
			if (shareData.getHeadline() != null)
				builder.setContentTitle(shareData.getHeadline());
			// An empty or null image url is skipped rather than parsed.
			if (!TextUtils.isEmpty(shareData.getImageUrl()))
				builder.setImageUrl(Uri.parse(shareData.getImageUrl()));
			if (shareDialog == null)
				shareDialog = new ShareDialog(activity);
			shareDialog.show(builder.build());
		}
	}

	@Override
	public void shareOnTwitter()
	{
		if (shareData == null)
			return;
		AnalyticsManager.registerEvent(analyticsMajor, analyticsMinor, activity.getString(R.string.analytics_event_minor_tweet_submit));

		SocialShareData social = social();
		// The Twitter-specific text comes first, then the general fallback chain of shareText().
		String text = social != null && !TextUtils.isEmpty(social.twitter) ? social.twitter : shareText();
		TweetComposer.Builder builder = new TweetComposer.Builder(activity).text(text);
		// A malformed share url leaves the tweet with the text alone.
		try
		{
			// new URL("") throws MalformedURLException, so a missing social url also ends in the
			// catch and the tweet goes out without a link.
			builder.url(new URL(shareUrl()));
		}
		catch (MalformedURLException e)
		{
		}
		// Started for a result so onActivityResult learns whether the tweet was sent.
		activity.startActivityForResult(builder.createIntent(), TWEET_COMPOSER_REQUEST_CODE);
	}

	@Override
	public void shareInEmail()
	{
		if (shareData == null)
			return;
		AnalyticsManager.registerEvent(analyticsMajor, analyticsMinor, activity.getString(R.string.analytics_event_minor_email_share));

		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, shareData.getHeadline());
		// Body is text, a space, then the url; for example "Watch this" with no url gives "Watch
		// this " with a trailing space.
		emailIntent.putExtra(Intent.EXTRA_TEXT, shareText() + " " + shareUrl());
		activity.startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage()
	{
		if (shareData == null)
			return;
		AnalyticsManager.registerEvent(analyticsMajor, analyticsMinor, activity.getString(R.string.analytics_event_minor_sms_share));

		Intent smsIntent;
		// API 23 and later address the message with ACTION_SENDTO and an sms: URI; older versions
		// use ACTION_VIEW with the MMS/SMS directory type.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			smsIntent = new Intent(Intent.ACTION_SENDTO);
			smsIntent.setData(Uri.parse("sms:"));
		}
		else
		{
			smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setType("vnd.android-dir/mms-sms");
		}
		// sms_body carries the prefilled message text for the messaging app.
		smsIntent.putExtra("sms_body", shareText() + " " + shareUrl());
		activity.startActivity(smsIntent);
	}
}
