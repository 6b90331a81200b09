/*
 * An Android screen that shows one game's box score. loadWithNode builds a BoxScoreData from a
 * parsed XML node, and loadRequired reports whether that has happened yet. populateViews inflates
 * the layout, keeps handles to its main parts and hides the root view; populate then fills the
 * title button, score grid, stat graphs, scoring plays and team header before showing the root.
 * populate depends on the fields set in populateViews and on dataBoxScore. Logos come from
 * ThumbnailCache when cached; otherwise they are fetched with this activity as listener, and
 * onImageRetreived puts each bitmap into the ImageView passed along with the request.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba2kleague.R;

/**
 * View to show the boxscore
 */
public class NCAABoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener{
	/**
	 * The whole content view. It stays INVISIBLE from populateViews until the end of populate, so
	 * a partly filled screen is never shown.
	 */
	private View rootView;
	/**
	 * Container that populateGraph clears and refills with one graph row per stat.
	 */
	private LinearLayout graphFrame;

	/**
	 * Score row filled by populateScoreGrid with logos, team names, state text and per-period
	 * columns.
	 */
	private View scoreGridView;
	/**
	 * Header that shows the home team name on the left and the away team name on the right. It is
	 * hidden for baseball and softball.
	 */
	private View teamsHeaderView;


	/* (non-Javadoc)
	 * @see com.belravel.nba.mobile.gamestats.GameStatsActivity#loadWithNode(com.belravel.common.android.xml.Node)
	 */
	@Override
	protected void loadWithNode(Node node){
		// Built before delegating to the superclass, so dataBoxScore is already set when
		// super.loadWithNode runs.
		dataBoxScore = new BoxScoreData(node, gameId);
		super.loadWithNode(node);
	}

	/* (non-Javadoc)
	 * @see com.belravel.nba.mobile.gamestats.GameStatsActivity#loadRequired()
	 */
	@Override
	protected boolean loadRequired() {

		// A load is needed only while no box score has been parsed. Once loadWithNode has set
		// dataBoxScore, this returns false.
		if (dataBoxScore == null) { return true; }

		return false;
	}

	/* (non-Javadoc)
	 * @see com.belravel.nba.mobile.gamestats.GameStatsActivity#populateViews()
	 */
	@Override
	protected void populateViews() {
		setContentView(R.layout.ncaa_box_score_activity);
        rootView = findViewById(R.id.root);
        rootView.setVisibility(View.INVISIBLE);

		graphFrame = (LinearLayout)findViewById(R.id.graph_frame);		

		scoreGridView = findViewById(R.id.box_score_row_score_full);
		
		teamsHeaderView = findViewById(R.id.box_score_row_teams_header);

		// The side navigation buttons in the layout are not used on this screen.
		findViewById(R.id.box_button_left).setVisibility(View.GONE);
		findViewById(R.id.box_button_right).setVisibility(View.GONE);
		
	}

	/* (non-Javadoc)
	 * @see com.belravel.nba.mobile.gamestats.GameStatsActivity#populate()
	 */
	@Override
	protected void populate() {
		super.populate();
		// sport drives every branch below. Exactly "Football" shows DRIVES, and any value
		// containing "Basketball" shows PLAY-BY-PLAY; both tests are case sensitive. Any other
		// sport hides the right title button.
		sport = dataBoxScore.sport;
		
		//configure title bar buttons
		if (sport.equals("Football")) {
			titlebarButtonRight.setVisibility(View.VISIBLE);
			titlebarButtonRight.setText("DRIVES");
		}
		else if (sport.contains("Basketball")) {
			titlebarButtonRight.setVisibility(View.VISIBLE);
			titlebarButtonRight.setText("PLAY-BY-PLAY");
		}
		else {
			titlebarButtonRight.setVisibility(View.GONE);
		}
		
		// sport must be assigned before these calls, because populateScoreGrid and populateScoring
		// both branch on it.
		populateScoreGrid(scoreGridView, dataBoxScore);
		populateGraph();
		populateScoring();
		
		((FontTextView)teamsHeaderView.findViewById(R.id.header_in_page_text_left)).setText(dataBoxScore.homeTeam.full_name);
		((FontTextView)teamsHeaderView.findViewById(R.id.header_in_page_text_right)).setText(dataBoxScore.awayTeam.full_name);
		
		// These checks ignore case, so "Baseball" and "SOFTBALL" both hide the team header.
		if(sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")){
			teamsHeaderView.setVisibility(View.GONE);
		}else{
			teamsHeaderView.setVisibility(View.VISIBLE);			
		}
        // Shown only after every section is filled. This undoes the INVISIBLE set in
        // populateViews.
        rootView.setVisibility(View.VISIBLE);
        enableTitlebarButtons();
	}

