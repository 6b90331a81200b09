/*
 * Shows a titled list of teams and opens a team screen when one is tapped. The loading base class
 * drives the steps: loadWithNode builds TeamListData from the "Teams" child node, populateViews
 * sets up the list, adapter and click listener, and populate turns each Team into a TeamRow for
 * the adapter. populate reads both data and listAdapter, so it expects loadWithNode and
 * populateViews to have run first. The tap handler comes from a static, replaceable factory, and
 * its default picks the target screen from the app config.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamListData;
import com.belravel.nba.mobile.statistics.team.list.TeamListAdapter;
import com.belravel.nba.mobile.statistics.team.list.TeamRow;
import com.belravel.nba.mobile.ui.OnItemClickFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class TeamListLoadingActivity extends LoadingActivity implements View.OnClickListener
{
	// Creates the item click listener for the team list; replaceable via setOnItemClickFactory
	private static OnItemClickFactory onItemClickFactory = new OnItemClickFactory()
	{
		@Override
		public AdapterView.OnItemClickListener createOnClickListener(final Context context)
		{
			return new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
				{
					// The tag is the Team that TeamListAdapter.getView sets on each row, so the
					// row tag must stay a Team or this cast fails.
					String teamId = ((Team) view.getTag()).id;
					Intent i;
					// NRL is checked before Big East, and any other app gets TeamActivity; the Big
					// East screen also gets the id under its own extra key.
					if (Config.isNRLApp())
					{
						i = new Intent(context, SquadActivity.class);
					}
					else if (Config.isBigEastApp())
					{
						i = new Intent(context, SortRosterActivity.class);
						i.putExtra("sort roster activity extra team id", teamId);
					}
					else
					{
						i = new Intent(context, TeamActivity.class);						
					}
					// Every branch also carries the id under TeamActivity.EXTRA_ID.
					i.putExtra(TeamActivity.EXTRA_ID, teamId);
					context.startActivity(i);						
				}
			};
		}	
	};
	
	public static void setOnItemClickFactory(OnItemClickFactory f)
	{
		onItemClickFactory = f;
	}
	
	TeamListData data;
	
	private TeamListAdapter listAdapter;
	private ListView list;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		setTitle("TEAMS");
	}

	@Override
	protected void loadWithNode(Node node)
	{
		DLog.v("In loadWithNode");
		data = new TeamListData(node.getChildWithName("Teams"));
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.list_loading_activity);
		list = (ListView) findViewById(R.id.list);
		listAdapter = new TeamListAdapter(TeamListLoadingActivity.this, mainHandler, null);
		list.setAdapter(listAdapter);
		// The factory is asked for a listener on each populateViews, so a replaced factory takes
		// effect the next time the views are built.
		AdapterView.OnItemClickListener l = onItemClickFactory.createOnClickListener(TeamListLoadingActivity.this);
		list.setOnItemClickListener(l);
	}

	@Override
	protected void populate()
	{
		ArrayList<TeamRow> lst = new ArrayList<TeamRow>();
		// Rows are added in TeamListData's iteration order, which becomes the on-screen order.
		for (Team t : data)
		{
			lst.add(new TeamRow(t));
		}
		listAdapter.setItems(lst);
		// invalidateViews redraws the rows already on screen so they pick up the new items.
		list.invalidateViews();
	}

	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_TEAM_LIST;
	}
}
