/*
 * Reads a TwitterKitData from the intent and builds one equal-width tab per timeline. The chosen
 * timeline's url is shown in a WebView with JavaScript turned on. Each tab holds its Timeline as
 * the view tag, and onClick uses that tag to tell tab clicks from the menu clicks it passes to the
 * superclass. With missing or empty data the tab bar stays empty and no page is loaded.
 */
package com.belravel.nba.mobile.social;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.social.hub.TwitterKitData;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Shows the Twitter timelines of a TwitterKitData: a tab per timeline and the selected timeline's
 * page below. The default timeline is selected first.
 */
public class TwitterKitActivity extends YinzMenuActivity implements View.OnClickListener
{
	/**
	 * Key of the Serializable TwitterKitData extra read in onCreate.
	 */
	public static final String EXTRA_DATA = "twitter kit data extra data";

	private TwitterKitData data;
	private WebView webView;
	private final ArrayList<View> tabs = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so the data is in place if the base class builds the views
		// during that call.
		data = (TwitterKitData) getIntent().getSerializableExtra(EXTRA_DATA);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle(getString(R.string.twitter_kit_title));
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.twitter_kit_activity);
		webView = (WebView) findViewById(R.id.twitter_kit_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading inside this WebView rather than
		// opening a browser.
		webView.setWebViewClient(new WebViewClient());

		LinearLayout tabFrame = (LinearLayout) findViewById(R.id.twitter_kit_tabs);
		// Both are cleared first so building the views again does not duplicate tabs or leave
		// stale views in the list.
		tabFrame.removeAllViews();
		tabs.clear();
		if (data == null || data.isEmpty())
			return;

		for (TwitterKitData.Timeline timeline : data)
		{
			TextView tab = (TextView) inflate.inflate(R.layout.twitter_kit_tab, tabFrame, false);
			tab.setText(timeline.name);
			tab.setTag(timeline);
			tab.setOnClickListener(this);
			// Width 0 with weight 1 splits the bar evenly; for example, three timelines get a
			// third each.
			tabFrame.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			tabs.add(tab);
		}
		// A single timeline needs no switcher, so the bar shows only for two or more.
		tabFrame.setVisibility(data.size() > 1 ? View.VISIBLE : View.GONE);
		// The list is non-empty here, so getDefault returns a timeline and the first page loads
		// straight away.
		select(data.getDefault());
	}

	private void select(TwitterKitData.Timeline timeline)
	{
		if (timeline == null)
			return;
		for (View tab : tabs)
			tab.setSelected(tab.getTag() == timeline);
		if (!TextUtils.isEmpty(timeline.url))
			webView.loadUrl(timeline.url);
	}

	@Override
	public void onClick(View v)
	{
		// Only tabs carry a Timeline tag; any other view falls through to the menu handling of the
		// base class.
		if (v.getTag() instanceof TwitterKitData.Timeline)
		{
			select((TwitterKitData.Timeline) v.getTag());
			return;
		}
		super.onClick(v);
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_twitter_kit;
	}
}
