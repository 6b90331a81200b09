/*
 * Shows one player's profile screen: a header card, a summary grid, season and career bar graphs,
 * recent-game tables, per-section season stats, a bio and a news link, plus sharing to Twitter,
 * Facebook, email and SMS. The overrides give the loading base class an id and a path resource,
 * and loadWithNode turns the loaded Node into a PlayerData that populate, the click handler and
 * the share methods all read. populateViews inflates the layout and keeps the root hidden, then
 * populate fills every view from data and reveals the root as its last UI step. Per-build branches
 * on Config (NCAA, NBL, NHL/AHL, CANNED) switch which views appear and what they show.
 */
package com.belravel.nba.mobile.statistics.player;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.statistics.StatsTable;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Acts as its own click listener for every button it wires, as the Shareable target for the share
 * popup, and as an Adobe tracker whose extra vars are reported once populate finishes.
 */
public class PlayerActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker {

	/**
	 * Static toggles shared by every instance; BIO_SEG_ENABLED defaults to false, so the title bar
	 * shows a plain title unless something sets it.
	 */
	public static boolean CANNED_PLAYERS = true, BIO_SEG_ENABLED;
	/**
	 * Intent extra key whose value onCreate reads as the player id.
	 */
	public static final String EXTRA_ID = "Player activity extra player id";
	/**
	 * Matched in onActivityResult to tell a finished tweet composer apart from other results.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;
    /**
     * Static and not set here, so it is 0 until assigned; it becomes the WebView default font size
     * for inline HTML bios.
     */
    public static int ARTICLE_TEXT_SIZE;
    
	/**
	 * Selects which pane setSegmentedState shows when the segmented title bar is enabled.
	 */
	private enum State {Stats, Notes}
    
    View gridView;
    LinearLayout statsFrame;
    
