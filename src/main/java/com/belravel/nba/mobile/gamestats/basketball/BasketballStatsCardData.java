/*
 * Fetches three separate stat feeds for one game (shot tracker, game flow and box score) and tells
 * the listener once all three have been parsed. initLoaders builds one loader per feed. Each
 * loader is keyed by this card's id and a feed-specific loading-path resource. dispatchLoaders
 * starts all three loads, and each load callback parses its node, sets its own flag and then
 * checks allLoaded. The three flags are the shared state that gates the listener call. initLoaders
 * must run before dispatchLoaders or refresh, because the loader fields stay null until it does.
 */
package com.belravel.nba.mobile.gamestats.basketball;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData;
import com.belravel.nba2kleague.R;

public class BasketballStatsCardData extends GameStatsCardData {

    public GameFlowData gameFlowData;
    public ShotTrackerData shotTrackerData;

    /**
     * One completion flag per feed, set only in that feed's load callback. allLoaded needs all
     * three to be true.
     */
    private boolean gameLoaded = false;
    private boolean shotTrackerLoaded = false;
    private boolean boxLoaded = false;

    private DataSupportLoader shotTrackerLoader;
    private DataSupportLoader gameFlowLoader;
    private DataSupportLoader boxScoreLoader;

    /**
     * Request codes passed to each loader's constructor, with a distinct value per feed.
     */
    private int LOADING_TYPE_SHOTS = 1;
    private int LOADING_TYPE_FLOW = 2;
    private int LOADING_TYPE_BOX = 3;

    public BasketballStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener) {
        super(id, application, listener, "NBA");

    }

    @Override
    protected void initLoaders() {
        // The id is read through the outer instance each time the loader asks for it, so all three
        // loaders share the card's current id.
        shotTrackerLoader = new DataSupportLoader(LOADING_TYPE_SHOTS, application) {
            @Override
            protected String getLoadingId() {
                return BasketballStatsCardData.this.id;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_TRACKER;
            }
        };
        shotTrackerLoader.setLeagueParam(leagueParam);
        // Each loader gets the same inherited leagueParam and the same location-reporting setting.
        // Only the type code and loading path differ between them.
        shotTrackerLoader.reportLocationParameters(true);
        gameFlowLoader = new DataSupportLoader(LOADING_TYPE_FLOW, application) {
            @Override
            protected String getLoadingId() {
                return BasketballStatsCardData.this.id;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_FLOW;
            }
        };
        gameFlowLoader.setLeagueParam(leagueParam);
        gameFlowLoader.reportLocationParameters(true);
        boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application) {
            @Override
            protected String getLoadingId() {
                return BasketballStatsCardData.this.id;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }
        };
        boxScoreLoader.setLeagueParam(leagueParam);
        boxScoreLoader.reportLocationParameters(true);
    }

    @Override
    protected void dispatchLoaders() {
        shotTrackerLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void populateCallback() {

            }

            @Override
            public void loadCallback(Node rootnode) {
                // Whichever callback finishes last is the one that sees allLoaded as true and
                // notifies the listener. For example, if the box score and game flow arrive first,
                // only the later shot-tracker callback fires onGameStatsLoaded.
                shotTrackerData = new ShotTrackerData(rootnode, id);
                shotTrackerLoaded = true;
                if (allLoaded()) {
                    listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
                }
            }

            @Override
            public void loadJSONCallback(String JSON) {

            }
        }, false);

        gameFlowLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void populateCallback() {

            }

            @Override
            public void loadCallback(Node rootnode) {
                gameFlowData = new GameFlowData(rootnode);
                gameLoaded = true;
                if (allLoaded()) {
                    listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
                }
            }

            @Override
            public void loadJSONCallback(String JSON) {

            }
        }, false);

        boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void populateCallback() {

            }

            @Override
            public void loadCallback(Node rootnode) {
                // boxScoreData is inherited rather than declared here. It is still assigned the
                // same way as the other two feeds.
                boxScoreData = new BoxScoreData(rootnode, id);
                boxLoaded = true;
                if (allLoaded()) {
                    listener.onGameStatsLoaded(id, BasketballStatsCardData.this);
                }
            }

            @Override
            public void loadJSONCallback(String JSON) {

            }
        }, false);
    }

    @Override
    public boolean allLoaded() {
        // Returns true only after every feed has loaded in the current round.
        return (boxLoaded && gameLoaded && shotTrackerLoaded);
    }

    @Override
    public void refresh() {
        // Clearing the flags before redispatching stops the listener from firing until all three
        // feeds reload. The previously parsed data objects remain readable until each one is
        // replaced.
        boxLoaded = false;
        gameLoaded = false;
        shotTrackerLoaded = false;
        dispatchLoaders();
    }
}
