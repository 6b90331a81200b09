/*
 * Hosts StandingsFragment and builds the title bar for it, choosing by app configuration between a
 * plain title and a three-button segmented control. populateViews sets the layout and looks up the
 * fragment. populateTitlebar then hands the segment buttons to that fragment, which handles their
 * clicks. The fragment's load callbacks show and hide this activity's spinner.
 */
package com.belravel.nba.mobile.standings;

import android.os.Bundle;
import android.view.View;

import com.belravel.common.android.fragment.support.SupportLoadingFragment;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

public class StandingsActivity extends YinzMenuActivity implements View.OnClickListener, SupportLoadingFragment.LoadListener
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
		// NRL, WNBA and MLS apps get a plain title and no segmented control, so the fragment
		// receives no buttons for them.
		if (Config.isNRLApp()) {
			this.setTitle(R.string.ladder);
		}
		else if (Config.isWNBAApp() || Config.isMLSApp())
		{
			this.setTitle(R.string.standings);	
		} else {
			// Inflate the segmented controls view and set it as the center of the action bar
			View segmented_controls = inflate.inflate(R.layout.standings_segmented_l_c_r, titlebar, false);
			// The segmented control takes the center of the bar, so the default title display is
			// turned off.
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayShowTitleEnabled(false);
			}
			titlebar.setCenterView(segmented_controls);
	
			// Set these segmented controls up with standings fragment
			View left_button = segmented_controls.findViewById(R.id.standings_segmented_left);
			View center_button = segmented_controls.findViewById(R.id.standings_segmented_center);
			View right_button = segmented_controls.findViewById(R.id.standings_segmented_right);
	
			// Depends on standingsFragment already being set by populateViews; if it is null,
			// these calls throw NullPointerException.
			standingsFragment.setDivisionButton(left_button);
			standingsFragment.setConferenceButton(center_button);
			standingsFragment.setPlayoffsButton(right_button);
		}
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.standings_activity);
		standingsFragment = (StandingsFragment)getFragmentManager().findFragmentById(R.id.standings_fragment);
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_standings;
	}

	@Override
	public void onLoadBegin()
	{
		this.postShowSpinner();
	}

	@Override
	public void onLoadComplete()
	{
		this.postHideSpinner();
	}
}