	private String playerId;
	private PlayerData data;
	/**
	 * Starts as Stats in onCreate and changes only through the segment buttons in onClick.
	 */
	private State state;
	/**
	 * Filled by populate from the first non-empty bio source and shown by the bio dialog; stays
	 * empty when the player has no bio.
	 */
	private String bioText = "";
    private View statsView, graphFrame, newsButton, bioButton, buttonStats, buttonNotes, notesView, rootView;
    private WebView webView;
    private View shareButton;
    private VerticalBarStatView seasonBarGraph, careerBarGraph;
	private TextView segLeft, segRight;
	/**
	 * Built in populateTitlebar and reused as the bio dialog heading; it stays empty when data is
	 * null or the segmented title bar is used.
	 */
	private String title = "";
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// The id and the initial state are set before the superclass call, so they are already in
		// place for getLoadingId and anything else the base class runs during creation.
		playerId = getIntent().getStringExtra(EXTRA_ID);
		DLog.v("Player", "Player ID passed: "+playerId);
		state = State.Stats;
		super.onCreate(savedInstanceState);   
    }
    
    /* Get the intent for viewing player stats
     */
    public static Intent getIntent(Context context, String playerId) {
    	// Builds the feature URL with the id appended as-is and resolves it without launching, so
    	// the caller gets an Intent to start itself.
    	return YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/PLAYER?id="+playerId), context, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

	@Override
	protected String getLoadingId() {
		// The loading id is the player id taken from the launch intent.
		return playerId;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_PLAYER;
	}

	@Override
	protected void loadWithNode(Node node) {
        // Everything populate and the share methods read comes from this parsed object; until this
        // runs, data is null.
        data = new PlayerData(node);
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		// With the segmented bar, the normal title is hidden and replaced by Notes/Stats buttons
		// whose initial selection follows state.
		if (BIO_SEG_ENABLED) {
			View segmentedView = inflate.inflate(R.layout.player_activity_titlebar_segmented, null);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			titlebar.setCenterView(segmentedView);
	    	
	    	buttonNotes = segmentedView.findViewById(R.id.player_activity_titlebar_segmented_notes);
	    	buttonNotes.setOnClickListener(this);
	    	buttonStats = segmentedView.findViewById(R.id.player_activity_titlebar_segmented_stats);
	    	buttonStats.setOnClickListener(this);	    	
	    	setSegmentedState();
		}
		else {
			if (data != null) {
				// A jersey number is shown only if it is non-null, non-empty and not "*": number
				// "23" gives "#23 " plus the name, and any other value gives the bare name.
				if (data.player_card.number != null && !"".equals(data.player_card.number) && !"*".equals(data.player_card.number)) {
					title = "#" + data.player_card.number + " " + data.player_card.name;
				} else
					title = data.player_card.name;

				
				titlebar.setTitle(title);
			}
		}
		
		// The share button is rebuilt on every call and kept in a field so onClick can recognise
		// it.
		shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, Config.RESOURCE_VERSION);
		shareButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_share));
	}
    
	@Override
	protected void populateViews()
    {
    	// rootView and statsView both look up the same id, so they refer to the same view.
    	setContentView(R.layout.player_activity);
    	rootView = findViewById(R.id.player_stats);

    	// The screen stays hidden until populate has filled it, so half-filled views never show.
    	rootView.setVisibility(View.INVISIBLE);
    	statsView = findViewById(R.id.player_stats);
    	statsFrame = (LinearLayout) findViewById(R.id.player_stats_frame);
        
        gridView = findViewById(R.id.stats_grid_view);
        
        bioButton = findViewById(R.id.bio_button);
        ((TextView) bioButton.findViewById(R.id.button_item_box_text)).setText("PLAYER BIO");
        bioButton.findViewById(R.id.button_item_box_icon).setContentDescription(getString(R.string.acc_button_item_box_player_bio));
        ((ImageView) bioButton.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_players);
        bioButton.setOnClickListener(this);
        // The bio and news buttons start hidden; populate shows them only when the player has a
        // bio or media.
        bioButton.setVisibility(View.GONE);

        newsButton = findViewById(R.id.player_news_button);
        ((TextView) newsButton.findViewById(R.id.button_item_box_text)).setText("PLAYER NEWS");
        newsButton.findViewById(R.id.button_item_box_icon).setContentDescription(getString(R.string.acc_button_item_box_player_news));
        ((ImageView) newsButton.findViewById(R.id.button_item_box_icon)).setImageResource(R.drawable.icon_news);
        newsButton.setOnClickListener(this);
        newsButton.setVisibility(View.GONE);
        
        seasonBarGraph = (VerticalBarStatView) findViewById(R.id.season_bar_stat_view);
        careerBarGraph = (VerticalBarStatView) findViewById(R.id.career_bar_stat_view);
        // INVISIBLE, not GONE, keeps the career graph's space in the layout, so switching segments
        // swaps graphs without moving the views around them; the left (season) segment starts
        // selected to match.
        careerBarGraph.setVisibility(View.INVISIBLE);
        
        View graphSegs = findViewById(R.id.bar_stat_view_segs);
        segLeft = (TextView) graphSegs.findViewById(R.id.button_seg_left);
        segLeft.setOnClickListener(this);
        segLeft.setSelected(true);
        segRight = (TextView) graphSegs.findViewById(R.id.button_seg_right);
        segRight.setOnClickListener(this);
        
        graphFrame = findViewById(R.id.bar_stats_frame);
        
        // When Config.isNHLApp or Config.isAHLApp is true, the whole bar-graph area and its
        // segment buttons are removed.
        if (Config.isNHLApp() || Config.isAHLApp())
        {
        	segLeft.setVisibility(View.GONE);
        	segRight.setVisibility(View.GONE);
        	graphFrame.setVisibility(View.GONE);
        	seasonBarGraph.setVisibility(View.GONE);
	        careerBarGraph.setVisibility(View.GONE);
	        graphSegs.setVisibility(View.GONE);
        }
    }

    @Override
    protected void populate()
    {
    	// The title bar is rebuilt here because the title depends on data, which is only set once
    	// loading is done.
    	populateTitlebar();
        final View playerViewSkeleton = statsView.findViewById(R.id.player_view);
        final View ncaaPlayerViewSkeleton = statsView.findViewById(R.id.ncaa_player_view);
        
        View playerView;
        // Both skeletons exist in the layout; the one not used for this build is hidden and the
        // other becomes playerView for every lookup below.
        if (Config.isNCAAApp())
        {
        	playerViewSkeleton.setVisibility(View.GONE);
        	playerView = ncaaPlayerViewSkeleton;
        }
        else
        {
        	ncaaPlayerViewSkeleton.setVisibility(View.GONE);
        	playerView = playerViewSkeleton;
        }
        
        String first_name = "";
        String last_name = "";
        
        try
        {
        	// Splits on single spaces: "AA BB CC" gives first "AA" and last "BB CC"; "W X Y Z"
        	// gives last "X Y" and drops "Z"; a single word leaves the last name empty; a null
        	// name throws, the exception is printed, and the name field is left unset.
        	String[] sep = data.player_card.name.split(" ");
        	int len = sep.length;
        	
        	first_name = sep[0];
        	if(len > 2)
        		last_name = sep[1]+" "+sep[2];
        	else if(len > 1)
        		last_name = sep[1];
        	
        	format.formatTextView(playerView, R.id.roster_player_name, first_name.toUpperCase()+"\n"+last_name.toUpperCase());
    	}catch(Exception e){e.printStackTrace();}
        	
    	format.formatTextView(playerView, R.id.height, data.player_card.height, false);
        
        // An empty weight hides only the NCAA weight label in NCAA builds, hides the weight view
        // in other builds, and changes nothing in NBL builds.
        if (data.player_card.weight != null && !"".equals(data.player_card.weight))
        {
        	format.formatTextView(playerView, R.id.weight, data.player_card.weight, false);
        }
        else
        {
        	if (Config.isNCAAApp())
        	{
        		format.setViewVisibility(playerView, R.id.ncaa_player_weight_label, View.GONE);
        	}
        	else if ( !Config.isNBLApp() )
        	{
        		playerView.findViewById(R.id.weight).setVisibility(View.GONE);
        	}
        }
        
        // Outside NCAA builds the college row shows only when a college is present; NCAA builds
        // write the hometown into the college field instead.
        if (!Config.isNCAAApp())
        {
            if (TextUtils.isEmpty(data.player_card.college))
            {
            	format.setViewVisibility(this, R.id.college_label, View.GONE);
            	format.setViewVisibility(this, R.id.college, View.GONE);
            }
            else
            {
            	format.setViewVisibility(this, R.id.college_label, View.VISIBLE);
            	format.setViewVisibility(this, R.id.college, View.VISIBLE);
            	
            	format.formatTextView(playerView, R.id.college, data.player_card.college, true);
            }
        }
        else
        {
        	format.formatTextView(playerView, R.id.college, data.player_card.hometown, false);
        }
        
        // Draft, experience and shoots rows follow the same rule: label and value are hidden
        // together when empty, and shown together and filled otherwise.
        if (TextUtils.isEmpty(data.player_card.draft))
        {
           	format.setViewVisibility(this, R.id.draft_label, View.GONE);
           	format.setViewVisibility(this, R.id.draft, View.GONE);
        }
        else
        {
        	format.setViewVisibility(this, R.id.draft_label, View.VISIBLE);
        	format.setViewVisibility(this, R.id.draft, View.VISIBLE);
        	
        	format.formatTextView(playerView, R.id.draft, data.player_card.draft, true);
        }
        
        format.formatTextView(playerView, R.id.position, data.player_card.position, false);
        
        if (!Config.isNCAAApp())
        {
            format.formatTextView(playerView, R.id.dob, data.player_card.birth, false);
            format.formatTextView(playerView, R.id.age, data.player_card.age, false);
        }
        
        if (TextUtils.isEmpty(data.player_card.exp))
        {
        	format.setViewVisibility(this, R.id.experience, View.GONE);
        	format.setViewVisibility(this, R.id.experience_label, View.GONE);
        }
        else
        {
        	format.setViewVisibility(this, R.id.experience, View.VISIBLE);
        	format.setViewVisibility(this, R.id.experience_label, View.VISIBLE);
        	
        	format.formatTextView(playerView, R.id.experience, data.player_card.exp, false);
        }
        
        if (TextUtils.isEmpty(data.player_card.shootsOrCatches.name))
        {
        	format.setViewVisibility(this, R.id.shoots, View.GONE);
        	format.setViewVisibility(this, R.id.shoots_label, View.GONE);
        }
        else
        {
        	format.setViewVisibility(this, R.id.shoots, View.VISIBLE);
        	format.setViewVisibility(this, R.id.shoots_label, View.VISIBLE);
        	
        	// The shoots/catches label text comes from the data's name field and the value from
        	// its value field, so the wording of the label can differ per build.
        	format.formatTextView(playerView, R.id.shoots, data.player_card.shootsOrCatches.value, false);
        	format.formatTextView(playerView, R.id.shoots_label, data.player_card.shootsOrCatches.name, false);
        }
                
        populateSummaryStats();
        
        // Bio sources are tried in order: HTML bio, then long bio, then short bio. Outside NCAA
        // builds each one only fills bioText for the dialog and reveals the bio button; NCAA
        // builds show it inline and leave the button hidden.
        if (!data.player_card.htmlBio.isEmpty()) {
        	// The dialog shows plain text, so the HTML bio is converted with its markup removed.
        	bioText = Html.fromHtml(data.player_card.htmlBio).toString();
            
            if (!Config.isNCAAApp()) {
        		bioButton.setVisibility(View.VISIBLE);	
        	} else {
        		TextView ncaaBioText = (TextView) rootView.findViewById(R.id.ncaa_bio_text);
        		ncaaBioText.setVisibility(View.GONE);
        		webView = (WebView) rootView.findViewById(R.id.ncaa_bio_html);
        		// The NCAA HTML bio is rendered in a WebView with JavaScript enabled, using the
        		// data's base URL for relative links and ARTICLE_TEXT_SIZE as the default font
        		// size.
        		webView.getSettings().setJavaScriptEnabled(true);
        		webView.getSettings().setDefaultFontSize(ARTICLE_TEXT_SIZE);
        		webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null); 
        		webView.setVisibility(View.VISIBLE);
        		
        		Runnable showWebView = new Runnable() {
        			@Override
        			public void run() {
        				webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
        				webView.setVisibility(View.VISIBLE);					
        			}
        		};
        		
        		// The same content is loaded and shown a second time 500 ms later on the main
        		// handler; the runnable reads the webView and data fields when it runs.
        		mainHandler.postDelayed(showWebView, 500);
        	}
        	
        } else if (data.player_card.long_bio.length() > 0) {
        	bioText = data.player_card.long_bio;
        	
        	if (!Config.isNCAAApp()) {
        		bioButton.setVisibility(View.VISIBLE);	
        	} else {
        		format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.long_bio, true);
        	}
        } else if (data.player_card.bio.length() > 0) {
            bioText = data.player_card.bio;
        	
        	if (!Config.isNCAAApp()) {
        		bioButton.setVisibility(View.VISIBLE);	
        	} else {
        		format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.bio, true);
        	}
        } else {
        	bioButton.setVisibility(View.GONE);
        }

        if(data.hasPlayerMedia)
    	    newsButton.setVisibility(View.VISIBLE);
	    else
    	    newsButton.setVisibility(View.GONE);
        
        // Segment labels take the headings of the season and career graph data; without graphs the
        // frame is hidden and the graph views are left without data.
        if (data.hasGraphs) {
        	segLeft.setText(data.seasonBarGraphData.heading);
        	seasonBarGraph.setData(data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON);
        	segRight.setText(data.careerBarGraphData.heading);
        	careerBarGraph.setData(data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER);
        }
        
        graphFrame.setVisibility(data.hasGraphs ?View.VISIBLE :View.GONE);
        
       	// One header and one table are added per recent-games group that has at least one entry;
       	// element 0 of the group is passed to the table together with the group's game list.
       	for (RecentGameStats leader_board : data.recent_game_stats)
       	{
       		if (leader_board.size() > 0)
       		{
       			com.belravel.common.android.util.tablet.StatsGroup mostRecent = leader_board.get(0);

       			final View statsHeader = inflate.inflate(R.layout.header_in_page_trans, null);
       			((TextView)statsHeader.findViewById(R.id.header_in_page_text)).setText("RECENT GAMES - " + leader_board.heading);

       			final ViewGroup stat_view = (ViewGroup) inflate.inflate(R.layout.player_stats_table, null);
       			statsFrame.addView(statsHeader);
       			statsFrame.addView(stat_view);

       			StatsTable<PlayerData.Game> table = new StatsTable<PlayerData.Game>(this, stat_view);
       			table.populateData(mostRecent, leader_board.games);
       		}
       	}
          
        for (PlayerStatSection stats : data.stat_sections)
        {
            // Sections with no seasons are skipped, so no empty header appears.
            if (stats.seasons.size() == 0) continue;

            final View sectionHeader = inflate.inflate(R.layout.header_in_page_trans, null);
            ((TextView)sectionHeader.findViewById(R.id.header_in_page_text)).setText(stats.heading);
            
            final StatsGroupView statsGroupView = new StatsGroupView(this);
            statsGroupView.setData(StatsGroupStatRow.StatType.SEASON, stats, stats.seasons, false, false);

            statsFrame.addView( sectionHeader );
            statsFrame.addView(statsGroupView);
        }
        
        /**
         * Add a little space after the stats sections
         */
        View space = inflate.inflate(R.layout.header_in_page_trans, null);
        statsFrame.addView(space);

        // The thumbnail is fetched asynchronously through the main handler and set once it
        // arrives, so it may show after the rest of the screen.
        ImageCache.retreiveImage(mainHandler, data.player_card.image_url, new ImageCacheSetter((ImageView)playerView.findViewById(R.id.roster_player_thumb)), null);
        
        // Revealed only after every section has been added, matching the INVISIBLE set in
        // populateViews.
        rootView.setVisibility(View.VISIBLE);
        
        // Adobe tracking is told its extra vars are ready only after the screen is filled.
        if (AdobeManager.ADOBE_ENABLED)
	        super.loadedAdobeExtraVarsReady();
    }
    
    private void populateSummaryStats() {
    	// Fewer than four grid stats hides the whole grid; with four or more, only entries 0 to 3
    	// are shown and the rest are ignored.
    	if(data.grid_stats.size() < 4)
    		gridView.setVisibility(View.GONE);
    	else {
    		View stat = gridView.findViewById(R.id.summary_stat_view_1);
            ((FontTextView) stat.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(0).value);
            ((FontTextView) stat.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(0).shortName);

            stat = gridView.findViewById(R.id.summary_stat_view_2);
            ((FontTextView) stat.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(1).value);
            ((FontTextView) stat.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(1).shortName);

            stat = gridView.findViewById(R.id.summary_stat_view_3);
            ((FontTextView) stat.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(2).value);
            ((FontTextView) stat.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(2).shortName);

            stat = gridView.findViewById(R.id.summary_stat_view_4);
            ((FontTextView) stat.findViewById(R.id.summary_stat_view_stat)).setText(data.grid_stats.get(3).value);
            ((FontTextView) stat.findViewById(R.id.summary_stat_view_label)).setText(data.grid_stats.get(3).shortName);
        	
        	gridView.setVisibility(View.VISIBLE);
    	}
    }
    
    
    private void setSegmentedState() {
    	// Exactly one of the two panes is visible, and its button is selected, for each state.
    	if (state == State.Notes) {
    		buttonNotes.setSelected(true);
    		notesView.setVisibility(View.VISIBLE);
    		buttonStats.setSelected(false);
    		statsView.setVisibility(View.GONE);
    	}
    	else {
    		buttonNotes.setSelected(false);
    		notesView.setVisibility(View.GONE);
    		buttonStats.setSelected(true);
    		statsView.setVisibility(View.VISIBLE);
    	}
    }
    
    @Override
    public void onClick(View v) {
    	// Views are matched by identity against the fields wired in populateTitlebar and
    	// populateViews; after the matching branch runs, the superclass handler still gets every
    	// click.
    	if (v.equals(buttonNotes)) {
    		state = State.Notes;
    		setSegmentedState();
    	} else if (v.equals(buttonStats)){
    		state = State.Stats;
    		setSegmentedState();
    	} else if (v.equals(shareButton) && data != null) {
			Popup.sharePopup(this, this);    		
    	} else if (v.equals(bioButton)) {
    		showBioDialog(bioText);
    	} else if (v.equals(newsButton)) {
    		Intent intent = new Intent(this, MediaActivity.class);
    		
    		// The news screen gets its loading path as the news path resource followed directly by
    		// the player id.
    		intent.putExtra("Media Activity extra path", getString(R.string.LOADING_PATH_PLAYER_NEWS)+playerId);
			this.startActivity(intent);
    	} else if (v.equals(segLeft)) {
    		segLeft.setSelected(true);
    		segRight.setSelected(false);
    		careerBarGraph.setVisibility(View.INVISIBLE);
    		seasonBarGraph.setVisibility(View.VISIBLE);
    	} else if (v.equals(segRight)) {
    		segLeft.setSelected(false);
    		segRight.setSelected(true);
    		careerBarGraph.setVisibility(View.VISIBLE);
    		seasonBarGraph.setVisibility(View.INVISIBLE);
    	}
		super.onClick(v);
    }
    
    private void showBioDialog(String bioText) {
    	Dialog bioDialog = new Dialog(this);
    	bioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	bioDialog.setContentView(R.layout.player_bio_dialog);
    	
    	TextView content = (TextView) bioDialog.findViewById(R.id.bio_content);
    	content.setText(bioText);
    	
    	TextView title_tw = (TextView) bioDialog.findViewById(R.id.bio_title);
    	title_tw.setText(title);
    	
    	// The window attributes are copied, widened to fill the parent in both directions, and
    	// applied once the dialog is showing.
    	WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
    	wmlp.copyFrom(bioDialog.getWindow().getAttributes());
    	wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;  //this is where the width of the dialog is controlled
    	wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
    	
    	bioDialog.show();
    	bioDialog.getWindow().setAttributes(wmlp);
    }
    
	@Override
	public void shareOnTwitter() {
        //registering event for analytics
        String event = getResources().getString(R.string.analytics_event_minor_tweet_submit);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), event);
        
        // The tweet text always comes from the social data; the link is added only if the URL
        // parses, and a malformed URL gives a tweet without a link.
        TweetComposer.Builder builder = new TweetComposer.Builder(this).text(data.social.twitter);
		try {
			builder.url(new URL(data.social.url));
			
		} catch (MalformedURLException e) {
		}
		Intent intent = builder.createIntent();
		// Started for a result so onActivityResult can count a completed tweet.
		startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The Intent parameter here is also named data and hides the PlayerData field inside this
		// method.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE) {
			// Only a RESULT_OK from the composer registers the tweet event again and reports two
			// loyalty actions, a tweet and a content share.
			if (resultCode == RESULT_OK) {
		        //registering event for analytics
		        String event = getResources().getString(R.string.analytics_event_minor_tweet_submit);
		        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), event);
		        
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
			}
		}
	}

	@Override
	public void shareOnFacebook() {
    	// In canned builds a thank-you popup is shown and nothing is posted or recorded.
    	if (Config.CANNED)
    	{
    		Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
    		return;
    	}
    	//registering event for analytics
        String event = getResources().getString(R.string.analytics_event_minor_facebook_submit);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), event);
           	
    	String desc = data.social.facebook;
    	String imgUrl = data.player_card.image_url;
    	
    	// A missing or empty player image falls back to the default share image resource.
    	if (imgUrl == null || imgUrl.length() == 0)
    		imgUrl = getResources().getString(R.string.facebook_url_default_image);
    	
		// If the Facebook share dialog cannot show link content, nothing happens, although the
		// analytics event was already registered above.
		if(ShareDialog.canShow(ShareLinkContent.class)) 
		{
			ShareLinkContent content = new ShareLinkContent.Builder().
			   setContentTitle(data.player_card.name).
			   setContentDescription(data.social.facebook).
			   setImageUrl(Uri.parse(imgUrl)).
			   setContentUrl(Uri.parse(data.social.url)).build();
			shareDialog.show(content);
		}
	}

	@Override
	public void shareInEmail() {
        //registering event for analytics
        String event = getResources().getString(R.string.analytics_event_minor_email_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), event);
        
        // The email body is the share text and URL joined by one space, and a chooser lets the
        // user pick the mail app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.player_email_share_subject));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, data.social.text + " " + data.social.url);
        startActivity(Intent.createChooser(intent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
        //registering event for analytics
        String event = getResources().getString(R.string.analytics_event_minor_sms_share);
        AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), event);
        
        // Opens an SMS composer with an empty recipient and the same text-plus-URL body as email.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra( "address", "" );
        intent.putExtra( "sms_body", data.social.text + " " + data.social.url);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
	}
	
	
	@Override
	 public String getAnalyticsMinorString() {
		 // Analytics events from this screen are tagged with the player id.
		 return playerId;
	}
	
	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_player;
	}
	
	@Override
	protected String getAdobePageDetail() {
		// Reads data, so it is only valid after loading has finished.
		return data.player_card.name;
	}
	
	@Override
	public HashMap<String, Object> getLoadedAdobeExtraVars() {
		// A new empty map is returned on every call, so no extra Adobe variables are sent.
		return new HashMap<String, Object>();
	}

	private boolean seasonRowsAreClickable()
	{
		return false;
	}


	private boolean gameRowsAreClickable()
	{
		return true;
	}
}
