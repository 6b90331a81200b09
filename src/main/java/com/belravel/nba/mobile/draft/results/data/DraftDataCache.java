/*
 * Keeps one HomeDraftData for the app and a list of listeners. registerForHomeDraftDataCallback
 * adds the listener, then either answers at once from the kept data or starts a DataSupportLoader
 * when none is running. The load callback stores the parsed data and tells every listener
 * registered at that moment. The kept data is never cleared here, so once it exists no later
 * registration starts another load.
 */
package com.belravel.nba.mobile.draft.results.data;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Loads the home draft feed once and hands it to every registered listener; a listener that
 * registers after the load gets the kept data at once.
 */
public class DraftDataCache
{
	public interface HomeDraftDataListener
	{
		void onDraftDataReceived(HomeDraftData data);
	}

	private final Application application;
	private final ArrayList<HomeDraftDataListener> listeners = new ArrayList<>();
	private HomeDraftData homeDraftData;
	private DataSupportLoader loader;

	public DraftDataCache(Application application)
	{
		this.application = application;
	}

	public void clearListeners()
	{
		listeners.clear();
	}

	public void registerForHomeDraftDataCallback(HomeDraftDataListener listener)
	{
		// The contains check keeps a repeat registration from being told twice per load.
		if (!listeners.contains(listener))
			listeners.add(listener);

		if (homeDraftData != null)
			listener.onDraftDataReceived(homeDraftData);
		else if (loader == null || !loader.isLoading())
			loadHomeDraftData();
	}

	public void unregisterForHomeDraftDataCallback(HomeDraftDataListener listener)
	{
		listeners.remove(listener);
	}

	private void loadHomeDraftData()
	{
		loader = new DataSupportLoader(1, application)
		{
			@Override
			protected boolean loadRequired()
			{
				// Becomes false once data is kept.
				return homeDraftData == null;
			}

			@Override
			protected int getLoadingPath()
			{
				return R.string.LOADING_PATH_HOME_DRAFT;
			}
		};
		loader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper()
		{
			@Override
			public void loadCallback(Node node)
			{
				homeDraftData = new HomeDraftData(node);
				// Iterates a copy, so a listener may unregister itself inside its callback without
				// a ConcurrentModificationException.
				for (HomeDraftDataListener listener : new ArrayList<>(listeners))
					listener.onDraftDataReceived(homeDraftData);
			}

			@Override
			public void loadJSONCallback(String jsonString) {}

			@Override
			public void populateCallback() {}
		}, false);
	}
}
