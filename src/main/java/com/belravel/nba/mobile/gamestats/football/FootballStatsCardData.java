/*
 * Loads two documents for one game in parallel, its box score and its drive stats, each through
 * its own DataSupportLoader keyed by the game id and league parameter. The base class is given
 * "NFL" as the league. A flag per document records arrival, and each load callback sets its flag
 * and then checks allLoaded. Whichever document arrives second therefore triggers the single
 * onGameStatsLoaded call to the listener. refresh clears both flags before dispatching again.
 */
package com.belravel.nba.mobile.gamestats.football;

import android.app.Application;

import com.belravel.common.android.fragment.DataSupportLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.drive.data.DriveStatsData;
import com.belravel.nba2kleague.R;

public class FootballStatsCardData extends GameStatsCardData {

    /**
     * Distinct type ids keep the two loaders apart: 1 for drive stats, 2 for the box score.
     */
    private int LOADING_TYPE_DRIVE = 1;
    private int LOADING_TYPE_BOX = 2;

    private boolean boxDataLoaded;
    private boolean driveDataLoaded;

    public DriveStatsData driveStatsData;

    private DataSupportLoader driveStatsLoader;

    private DataSupportLoader boxScoreLoader;

    public FootballStatsCardData(String id, Application application, GameStatsCache.GameStatsListener listener){
        super(id, application, listener, "NFL");
    }

    @Override
    protected void initLoaders() {
        boxScoreLoader = new DataSupportLoader(LOADING_TYPE_BOX, application) {
            @Override
            protected String getLoadingId() {
                return FootballStatsCardData.this.id;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
            }

            @Override
            protected String getLoadingUrl() {
                return null;
            }
        };
        // leagueParam comes from the base class, so it must be set before initLoaders runs.
        boxScoreLoader.setLeagueParam(leagueParam);
        boxScoreLoader.reportLocationParameters(true);

        driveStatsLoader = new DataSupportLoader(LOADING_TYPE_DRIVE, application) {
            @Override
            protected String getLoadingId() {
                return FootballStatsCardData.this.id;
            }

            @Override
            protected int getLoadingPath() {
                return R.string.LOADING_PATH_GAMESTATS_DRIVE;
            }
        };
        driveStatsLoader.setLeagueParam(leagueParam);
        driveStatsLoader.reportLocationParameters(true);
    }

    @Override
    protected void dispatchLoaders() {
        boxScoreLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void populateCallback() {

            }

            // Only XML node results are consumed; the populate and JSON callbacks are left empty.
            @Override
            public void loadCallback(Node n) {
                // boxScoreData is an inherited field; it is replaced by the new parse on every
                // load.
                boxScoreData = new BoxScoreData(n, id);
                boxDataLoaded = true;
                // The same check sits in both callbacks, so completion order does not matter; the
                // listener fires only once both flags are true.
                if (allLoaded()){
                    listener.onGameStatsLoaded(id, FootballStatsCardData.this);
                }
            }

            @Override
            public void loadJSONCallback(String response) {

            }
        }, false);
        driveStatsLoader.dispatchLoad(new DataSupportLoader.LoadFunctionWrapper() {
            @Override
            public void populateCallback() {

            }

            @Override
            public void loadCallback(Node n) {
                driveStatsData = new DriveStatsData(n, id);
                driveDataLoaded = true;
                if (allLoaded()){
                    listener.onGameStatsLoaded(id, FootballStatsCardData.this);
                }
            }

            @Override
            public void loadJSONCallback(String response) {

            }
        }, false);
    }

    @Override
    public boolean allLoaded() {
        return boxDataLoaded && driveDataLoaded;
    }

    @Override
    public void refresh() {
        // Both flags are reset first so the listener waits for two fresh results instead of firing
        // when the first one arrives next to stale data.
        boxDataLoaded = false;
        driveDataLoaded = false;
        dispatchLoaders();
    }
}