	/**
	 * Function to handle populating the graph
	 */
	private void populateGraph() {
		// Returns without clearing graphFrame, so any graphs added earlier stay on screen.
		if (dataBoxScore == null || dataBoxScore.statsSections == null) return;
		
		graphFrame.removeAllViews();
		
		DLog.v("tricode = " + dataBoxScore.awayTeam.triCode);
		// toHexString of an opaque ARGB int yields eight digits, for example 0xFF1D428A becomes
		// "ff1d428a". Color.parseColor reads "#ff1d428a" as #AARRGGBB.
		String colorString = "#" + Integer.toHexString(getResources().getColor(R.color.team_primary));

		int leftColor;
		int rightColor;
		// The home flag decides which side gets the team colour. When isHome is true the team
		// colour goes left and black goes right; otherwise the two are swapped.
		if(dataBoxScore.isHome){
			leftColor = Color.parseColor(colorString);
			rightColor = Color.parseColor("#000000");
		}else{
			leftColor = Color.parseColor("#000000");
			rightColor = Color.parseColor(colorString);
		}
		
		for(int i=0; i<dataBoxScore.statsSections.size(); i++){
			for(BoxScoreStat stat : dataBoxScore.statsSections.get(i).stats){
				LinearGraphStatView graph = new LinearGraphStatView(this);
				
				// The right colour is passed first. Keep this argument order in step with the
				// left/right choice made above.
				graph.setColors(rightColor, leftColor);
				
				graph.setValue(stat, LinearGraphStatView.Type.BOX_SCORE);

				graphFrame.addView(graph);
			}
			// Spacers go only between sections, never after the last one. With three sections, for
			// example, two spacers are added.
			if(i<dataBoxScore.statsSections.size()-1){
				graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
			}
		}
	}

