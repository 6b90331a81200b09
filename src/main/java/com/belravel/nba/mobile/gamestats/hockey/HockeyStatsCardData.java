/*
 * Hockey game-stats card data that loads only a box score and reports the card ready as soon as
 * that single load completes. initLoaders builds the loader with the game id and league parameter.
 * dispatchLoaders fires it, and the callback stores the parsed BoxScoreData and notifies the
 * listener.
 */
package com.belravel.nba.mobile.gamestats.hockey;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba2kleague.R;

public class HockeyStatsCardData extends GameStatsCardData {

	private int LOADING_TYPE_BOX = 1;
	
	private DataSupportLoader boxScoreLoader;
	
	private boolean boxLoaded;
	
	public HockeyStatsCardData(String gameId, Application application, GameStatsCache.GameStatsListener listener, String leagueName) {
		// A null league name falls back to "NHL".
		super(gameId, application, listener, leagueName == null ? "NHL" : leagueName);
	}

	@Override
	protected void initLoaders() {		
		// dispatchLoaders uses this field, so this method has to run before any dispatch or
		// refresh.
		boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application) {
			@Override
			protected int getLoadingPath() {
				return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
			}

			@Override
			protected String getLoadingId() {
				return HockeyStatsCardData.this.id;
			}
		};
		boxScoreLoader.setLeagueParam(leagueParam);
	}

	@Override
	protected void dispatchLoaders() {
		boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {

			@Override
			public void loadCallback(Node node) {
				boxScoreData = new BoxScoreData(node, id);
				boxLoaded = true;
				
				// With only one loader, allLoaded is just this flag, so the listener is told on
				// every completed load, including each refresh.
				if (allLoaded()){
					listener.onGameStatsLoaded(id, HockeyStatsCardData.this);
				}
			}

			@Override
			public void loadJSONCallback(String jsonString) {}

			@Override
			public void populateCallback() {}
			
		}, false);		
	}

	@Override
	public boolean allLoaded() {
		return boxLoaded;
	}

	@Override
	public void refresh() {
		// The flag is cleared first so allLoaded reports false until the new box score arrives.
		boxLoaded = false;
		dispatchLoaders();
	}
}
