/*
 * Inflates the standings layout, finds the StandingsFragment it declares and hands the fragment
 * the division, conference and playoffs buttons. For the app configs tested in populateViews, the
 * tab bar is hidden and no buttons are passed. Two of those configs also title the screen with the
 * ladder string instead of standings.
 */
package com.belravel.nba.mobile.standings;

import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

/**
 * The standings screen opened from team pages and standings cards: a StandingsFragment with the
 * division / conference / playoffs tabs in a bar above the tables.
 */
public class StandingsTabActivity extends YinzMenuActivity
{
	private StandingsFragment standingsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		setTitle(Config.isNRLApp() || Config.isNBLApp() ? R.string.ladder : R.string.standings);
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.standings_tab_activity);
		// Looked up after setContentView, which creates the fragment declared in the layout.
		standingsFragment = (StandingsFragment) getFragmentManager().findFragmentById(R.id.standings_tab_fragment);

		View tabs = findViewById(R.id.standings_tab_bar);
		// The apps without the division / conference / playoffs choice show one table set only.
		if (Config.isNRLApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isMLSApp())
		{
			tabs.setVisibility(View.GONE);
			// Returning here leaves the fragment with no tab buttons at all.
			return;
		}
		// The fragment receives the three buttons only on this path, after the bar is known to be
		// visible.
		standingsFragment.setDivisionButton(findViewById(R.id.standings_tab_division));
		standingsFragment.setConferenceButton(findViewById(R.id.standings_tab_conference));
		standingsFragment.setPlayoffsButton(findViewById(R.id.standings_tab_playoffs));
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_standings;
	}
}
