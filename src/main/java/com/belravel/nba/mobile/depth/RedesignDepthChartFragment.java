/*
 * Shows a team's depth chart: a FieldView of position bubbles above a list of player cards for the
 * chosen position, with three selector buttons that switch between offense, defense and special
 * teams. When loaded data arrives, onDataAvailable stores it and selects offense. selectTeam sets
 * the shared team field and rebuilds the field, and the field reports its default or clicked
 * position back through onPositionClick. That callback looks the position up in team and fills the
 * card list, using a layout chosen by the player card preset.
 */
package com.belravel.nba.mobile.depth;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.RxLoadingFragment;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.depth.data.DepthChartData;
import com.belravel.nba.mobile.depth.data.Player;
import com.belravel.nba.mobile.depth.data.Position;
import com.belravel.nba.mobile.depth.data.Team;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class RedesignDepthChartFragment extends RxLoadingFragment<DepthChartData> implements OnPositionClickListener {

	public static final String EXTRA_TEAM_ID = "depth chart activity extra team id";
	public static final String PLAYER_CARD_PRESET = "player card preset";

	private String teamId;

	private String playerCardPreset;

	private DepthChartData data;

	private Team team;

	private FieldView field;
	private FontTextView selectorLeft;
	private FontTextView selectorCenter;
	private FontTextView selectorRight;
	private LinearLayout player_frame;
	private Map<Player, ImageView> player_thumb_views;
	private Map<View,String> player_stats_buttons;

	private enum SelectedTeam {Offense,Defense,Special};
	private SelectedTeam selectedTeam = null;

	public static RedesignDepthChartFragment getInstance(String teamId, String playerCardPreset) {
		RedesignDepthChartFragment depthChartFragment = new RedesignDepthChartFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_TEAM_ID, teamId);
		args.putString(PLAYER_CARD_PRESET, playerCardPreset);
		depthChartFragment.setArguments(args);
		return depthChartFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			teamId = getArguments().getString(EXTRA_TEAM_ID);
			// A missing preset becomes the empty string, which populatePlayers sends to the
			// default roster row.
			playerCardPreset = getArguments().getString(PLAYER_CARD_PRESET, "");
		}

		player_thumb_views = new HashMap<>();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View base_view = inflater.inflate(R.layout.redesign_depth_chart_fragment, container, false);

		//Setup the list of players
		player_frame = base_view.findViewById(R.id.depth_chart_activity_flinger);

		//Setup the on click handler for the positions
		field = base_view.findViewById(R.id.depth_chart_activity_field);
		// Registering makes the field report its current selection at once, as null when nothing
		// is selected. Before any data has arrived team is still null, so that call returns
		// without changing the list.
		field.setOnPositionClickListener(this);
		// Must be set before field.init runs, because that rebuild picks the redesign layout from
		// this flag.
		field.setIsRedesign(true);

		//The offense, defense, special buttons are not part of the field view.
		selectorLeft = base_view.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
		selectorCenter = base_view.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
		selectorRight = base_view.findViewById(R.id.gamestats_activity_titlebar_segmented_right);

		return base_view;
	}

	@Override
	protected void onDataAvailable(DepthChartData data) {

		// Kept so selectTeam can later read the offense, defense and special teams from it.
		this.data = data;

			selectorLeft.setText("OFFENSE");
			selectorLeft.setOnClickListener(this);

			selectorCenter.setText("DEFENSE");
			selectorCenter.setOnClickListener(this);

			selectorRight.setText("SPECIAL");
			selectorRight.setOnClickListener(this);

		//Default to the offense view
		setSegButtons(SelectedTeam.Offense);
		// Cleared so that a refresh while Offense is still selected reloads the field with the new data.
		selectedTeam = null;
		selectTeam(SelectedTeam.Offense);
	}

	/**
	 * Builds the default roster row. Number and position share one text view, the two stats go
	 * through format, and the thumbnail is loaded through Picasso only while the fragment has an
	 * activity.
	 */
	private View getPlayerView(Player player,String position) {

		View player_view = inflate.inflate(R.layout.roster_player_nfl, null, false);

		TextView number = player_view.findViewById(R.id.roster_player_number);
		number.setText(player.number + "  " + position);

		TextView name = player_view.findViewById(R.id.roster_player_name);
		name.setText(player.name);
		DLog.v("stat1 = " + player.stat1);
		format.formatTextView(player_view, R.id.roster_player_stat1, player.stat1 , true);
		format.formatTextView(player_view, R.id.roster_player_stat2, player.stat2, true);

		ImageView thumbnail = player_view.findViewById(R.id.roster_player_thumb);
		if (getActivity() != null) {
			Picasso.get().load(player.image_url).into(thumbnail);
		}

		return player_view;
	}

	/**
	 * The F2 card puts the number into the info line with height and weight, for example "#12 6-3,
	 * 210".
	 */
	private View getF2PlayerView(Player player, String position) {

		View view = inflate.inflate(R.layout.card_roster_f2_player_layout, null);

		TextView pos = view.findViewById(R.id.card_roster_player_position);
		TextView p_name = view.findViewById(R.id.card_roster_player_name);
		TextView p_about = view.findViewById(R.id.card_roster_player_info);
		ImageView p_image = view.findViewById(R.id.card_roster_player_image);

		view.setBackgroundColor(Color.WHITE);
		p_name.setText(player.name);
		pos.setText(position);
		// Drawing the position at 15% opacity leaves it as a faint backdrop label behind the name.
		pos.setAlpha(0.15f);

		p_about.setText("#" + player.number + " " + player.height +", " + player.weight);

		if (getActivity() != null) {
			Picasso.get().load(player.image_url).into(p_image);
		}

		return view;
	}

	/**
	 * Unlike the F2 card, the F35 card shows the number in its own view and keeps only height and
	 * weight in the info line.
	 */
	private View getF35PlayerView(Player player, String position) {

		View view = inflate.inflate(R.layout.card_roster_f35_player_layout, null);

		TextView pos = view.findViewById(R.id.card_roster_player_position);
		TextView p_name = view.findViewById(R.id.card_roster_player_name);
		TextView p_about = view.findViewById(R.id.card_roster_player_info);
		TextView num = view.findViewById(R.id.card_roster_player_number);
		ImageView p_image = view.findViewById(R.id.card_roster_player_image);

		view.setBackgroundColor(Color.WHITE);
		p_name.setText(player.name);
		num.setText(player.number);
		pos.setText(position);
		pos.setAlpha(0.15f);

		p_about.setText(player.height +", " + player.weight);

		if (getActivity() != null) {
			Picasso.get().load(player.image_url).into(p_image);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Each selector maps to one side of the ball; the click is then passed on to the
		// superclass as well.
		if (v.equals(selectorCenter)) {
			selectTeam(SelectedTeam.Defense);
		} else if (v.equals(selectorLeft)) {
			selectTeam(SelectedTeam.Offense);
		} else if (v.equals(selectorRight)) {
			selectTeam(SelectedTeam.Special);
		}

		super.onClick(v);
	}

	/**
	 * Fills the player list with the players at the given position.
	 * @param position the position whose players are shown
	 * @param name the position name shown on each player card
	 */
	private void populatePlayers(Position position, String name) {

		// Old cards and both lookup maps are cleared first, so a null position leaves the list
		// empty rather than stale.
		player_stats_buttons = new HashMap<>();
		player_frame.removeAllViews();

		player_thumb_views.clear();

		if (position == null) {
			DLog.v("Positoin is null in populatePlayers()");
			return;
		}

		for (Player p : position.players) {
			View v;
			// Any preset other than "F2" or "F35" gets the default roster row.
			switch (playerCardPreset) {
				case "F2":
					v = getF2PlayerView(p, name);
					break;
				case "F35":
					v = getF35PlayerView(p, name);
					break;
				default:
					v = getPlayerView(p,name);
			}

			player_frame.addView(v);

			// The listener captures this loop's player. It opens the card's clickthrough URL when
			// there is one, otherwise the player screen by id, and does nothing once the fragment
			// is detached.
			v.setOnClickListener(view -> {
				if (getActivity() != null){
					if (!TextUtils.isEmpty(p.getCardData().getClickthroughURL())){
						YCUrlResolver.get().resolveUrl(p.getCardData().getClickthroughURL(), getActivity());
					} else {
						startActivity(PlayerActivity.getIntent(getActivity(), p.id));
					}
				}
			});

		}
	}

	@Override
	public void onPositionClick(String position_id) {
		String name = "";

		DLog.v("Calling onPositionClick for pos: " + position_id);

		if (team == null) {
			return;
		}

		// An id missing from positions leaves the current list unchanged.
		Position position = team.positions.get(position_id);
		if (position != null) {
			name = position.name;
			populatePlayers(position, name);
		}
	}


	/**
	 * Select the team unless it is already being viewed.
	 * @param new_team the team to show
	 */
	private void selectTeam(SelectedTeam new_team) {

		//If the new team is already selected, we're good
		if (new_team.equals(selectedTeam)) {
			return;
		}

		//Set the selected team
		selectedTeam = new_team;

		//Switch on the new team
		Team chart_team = null;
		// team is assigned before field.init because init selects the default bubble and reports
		// it through onPositionClick, which reads team. The default is matched by label, so on
		// offense the bubble whose label equals the label of "QB" is selected and its players are
		// listed.
		switch (new_team) {

			case Defense:
				chart_team = data.defense;
				team = chart_team;
				field.init(chart_team.getIds(), chart_team.labels, chart_team.getPositionLabel("LDE"));
				setSegButtons(SelectedTeam.Defense);
				break;

			case Offense:
				chart_team = data.offense;
				team = chart_team;
				field.init(chart_team.getIds(), chart_team.labels, chart_team.getPositionLabel("QB"));
				setSegButtons(SelectedTeam.Offense);
				break;

			case Special:
				chart_team = data.special;
				team = chart_team;
				field.init(chart_team.getIds(), chart_team.labels, chart_team.getPositionLabel("KR"));
				setSegButtons(SelectedTeam.Special);
				break;
		}
	}

	/**
	 * Exactly one of the three selectors is marked selected for each state.
	 */
	private void setSegButtons(SelectedTeam state) {
		//Update the segmented control
		switch (state) {
			case Defense:
				selectorLeft.setSelected(false);
				selectorCenter.setSelected(true);
				selectorRight.setSelected(false);
				break;
			case Offense:
				selectorLeft.setSelected(true);
				selectorCenter.setSelected(false);
				selectorRight.setSelected(false);
				break;
			case Special:
				selectorLeft.setSelected(false);
				selectorCenter.setSelected(false);
				selectorRight.setSelected(true);
				break;
		}
	}


	@Override
	protected Class<DepthChartData> getClazz() {
		return DepthChartData.class;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected Observable<String> getLoadingPathObservable() {
		return Observable.just(getResources().getString(R.string.LOADING_PATH_DEPTH));
	}

	@Override
	protected Observable<String> getLoadingIdObservable() {
		// With no team id, an empty id is passed to the loader.
		return teamId == null ? Observable.just("") : Observable.just(teamId);
	}

	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_depth;
	}

	@Override
	public boolean shouldAutoUpdate() {
		return true;
	}
}
