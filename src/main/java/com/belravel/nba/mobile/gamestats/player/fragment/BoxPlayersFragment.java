/*
 * Shows one game's player statistics as per-team tables, with two segmented buttons that switch
 * between the home and away frames. Game id and data come from saved state, from the creation
 * arguments, or from a DataSupportLoader that parses an XML node into GamePlayerData. The
 * firstLoad and restoringState flags let that loader skip fetching when data was handed in or
 * restored. populate clears both flags, so later refreshes fetch again. In NRL and NBL builds the
 * home and away frames and buttons are swapped.
 */
package com.belravel.nba.mobile.gamestats.player.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.fragment.GameStatsTabFragment;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerSection;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

/**
 * fragment for box score players tab
 */
public class BoxPlayersFragment extends GameStatsTabFragment implements View.OnClickListener {

    public static final String ARGUMENT_BOX_PLAYER_DATA = "Box Score Player Fragment Box Player Data";
    public static final String ARGUMENT_GAME_ID = "Box Players Fragment Game Id";
    private static final int LOADER_TYPE_BOX_PLAYER = 2;
	public static final String SAVE_INSTANCE_BOX_PLAYER_DATA = "Box player fragment box player data";
	public static final String SAVE_INSTANCE_GAME_ID = "Box player fragment game id";
	private DataSupportLoader playersLoader;
	private GamePlayerData playersData;
	private String gameId;
	private boolean firstLoad;
	private boolean restoringState;
	private View rootView;
	private LinearLayout homeFrame;
	private LinearLayout awayFrame;
	private Button homeButton;
	private Button awayButton;

	private GamePlayerData.Team selectedTeam;

