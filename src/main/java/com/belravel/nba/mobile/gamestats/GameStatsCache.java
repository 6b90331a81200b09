/*
 * Keeps app-wide maps of game stats and team leaders, each with listener lists per key, guarded by
 * this object's monitor. Game stats are created on first registration and loaded by the card data
 * object, which is given gameStatsLoaded to report through. Leaders are fetched on a new thread
 * per key, with teamLeadersLoading preventing duplicate fetches. Both paths hold the lock only to
 * update maps and copy listener lists, and call listeners outside it.
 */
package com.belravel.nba.mobile.gamestats;

import android.app.Application;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.football.FootballStatsCardData;
import com.belravel.nba.mobile.gamestats.hockey.HockeyStatsCardData;
import com.belravel.nba.mobile.gamestats.leaders.TeamLeadersData;
import com.belravel.nba.mobile.util.config.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * App-wide cache of the game stats and team leaders shown on home cards. Each game or leaders
 * feed is loaded once; listeners registered for it are told when it arrives, or at once when it
 * is already there. Callbacks come on a background thread.
 */
public class GameStatsCache {

    public interface GameStatsListener {
        void onGameStatsLoaded(String gameId, GameStatsCardData data);
    }

    public interface TeamLeadersListener {
        void onTeamLeadersLoaded(String refreshKey, TeamLeadersData data);
    }

    private final Application application;

    /**
     * Entries are added before loading and never removed, so an entry may still be loading;
     * allLoaded tells whether it has finished.
     */
    private final Map<String, GameStatsCardData> gameStats = new HashMap<>();
    /**
     * A listener appears at most once per key.
     */
    private final Map<String, ArrayList<GameStatsListener>> gameStatsListeners = new HashMap<>();

    /**
     * Only leaders that were fetched and parsed are stored.
     */
    private final Map<String, TeamLeadersData> teamLeaders = new HashMap<>();
    private final Map<String, ArrayList<TeamLeadersListener>> teamLeadersListeners = new HashMap<>();
    /**
     * Keys with a fetch running, so concurrent registrations do not start a second fetch for the
     * same key.
     */
    private final ArrayList<String> teamLeadersLoading = new ArrayList<>();

    public GameStatsCache(Application application) {
        this.application = application;
    }

    //////// Game stats

