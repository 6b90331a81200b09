/*
 * Stores the user's favorite team in the default shared preferences and also caches the id in
 * memory on the enum's single instance. setFavorite writes the id, name and tri-code together, and
 * removeFavorite clears the same three keys; both update the cache first. getPrefsFavoriteTeamId
 * reads storage only when the cache is null.
 */
package com.belravel.nba.mobile.application.teams;

import android.content.Context;
import android.preference.PreferenceManager;

public enum TeamFavoriteSingleton {
	INSTANCE;

	private String favoriteTeamId;

	public void setFavorite(Context c, String favoriteTeamTricode, String favoriteTeamName, String favoriteTeamId) {
		this.favoriteTeamId = favoriteTeamId;
		// commit writes synchronously, so the values are stored by the time the method returns.
		PreferenceManager.getDefaultSharedPreferences(c).edit()
				.putString("Home activity shared prefs favorite team id", favoriteTeamId)
				.putString("Home activity shared prefs favorite team name", favoriteTeamName)
				.putString("Home activity shared prefs favorite team tricode", favoriteTeamTricode)
				.commit();
	}

	/**
	 * Clears storage and the cached favoriteTeamId.
	 */
	public void removeFavorite(Context c) {
		this.favoriteTeamId = null;
		PreferenceManager.getDefaultSharedPreferences(c).edit()
				.remove("Home activity shared prefs favorite team tricode")
				.remove("Home activity shared prefs favorite team name")
				.remove("Home activity shared prefs favorite team id")
				.commit();
	}

	public String getPrefsFavoriteTeamId(Context c) {
		// After removeFavorite the cache is null, so this reads preferences again, which return
		// null once the keys have been removed.
		if (favoriteTeamId == null) {
			favoriteTeamId = PreferenceManager.getDefaultSharedPreferences(c)
					.getString("Home activity shared prefs favorite team id", null);
		}
		return favoriteTeamId;
	}
}