	/**
	 * Packs the game id and the serializable player data into arguments; onCreate unpacks them
	 * when no saved state supplies a game id.
	 */
	public static BoxPlayersFragment newInstance(String gameId, GamePlayerData playersData) {
	    BoxPlayersFragment bsp = new BoxPlayersFragment();

		Bundle args = new Bundle();
		args.putString(ARGUMENT_GAME_ID, gameId);
		args.putSerializable(ARGUMENT_BOX_PLAYER_DATA, playersData);
		bsp.setArguments(args);

		return bsp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Saved state wins over the arguments. The flags are set before super.onCreate, so
		// loadRequired already sees them if the base class starts loading during creation.
		if (savedInstanceState != null) {
			this.playersData = (GamePlayerData) savedInstanceState.getSerializable(SAVE_INSTANCE_BOX_PLAYER_DATA);
			this.gameId = savedInstanceState.getString(SAVE_INSTANCE_GAME_ID);
			this.restoringState = true;
		} else {
			this.firstLoad = true;
		}

		super.onCreate(savedInstanceState);

		// if game id not restored from previous state, set to saved from intent
		if (gameId == null) {
			this.gameId = getArguments().getString(ARGUMENT_GAME_ID);
			this.playersData = (GamePlayerData) getArguments().getSerializable(ARGUMENT_BOX_PLAYER_DATA);
			DLog.v("Game Id for box score: "+this.gameId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Data is saved only when present. The game id is always written, even as null, which
		// sends the next onCreate back to the arguments.
		if (this.playersData != null) {
			outState.putSerializable(SAVE_INSTANCE_BOX_PLAYER_DATA, this.playersData);
		}
		outState.putSerializable(SAVE_INSTANCE_GAME_ID, this.gameId);
	}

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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.rootView = inflater.inflate(R.layout.box_players_fragment, container, false);
		// The root stays invisible until populate has filled the frames and chosen a team.
		this.rootView.setVisibility(View.INVISIBLE);

        if (Config.isNRLApp() || Config.isNBLApp()) {
            // NRL and NBL cross the mapping: home_stats_frame holds the away team, and the left
            // segment button is home. In other builds home is the right button and
            // home_stats_frame.
            this.awayFrame = (LinearLayout) this.rootView.findViewById(R.id.home_stats_frame);
            this.homeFrame = (LinearLayout) this.rootView.findViewById(R.id.away_stats_frame);
        }
        else {
            this.homeFrame = (LinearLayout) this.rootView.findViewById(R.id.home_stats_frame);
            this.awayFrame = (LinearLayout) this.rootView.findViewById(R.id.away_stats_frame);
        }

		View buttonFrame = this.rootView.findViewById(R.id.box_players_seg_buttons);
        if (Config.isNRLApp() || Config.isNBLApp()) {
            this.awayButton = (Button) buttonFrame.findViewById(R.id.button_segmented_right);
            this.homeButton = (Button) buttonFrame.findViewById(R.id.button_segmented_left);
            }
        else {
            this.homeButton = (Button) buttonFrame.findViewById(R.id.button_segmented_right);
            this.awayButton = (Button) buttonFrame.findViewById(R.id.button_segmented_left);
        }

		this.homeButton.setOnClickListener(this);
		this.awayButton.setOnClickListener(this);
		return this.rootView;
	}

	@Override
	protected void initLoaders() {
		super.initLoaders();

		// Loader type 2 tags the result that reaches loadWithNode and populate. The URL is null,
		// so the loading path and the game id returned by getLoadingId identify the request.
		this.playersLoader = new DataSupportLoader(LOADER_TYPE_BOX_PLAYER, this) {
			@Override
			protected int getLoadingPath() {
				return (!Config.isNCAAApp() ? R.string.LOADING_PATH_GAMESTATS_PLAYER : R.string.LOADING_PATH_NCAA_GAMESTATS_PLAYER);
			}
			@Override
			protected String getLoadingUrl() {
				return null;
			}

			@Override
			protected boolean cannedEnabled() {
				// Canned data is used only when the fragment's canned loading id is nonzero.
				return getCannedLoadingId() != 0;
			}

			@Override
			protected String getLoadingId() {
				DLog.v("Loader game id: "+BoxPlayersFragment.this.gameId);
				return BoxPlayersFragment.this.gameId;
			}
			@Override
			protected boolean loadRequired() {

				// Example: newInstance with non-null data gives firstLoad true, so the first
				// dispatch loads nothing. After populate clears both flags, a refresh returns true
				// and fetches.
				if (firstLoad && playersData != null) {
					return false;
				}

				if (restoringState && playersData != null) {
					return false;
				}

				return true;
			}
		};
	}

	@Override
	protected void dispatchLoaders() {
		super.dispatchLoaders();
		// Each dispatch goes through loadRequired first, so data that was handed in or restored is
		// not fetched again.
		this.playersLoader.dispatchLoad(true);
	}

	@Override
	protected void dispatchLoadersRefresh(boolean root) {
		super.dispatchLoadersRefresh(root);
		this.playersLoader.refresh(root);
	}

	@Override
	public boolean isLoading() {
		// Loading state reflects only the players loader.
		return this.playersLoader.isLoading();
	}

	@Override
	protected void loadWithNode(int loaderType, Node rootNode) {
		DLog.v("Loading Fragment player data with node:");
		// Every call replaces playersData. The loader type is ignored, since this fragment has a
		// single data loader.
		this.playersData = new GamePlayerData(rootNode, gameId);
	}

	@Override
	protected void populate(int loaderType) {
		super.populate(loaderType);

		FragmentActivity activity = getActivity();

		// Populating stops if the fragment is no longer attached, because the tables need an
		// activity context.
		if (activity == null) { return; }

		// populate tab
		homeFrame.removeAllViews();
		awayFrame.removeAllViews();

		for (GamePlayerSection gstatsSection : this.playersData.homeTeam) {

			 // section header view
			View headerView = inflate.inflate(R.layout.header_in_page, null);
			TextView headerText = (TextView) headerView.findViewById(R.id.header_in_page_text);
			headerText.setText(gstatsSection.heading);
			headerView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));

			// raw data box score view
			StatsGroupView gstatsTable = new StatsGroupView(activity);
			gstatsTable.setRowClickListener(this);
			// Row clicks come back to onClick, which opens the player's detail screen.
			gstatsTable.setData(StatsGroupStatRow.StatType.NUMBER_POS, gstatsSection, gstatsSection.players, true, true);

			// A definitions panel is added ahead of every section, so a team with two sections
			// shows two panels.
			homeFrame.addView(new StatDefinitionsView(homeFrame.getContext(), this.playersData.statDefinitions));
			homeFrame.addView(headerView);
			homeFrame.addView(gstatsTable);
		}

