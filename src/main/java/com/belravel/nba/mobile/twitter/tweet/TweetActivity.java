/*
 * Shows one tweet passed in by intent, with date, author, text and thumbnail, plus reply and
 * retweet buttons. Both buttons open the Twitter composer with prefilled text built from the tweet
 * and the hashtags, using one request code. A successful compose is then recorded for analytics
 * and reported to LoyaltyManager, the same way the tweet list does.
 */
package com.belravel.nba.mobile.twitter.tweet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba2kleague.R;

public class TweetActivity extends YinzMenuActivity implements View.OnClickListener
{
	/**
	 * Keys shared with TwitterActivity.openTweet. EXTRA_TWEET carries a Serializable TweetData and
	 * EXTRA_HASHTAGS carries a string.
	 */
	public static final String EXTRA_TWEET = "Tweet activity extra tweet";
	public static final String EXTRA_HASHTAGS = "Tweet activity extra hashtags";
	
	/**
	 * Reply and retweet share this code, so onActivityResult records either kind of successful
	 * compose.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	private TweetData tweet;
	private String hashtags;
	
	private View buttonReply;
	private View buttonRetweet;	
	
	private Bitmap image;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{	
		// Extras are read before super.onCreate so the fields are set before any later setup.
		// populateViews and populateTitlebar dereference tweet without a check, so callers must
		// supply EXTRA_TWEET, as openTweet does.
		Intent i = super.getIntent();

		if (i.hasExtra(TweetActivity.EXTRA_TWEET))
			tweet = (TweetData) i.getSerializableExtra(TweetActivity.EXTRA_TWEET);
		
		if (i.hasExtra(TweetActivity.EXTRA_HASHTAGS))
			hashtags = i.getStringExtra(TweetActivity.EXTRA_HASHTAGS);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.tweet_activity);
		
		View detailView = findViewById(R.id.tweet_detail_view);
				
		format.formatTextView(detailView, R.id.twitter_item_date, tweet.time);
        format.formatTextView(detailView, R.id.twitter_item_name, "@" + tweet.user);
        format.formatTextView(detailView, R.id.twitter_item_text, tweet.content);
        
        //load the thumbnail into its view
        ImageView thumb_view = (ImageView)detailView.findViewById(R.id.social_item_thumb);
        // No cache check happens here, unlike the list adapter. The setter is built with the
        // thumbnail view, and that view is also passed as the parameter.
        ThumbnailCache.retreiveImage(mainHandler, tweet.imageUrl, new ImageCacheSetter(thumb_view), thumb_view);
						
		buttonReply = detailView.findViewById(R.id.button_reply);
		((TextView)buttonReply.findViewById(R.id.button_reply_text)).setText("REPLY");
		buttonReply.setOnClickListener(this);
		
		buttonRetweet = detailView.findViewById(R.id.button_retweet);
		((TextView)buttonRetweet.findViewById(R.id.button_retweet_text)).setText("RETWEET");
		buttonRetweet.setOnClickListener(this);
		
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle(tweet.user);
	}
	
	@Override
	public void onClick(View v) 
	{
		
		if (v.equals(buttonReply))
		{
			// For user "nba" and hashtags "#go", a reply starts as "@nba #go" and a retweet as "RT
			// @nba <content> #go". Null hashtags become empty, leaving a trailing space.
			final Intent intent = new TweetComposer.Builder(this)
	        .text("@" + tweet.user + " " + (hashtags == null ? "" : hashtags))
	        .createIntent();
						
			// Start the intent activity
			startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
		}
		
		else if (v.equals(buttonRetweet))
		{
			final Intent intent = new TweetComposer.Builder(this)
	        .text("RT @"+ tweet.user + " " + tweet.content + " " + (hashtags == null ? "" : hashtags))
	        .createIntent();
			
			// Start the intent activity
			startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
		}
		
		// The superclass still receives every click after the buttons are handled.
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only RESULT_OK from a composer started here is recorded, and cancellations are ignored.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
        	AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
    		LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_tweet;
	}

}
