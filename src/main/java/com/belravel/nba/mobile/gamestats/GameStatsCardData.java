/*
 * Base for one game's stats card, shared by the per-sport subclasses. The constructor only stores
 * the card id, Application, listener and league parameter, and load then runs initLoaders followed
 * by dispatchLoaders. The subclass reports through the listener and keeps allLoaded and refresh in
 * step with its loaders. The public boxScoreData field holds whatever box score the subclass has
 * stored for the card.
 */
package com.belravel.nba.mobile.gamestats;

import android.app.Application;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;

/**
 * Stats of one game shown on home cards. A subclass per sport sets up the loaders of the feeds it
 * needs and tells the listener when they have arrived.
 */
public abstract class GameStatsCardData {

    protected final String id;
    protected final Application application;
    protected final GameStatsCache.GameStatsListener listener;
    protected final String leagueParam;

    public BoxScoreData boxScoreData;

    public GameStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener, String leagueParam) {
        this.id = id;
        this.application = application;
        this.listener = listener;
        this.leagueParam = leagueParam;
    }

    public String getId() {
        return id;
    }

    /**
     * Sets up the loaders and starts them. Called once, after construction.
     */
    public void load() {
        // Order matters: dispatchLoaders starts the loaders that initLoaders has just set up.
        initLoaders();
        dispatchLoaders();
    }

    protected abstract void initLoaders();

    protected abstract void dispatchLoaders();

    /**
     * @return true once every feed of the card has been loaded
     */
    public abstract boolean allLoaded();

    /**
     * Loads every feed again.
     */
    public abstract void refresh();
}
