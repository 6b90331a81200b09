/*
 * Stats table for standings rows that builds its primary and data column adapters as
 * StandingsTableAdapter and hands each one the current divider row index. The primary table
 * left-aligns its first column. On tablets, populateData writes each standing's team into its
 * first stat before the base class fills the table.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.belravel.common.android.util.tablet.SortStat;
import com.belravel.common.android.util.tablet.StatsGroup;
import com.belravel.nba.mobile.standings.data.Standing;
import com.belravel.nba.mobile.statistics.StatsGroupTableAdapter;
import com.belravel.nba.mobile.statistics.StatsTable;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;

public class StandingsStatsTable extends StatsTable<Standing>
{
	/**
	 * -1 means no divider; the value is copied into each adapter when that adapter is created.
	 */
	protected int dividerIndex = -1;

	public StandingsStatsTable(Context context, ViewGroup leaderboardView)
	{
		super(context, leaderboardView);
		setStatsHeaderCell(R.layout.standings_header);
	}

	@Override
	public StatsGroupTableAdapter<Standing> createPrimaryTableAdapter(Context context, List<Standing> data)
	{
		StandingsTableAdapter adapter = new StandingsTableAdapter(getContext(), data);
		// Only the primary table starts its first column at the leading edge; data columns keep
		// the default alignment.
		adapter.setAlignColumn(0, Gravity.START);
		adapter.setDividerIndex(this.dividerIndex);
		return adapter;
	}

	@Override
	public StatsGroupTableAdapter<Standing> createDataTableAdapter(Context context, List<Standing> data)
	{
		StandingsTableAdapter adapter = new StandingsTableAdapter(getContext(), data);
		adapter.setDividerIndex(this.dividerIndex);
		return adapter;
	}

	public void setDividerIndex(int dividerIndex)
	{
		this.dividerIndex = dividerIndex;
	}
	
	@Override
	public void populateData(StatsGroup factory, ArrayList<Standing> players) 
	{
		// On tablets the first stat of the first group is assumed to be a SortStat, and its value
		// is replaced by the team.
		if(Config.isTABLET)
	        for (Standing standing : players)
	        {
	            SortStat teamStat = (SortStat)standing.get(0).get(0);
	            teamStat.value = standing.team;
	        }
		
		super.populateData(factory, players);
	}
}
