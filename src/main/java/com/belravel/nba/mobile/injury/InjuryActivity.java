/*
 * Shows the injury report on a screen of its own. onCreate stores the two ids from the intent.
 * populateViews sets the layout and adds an InjuryFragment only when none is already present. A
 * game id takes priority over a team id, and the fragment always uses its scrolling layout.
 */
package com.belravel.nba.mobile.injury;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba2kleague.R;

/**
 * The injury report of a team, by team id, or of both teams of a game, by game id; the report
 * itself is an InjuryFragment.
 */
public class InjuryActivity extends YinzMenuActivity
{
	public static final String EXTRA_ID = "Injury Activity extra id";
	public static final String EXTRA_GAME_ID = "Injury Activity extra game id";

	private String teamId;
	private String gameId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The extras are read before super.onCreate, so both ids are already set when the base
		// class's setup begins.
		teamId = getIntent().getStringExtra(EXTRA_ID);
		gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle(getString(R.string.injuries_screen_title));
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.injury_activity);
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(InjuryFragment.TAG);
		// After a recreation the fragment manager brings back the fragment under the same tag, so
		// a second one is not stacked on top of it.
		if (fragment == null)
		{
			// Game mode wins whenever a game id is present; otherwise the team id is used, even
			// when it is null.
			fragment = gameId != null ? InjuryFragment.createFragment(InjuryFragment.MODE_GAME, gameId, true)
					: InjuryFragment.createFragment(InjuryFragment.MODE_TEAM, teamId, true);
			fm.beginTransaction().replace(R.id.injury_fragment_frame, fragment, InjuryFragment.TAG).commit();
		}
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_injuries;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		return teamId;
	}
}
