/*
 * Shows one team's page. The loading base class fetches a document keyed by the team id,
 * loadWithNode parses it into TeamData, and populate fills the name, division, logo, standings
 * table, stat rows, recent games and leaders before it reveals the root view. A config node named
 * team_config is read in onCreate before the base class runs, and it decides which navigation
 * buttons appear unless the team data supplies its own button list. The layout changes by league
 * through Config checks and by device through Config.isTABLET. Other lifecycle callbacks are
 * passed on to the application when it implements YinzLifecycleCallbacks.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.depth.DepthChartActivity;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.lines.LinesActivity;
import com.belravel.nba.mobile.roster.CoachRosterActivity;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.standings.NrlStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.statistics.team.data.TeamLeaderData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamActivity extends LoadingActivity implements AdobeManager.LoadingAdobeTracker
{

	/**
	 * Intent extra key under which callers pass the team id. It is read once in onCreate.
	 */
	public static String EXTRA_ID = "Team Id";
	/**
	 * Set only from the intent. It is the loading id, and it is passed on to the statistics,
	 * roster, injury and game tracker screens.
	 */
	private String teamId;             //Team id
	/**
	 * Null until loadWithNode parses a document. While it is null, loadRequired keeps returning
	 * true and populate does nothing.
	 */
	private TeamData teamData;
	@BindView(R.id.team_stats_last_games_layout) LinearLayout lastGamesLayout;
	@BindView(R.id.leaders_frame) GridLayout leadersFrame;
	@BindView(R.id.team_logo) ImageView logoView;
	@BindView(R.id.team_activity_root) View rootView;
	@BindView (R.id.team_stat_row_frame) LinearLayout statRowsFrame;
	@BindView (R.id.team_standings) ViewGroup teamStandings;
	/**
	 * Created in populateViews around the bound team_standings group, and filled in populate when
	 * the team has division data.
	 */
	private StandingsStatsTable mStandingsStatsTable;

	/**
	 * Holds the last stats button that getStatsButton built, so onClick can recognise it by
	 * identity.
	 */
	View buttonStats;
	View buttonRoster;

	/**
	 * These flags choose the default navigation buttons. includeSchedule is recomputed from the
	 * team id, and the others may be overridden by loadTeamConfig. They are ignored when the team
	 * data carries its own buttons.
	 */
	boolean includeSchedule = false;
	boolean includeRoster = true;
	boolean includeDepth = false;
	boolean includeCoaches = false;
	boolean includeFrontOffice = false;
	/**
	 * Defaults to on only in the NFL build. An IncludeInjuries config entry can still change it.
	 */
	boolean includeInjuries = Config.isNFLApp();
	boolean includeScores = false;
	/**
	 * UNDEFINED row and column specs let GridLayout place each leader card in the next free cell
	 * instead of at a fixed position.
	 */
	private GridLayout.Spec teamColumnSpec = GridLayout.spec(GridLayout.UNDEFINED);
	private GridLayout.Spec teamRowSpec = GridLayout.spec(GridLayout.UNDEFINED);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Null when the caller sent no extra. In that case the schedule button is left out and
		// getLoadingId returns null.
		this.teamId = (String) getIntent().getStringExtra(EXTRA_ID);
		this.includeSchedule = (this.teamId != null);

		// The team id and config flags are set before super.onCreate, so any base-class work
		// started there already sees them.
		loadTeamConfig();

		super.onCreate(savedInstanceState);

		// Lets the application observe this activity's creation when it implements the callback
		// interface. Otherwise nothing extra happens.
		if (getApplicationContext() instanceof YinzLifecycleCallbacks)
		{
			((YinzLifecycleCallbacks) getApplicationContext()).onCreate(this, savedInstanceState);
		}
	}

	@Override
	protected String getLoadingId()
	{
		// The team id keys what the base class loads for this page.
		return teamId;
	}

	@Override
	protected void loadWithNode(Node root)
	{
		// Parses the whole team document at once. A later populate reads every section from the
		// resulting TeamData.
		DLog.v("Calling loadwithnode in RosterActivity");
		teamData = new TeamData(root);
	}

	@Override
	protected boolean loadRequired()
	{
		// Once a document has been parsed, the base class is told no further load is needed for
		// this instance.
		return (teamData == null);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle(getString(R.string.team));
	}

	/**
	 * Each flag keeps its field default unless team_config has a child of that name. Both
	 * IncludeLines and IncludeDepthChart write includeDepth, and because IncludeDepthChart is
	 * checked later, its value wins when both are present.
	 */
	private void loadTeamConfig()
	{
		Node configNode = ConfigLoader.retrieveConfig("team_config");

		if (configNode.hasChildWithName("IncludeRoster"))
		{
			includeRoster = configNode.getBooleanChildWithName("IncludeRoster");
		}
		if (configNode.hasChildWithName("IncludeLines"))
		{
			includeDepth = configNode.getBooleanChildWithName("IncludeLines");
		}
		if (configNode.hasChildWithName("IncludeDepthChart"))
		{
			includeDepth = configNode.getBooleanChildWithName("IncludeDepthChart");
		}
		if (configNode.hasChildWithName("IncludeInjuries"))
		{
			includeInjuries = configNode.getBooleanChildWithName("IncludeInjuries");
		}
		if (configNode.hasChildWithName("IncludeCoaches"))
		{
			includeCoaches = configNode.getBooleanChildWithName("IncludeCoaches");
		}
		if (configNode.hasChildWithName("IncludeFrontOffice"))
		{
			includeFrontOffice = configNode.getBooleanChildWithName("IncludeFrontOffice");
		}
		if (configNode.hasChildWithName("IncludeScores"))
		{
			includeScores = configNode.getBooleanChildWithName("IncludeScores");
		}
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.team_activity);
		ButterKnife.bind(this);
		rootView.setVisibility(View.INVISIBLE);

		mStandingsStatsTable = new StandingsStatsTable(this, teamStandings);
	}

	@Override
	protected void populate()
	{
		// Covers calls made before any document has been parsed.
		if (teamData == null)
			return;

		populateTitlebar();
		// This rebuilds the button grid from scratch on every populate, so a refresh does not add
		// duplicate buttons.
		setupTeamPageButtons();
		format.formatTextView(rootView, R.id.team_stats_team_name, teamData.name);
		// With no division data the standings table is hidden. populateStandings makes the same
		// check and then skips wiring the standings button.
		if (teamData.division == null || teamData.division.isEmpty())
			setViewVisibility(teamStandings, View.GONE);
		else
			mStandingsStatsTable.populateData(teamData.division.get(0), teamData.division.teams);


		// The D-League and NBL builds show the team description here, NRL hides the label, and
		// every other build shows the division heading followed by " DIVISION".
		if (Config.isNBADLeagueApp() || Config.isNBLApp()){
			format.formatTextView(rootView, R.id.team_stats_team_division, teamData.description.toUpperCase());
		} else if (Config.isNRLApp()) {
			TextView txtTeamDivision = (TextView) findViewById(R.id.team_stats_team_division);
			txtTeamDivision.setVisibility(View.GONE);
		} else {
			// This branch reads teamData.division.heading, so when the data has no division the
			// division label is hidden instead.
			if (teamData.division == null)
				findViewById(R.id.team_stats_team_division).setVisibility(View.GONE);
			else
				format.formatTextView(rootView, R.id.team_stats_team_division, teamData.division.heading.toUpperCase() + " DIVISION");
		}

		// Requests the logo for the team's tricode on a light background through mainHandler, and
		// delivers it to logoView through ImageCacheSetter.
		LogoFactory.logoForTriCode(teamData.tricode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoView), null);

		// Last games
		View lastGameHeader = rootView.findViewById(R.id.team_stats_last_games_header);
		// The header is shown only when there are recent games. It puts lastGamesHeading in the
		// right text slot and lastGamesDetail in the left one.
		if (!teamData.lastGames.isEmpty())
		{
			lastGameHeader.setVisibility(View.VISIBLE);
			((TextView) lastGameHeader.findViewById(R.id.header_in_page_text_right)).setText(teamData.lastGamesHeading);
			((TextView) lastGameHeader.findViewById(R.id.header_in_page_text_left)).setText(teamData.lastGamesDetail);
		} else
		{
			lastGameHeader.setVisibility(View.GONE);
		}

		// The order below only affects which sections are filled. Each section clears and rebuilds
		// its own container.
		populateStatRows(statRowsFrame, teamData.stats);
		populateStandings();
		populateLastResults();

		// These leagues use TeamLeaderData player cards. All other builds use LeaderGraphStatValue
		// entries rendered as leader_view.
		if (Config.isNHLApp() || Config.isNBAApp() || Config.isWNBAApp() || Config.isAHLApp() || Config.isAFLApp() || Config.isNBLApp())
		{
			// Team leaders are shown only when there are at least two and the first one is not a "--" placeholder
			if (teamData.teamLeaders.size() >= 2 && (teamData.teamLeaders.isEmpty() || !"--".equals(teamData.teamLeaders.get(0).name)))
			{
				View leaderHeader = rootView.findViewById(R.id.leaders_header);

				leaderHeader.setVisibility(View.VISIBLE);

				// populateNHLLeaders makes leadersFrame visible itself, so only the header is
				// shown here.
				populateNHLLeaders(leadersFrame, teamData.teamLeaders);

			} else
			{
				leadersFrame.setVisibility(View.GONE);
			}
		} else
		{
			View leaderHeader = rootView.findViewById(R.id.leaders_header);
			// Leaders are shown only when there are at least two and the first home leader is not a "--" placeholder
			if (teamData.leaders.size() >= 2 && (teamData.leaders.isEmpty() || !"--".equals(teamData.leaders.get(0).homeLeader.name)))
			{
				leadersFrame.setVisibility(View.VISIBLE);
				leaderHeader.setVisibility(View.VISIBLE);
				populateLeaders(leadersFrame, teamData.leaders);
			} else
			{
				leadersFrame.setVisibility(View.GONE);
				leaderHeader.setVisibility(View.GONE);
			}
		}

		rootView.setVisibility(View.VISIBLE);
		// Analytics are told the page is ready only after the content is visible, and only when
		// Adobe tracking is enabled.
		if (AdobeManager.ADOBE_ENABLED)
			super.loadedAdobeExtraVarsReady();
	}

	/**
	 * Builds the button list first and then lays it out two per row. A non-empty teamButtons list
	 * from the data replaces the built-in buttons completely, and the include flags are then
	 * ignored.
	 */
	private void setupTeamPageButtons()
	{

		ViewGroup mButtonGroup = (ViewGroup) findViewById(R.id.team_activity_button_layout);

		mButtonGroup.removeAllViews();
		LinearLayout buttonRow = null;
		ArrayList<View> buttons = new ArrayList<>();

		if (teamData != null && teamData.teamButtons != null && !teamData.teamButtons.isEmpty()) {
			for (TeamData.TeamButton teamPageButton : teamData.teamButtons) {
				View btnItem = inflate.inflate(R.layout.button_item_box, null);
				// Zero width with weight 1 makes the buttons in a row share its width equally, and
				// a lone button in a row takes the full width.
				LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
				btnLp.weight = 1F;
				btnItem.setLayoutParams(btnLp);
				FontButton btnText = (FontButton) btnItem.findViewById(R.id.button_item_box_text);
				btnText.setText(teamPageButton.label);
				ImageView btnImage = (ImageView) btnItem.findViewById(R.id.button_item_box_icon);
				Picasso.get().load(teamPageButton.iconUrl).into(btnImage);

				btnItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each server-defined button opens its own ycUrl through the app's URL
						// resolver with a PUSH_TOP launch.
						YCUrlResolver.get().resolveUrl(teamPageButton.ycUrl, TeamActivity.this, URLResolver.LaunchType.PUSH_TOP);
					}
				});

				buttons.add(btnItem);
			}
		} else {
			// In the default set, statistics always comes first, and then each enabled button
			// follows in a fixed order.
			buttons.add(getStatsButton());

			if (this.includeRoster)
				buttons.add(getRosterButton());

			if (this.includeSchedule)
				buttons.add(getScheduleButton());

			if (this.includeDepth)
				buttons.add(getDepthButton());

			if (this.includeCoaches)
				buttons.add(getCoachesButton());

			if (this.includeFrontOffice)
				buttons.add(getFrontOfficeButton());

			if (this.includeInjuries)
				buttons.add(getInjuriesButton());

			if (this.includeScores)
			{
				DLog.v("scoresButton","includeScores");
				buttons.add(getScoresButton());
			}
		}

		// Even indexes start a new row and odd indexes complete it and attach it. For five
		// buttons, rows 0-1 and 2-3 are attached on indexes 1 and 3, and index 4 starts a row that
		// is attached at once because it is the last.
		for (int i = 0; i < buttons.size(); i++) {
			if (i % 2 == 0) {
				buttonRow = new LinearLayout(this);
				LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				rowLp.setMargins(0, 0, 0, UiUtils.pixelsFromDips(1, this));
				buttonRow.setLayoutParams(rowLp);
				buttonRow.setOrientation(LinearLayout.HORIZONTAL);
				buttonRow.addView(buttons.get(i));

				// this may be the last button
				if (i + 1 == buttons.size() && mButtonGroup != null) {
					mButtonGroup.addView(buttonRow);
				}
			}
			else
			{
				if (buttonRow != null) {
					buttonRow.addView(buttons.get(i));
				}

				if (mButtonGroup != null) {
					mButtonGroup.addView(buttonRow);
				}
			}
		}

		if (mButtonGroup != null) {
			// The group is hidden when no button was produced.
			mButtonGroup.setVisibility(buttons.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	private View getStatsButton(){
		// Assigns the shared buttonStats field, so onClick compares against the most recently
		// built stats button.
		buttonStats = inflate.inflate(R.layout.button_item_box, null);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
		btnLp.weight = 1F;
		buttonStats.setLayoutParams(btnLp);

		FontButton btnText = (FontButton) buttonStats.findViewById(R.id.button_item_box_text);
		btnText.setText(R.string.statistics);
		ImageView btnImage = (ImageView) buttonStats.findViewById(R.id.button_item_box_icon);
		btnImage.setImageResource(R.drawable.icon_statistics);

		buttonStats.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent statsintent = new Intent(TeamActivity.this, TeamStatisticsActivity.class);
				// TeamStatisticsActivity receives the team id under this string key.
				statsintent.putExtra("team stats activity extra team id", teamId);
				TeamActivity.this.startActivity(statsintent);
			}
		});

		return buttonStats;
	}

	private View getRosterButton(){

		// Like buttonStats, this is stored in a field so onClick can recognise it.
		buttonRoster = inflate.inflate(R.layout.button_item_box, null);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
		btnLp.weight = 1F;
		buttonRoster.setLayoutParams(btnLp);

		FontButton btnText = (FontButton) buttonRoster.findViewById(R.id.button_item_box_text);
		btnText.setText(R.string.roster);
		ImageView btnImage = (ImageView) buttonRoster.findViewById(R.id.button_item_box_icon);
		btnImage.setImageResource(R.drawable.icon_players);

		buttonRoster.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent rosterIntent = new Intent(TeamActivity.this, SortRosterActivity.class);
				// SortRosterActivity receives the team id under this string key.
				rosterIntent.putExtra("sort roster activity extra team id", teamId);
				TeamActivity.this.startActivity(rosterIntent);
			}
		});

		return buttonRoster;
	}

	private View getScheduleButton(){
		View scheduleButton = inflate.inflate(R.layout.button_item_box, null);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
		btnLp.weight = 1F;
		scheduleButton.setLayoutParams(btnLp);

		FontButton btnText = (FontButton) scheduleButton.findViewById(R.id.button_item_box_text);
		btnText.setText(R.string.schedule);
		ImageView btnImage = (ImageView) scheduleButton.findViewById(R.id.button_item_box_icon);
		btnImage.setImageResource(R.drawable.icon_cal);

		scheduleButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent scheduleIntent = new Intent(TeamActivity.this, CalendarActivity.class);
				// Builds a Team from an empty Node and copies only the name and id from the loaded
				// data. The calendar screen receives that object as an extra.
				Team team = new Team(new Node());
				team.name = teamData.name;
				team.id = teamData.id;
				scheduleIntent.putExtra("CalendarActivity team data", team);
				TeamActivity.this.startActivity(scheduleIntent);
			}
		});

		return scheduleButton;
	}

	private View getCoachesButton(){

		View coachesButton = inflate.inflate(R.layout.button_item_box, null);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
		btnLp.weight = 1F;
		coachesButton.setLayoutParams(btnLp);

		FontButton btnText = (FontButton) coachesButton.findViewById(R.id.button_item_box_text);
		btnText.setText("COACHES");

		ImageView btnImage = (ImageView) coachesButton.findViewById(R.id.button_item_box_icon);
		btnImage.setImageResource(R.drawable.icon_coaching);

		coachesButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent coachIntent = new Intent(TeamActivity.this, CoachRosterActivity.class);
				// This launch carries no team id extra.
				TeamActivity.this.startActivity(coachIntent);
			}
		});

		return coachesButton;
	}

	private View getFrontOfficeButton(){

		View frontOfficebutton = inflate.inflate(R.layout.button_item_box, null);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
		btnLp.weight = 1F;
		frontOfficebutton.setLayoutParams(btnLp);

		FontButton btnText = (FontButton) frontOfficebutton.findViewById(R.id.button_item_box_text);
		btnText.setText("FRONT OFFICE");
		ImageView btnImage = (ImageView) frontOfficebutton.findViewById(R.id.button_item_box_icon);
		btnImage.setImageResource(R.drawable.icon_corporate);

		frontOfficebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent frontOfficeIntent = new Intent(TeamActivity.this, CoachRosterActivity.class);
				TeamActivity.this.startActivity(frontOfficeIntent);
			}
		});

		return frontOfficebutton;
	}

	private View getInjuriesButton(){

		View injuryButton = inflate.inflate(R.layout.button_item_box, null);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
		btnLp.weight = 1F;
		injuryButton.setLayoutParams(btnLp);

		FontButton btnText = (FontButton) injuryButton.findViewById(R.id.button_item_box_text);
		btnText.setText("INJURIES");
		ImageView btnImage = (ImageView) injuryButton.findViewById(R.id.button_item_box_icon);
		btnImage.setImageResource(R.drawable.icon_injury);

		injuryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent injuryIntent = new Intent(TeamActivity.this, InjuryActivity.class);
				// InjuryActivity receives the team id under this string key.
				injuryIntent.putExtra("Injury Activity extra id", teamId);
				TeamActivity.this.startActivity(injuryIntent);
			}
		});

		return injuryButton;
	}



	private View getScoresButton(){

		View scoresButton = inflate.inflate(R.layout.button_item_box, null);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
		btnLp.weight = 1F;
		scoresButton.setLayoutParams(btnLp);

		FontButton btnText = (FontButton) scoresButton.findViewById(R.id.button_item_box_text);
		btnText.setText("SCORES");
		ImageView btnImage = (ImageView) scoresButton.findViewById(R.id.button_item_box_icon);
		btnImage.setImageResource(R.drawable.icon_scores);

		scoresButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent scoresIntent = new Intent(TeamActivity.this, ScoresActivity.class);
				// ScoresActivity gets its default link label from a string resource. No team id is
				// sent.
				scoresIntent.putExtra("Extra default button link label", getApplicationContext().getString(R.string.scores_link_label));
				TeamActivity.this.startActivity(scoresIntent);
			}
		});

		return scoresButton;
	}

	private View getDepthButton(){

		View depthButton = inflate.inflate(R.layout.button_item_box, null);

		LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
		btnLp.weight = 1F;
		depthButton.setLayoutParams(btnLp);

		// The label reads DEPTH CHART in the NFL build and uses the lines string elsewhere. Both
		// use the same icon.
		if(Config.isNFLApp()) {
			FontButton btnText = (FontButton) depthButton.findViewById(R.id.button_item_box_text);
			btnText.setText("DEPTH CHART");
		} else {
			FontButton btnText = (FontButton) depthButton.findViewById(R.id.button_item_box_text);
			btnText.setText(R.string.lines);
		}

		ImageView btnImage = (ImageView) depthButton.findViewById(R.id.button_item_box_icon);
		btnImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_draft));

		depthButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Config.isNFLApp()) {

					// "DEFAULT" is kept when the depth_chart_url resource does not exist, because
					// NotFoundException is caught and ignored.
					String depthChartURL="DEFAULT";
					try
					{
						depthChartURL = getResources().getString(R.string.depth_chart_url);
					}
					catch(Resources.NotFoundException f) { }

					// With no configured URL the native DepthChartActivity opens. Any other value
					// opens WebActivity on that URL with the title DEPTH CHART.
					if (depthChartURL.equals(null) || depthChartURL.equals("DEFAULT")) {
						Intent linesIntent = new Intent(TeamActivity.this, DepthChartActivity.class);
						TeamActivity.this.startActivity(linesIntent);
						DLog.v("DepthChart","No external depth chart url available in strings"); }

					else {
						DLog.v("DepthChart","Found external depth chart url in strings:"+depthChartURL);
						Intent depthChartIntent = new Intent(getApplicationContext(), WebActivity.class);
						depthChartIntent.putExtra("Web activity extra title", "DEPTH CHART");
						depthChartIntent.putExtra("Web activity extra url", depthChartURL);
						TeamActivity.this.startActivity(depthChartIntent); }

				} else {
					// Builds other than the NFL one always open LinesActivity.
					Intent linesIntent = new Intent(TeamActivity.this, LinesActivity.class);
					TeamActivity.this.startActivity(linesIntent);
				}
			}
		});

		return depthButton;
	}

	private void populateLastResults()
	{
		// Clearing first keeps repeated populate calls from stacking old rows.
		this.lastGamesLayout.removeAllViews();

		for (ScheduleGame game : teamData.lastGames)
		{
			View lastGameRow = inflate.inflate(R.layout.team_last_games_row, lastGamesLayout, false);

			((FontTextView) lastGameRow.findViewById(R.id.team_last_game_at)).setText(game.home ? "vs." : "@");
			((FontTextView) lastGameRow.findViewById(R.id.team_last_game_opponent)).setText(game.opponentTriCode);
			((FontTextView) lastGameRow.findViewById(R.id.team_last_game_date)).setText(game.date_formatted);
			((FontTextView) lastGameRow.findViewById(R.id.team_last_game_result)).setText(game.result);
			this.lastGamesLayout.addView(lastGameRow);
		}

		// The game tracker button is appended below the rows only when at least one recent game
		// exists.
		if (!teamData.lastGames.isEmpty())
		{
			View gameTrackerButton = inflate.inflate(R.layout.team_button_item_box_r, lastGamesLayout, false);
			FontButton btnText = (FontButton) gameTrackerButton.findViewById(R.id.button_item_box_text);
			btnText.setText(R.string.game_tracker);

			gameTrackerButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent gameTrackerintent = new Intent(TeamActivity.this, GamestatsScheduleActivity.class);

					// Only the NBL and D-League builds pass the team id to the game tracker. Other
					// builds open it without a team filter.
					if (Config.isNBLApp() || Config.isNBADLeagueApp() )
						gameTrackerintent.putExtra("gametracker teamid", teamId);

					TeamActivity.this.startActivity(gameTrackerintent);
				}
			});

			this.lastGamesLayout.addView(gameTrackerButton);
		}
	}

	/**
	 * Wires the standings button already present in the layout. Its label and target depend on the
	 * league, and nothing is wired when the team has no division data.
	 */
	private void populateStandings()
	{
		if (teamData.division == null || teamData.division.isEmpty())
		{
			DLog.v("No standings info for team to display");
			return;
		}

		View standingsButton = rootView.findViewById(R.id.standings_button_item);
		// The NBL and NRL builds call the table a ladder, and the others call it standings.
		if (Config.isNBLApp() || Config.isNRLApp()){
			((TextView) standingsButton.findViewById(R.id.button_item_box_text)).setText(R.string.ladder);
		} else {
			((TextView) standingsButton.findViewById(R.id.button_item_box_text)).setText(R.string.standings);
		}
		standingsButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				// The NRL build opens its own standings screen, and all others open the tabbed
				// standings.
				if (!Config.isNRLApp()) {
					Intent newIntent = new Intent(TeamActivity.this, StandingsTabActivity.class);
					TeamActivity.this.startActivity(newIntent);
				} else {
					Intent newIntent = new Intent(TeamActivity.this, NrlStandingsActivity.class);
					TeamActivity.this.startActivity(newIntent);
				}

			}
		});

	}

	/**
	 * Each stat group adds a header view followed by one row view with four fixed stat slots. A
	 * group therefore holds at most four stats, because statsRowViewIds has four entries.
	 */
	private void populateStatRows(LinearLayout view, ArrayList<TeamData.NamedValueStatArray> statGroups)
	{
		view.removeAllViews();


		for (TeamData.NamedValueStatArray statArray : statGroups)
		{
			View row = inflate.inflate(R.layout.team_stat_row_view, view, false);
			View header = inflate.inflate(R.layout.header_in_page, view, false);

			TextView headerText = (TextView) header.findViewById(R.id.header_in_page_text);

			// With no header text, the header view is still added but its text view is hidden.
			if (statArray.header != null && statArray.header.length() != 0)
				headerText.setText(statArray.header);
			else
				headerText.setVisibility(View.GONE);

			for (int i = 0; i < statArray.size(); ++i)
			{
				NamedValueStat stats = statArray.get(i);
				StatsRowViewIds viewIds = statsRowViewIds[i];

				final TextView name = ((TextView) row.findViewById(viewIds.name));
				// Phones use the short name and tablets use the full name. See getStatsName.
				name.setText(getStatsName(stats));
				setStatsContentDescription(name, stats);

				((TextView) row.findViewById(viewIds.value)).setText(stats.value);
				// getDetail passes the tablet detail, and setStatDetail hides the view on phones,
				// so on phones the detail never shows.
				setStatDetail(((TextView) row.findViewById(viewIds.detail)), getDetail(stats));
			}

			// A group of two stats hides slots three and four, so unused slots take no space.
			for (int i = statArray.size(); i < statsRowViewIds.length; ++i)
			{
				// Hide those we won't use
				row.findViewById(statsRowViewIds[i].box).setVisibility(View.GONE);
			}

			view.addView(header);
			view.addView(row);
		}
	}

	/**
	 * Tablets get the long detail text and phones get the short name.
	 */
	private String getDetail(NamedValueStat stats)
	{
		if (Config.isTABLET)
			return stats.detail;
		else
			return stats.shortName;
	}

	private String getDetail(TeamData.NamedValueStatArray array, int i)
	{
		return getDetail(array.get(i));
	}

	/**
	 * On tablets the detail text is shown, and on phones the view is hidden whatever detail is
	 * passed.
	 */
	private void setStatDetail(TextView view, String detail)
	{
		if (Config.isTABLET)
		{
			view.setText(detail);
			view.setVisibility(View.VISIBLE);
		} else
		{
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the full stat name on tablets and the short name on phones.
	 */
	private String getStatsName(NamedValueStat stats)
	{
		if (Config.isTABLET)
			return stats.name;
		else
			return stats.shortName;
	}

	private String getStatsName(TeamData.NamedValueStatArray array, int i)
	{
		return getStatsName(array.get(i));
	}


	/**
	 * Sets an accessibility description that agrees in number with the stat value. "1" or "1.0"
	 * parse to 1 and pick the singular name. "3" or a non-numeric value such as "--" picks the
	 * plural. Each form falls back to the plain name when it is empty.
	 */
	private void setStatsContentDescription(TextView view, NamedValueStat stats)
	{
		if (view == null)
		{
			return;
		}

		// A value that cannot be parsed becomes -1, which takes the plural branch.
		float value = -1f;
		try
		{
			value = Float.parseFloat(stats.value);
		} catch (NumberFormatException e)
		{
			value = -1f;
		}
		if (value != 1)
		{
			String content = !TextUtils.isEmpty(stats.namePlural) ? stats.namePlural : stats.name;
			view.setContentDescription(content);
		} else
		{
			String content = !TextUtils.isEmpty(stats.nameSingular) ? stats.nameSingular : stats.name;
			view.setContentDescription(content);
		}
	}


	private void setStatsContentDescription(TextView view, TeamData.NamedValueStatArray array, int i)
	{
		setStatsContentDescription(view, array.get(i));
	}

	/////////////////////////////////////////////////////////////////////////////
	////  Classes
	//////////////////////////////////////////////////////////////////////////////

	private static class StatsRowViewIds
	{
		/**
		 * Each StatsRowViewIds entry holds the ids of one stat slot in team_stat_row_view: its
		 * container box and its name, value and detail texts.
		 */
		private final int box;
		private final int name;
		private final int value;
		private final int detail;

		public StatsRowViewIds(int box, int name, int value, int detail)
		{
			this.box = box;
			this.name = name;
			this.value = value;
			this.detail = detail;
		}
	}

	//////////////////////////////////////////////////////////////////////////////
	//// Static
	////////////////////////////////////////////////////////////////////////////

	private static StatsRowViewIds statsRowViewIds[] =
			{
					new StatsRowViewIds(R.id.stat_box_1, R.id.stat_1_name, R.id.stat_1_value, R.id.stat_1_detail),
					new StatsRowViewIds(R.id.stat_box_2, R.id.stat_2_name, R.id.stat_2_value, R.id.stat_2_detail),
					new StatsRowViewIds(R.id.stat_box_3, R.id.stat_3_name, R.id.stat_3_value, R.id.stat_3_detail),
					new StatsRowViewIds(R.id.stat_box_4, R.id.stat_4_name, R.id.stat_4_value, R.id.stat_4_detail)
			};


	/**
	 * Shows one card per TeamLeaderData, with a heading, number and position, name, two stats and
	 * a photo. Tapping a card opens the player page with a shared-element transition on the photo.
	 */
	private void populateNHLLeaders(GridLayout view, ArrayList<TeamLeaderData> leaders)
	{
		view.removeAllViews();

		// Clears and returns early when there are no leaders. The frame then keeps whatever
		// visibility it had.
		if (leaders.isEmpty())
		{
			return;
		}

		for (final TeamLeaderData leader : leaders)
		{
			View leaderView = inflate.inflate(R.layout.roster_player_nhl, view, false);

			TextView leaderText = (TextView) leaderView.findViewById(R.id.roster_player_leader_text);
			leaderText.setText(leader.heading);
			leaderText.setVisibility(View.VISIBLE);
			TextView numberText = (TextView) leaderView.findViewById(R.id.roster_player_number);
			numberText.setText(String.format("%s  %s", leader.number, leader.position));
			TextView nameText = (TextView) leaderView.findViewById(R.id.roster_player_name);
			nameText.setText(leader.name);

			// The roster card's height and weight fields are emptied, because leader cards show
			// only the two stats.
			format.formatTextView(leaderView, R.id.roster_player_height, "", true);
			format.formatTextView(leaderView, R.id.roster_player_weight, "", true);

			format.formatTextView(leaderView, R.id.roster_player_stat1, leader.stat0, true);
			format.formatTextView(leaderView, R.id.roster_player_stat2, leader.stat1, true);

			final ImageView head = (ImageView) leaderView.findViewById(R.id.roster_player_thumb);
			// The photo is loaded only when a URL exists, with player_missing shown while loading
			// and on error. Without a URL the layout's default image stays.
			if (!TextUtils.isEmpty(leader.imageUrl))
			{
				Picasso.get()
						.load(leader.imageUrl)
						.error(R.drawable.player_missing)
						.placeholder(R.drawable.player_missing)
						.into(head);
			}

			leaderView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
                    Intent intent = PlayerActivity.getIntent(TeamActivity.this, leader.id);

					// "playerImage" is the transition name the photo is matched by on the player
					// screen.
					ActivityOptionsCompat options = ActivityOptionsCompat.
							makeSceneTransitionAnimation(TeamActivity.this, head, "playerImage");

					// The image URL is passed along so the player screen can show the same photo.
					intent.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);

					startActivity(intent, options.toBundle());
				}
			});

			// Each card gets its own LayoutParams built from the shared UNDEFINED specs, so the
			// grid places cards in order.
			view.addView(leaderView, new GridLayout.LayoutParams(teamRowSpec, teamColumnSpec));
		}

		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills one leader_view per entry, using the entry's away leader and its title as the
	 * category.
	 */
	private void populateLeaders(GridLayout view, ArrayList<LeaderGraphStatValue> leaders)
	{
		view.removeAllViews();

		for (LeaderGraphStatValue leader : leaders)
		{
			View leaderView = inflate.inflate(R.layout.leader_view, null);
			populateLeaderView(leaderView, leader.awayLeader, leader.title);

			view.addView(leaderView);
		}

		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills one leader card. The tag holds the Leader, and the activity itself is the click
	 * listener, so onClick can open that player.
	 */
	private void populateLeaderView(View leaderView, LeaderGraphStatValue.Leader leader, String category)
	{
		TextView playerName = (TextView) leaderView.findViewById(R.id.leader_view_player_name);
		playerName.setText(leader.name);

		TextView leaderCategory = (TextView) leaderView.findViewById(R.id.leader_view_category);
		leaderCategory.setText(category);

		TextView stat0 = (TextView) leaderView.findViewById(R.id.leader_view_stat_primary);
		stat0.setText(leader.stat0Text);

		TextView stat1 = (TextView) leaderView.findViewById(R.id.leader_view_stat_secondary);
		stat1.setText(leader.stat1Text);

		ImageView view = (ImageView) leaderView.findViewById(R.id.leader_view_thumb);
		// A cached bitmap is set at once. Otherwise the image is fetched, and the ImageView goes
		// along as the associated object so the callback knows which view to fill.
		if (ImageCache.containsImageForUrl(leader.imageUrl))
		{
			view.setImageBitmap(ImageCache.cachedImageForUrl(leader.imageUrl));
		} else
		{
			ImageCache.retreiveImage(mainHandler, leader.imageUrl, new ImageCache.ImageCacheListener()
			{
				@Override
				public void onImageRetreived(String requestUrl, final Bitmap result, Object associatedObject)
				{
					final ImageView view = (ImageView) associatedObject;
					// The bitmap is set on the UI thread, since the retrieval callback may arrive
					// elsewhere.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							view.setImageBitmap(result);
						}
					});
				}
			}, view);
		}

		leaderView.setTag(leader);

		leaderView.setOnClickListener(this);
	}

	/////////////////////////////////////////////////////////////////////////////
	////  Button Handling
	//////////////////////////////////////////////////////////////////////////////

	@Override
	public void onClick(View item)
	{
		// Views are matched first by identity with the stored stats and roster buttons, then by a
		// Leader tag. The base class's onClick runs afterwards in every case.
		if (item.equals(buttonStats))
		{
			Intent statsintent = new Intent(TeamActivity.this, TeamStatisticsActivity.class);
			statsintent.putExtra("team stats activity extra team id", this.teamId);
			this.startActivity(statsintent);
		} else if (item.equals(buttonRoster))
		{
			Intent rosterintent = new Intent(TeamActivity.this, SortRosterActivity.class);
			rosterintent.putExtra("sort roster activity extra team id", this.teamId);
			this.startActivity(rosterintent);
		} else if (item.getTag() != null && item.getTag() instanceof LeaderGraphStatValue.Leader)
		{
			LeaderGraphStatValue.Leader leader = (LeaderGraphStatValue.Leader) item.getTag();

			// Opens the player page with the leader's thumbnail as the shared element, just as the
			// TeamLeaderData cards do.
			Intent intent = PlayerActivity.getIntent(this, leader.id);

			ActivityOptionsCompat options = ActivityOptionsCompat.
					makeSceneTransitionAnimation(this, item.findViewById(R.id.leader_view_thumb), "playerImage");
			intent.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);

			startActivity(intent, options.toBundle());
		}

		super.onClick(item);
	}

	/////////////////////////////////////////////////////////////////////////////
	////  Adobe
	//////////////////////////////////////////////////////////////////////////////

	@Override
	protected String getAdobePageDetail()
	{
		// Reads teamData directly, so it relies on the team document having been parsed.
		return this.teamData.name;
	}

	@Override
	public HashMap<String, Object> getLoadedAdobeExtraVars()
	{
		// Returns a new empty map on each call, so no extra analytics variables are sent for this
		// page.
		return new HashMap<>();
	}

	/////////////////////////////////////////////////////////////////////////////
	//// Callbacks
	//////////////////////////////////////////////////////////////////////////////

	@Override
	public void onBackPressed()
	{

		// The application gets the first chance to handle back. The default back behaviour runs
		// when it returns false or when the application does not implement the callbacks.
		if (getApplicationContext() instanceof YinzLifecycleCallbacks)
		{
			if (getApplicationContext() instanceof YinzLifecycleCallbacks)
			{
				if (!((YinzLifecycleCallbacks) getApplicationContext()).onBackPressed(this))
				{
					super.onBackPressed();
				}
			} else
			{
				super.onBackPressed();
			}
		} else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Config changes are forwarded to the application after the base class has handled them.
		super.onConfigurationChanged(newConfig);
		if (getApplicationContext() instanceof YinzLifecycleCallbacks)
			((YinzLifecycleCallbacks) getApplicationContext()).onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results reach the application after the base class has processed them, together with
		// this activity and the request details.
		super.onActivityResult(requestCode, resultCode, data);
		if (getApplicationContext() instanceof YinzLifecycleCallbacks)
		{
			((YinzLifecycleCallbacks) getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_team;
	}

	@Override
	protected int getCannedLoadingId()
	{
		// Returns the raw team_stats resource to the base class as this page's canned loading id.
		return R.raw.team_stats;
	}

	@Override
	protected int getLoadingPath()
	{
		// The string resource the base class uses as the loading path for team stats.
		return R.string.LOADING_PATH_TEAM_STATS;
	}

	@Override
	protected boolean usesRefreshButton()
	{
		// Tells the base class that this page offers a refresh button.
		return true;
	}

}
