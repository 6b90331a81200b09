/*
 * Loads a team schedule feed and lists it. populateViews sets up the list and adapter,
 * loadWithNode parses the feed into ScheduleData, and populate flattens its sections into header
 * and game rows. Tapping a game opens the stats screen of the app's league. Logos not cached when
 * a row was bound arrive in onImageRetreived, which finds the row by its game id tag and sets the
 * logo on the matching side.
 */
package com.belravel.nba.mobile.gamestats.schedule;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleListAdapter;
import com.belravel.nba.mobile.gamestats.schedule.list.ScheduleRow;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Game tracker schedule: the games of a team (the "gametracker teamid" extra, or the client team)
 * by section; a game opens its stats.
 */
public class GamestatsScheduleActivity extends LoadingActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener {

    public static final String EXTRA_TEAM_ID = "gametracker teamid";

    private String teamId;
    private ScheduleData data;
    private ListView list;
    private ScheduleListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read ahead of the base onCreate so getLoadingId already sees it if the base class asks
        // during creation.
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("GAMETRACKER");
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.gamestats_schedule_activity);
        list = (ListView) findViewById(R.id.list);
        // The adapter starts empty and gets its rows in populate; this activity is its image
        // listener, with mainHandler passed for the fetches.
        listAdapter = new ScheduleListAdapter(this, new ArrayList<ScheduleRow>(), mainHandler, this);
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(this);
    }

    /**
     * Without a team id the schedule of the client team is loaded.
     */
    @Override
    protected String getLoadingId() {
        // E.g. "42" gives "/42"; null and "" both give "".
        return teamId == null || teamId.isEmpty() ? "" : "/" + teamId;
    }

    @Override
    protected void loadWithNode(Node node) {
        data = new ScheduleData(node);
    }

    @Override
    protected void populate() {
        // Each section becomes a header row followed by one row per game, each carrying the feed's
        // client team; e.g. sections of 3 and 2 games give 7 rows.
        ArrayList<ScheduleRow> rows = new ArrayList<>();
        for (GameSection section : data) {
            rows.add(new ScheduleRow(section));
            for (ScheduleGame game : section) {
                rows.add(new ScheduleRow(game, data.client));
            }
        }
        listAdapter.setItems(rows);
        list.invalidateViews();
        // A non-empty feed title replaces the fixed "GAMETRACKER" title.
        if (!TextUtils.isEmpty(data.title)) {
            setTitle(data.title);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ScheduleRow row = listAdapter.itemAtIndex(position);
        // Header rows have no game, so tapping them does nothing; while Config.CANNED is set no
        // game opens either.
        if (row.game == null || Config.CANNED) return;
        Intent intent;
        // These leagues open the tabbed game stats at its first tab; all others open the box score
        // directly, using the NCAA variant in NCAA apps.
        if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp() || Config.isAHLApp() || Config.isNBLApp()) {
            intent = new Intent(this, GameStatsTabActivity.class);
            intent.putExtra(GameStatsTabActivity.EXTRA_GAME_ID, row.game.id);
            intent.putExtra(GameStatsTabActivity.EXTRA_SELECTED_TYPE, 0);
        } else {
            intent = new Intent(this, Config.isNCAAApp() ? NCAABoxScoreActivity.class : BoxScoreActivity.class);
            intent.putExtra(GameStatsActivity.EXTRA_GAME_ID, row.game.id);
        }
        startActivity(intent);
    }

    @Override
    public void onImageRetreived(String url, final Bitmap bmp, Object tag) {
        // Tokens other than a ScheduleGame, and null bitmaps, are ignored.
        if (!(tag instanceof ScheduleGame) || bmp == null) return;
        final ScheduleGame game = (ScheduleGame) tag;
        // The opponent's logo is recognised by rebuilding the URL the adapter requested for it;
        // any other URL is taken as the client's logo.
        final boolean opponent = url.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT));
        // The callback may arrive off the UI thread, so the view work is posted to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the game's row has scrolled away or been rebound to another game, no view is
                // found and the logo is not applied.
                View view = list.findViewWithTag(game.id);
                if (view == null) return;
                // Mirrors the adapter's sides: the left logo is the opponent in a home game and
                // the client in an away game; e.g. the opponent logo with home true goes left.
                int id = (opponent == game.home) ? R.id.schedule_item_logo_left : R.id.schedule_item_logo_right;
                format.formatImageView(view, id, bmp);
                format.setViewVisibility(view, id, View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLoadingPath() {
        return R.string.LOADING_PATH_GAMETRACKER_SCHEDULE;
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_schedule;
    }

    @Override
    public boolean shouldAutoupdate() {
        return true;
    }

    @Override
    protected boolean usesRefreshButton() {
        return true;
    }
}
