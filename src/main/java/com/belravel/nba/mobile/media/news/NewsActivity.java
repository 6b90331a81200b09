/*
 * Takes the article id from the intent and lets LoadingActivity fetch the news path for that id.
 * The returned node is turned into NewsData with its neighbours attached. The data survives
 * recreation through the saved state, so a restored activity skips the load and only rebuilds its
 * views. populateViews creates or recovers the two fragments, and populate then hands the data to
 * the article fragment.
 */
package com.belravel.nba.mobile.media.news;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Shows one news article, loaded by id from the news path, in an ArticleFragment. When the article
 * was opened from a media list, the neighbouring stories of that list (saved by MediaActivity in
 * the "list_of_mediaitems" file) are offered as previous and next by the article.
 */
public class NewsActivity extends LoadingActivity
{
	public static final String EXTRA_ARTICLE_ID = "news activity extra article id";
	public static final String EXTRA_MEDIA_ITEM = "news activity extra media item";

	private static final String SAVE_INSTANCE_DATA = "News activity saved data";
	private static final String FRAGMENT_TAG_ARTICLE = "news article fragment";
	private static final String FRAGMENT_TAG_NAVIGATION = "news navigation fragment";

	private String articleId;
	private NewsData data;
	private ArticleFragment articleFragment;
	private NewsNavigationFragment navigationFragment;

	public static Intent getIntent(Context context, String id)
	{
		Intent intent = new Intent(context, NewsActivity.class);
		intent.putExtra(EXTRA_ARTICLE_ID, id);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
		// A serialized MediaItem is consulted only when no plain id was passed; either way
		// articleId may stay null.
		if (articleId == null && getIntent().hasExtra(EXTRA_MEDIA_ITEM))
		{
			MediaItem item = (MediaItem) getIntent().getSerializableExtra(EXTRA_MEDIA_ITEM);
			if (item != null)
				articleId = item.id;
		}
		// Both fields are set before super.onCreate, so they are already in place when the base
		// class starts its own work.
		if (savedInstanceState != null)
			data = (NewsData) savedInstanceState.getSerializable(SAVE_INSTANCE_DATA);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (data != null)
			outState.putSerializable(SAVE_INSTANCE_DATA, data);
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_NEWS;
	}

	@Override
	protected String getLoadingId()
	{
		// A missing id is sent as empty text rather than null.
		return articleId == null ? "" : articleId;
	}

	@Override
	protected boolean loadRequired()
	{
		// An article that was restored or already loaded is not fetched again.
		return data == null;
	}

	@Override
	protected void loadWithNode(Node node)
	{
		NewsData newsData = new NewsData(node);
		// A feed without an id keeps the one the activity was opened with, so getId still returns
		// the requested id.
		if (newsData.id == null || newsData.id.length() == 0)
			newsData.id = articleId;
		setNeighbours(newsData);
		// Assigned last, so data becomes non-null only after the neighbours are attached.
		data = newsData;
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle(getString(R.string.news_screen_title));
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.news_activity);

		FragmentManager fm = getSupportFragmentManager();
		articleFragment = (ArticleFragment) fm.findFragmentByTag(FRAGMENT_TAG_ARTICLE);
		navigationFragment = (NewsNavigationFragment) fm.findFragmentByTag(FRAGMENT_TAG_NAVIGATION);
		// After recreation the fragment manager restores both fragments under their tags; new ones
		// replace the containers only if either is missing.
		if (articleFragment == null || navigationFragment == null)
		{
			articleFragment = ArticleFragment.getInstance();
			navigationFragment = new NewsNavigationFragment();
			// commitNow attaches the fragments before this method returns, so populate can hand
			// the data to articleFragment straight away.
			fm.beginTransaction()
					.replace(R.id.news_article_container, articleFragment, FRAGMENT_TAG_ARTICLE)
					.replace(R.id.news_navigation_container, navigationFragment, FRAGMENT_TAG_NAVIGATION)
					.commitNow();
		}
	}

	@Override
	protected void populate()
	{
		if (data == null)
			return;
		articleFragment.populateData(data);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_news;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		return articleId;
	}

	/**
	 * Finds this article in the saved news list and takes its neighbours from there.
	 */
	@SuppressWarnings("unchecked")
	private void setNeighbours(NewsData newsData)
	{
		// The file holds a serialized ArrayList of MediaItem; when there is no file, the
		// neighbours stay null.
		File file = new File(new ContextWrapper(this).getFilesDir(), "list_of_mediaitems");
		if (!file.exists())
			return;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			ArrayList<MediaItem> items = (ArrayList<MediaItem>) in.readObject();
			in.close();
			for (MediaItem item : items)
			{
				// Matches on the requested articleId rather than the feed's id, and the first
				// match wins.
				if (item.id != null && item.id.equals(articleId))
				{
					newsData.prevMedia = item.prevItem;
					newsData.nextMedia = item.nextItem;
					break;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure to read or cast the list is only logged, and the article is left without
			// neighbours.
			DLog.v("No saved news list: " + e);
		}
	}
}
