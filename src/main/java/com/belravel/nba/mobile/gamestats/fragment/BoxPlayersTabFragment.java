/*
 * Shows per-player box-score stats for one game in a tab, with a home frame and an away frame
 * switched by two segmented buttons. The game id comes from the fragment arguments. A
 * DataSupportLoader fetches player data from a path chosen by sport, and loadWithNode parses the
 * result into GamePlayerData. populate then rebuilds both frames, adding stat definitions and then
 * a heading and a StatsGroupView for each section, and shows the selected team. firstLoad and
 * restoringState decide whether the loader must fetch again, and NRL builds swap the home and away
 * bindings. Clicking a player row opens PlayerActivity except in Big East builds.
 */
package com.belravel.nba.mobile.gamestats.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;
import com.belravel.nba.mobile.gamestats.player.fragment.StatDefinitionsView;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

public class BoxPlayersTabFragment extends GameStatsTabFragment implements View.OnClickListener {

	/**
	 * Loader type id passed to DataSupportLoader for the players request.
	 */
	private static final int LOADER_TYPE_BOX_PLAYER = 2;
	private GamePlayerData playersData;
	private DataSupportLoader playersLoader;

	private LinearLayout homeFrame, awayFrame;
	private Button homeButton, awayButton;
	/**
	 * Team whose frame is visible; it survives refreshes but is not saved with the instance state.
	 */
	private GamePlayerData.Team selectedTeam;
	private String gameId;
	private View rootView;

	/**
	 * firstLoad is true only for a fresh creation until the first populate; restoringState is true
	 * when the fragment was recreated from saved state. Both feed loadRequired.
	 */
	private boolean firstLoad;
	private boolean restoringState;