		for (GamePlayerSection gstatsSection : this.playersData.awayTeam) {

			 // section header view
			View headerView = inflate.inflate(R.layout.header_in_page, null);
			TextView headerText = (TextView) headerView.findViewById(R.id.header_in_page_text);
			headerText.setText(gstatsSection.heading);
			headerView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.activity_content_margin));

			// raw data box score view
			StatsGroupView gstatsTable = new StatsGroupView(activity);
			gstatsTable.setRowClickListener(this);
			gstatsTable.setData(StatsGroupStatRow.StatType.NUMBER_POS, gstatsSection, gstatsSection.players, true, true);

			awayFrame.addView(new StatDefinitionsView(awayFrame.getContext(), this.playersData.statDefinitions));
			awayFrame.addView(headerView);
			awayFrame.addView(gstatsTable);
		}

        // select default team
        if (this.selectedTeam == null)
        {
        	// A team picked earlier survives repopulation; the data's default team applies only
        	// while nothing is selected.
        	this.selectedTeam = this.playersData.defaultTeam;
        }

        // Clearing both flags makes loadRequired return true from now on, so refreshes fetch fresh
        // data.
        this.firstLoad = false;
        this.restoringState = false;

        // With no sections for either team, the no-stats message replaces the team switcher and
        // neither frame is made visible here.
        if (this.playersData.homeTeam.isEmpty() && this.playersData.awayTeam.isEmpty())
        {
        	this.rootView.findViewById(R.id.box_players_no_stats).setVisibility(View.VISIBLE);
        	this.rootView.findViewById(R.id.box_players_seg_buttons).setVisibility(View.GONE);
        }
        else
        {
			this.selectTeam(this.selectedTeam);

			this.homeButton.setText(this.playersData.homeTeam.full_name);
			this.awayButton.setText(this.playersData.awayTeam.full_name);
        }

		this.rootView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void populateViews() {
	}

	private void selectTeam(GamePlayerData.Team team) {
		// Example: Team.Away marks the away button selected and bold, shows awayFrame and hides
		// homeFrame, so exactly one team's tables are visible.
		this.selectedTeam = team;

		this.homeButton.setSelected(this.selectedTeam == GamePlayerData.Team.Home);
		this.homeButton.setTypeface(this.selectedTeam == GamePlayerData.Team.Home ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

		this.awayButton.setSelected(this.selectedTeam == GamePlayerData.Team.Away);
		this.awayButton.setTypeface(this.selectedTeam == GamePlayerData.Team.Away ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

		this.awayFrame.setVisibility((this.selectedTeam == GamePlayerData.Team.Away ? View.VISIBLE : View.GONE));
		this.homeFrame.setVisibility((this.selectedTeam == GamePlayerData.Team.Home ? View.VISIBLE : View.GONE));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(homeButton)) {
			// Tapping the team already shown does nothing.
			if (this.selectedTeam != GamePlayerData.Team.Home) {
				this.selectTeam(GamePlayerData.Team.Home);
			}
		}
		else if (v.equals(awayButton)) {
			if (this.selectedTeam != GamePlayerData.Team.Away) {
				this.selectTeam(GamePlayerData.Team.Away);
			}
		}
        else if (v instanceof StatsGroupStatRow)
        {
			// no player detail on bigeast
			if (Config.isBigEastApp()) { return;}

			// Each row's tag is a StatRow, and that row's own tag is passed to PlayerActivity to
			// choose the player.
			StatsGroupView.StatRow pRow = (StatsGroupView.StatRow) ((StatsGroupStatRow)v).getTag();
			startActivity(PlayerActivity.getIntent(this.getActivity(), pRow.tag));
		}
	}

    @Override
    public int getType() {
        return 1;
    }
}
