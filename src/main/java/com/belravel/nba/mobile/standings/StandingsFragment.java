/*
 * Loads standings data once through a DataLoader, keeps it in the saved state, and fills four
 * frames with one StatsGroupView per league, division, conference and playoff group. The hosting
 * activity supplies segment buttons through the setters. Clicks on those buttons call selectType,
 * which marks the matching button and shows only that segment's frame. populate runs after
 * loading: it builds every group, picks the starting segment and finally reveals the root view
 * that onCreateView left invisible.
 */
package com.belravel.nba.mobile.standings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belravel.common.android.fragment.DataLoader;
import com.belravel.common.android.fragment.LoadingFragment;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

public class StandingsFragment extends LoadingFragment implements View.OnClickListener
{
	private LinearLayout leagueFrame;
	private LinearLayout divFrame;
	private LinearLayout confFrame;
	private LinearLayout playoffsFrame;
	
	private View divButton;
	private View confButton;
	private View playoffsButton;

	private View rootView;

	private static final int LOADER_TYPE_STANDINGS = 2;


	private DataLoader standingsLoader;

	private StandingsData standingsData;
	public static final String SAVE_INSTANCE_DATA = "Standings data";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Restored before super.onCreate runs, so standingsData is already set and loadRequired
		// reports false when saved data exists.
		if (savedInstanceState!=null) {
			standingsData = (StandingsData)savedInstanceState.getSerializable(SAVE_INSTANCE_DATA);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only loaded data is saved; before the first load the bundle gets no entry.
		if(standingsData != null) {
			outState.putSerializable(SAVE_INSTANCE_DATA, standingsData);
		}
	}
	public enum StandingsType
	{
		LEAGUE,
		DIVISION,
		CONFERENCE,
		PLAYOFFS
	}
	/**
	 * Stays null until populate applies DIVISION as the default, then follows the segment chosen
	 * through selectType.
	 */
	public StandingsType selectedType;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.standings_fragment, container, false);
	 	// Stays invisible until populate has filled the frames.
	 	rootView.setVisibility(View.INVISIBLE);
	 	
	 	leagueFrame = (LinearLayout)rootView.findViewById(R.id.league_frame);
	 	divFrame = (LinearLayout)rootView.findViewById(R.id.division_frame);
	 	confFrame = (LinearLayout)rootView.findViewById(R.id.conference_frame);
	 	playoffsFrame = (LinearLayout)rootView.findViewById(R.id.playoffs_frame);
	 	
	    return rootView;
	}

	@Override
	protected void populateViews() { }

	public void setDivisionButton(View divButton) 
	{
		this.divButton = divButton;
		this.divButton.setOnClickListener(this);
		// Division starts selected, matching the DIVISION default that populate applies.
		this.divButton.setSelected(true);
	}

	public void setConferenceButton(View confButton)
	{
		this.confButton = confButton;
		this.confButton.setOnClickListener(this);
	}

	public void setPlayoffsButton(View playoffsButton)
	{
		this.playoffsButton = playoffsButton;
		// Only NHL and AHL apps use the playoffs segment; for other apps the button is hidden and
		// gets no click listener.
		if(Config.isNHLApp() || Config.isAHLApp()) {
			this.playoffsButton.setOnClickListener(this);
		}else {
			this.playoffsButton.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void initLoaders() {
		super.initLoaders();
		
		// loadRequired is false whenever data is held, whether it was restored from saved state or
		// parsed by an earlier load.
		standingsLoader = new DataLoader (LOADER_TYPE_STANDINGS, this) {
			@Override
			protected boolean loadRequired() {
				return standingsData == null;
			}
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_STANDINGS;
			}};
	}

	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		standingsLoader.dispatchLoad(true);
	}

	@Override
	protected void dispatchLoadersRefresh(boolean paused) {
		super.dispatchLoadersRefresh(paused);
		standingsLoader.refresh(paused);
	}

	@Override
	public boolean isLoading() {
		return standingsLoader.isLoading();
	}

	@Override
	protected void loadWithNode(int loaderType, Node node) {
		// This fragment creates only one loader, so loaderType is ignored and the node always
		// becomes the whole StandingsData.
		standingsData = new StandingsData(node);
	}

	@Override
	protected void populate(int loaderType) {
		super.populate(loaderType);
		// The value is -1 for NFL and WNBA apps and 8 for all others, and it is passed to every
		// StatsGroupView built below.
		int hiddenColumn = -1;
		if (!Config.isNFLApp() && !Config.isWNBAApp()){
			hiddenColumn = 8;
		}


		// Nothing to populate without an attached activity
		Activity reviewCrashCheck  = StandingsFragment.this.getActivity();
		// Returns before reading standingsData or touching any frame, so the root view stays
		// invisible.
		if (reviewCrashCheck == null)
			return;
		for (League league : standingsData.leagues)
		{
			StatsGroupView standingsView = new StatsGroupView(getActivity(), true);
			standingsView.setStandingsData(league,
										   league.teams, 
										   league.getPrimaryColumn(), 
										   (int)getResources().getDimension(R.dimen.team_name_column_width), 
										   false, hiddenColumn);
			leagueFrame.addView(standingsView);
		}
		
		for (Division division : standingsData.divisions)
    	{
    		StatsGroupView standingsView = new StatsGroupView(getActivity(), true);
    		standingsView.setStandingsData(division, 
    									   division.teams, 
    									   division.getPrimaryColumn(), 
    									   (int)getResources().getDimension(R.dimen.team_name_column_width), 
    									   false, hiddenColumn);
    		divFrame.addView(standingsView);
    	}   	    		
    	
    	for (Conference conference : standingsData.conferences)
    	{
    		// Team name column width is the widest bold team name plus padding
    		float density = getResources().getDisplayMetrics().density;
    		android.text.TextPaint paint = new android.text.TextPaint();
    		// The size 14 is in raw pixels, and the 50 of padding is added before the density
    		// scaling, so both are scaled. Example: a widest name of 120 px at density 2 gives
    		// (120 + 50) * 2 = 340.
    		paint.setTextSize(14);
    		paint.setTypeface(android.graphics.Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
    		
    		float maxSize = 0;
    		
    		// An empty conference leaves maxSize at 0, which gives a width of 50 * density.
    		for (Standing team : conference.conf_teams)
    		{
    			float size = paint.measureText(team.team);
    			if (size > maxSize)
    				maxSize = size;
    		}
    		maxSize += 50; // padding
    		maxSize *= density;
    		DLog.v("STANDINGS", "maxSize = " + maxSize);

    		StatsGroupView standingsView = new StatsGroupView(getActivity(), false);
    		standingsView.setStandingsData(conference, 
    									   conference.conf_teams, 
    									   conference.getPrimaryColumn(), 
    									   (int)maxSize, 
    									   false, hiddenColumn);
   			confFrame.addView(standingsView);
    	}
    	
    	// Playoff groups use the fixed team-name width, as leagues and divisions do.
    	for (Playoff division : standingsData.playoffs)
    	{
    		StatsGroupView standingsView = new StatsGroupView(getActivity(), false);
    		standingsView.setStandingsData(division, 
    									   division.playoff_teams, 
    									   division.getPrimaryColumn(),
    									   (int)getResources().getDimension(R.dimen.team_name_column_width), 
    									   false, hiddenColumn);
   			playoffsFrame.addView(standingsView);
    	}
    	
		
		// Default shows Divisions standings first
		if (this.selectedType == null)
			this.selectedType = StandingsType.DIVISION;

    	// selectType dereferences all three buttons, and StandingsActivity creates none for NRL,
    	// WNBA or MLS apps. These apps skip it, so every frame keeps the visibility set in its
    	// layout.
    	if (!(Config.isNRLApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isMLSApp()))
    	{
    		selectType(selectedType);
    	}

		// Shown only after every group has been added and the starting segment applied.
		rootView.setVisibility(View.VISIBLE);
	}

    private void selectType(StandingsType type) 
    {
    	// Exactly one of the three frames is shown and its button is selected; with LEAGUE all
    	// three are hidden. leagueFrame is not changed here.
    	this.selectedType = type;
    	
    	this.divButton.setSelected(this.selectedType == StandingsType.DIVISION);
    	this.confButton.setSelected(this.selectedType == StandingsType.CONFERENCE);
    	this.playoffsButton.setSelected(this.selectedType == StandingsType.PLAYOFFS);

    	divFrame.setVisibility(this.selectedType == StandingsType.DIVISION ? View.VISIBLE : View.GONE);
    	confFrame.setVisibility(this.selectedType == StandingsType.CONFERENCE ? View.VISIBLE : View.GONE);
    	playoffsFrame.setVisibility(this.selectedType == StandingsType.PLAYOFFS ? View.VISIBLE : View.GONE);
    }

	@Override
	public void onClick(View v)
	{
		if (v.equals(this.divButton))
		{
			// A tap on the segment that is already showing does nothing.
			if (selectedType != StandingsType.DIVISION) 
			{
				selectType(StandingsType.DIVISION);
			}
		} else if (v.equals(this.confButton)) {
			if (selectedType != StandingsType.CONFERENCE) 
			{
				selectType(StandingsType.CONFERENCE);
			}
		} else if (v.equals(this.playoffsButton)) {
			if (selectedType != StandingsType.PLAYOFFS) 
			{
				selectType(StandingsType.PLAYOFFS);
			}
		}
	}
}