	/**
	 * Helper function to populate the score grid view
	 * @param view root view that contains the grid
	 * @param data box score data
	 */
	private void populateScoreGrid(View view, BoxScoreData data) {
		// With no data or no boxData, the grid keeps whatever its layout or an earlier call left
		// in it.
		if (data == null) 
		{
			return;
		}
		
		BoxScoreBoxData boxData = data.boxData;
		if (boxData == null) return;
		
		/* format and load the team images*/
		{
			// Each logo follows the same pattern. A cached bitmap is set at once; otherwise the
			// view is hidden and a fetch starts, passing the ImageView so onImageRetreived can
			// fill it and show it.
			format.formatTextView(view, R.id.box_score_row_score_away_team, data.awayTeam.full_name);
			String url = data.away_logo_url;
			// Load the image
			if(ThumbnailCache.containsImageForUrl(url)){
				format.formatImageView(view, R.id.box_score_row_score_away_logo, ThumbnailCache.cachedImageForUrl(url));
			}
			else{
				ImageView ractView = (ImageView)view.findViewById(R.id.box_score_row_score_away_logo);
				// INVISIBLE rather than GONE keeps the logo's space, so the row does not shift
				// when the image arrives.
				format.setViewVisibility(view, R.id.box_score_row_score_away_logo, View.INVISIBLE);
				ThumbnailCache.retreiveImage(mainHandler, url, this, ractView);
			}	
		}
		{
			format.formatTextView(view, R.id.box_score_row_score_home_team, data.homeTeam.full_name);
			String url = data.home_logo_url;
			// Load the image
			if(ThumbnailCache.containsImageForUrl(url)){
				format.formatImageView(view, R.id.box_score_row_score_home_logo, ThumbnailCache.cachedImageForUrl(url));
			}
			else{
				ImageView ractView = (ImageView)view.findViewById(R.id.box_score_row_score_home_logo);
				format.setViewVisibility(view, R.id.box_score_row_score_home_logo, View.INVISIBLE);
				ThumbnailCache.retreiveImage(mainHandler, url, this, ractView);
			}	
		}

		
		// PREVIEW writes the date and time plus placeholder cells. FINAL and CURRENT share one
		// path that reads the period columns. Any other state leaves the grid untouched.
		switch(boxData.box_state){
			case PREVIEW:
				format.formatTextView(view, R.id.box_score_row_score_state, data.date_formatted + ", " + data.time_formatted);
				// Column use depends on the sport. Basketball uses only columns three and four,
				// for two periods, plus the total. Baseball and softball reuse three, four and
				// total for R, H and E. Every other sport fills columns one to four and the total.
				if (sport.contains("Basketball")) {
					format.formatTextView(view, R.id.box_score_row_score_label_three, "1");
					format.formatTextView(view, R.id.box_score_row_score_label_four, "2");
					format.formatTextView(view, R.id.box_score_row_score_label_total, "T");
				}
				else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
					format.formatTextView(view, R.id.box_score_row_score_label_three, "R");
					format.formatTextView(view, R.id.box_score_row_score_label_four, "H");
					format.formatTextView(view, R.id.box_score_row_score_label_total, "E");
				}
				else {
					format.formatTextView(view, R.id.box_score_row_score_label_one, "1");
					format.formatTextView(view, R.id.box_score_row_score_label_two, "2");
					format.formatTextView(view, R.id.box_score_row_score_label_three, "3");
					format.formatTextView(view, R.id.box_score_row_score_label_four, "4");
					format.formatTextView(view, R.id.box_score_row_score_label_total, "T");
				}
				
				// Placeholders differ by sport. The away total shows "--" for basketball and for
				// other sports, and is blank for baseball and softball. The home total shows "--"
				// only for other sports.
				if (sport.contains("Basketball")) {
					format.formatTextView(view, R.id.box_score_row_score_period_three_away, "");
					format.formatTextView(view, R.id.box_score_row_score_period_four_away, "");
					format.formatTextView(view, R.id.box_score_row_score_period_total_away, "--");
				}
				else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
					format.formatTextView(view, R.id.box_score_row_score_period_three_away, "");
					format.formatTextView(view, R.id.box_score_row_score_period_four_away, "");
					format.formatTextView(view, R.id.box_score_row_score_period_total_away, "");
				}
				else {
					format.formatTextView(view, R.id.box_score_row_score_period_one_away, "");
					format.formatTextView(view, R.id.box_score_row_score_period_two_away, "");
					format.formatTextView(view, R.id.box_score_row_score_period_three_away, "");
					format.formatTextView(view, R.id.box_score_row_score_period_four_away, "");
					format.formatTextView(view, R.id.box_score_row_score_period_total_away, "--");
				}
				
