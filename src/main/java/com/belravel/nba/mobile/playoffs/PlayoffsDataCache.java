/*
 * Keeps one parsed PlayoffsData per cache. The first registration starts a load, and its callback
 * stores the data and informs every listener; later registrations are answered from the stored
 * data.
 */
package com.belravel.nba.mobile.playoffs;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Loads the playoff series feed once and hands it to every registered listener; a listener that
 * registers after the load gets the kept data at once.
 */
public class PlayoffsDataCache
{
	public interface PlayoffsDataListener
	{
		void onPlayoffsDataReceived(PlayoffsData data);
	}

	private final Application application;
	private final ArrayList<PlayoffsDataListener> listeners = new ArrayList<>();
	private PlayoffsData playoffsData;
	private DataSupportLoader loader;

	public PlayoffsDataCache(Application application)
	{
		this.application = application;
	}

	public void clearListeners()
	{
		listeners.clear();
	}

	public void unregisterForPlayoffsDataCallback(PlayoffsDataListener listener)
	{
		listeners.remove(listener);
	}

	/**
	 * Registering twice adds the listener only once but calls it again with the kept data; a new
	 * load starts only when no data is kept and no load is running.
	 */
	public void registerForPlayoffsDataCallback(PlayoffsDataListener listener)
	{
		if (!listeners.contains(listener))
			listeners.add(listener);

		if (playoffsData != null)
			listener.onPlayoffsDataReceived(playoffsData);
		else if (loader == null || !loader.isLoading())
			loadPlayoffsData();
	}

	private void loadPlayoffsData()
	{
		loader = new DataSupportLoader(1, application)
		{
			@Override
			protected boolean loadRequired()
			{
				// Once data is stored, the loader reports that no load is needed.
				return playoffsData == null;
			}

			@Override
			protected int getLoadingPath()
			{
				return R.string.LOADING_PATH_PLAYOFFS;
			}
		};
		loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper()
		{
			@Override
			public void loadCallback(Node node)
			{
				playoffsData = new PlayoffsData(node);
				// Iterating over a copy lets a listener unregister itself from inside its callback
				// without disturbing the loop.
				for (PlayoffsDataListener listener : new ArrayList<>(listeners))
					listener.onPlayoffsDataReceived(playoffsData);
			}

			@Override
			public void loadJSONCallback(String jsonString) {}

			@Override
			public void populateCallback() {}
		}, false);
	}
}
