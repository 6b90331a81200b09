/*
 * Lists tweets parsed from a loaded node and lets the user open one or compose a new one.
 * loadWithNode builds TwitterData, and populate turns each tweet into a TwitterRow for the
 * adapter. Item clicks pass the tweet and the feed's hashtags to TweetActivity through openTweet.
 * The titlebar compose button starts the Twitter composer prefilled with those hashtags, and a
 * successful return is recorded for analytics and loyalty rewards.
 */
package com.belravel.nba.mobile.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.twitter.data.Tweet;
import com.belravel.nba.mobile.twitter.data.TwitterData;
import com.belravel.nba.mobile.twitter.list.TwitterAdapter;
import com.belravel.nba.mobile.twitter.list.TwitterRow;
import com.belravel.nba.mobile.twitter.tweet.TweetActivity;
import com.belravel.nba.mobile.twitter.tweet.TweetData;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Activity which handles the view of Tweets from the team Twitter feed
 */
public class TwitterActivity extends ListLoadingActivity<TwitterRow> implements View.OnClickListener
{	
	/**
	 * Marks composer results for onActivityResult, which ignores any other request code.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
	
	private TwitterData data;
	
	private View tweetButton;
		
	@Override
	protected void loadWithNode(Node node) 
	{		
		data = new TwitterData(node);
	}
	
	@Override
	protected void populate() 
	{
		ArrayList<TwitterRow> rows = new ArrayList<>();
		// Rows follow the feed's iteration order, and a new list is handed to the adapter on each
		// populate.
		for (Tweet tweet : data)
			rows.add(new TwitterRow(tweet));
		listAdapter.setItems(rows);
		
        // refresh items in ListView
        list.invalidateViews();
	}
	
	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		
        setTitle("Twitter");
		
        // The button is kept so onClick can tell compose clicks apart, and its content description
        // lets accessibility services announce it.
        tweetButton = titlebar.setRightIconButton(R.drawable.icon_compose, this);
        View button_image = tweetButton.findViewById(R.id.view_button_titlebar_icon);
        button_image.setContentDescription(getString(R.string.acc_titlebar_button_compose_tweet));
	}
	
	@Override
	protected ArrayListAdapter<TwitterRow> getAdapter() 
	{
		return new TwitterAdapter(this, mainHandler);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) 
	{
		Tweet tweet = listAdapter.itemAtIndex(index).tweet;
		// With no data loaded, an empty hashtag string is passed instead.
		openTweet(this, tweet, data == null ? "" : data.hashtags);
	}
	
	@Override
	public void onClick(View v) 
	{
		//compose a new Tweet
		if (v.equals(tweetButton))
		{
			  // Create the builder, passing in the current Activity
			  final Intent intent = new TweetComposer.Builder(this)
			        .text(data == null ? "" : data.hashtags)
			        .createIntent();

			  // Start the intent activity
			  startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
		}
		
		// Every click, compose included, still reaches the superclass handler.
		super.onClick(v);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a composer return with RESULT_OK counts as a submitted tweet, so a cancelled
		// compose records nothing.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK)
		{
        	AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));
    		LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
		}
	}
	
	/**
	 * Shared way to open one tweet. It wraps the tweet in TweetData for the Serializable extra and
	 * turns null hashtags into an empty string, so TweetActivity always receives both extras.
	 */
	public static void openTweet(Context context, Tweet tweet, String hashtags)
	{
		Intent i = new Intent(context, TweetActivity.class);							
		i.putExtra(TweetActivity.EXTRA_TWEET, new TweetData(tweet));
		i.putExtra(TweetActivity.EXTRA_HASHTAGS, hashtags == null ? "" : hashtags);
		context.startActivity(i);
	}
		
	@Override
	protected int getAnalyticsMajorResource() 
	{
		return R.string.analytics_res_major_twitter;
	}
	
	@Override
	protected int getCannedLoadingId() 
	{
		return R.raw.twitter;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_TWITTER;
	}
	
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

}
