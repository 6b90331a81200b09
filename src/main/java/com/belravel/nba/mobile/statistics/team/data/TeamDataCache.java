/*
 * Caches team data from two sources, a fixed loading path and a card-supplied URL path, and hands
 * the data to registered listeners. Both sources share one listener list, so a load of either kind
 * notifies every registered listener with that load's result, even one registered through the
 * other method. Registering adds the listener once, then either delivers the cached result to that
 * listener at once or starts a load. The loader field holds the most recent load of either kind.
 */
package com.belravel.nba.mobile.statistics.team.data;

import android.app.Application;
import android.content.Context;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class TeamDataCache 
{
	Application application;
	
	TeamData teamData, teamDataFromPath;	
	ArrayList<TeamDataListener> listeners = new ArrayList<TeamDataListener>();
	
	DataSupportLoader loader;
	
	public TeamDataCache(Application application)
	{
		this.application = application;
	}
	
	public void clearListeners()
	{
		listeners.clear();
	}
	
	public void registerForTeamDataCallback(TeamDataListener listener)
	{
		// The contains check keeps duplicates out. An immediate delivery goes only to the caller,
		// while a finished load goes to the whole list.
		if (!listeners.contains(listener))
			listeners.add(listener);
		
		if (teamData != null)
		{
			listener.onTeamDataReceived(teamData);
		}
		else
		{
			// Each registration made before data arrives calls loadTeamData again, which creates a
			// new loader.
			loadTeamData();
		}
	}
	
	private void loadTeamData()
	{
		loader = new DataSupportLoader(1, application)
		{
			@Override
			protected boolean loadRequired() {
				return teamData == null;
			}	
			
			@Override
			protected int getLoadingPath() 
			{
				return R.string.LOADING_PATH_TEAM_STATS;
			}
		};
		loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper()
		{
			@Override
			public void loadCallback(Node node)
			{
				// The result is stored before anyone is notified. The index loop reads size on
				// each pass, so a listener added during notification is also reached.
				teamData = new TeamData(node);
				for (int i=0; i<listeners.size(); i++)
					listeners.get(i).onTeamDataReceived(teamData);
			}
			@Override
			public void loadJSONCallback(String jsonString) {}
			@Override
			public void populateCallback() {}					
		}, false);
	}
	
	public void registerForTeamDataCallback(TeamDataListener listener, final Context context, final Card card)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);
		
		if (teamDataFromPath != null)
		{
			listener.onTeamDataReceived(teamDataFromPath);
		}
		else
		{
			loadTeamData(context, card);
		}
	}

	private void loadTeamData(final Context context, final Card card)
	{
		loader = new DataSupportLoader(1, application)
		{
			@Override
			protected String getLoadingUrl()
			{
				// The URL is the base_url string resource followed directly by the card's path.
				// The context and card are captured from the registration call.
				return context.getString(R.string.base_url)+card.getParameters().getPath();
			}
			
			@Override
			protected boolean loadRequired() {
				// This checks teamDataFromPath, not teamData, so the two caches fill
				// independently.
				return teamDataFromPath == null;
			}	
		};
		loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper()
		{
			@Override
			public void loadCallback(Node node)
			{
				teamDataFromPath = new TeamData(node);
				for (int i=0; i<listeners.size(); i++)
					listeners.get(i).onTeamDataReceived(teamDataFromPath);
			}
			@Override
			public void loadJSONCallback(String jsonString) {}
			@Override
			public void populateCallback() {}					
		}, false);
	}
	
	public interface TeamDataListener
	{
		public void onTeamDataReceived(TeamData data);
	}
}