				if (sport.contains("Basketball")) {
					format.formatTextView(view, R.id.box_score_row_score_period_three_home, "");
					format.formatTextView(view, R.id.box_score_row_score_period_four_home, "");
					format.formatTextView(view, R.id.box_score_row_score_period_total_home, "");
				}
				else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
					format.formatTextView(view, R.id.box_score_row_score_period_three_home, "");
					format.formatTextView(view, R.id.box_score_row_score_period_four_home, "");
					format.formatTextView(view, R.id.box_score_row_score_period_total_home, "");
				}
				else {
					format.formatTextView(view, R.id.box_score_row_score_period_one_home, "");
					format.formatTextView(view, R.id.box_score_row_score_period_two_home, "");
					format.formatTextView(view, R.id.box_score_row_score_period_three_home, "");
					format.formatTextView(view, R.id.box_score_row_score_period_four_home, "");
					format.formatTextView(view, R.id.box_score_row_score_period_total_home, "--");
				}
				
				// No overtime column is shown before the game.
				format.setViewVisibility(view, R.id.box_score_row_score_label_ot_frame, View.GONE);
				format.setViewVisibility(view, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
				format.setViewVisibility(view, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
				break;
			case FINAL:
			case CURRENT:
				// For baseball and softball, period1 to period3 hold R, H and E, and period4 and
				// periodT stay null. Other sports map ONE to FOUR and TOTAL.
				BoxScoreBoxPeriod period1;
				BoxScoreBoxPeriod period2;
				BoxScoreBoxPeriod period3;
				BoxScoreBoxPeriod period4;
				BoxScoreBoxPeriod periodT;
				if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
					period1 = boxData.periods.get(BoxScoreBoxPeriod.Column.R);
					period2 = boxData.periods.get(BoxScoreBoxPeriod.Column.H);
					period3 = boxData.periods.get(BoxScoreBoxPeriod.Column.E);
					period4 = null;
					periodT = null;
				}
				else {
					period1 = boxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
					period2 = boxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
					period3 = boxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
					period4 = boxData.periods.get(BoxScoreBoxPeriod.Column.FOUR);
					periodT = boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);
				}

				// Without a first column, the switch ends here and the state text and cells are
				// left as they were.
				if (period1 == null)
					break;
				
				format.formatTextView(view, R.id.box_score_row_score_state, boxData.state);
				
				if (sport.contains("Basketball")) {
					format.formatTextView(view, R.id.box_score_row_score_label_three, period1.name);
					format.formatTextView(view, R.id.box_score_row_score_label_four, period2.name);
					if(periodT != null) {
						format.formatTextView(view, R.id.box_score_row_score_label_total, periodT.name);
					}
				}
				else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
					format.formatTextView(view, R.id.box_score_row_score_label_three, period1.name);
					format.formatTextView(view, R.id.box_score_row_score_label_four, period2.name);
					// A missing E column ends the switch at this point. The away and home values
					// and the overtime frames are then not written.
					if (period3 != null)
						format.formatTextView(view, R.id.box_score_row_score_label_total, period3.name);
					else
						break;
				}
				else {
					format.formatTextView(view, R.id.box_score_row_score_label_one, period1.name);
					format.formatTextView(view, R.id.box_score_row_score_label_two, period2.name);
					// A third or fourth period with a null name is skipped in the label row. The
					// value rows below use the same name test, so that column keeps its earlier
					// text.
					if(period3 != null && period3.name != null) {
						format.formatTextView(view, R.id.box_score_row_score_label_three, period3.name);
					}
					if(period4 != null && period4.name != null) {
						format.formatTextView(view, R.id.box_score_row_score_label_four, period4.name);
					}
					if(periodT != null) {
						format.formatTextView(view, R.id.box_score_row_score_label_total, periodT.name);
					}
				}
				
				if (sport.contains("Basketball")) {
					format.formatTextView(view, R.id.box_score_row_score_period_three_away, period1.away);
					format.formatTextView(view, R.id.box_score_row_score_period_four_away, period2.away);
					if (periodT != null) {
						format.formatTextView(view, R.id.box_score_row_score_period_total_away, periodT.away);
					}
				}
				else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
					// The R cell gets a muted colour from a resource and the E cell gets grey
					// #999999. Each is written only if the view exists in the layout.
					TextView awayPeriodThree = (TextView)view.findViewById(R.id.box_score_row_score_period_three_away);
					if (awayPeriodThree != null) {
						awayPeriodThree.setTextColor(getResources().getColor(com.example.testapp.R.color.black_38));
						awayPeriodThree.setText(period1.away);
					}
					format.formatTextView(view, R.id.box_score_row_score_period_four_away, period2.away);
					if(period3 != null) {
						TextView awayTotal = (TextView)view.findViewById(R.id.box_score_row_score_period_total_away);
						if (awayTotal != null) {
							awayTotal.setText(period3.away);
							awayTotal.setTextColor(Color.parseColor("#999999"));
						}
					}
					else
						break;
				}
				else {
					format.formatTextView(view, R.id.box_score_row_score_period_one_away, period1.away);
					format.formatTextView(view, R.id.box_score_row_score_period_two_away, period2.away);
					if(period3 != null && period3.name != null) {
						format.formatTextView(view, R.id.box_score_row_score_period_three_away, period3.away);
					}
					if(period4 != null && period4.name != null) {
						format.formatTextView(view, R.id.box_score_row_score_period_four_away, period4.away);
					}
					if(periodT != null) {
						format.formatTextView(view, R.id.box_score_row_score_period_total_away, periodT.away);
					}
				}
				
				if (sport.contains("Basketball")) {
					format.formatTextView(view, R.id.box_score_row_score_period_three_home, period1.home);
					format.formatTextView(view, R.id.box_score_row_score_period_four_home, period2.home);
					if(periodT != null) {
						format.formatTextView(view, R.id.box_score_row_score_period_total_home, periodT.home);
					}
				}
				else if (sport.equalsIgnoreCase("baseball") || sport.equalsIgnoreCase("softball")) {
					TextView homePeriodThree = (TextView)view.findViewById(R.id.box_score_row_score_period_three_home);
					if (homePeriodThree != null) {
						homePeriodThree.setTextColor(getResources().getColor(com.example.testapp.R.color.black_38));
						homePeriodThree.setText(period1.home);
					}
					format.formatTextView(view, R.id.box_score_row_score_period_four_home, period2.home);
					if(period3 != null) {
						TextView homeTotal = (TextView)view.findViewById(R.id.box_score_row_score_period_total_home);
						if (homeTotal != null) {
							homeTotal.setText(period3.home);
							homeTotal.setTextColor(Color.parseColor("#999999"));
						}
					}
					else
						break;
				}
				else {
					format.formatTextView(view, R.id.box_score_row_score_period_one_home, period1.home);
					format.formatTextView(view, R.id.box_score_row_score_period_two_home, period2.home);
					if(period3 != null && period3.name != null) {
						format.formatTextView(view, R.id.box_score_row_score_period_three_home, period3.home);
					}
					if(period4 != null && period4.name != null) {
						format.formatTextView(view, R.id.box_score_row_score_period_four_home, period4.home);
					}
					if(periodT != null) {
						format.formatTextView(view, R.id.box_score_row_score_period_total_home, periodT.home);
					}
				}
				
				// When hasOT is true, the OT column is read and its label and both values are
				// shown. Otherwise the three overtime frames are hidden.
				if(boxData.hasOT){
					BoxScoreBoxPeriod otPeriod = boxData.periods.get(BoxScoreBoxPeriod.Column.OT);
					format.formatTextView(view, R.id.box_score_row_score_label_ot, otPeriod.name);
					format.formatTextView(view, R.id.box_score_row_score_period_ot_away, otPeriod.away);
					format.formatTextView(view, R.id.box_score_row_score_period_ot_home, otPeriod.home);
					format.setViewVisibility(view, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
					format.setViewVisibility(view, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
					format.setViewVisibility(view, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
				}
				else{
					format.setViewVisibility(view, R.id.box_score_row_score_label_ot_frame, View.GONE);
					format.setViewVisibility(view, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
					format.setViewVisibility(view, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
				}
				break;
			default:

				break;
		}
	}

	/**
	 * Function to handle populating the scoring periods
	 */
	private void populateScoring() {
		// The list is cleared first, so repeated calls rebuild it rather than append to it.
		LinearLayout periodsLayout = (LinearLayout)findViewById(R.id.box_score_row_scoring_rows);
		periodsLayout.removeAllViews();
		
		for(BoxScoreScoringPeriod period : dataBoxScore.scoringPeriods){
			// Each scoring period adds a header reading "mainHeading - subHeading", then one row
			// per play it iterates.
			View headerView = inflate.inflate(R.layout.header_in_page_lr, null);
			// Padding is in pixels: 5 on the left and right, 0 on top and bottom.
			headerView.setPadding(5, 0, 5, 0);
			format.formatTextView(headerView, R.id.header_in_page_text, period.mainHeading + " - " + period.subHeading);			
			// This test matches baseball in any case, but not softball. Only then does the right
			// header text repeat mainHeading.
			if (sport.equalsIgnoreCase("Baseball")) {
				format.formatTextView(headerView, R.id.header_in_page_text_right, period.mainHeading, true);
			}
			periodsLayout.addView(headerView);
			for(BoxScoreScoringPlay play : period){
				View scoringView = inflate.inflate(R.layout.box_score_row_scoring_play, null);
				DLog.v(play.time + " : " + play.type + ", " + play.text);
				format.formatTextView(scoringView, R.id.box_score_row_play_time, play.time);
				format.formatTextView(scoringView, R.id.box_score_row_play_title, play.type);
				// The title is set first and then hidden when the play has no type, so null and ""
				// both collapse the view.
				if (play.type == null || play.type.equals("")) {
					scoringView.findViewById(R.id.box_score_row_play_title).setVisibility(View.GONE);
				}
				format.formatTextView(scoringView, R.id.box_score_row_play_description, play.description);
				String url = play.logo_url;

				// Each play row's own ImageView is passed along with the fetch, so the callback
				// fills the right row.
				if(ThumbnailCache.containsImageForUrl(url)){
					format.formatImageView(scoringView, R.id.box_score_row_play_team_logo, ThumbnailCache.cachedImageForUrl(url));
				}
				else{
					ImageView ractView = (ImageView)scoringView.findViewById(R.id.box_score_row_play_team_logo);
					format.setViewVisibility(scoringView, R.id.box_score_row_play_team_logo, View.INVISIBLE);
					ThumbnailCache.retreiveImage(mainHandler, url, this, ractView);
				}
				periodsLayout.addView(scoringView);
			}
		}
	}

	/**
	 * Function to return the enum for this type of game stats activity
	 * @return type of gmae stas activity
	 */
	@Override
	protected GameStatsActivityType getType() {
		// Marks this screen as the box-score type of game stats activity.
		return GameStatsActivityType.BOX;
	}

	/**
	 * Function to handle clicking on either button of the tabbed navigation buttons
	 * @param view the button that was clicked
	 */
	@Override
	public void onClick(View view) {
		// No handling of its own. Every click goes to GameStatsActivity.
		super.onClick(view);
	}

	/**
	 * Called with the object given to ThumbnailCache.retreiveImage. When that object is an
	 * ImageView, it gets the bitmap and is made visible again, undoing the INVISIBLE set while
	 * loading. Any other object is ignored.
	 */
	@Override
	public void onImageRetreived(String url, Bitmap retrievedImage, Object object) {
		
		// Set the Image
		if (object instanceof ImageView){
			ImageView imageView = (ImageView) object;
			imageView.setImageBitmap(retrievedImage);
			imageView.setVisibility(ImageView.VISIBLE);
		}
		
	}

    /**
     * The game id serves as the minor analytics value, so each game is reported separately.
     */
    @Override
    public String getAnalyticsMinorString() {
        return gameId;
    }

    /**
     * String resource naming the major analytics section for the box score.
     */
    @Override
	protected int getAnalyticsMajorResource() {return R.string.analytics_res_major_gs_box; }
    
    /*
     *	Load Path additional Info
     */
    @Override
	protected int getLoadingPath()
	{
		// String resource naming the loading path for the box score.
		return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
	}
}