	/**
	 * The game id is stored under the same key that onCreate and getAnalyticsMinorString read
	 * back; getString works on it because the stored value is a String.
	 */
	public static Fragment newInstance(String gameId){
		Bundle args = new Bundle();
		args.putSerializable("Game Stats Tab Fragment Game Id", gameId);
		Fragment f = new BoxPlayersTabFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState !=  null) {
			restoringState = true;
		} else {
			firstLoad = true;
		}
		gameId = getArguments().getString("Game Stats Tab Fragment Game Id");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.box_players_fragment,container, false);
		// The root stays invisible until populate has filled it, so empty frames are never shown.
		rootView.setVisibility(View.INVISIBLE);

		if (Config.isNRLApp()) {
			// Reverse home/away frames and buttons for NRL:
			// i.e. away team = home, home team = away
			awayFrame = (LinearLayout)rootView.findViewById(R.id.home_stats_frame);
			// In NRL builds homeFrame is bound to the away_stats_frame view and awayFrame to the
			// home one.
			homeFrame = (LinearLayout)rootView.findViewById(R.id.away_stats_frame);
		} else {
			homeFrame = (LinearLayout)rootView.findViewById(R.id.home_stats_frame);
			awayFrame = (LinearLayout)rootView.findViewById(R.id.away_stats_frame);
		}


		View segHeader = rootView.findViewById(R.id.box_players_seg_buttons);

		if (Config.isNRLApp()) {
			// Reverse home/away frames and buttons for NRL:
			// i.e. away team = home, home team = away
			awayButton = (Button)segHeader.findViewById(R.id.button_segmented_right);
			homeButton = (Button)segHeader.findViewById(R.id.button_segmented_left);
		} else {
			// By default the home team uses the right segment and the away team the left; NRL
			// builds reverse this.
			homeButton = (Button)segHeader.findViewById(R.id.button_segmented_right);
			awayButton = (Button)segHeader.findViewById(R.id.button_segmented_left);
		}

		// Set click listeners for segmented buttons
		homeButton.setOnClickListener(this);
		// Both buttons route to onClick, which tells them apart by identity.
		awayButton.setOnClickListener(this);


		return rootView;
	}

	@Override
	protected void populate(int type){
		super.populate(type);
		FragmentActivity activity = getActivity();
		// populate can arrive after the fragment is detached; it returns before touching any
		// views.
		if(activity == null) return;
		// Clearing both frames stops a refresh from stacking duplicate sections.
		homeFrame.removeAllViews();
		awayFrame.removeAllViews();


		// Add stat definitions section before the player stats
		if(playersData.statDefinitions != null && !playersData.statDefinitions.isEmpty()) {
			// The same definitions go into both frames because only one frame is visible at a
			// time.
			homeFrame.addView(new StatDefinitionsView(homeFrame.getContext(), playersData.statDefinitions));
			awayFrame.addView(new StatDefinitionsView(homeFrame.getContext(), playersData.statDefinitions));
		}

		for(GamePlayerSection section : playersData.homeTeam){
			View heading = inflate.inflate(R.layout.header_in_page, homeFrame, false);
			((TextView)heading.findViewById(R.id.header_in_page_text)).setText(section.heading);
			heading.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));
			StatsGroupView m = new StatsGroupView(activity);
			// With this fragment as the row listener, player rows reach onClick as
			// StatsGroupStatRow views.
			m.setRowClickListener(BoxPlayersTabFragment.this);
			m.setData(StatsGroupStatRow.StatType.NUMBER_POS,section, section.players,true,true);
			homeFrame.addView(heading);
			homeFrame.addView(m);
		}

		for(GamePlayerSection section : playersData.awayTeam){
			View heading = inflate.inflate(R.layout.header_in_page, awayFrame, false);
			((TextView)heading.findViewById(R.id.header_in_page_text)).setText(section.heading);
			heading.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));
			StatsGroupView m = new StatsGroupView(activity);
			m.setRowClickListener(BoxPlayersTabFragment.this);
			m.setData(StatsGroupStatRow.StatType.NUMBER_POS,section,section.players,true,true);
			awayFrame.addView(heading);
			awayFrame.addView(m);
		}

		// The feed's default team is used only while nothing is selected, so a user's choice is
		// kept across refreshes.
		if(selectedTeam == null){
			selectedTeam = playersData.defaultTeam;
		}

		this.firstLoad = false;

		// When both teams are empty, the no-stats message is shown and the buttons are hidden;
		// otherwise the selection is applied and each button gets its team's full name.
		if(playersData.homeTeam.isEmpty() && playersData.awayTeam.isEmpty()){
			rootView.findViewById(R.id.box_players_no_stats).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.box_players_seg_buttons).setVisibility(View.GONE);
		}else{
			selectTeam(selectedTeam);
			homeButton.setText(playersData.homeTeam.full_name);
			awayButton.setText(playersData.awayTeam.full_name);
		}

		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the selected state and bold typeface on the matching button and shows only the matching
	 * frame.
	 */
	private void selectTeam(GamePlayerData.Team team){
		selectedTeam = team;
		homeButton.setSelected(selectedTeam==GamePlayerData.Team.Home);
		homeButton.setTypeface(selectedTeam==GamePlayerData.Team.Home ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		awayButton.setSelected(selectedTeam==GamePlayerData.Team.Away);
		awayButton.setTypeface(selectedTeam==GamePlayerData.Team.Away ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		awayFrame.setVisibility(selectedTeam==GamePlayerData.Team.Away ? View.VISIBLE : View.GONE);
		homeFrame.setVisibility(selectedTeam==GamePlayerData.Team.Home ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Tapping the team that is already selected does nothing.
		if(v.equals(homeButton)){
			if(selectedTeam != GamePlayerData.Team.Home){
				selectTeam(GamePlayerData.Team.Home);
			}
		}else if(v.equals(awayButton)){
			if(selectedTeam != GamePlayerData.Team.Away){
				selectTeam(GamePlayerData.Team.Away);
			}
		}else if(v instanceof StatsGroupStatRow){

			// Big East builds show player rows but do not open player details.
			if(Config.isBigEastApp()){
				return;
			}

			// The row's tag value is passed to PlayerActivity to choose the player.
			StatsGroupView.StatRow row = (StatsGroupView.StatRow) v.getTag();
			startActivity(PlayerActivity.getIntent(getActivity(), row.tag));
		}
	}


	@Override
	protected void initLoaders() {
		super.initLoaders();
		playersLoader = new DataSupportLoader(LOADER_TYPE_BOX_PLAYER, BoxPlayersTabFragment.this){

			@Override
			protected int getLoadingPath() {
				// NFL, AHL and AFL builds share one player path, NCAA has its own, and all others
				// use the default.
				if (Config.isNFLApp() || Config.isAHLApp() || Config.isAFLApp()) {
					return R.string.LOADING_PATH_NFL_GAMESTATS_PLAYER;
				} else if (Config.isNCAAApp()) {
					return R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER;
				} else{
					return R.string.LOADING_PATH_GAMESTATS_PLAYER;
				}
			}

			@Override
			protected boolean cannedEnabled(){
				// Canned loading is enabled only when a nonzero canned id is set.
				return getCannedLoadingId() != 0;
			}

			@Override
			protected String getLoadingId() {
				DLog.v("Loader game id: "+gameId);
				return gameId;
			}

			@Override
			protected boolean loadRequired(){
				// Requires a load whenever playersData is null; otherwise only when neither flag
				// is set. For example, a fresh fragment before its first populate (firstLoad true,
				// data null) loads; a later refresh (both flags false) loads; a restored fragment
				// that already holds data does not.
				return (!firstLoad || playersData == null) && (!restoringState || playersData == null);
			}

			@Override
			protected String getLoadingUrl() {
				return null;
			}
		};
	}

	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		playersLoader.dispatchLoad(true);
	}

	@Override
	protected void dispatchLoadersRefresh(boolean returnFromCache){
		super.dispatchLoadersRefresh(returnFromCache);

		// The null check covers a refresh request that arrives before initLoaders has created the
		// loader.
		if(playersLoader != null){
			playersLoader.refresh(returnFromCache);
		}else{
			DLog.v("Couldn't refresh box score because loader was null");
		}
	}

	@Override
	public boolean isLoading() {
		// Reports only the players loader, not any loaders the base class manages.
		return playersLoader.isLoading();
	}

	@Override
	protected void loadWithNode(int id, Node node) {
		DLog.v("Loading Fragment player data with node:");
		// The loader id is ignored because this fragment runs a single loader; populate reads
		// playersData, so this must run first.
		playersData = new GamePlayerData(node, gameId);
	}

	@Override
	public String getAnalyticsMinorString() {
		// gameId can still be empty if analytics asks before onCreate, so it is read again from
		// the arguments when they exist.
		if(TextUtils.isEmpty(gameId)){
			Bundle args = getArguments();
			if(args != null){
				gameId = args.getString("Game Stats Tab Fragment Game Id");
			}
		}
		return gameId;
	}

	@Override
	public int getAnalyticsMajorResource(){
		return R.string.analytics_res_major_gs_player;
	}

	@Override
	public int getType() {
		// Fixed tab type id returned to the base class.
		return 1;
	}

}