    /**
     * Calls the listener once the stats of the game are loaded, starting the load if needed.
     */
    public void registerForGameStatsCallback(final String gameId, GameStatsListener listener) {
        GameStatsCardData data;
        // Decided inside the lock, so only the first registering thread creates and loads the
        // data.
        boolean create = false;
        synchronized (this) {
            ArrayList<GameStatsListener> listeners = gameStatsListeners.get(gameId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                gameStatsListeners.put(gameId, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            data = gameStats.get(gameId);
            if (data == null) {
                // Stored before loading, so registrations during the load find it and wait for the
                // callback.
                data = createCardData(gameId);
                gameStats.put(gameId, data);
                create = true;
            }
        }
        if (create) {
            // Started outside the lock, so other registrations are not blocked while the load
            // begins.
            data.load();
        } else if (data.allLoaded()) {
            listener.onGameStatsLoaded(gameId, data);
        }
    }

    /**
     * Removes the listener from every game's list, since no id is given.
     */
    public synchronized void unregisterGameStatsListener(GameStatsListener listener) {
        for (ArrayList<GameStatsListener> listeners : gameStatsListeners.values()) {
            listeners.remove(listener);
        }
    }

    /**
     * Loads again the stats of a game already in the cache.
     */
    public void refreshGameStats(String gameId) {
        GameStatsCardData data;
        synchronized (this) {
            data = gameStats.get(gameId);
        }
        // Unknown games are ignored; only registration adds a game.
        if (data != null) {
            data.refresh();
        }
    }

    private GameStatsCardData createCardData(String gameId) {
        // The card data type follows the app config: football or hockey, otherwise basketball.
        if (Config.isNFLApp() || Config.isCFLApp()) {
            return new FootballStatsCardData(gameId, application, gameStatsLoaded);
        } else if (Config.isNHLApp() || Config.isAHLApp()) {
            return new HockeyStatsCardData(gameId, application, gameStatsLoaded, null);
        }
        return new BasketballStatsCardData(gameId, application, gameStatsLoaded);
    }

    /**
     * Handed to every card data object. It copies the game's listener list under the lock and
     * calls each listener outside it, so a listener can unregister inside its callback.
     */
    private final GameStatsListener gameStatsLoaded = new GameStatsListener() {
        @Override
        public void onGameStatsLoaded(String gameId, GameStatsCardData data) {
            ArrayList<GameStatsListener> copy;
            synchronized (GameStatsCache.this) {
                ArrayList<GameStatsListener> listeners = gameStatsListeners.get(gameId);
                copy = listeners == null ? new ArrayList<GameStatsListener>() : new ArrayList<>(listeners);
            }
            for (GameStatsListener l : copy) {
                l.onGameStatsLoaded(gameId, data);
            }
        }
    };

    //////// Team leaders

    /**
     * Calls the listener with the leaders feed at path + id (relative to the base url), loading it
     * when needed. The refresh key given back is path + id.
     */
    public void registerForTeamLeadersCallback(String id, String path, TeamLeadersListener listener) {
        // A null path or id counts as empty, e.g. path "leaders/" and id "17" give the key
        // "leaders/17".
        final String key = (path == null ? "" : path) + (id == null ? "" : id);
        TeamLeadersData data;
        boolean load = false;
        synchronized (this) {
            ArrayList<TeamLeadersListener> listeners = teamLeadersListeners.get(key);
            if (listeners == null) {
                listeners = new ArrayList<>();
                teamLeadersListeners.put(key, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            data = teamLeaders.get(key);
            // A fetch starts only when nothing is stored and none is running; a failed fetch
            // stores nothing, so the next registration tries again.
            if (data == null && !teamLeadersLoading.contains(key)) {
                teamLeadersLoading.add(key);
                load = true;
            }
        }
        if (data != null) {
            listener.onTeamLeadersLoaded(key, data);
        } else if (load) {
            loadTeamLeaders(key);
        }
    }

    private void loadTeamLeaders(final String key) {
        new Thread() {
            @Override
            public void run() {
                TeamLeadersData data = null;
                try {
                    // The key is appended directly to the base url, so path must carry any
                    // separator it needs.
                    Connection connection = ConnectionFactory.getConnection(BaseConfig.getBaseUrl() + key,
                            ConnectionFactory.RequestMethod.GET, null, null, null, true, true, false);
                    // Only a 200 response with a body is parsed; any other code is logged and
                    // counts as a failure.
                    if (connection.code == 200 && connection.data != null) {
                        Node root = NodeFactory.nodeFromBytes(connection.data);
                        data = new TeamLeadersData(root);
                    } else {
                        DLog.v("Team leaders load failed for " + key + " [" + connection.code + "]");
                    }
                } catch (RuntimeException e) {
                    DLog.e("Team leaders load failed for " + key, e);
                }
                ArrayList<TeamLeadersListener> copy;
                synchronized (GameStatsCache.this) {
                    // Cleared on success and failure alike, before the early return, so the key
                    // can be fetched again.
                    teamLeadersLoading.remove(key);
                    // On failure, waiting listeners are not called and stay registered for a later
                    // fetch.
                    if (data == null) return;
                    teamLeaders.put(key, data);
                    ArrayList<TeamLeadersListener> listeners = teamLeadersListeners.get(key);
                    copy = listeners == null ? new ArrayList<TeamLeadersListener>() : new ArrayList<>(listeners);
                }
                for (TeamLeadersListener l : copy) {
                    l.onTeamLeadersLoaded(key, data);
                }
            }
        }.start();
    }

    public synchronized void unregisterTeamLeadersListener(TeamLeadersListener listener) {
        for (ArrayList<TeamLeadersListener> listeners : teamLeadersListeners.values()) {
            listeners.remove(listener);
        }
    }

    /**
     * Drops every listener; the cached data stays.
     */
    public synchronized void clearListeners() {
        // Running loads still finish and store their data; with no listeners left, the results
        // reach only later registrations.
        gameStatsListeners.clear();
        teamLeadersListeners.clear();
    }
}
