/*
 * Shared base for the per-game stats screens. onCreate resolves the game id from either of two
 * extras before the loading base class starts, and getLoadingId hands that id to the load.
 * Subclasses parse the feed in loadWithNode and then call up so the sport is taken from the box
 * score; populate then enables the title bar switch. Clicking a switch part other than the current
 * one builds an intent with the game id and replaces this activity. Subclasses supply getType,
 * which decides the labels, the selected part and which clicks act.
 */
package com.belravel.nba.mobile.gamestats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.gamestats.player.data.GamePlayerData;
import com.belravel.nba.mobile.gamestats.plays.NCAAPlayByPlayActivity;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.gamestats.preview.PreviewData;
import com.belravel.nba.mobile.timeline.TimelineActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the single-game stats screens (box score, players, plays, preview). It reads the game id
 * extra, loads the screen's feed for that game and shows a three-part switch in the title bar
 * (BOX / PLAYERS / PLAYS) that replaces this screen with the chosen one. The switch is enabled
 * once a subclass has populated its data.
 */
public abstract class GameStatsActivity extends LoadingActivity implements View.OnClickListener {

    /**
     * Extra holding the game id.
     */
    public static final String EXTRA_GAME_ID = "Gametracker activity extra game id";

    /**
     * BOX and PREVIEW share the left switch part, PLAYS and TRACKER the right one.
     */
    public enum GameStatsActivityType {
        BOX, PLAYER, PLAYS, TRACKER, PREVIEW
    }

    /**
     * Raw feed resources per game id for canned builds.
     */
    protected static final HashMap<String, List<Integer>> canned_resources = new HashMap<>();

    /**
     * Null when neither game id extra is present; it is also the loading id and the analytics
     * minor string.
     */
    protected String gameId;
    /**
     * Stays empty until loadWithNode copies a non-empty sport from the box score; switchTo reads
     * it for the player screen.
     */
    protected String sport = "";

    /**
     * Subclasses fill the field for their screen; only dataBoxScore is read here.
     */
    protected BoxScoreData dataBoxScore;
    protected GamePlayerData dataPlayer;
    protected PlaysData playsData;
    protected PreviewData dataPreview;

    /**
     * Set by populateTitlebar and null before it runs, which enableTitlebarButtons and onClick
     * check.
     */
    protected TextView titlebarButtonLeft;
    protected TextView titlebarButtonCenter;
    protected TextView titlebarButtonRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which starts the load that uses the game id.
        gameId = getIntent().getStringExtra(EXTRA_GAME_ID);
        if (gameId == null) {
            // Falls back to GameStatsTabActivity's extra key when this class's key is absent.
            gameId = getIntent().getStringExtra(GameStatsTabActivity.EXTRA_GAME_ID);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * The kind of this screen, which decides the selected part of the title bar switch.
     */
    protected abstract GameStatsActivityType getType();

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Inflated even when titlebar is null, so the buttons are still created and wired in that
        // case.
        View v = inflate.inflate(R.layout.gamestats_activity_titlebar_segmented, null);
        if (titlebar != null) {
            titlebar.setCenterView(v);
        }

        titlebarButtonLeft = (TextView) v.findViewById(R.id.gamestats_activity_titlebar_segmented_left);
        // Only a PREVIEW screen labels this part PREVIEW; every other screen shows BOX.
        titlebarButtonLeft.setText(getType() == GameStatsActivityType.PREVIEW ? "PREVIEW" : "BOX");
        titlebarButtonLeft.setOnClickListener(this);

        titlebarButtonCenter = (TextView) v.findViewById(R.id.gamestats_activity_titlebar_segmented_center);
        titlebarButtonCenter.setText("PLAYERS");
        titlebarButtonCenter.setOnClickListener(this);

        titlebarButtonRight = (TextView) v.findViewById(R.id.gamestats_activity_titlebar_segmented_right);
        titlebarButtonRight.setText(Config.isNCAAApp() ? "PLAY-BY-PLAY" : "PLAYS");
        titlebarButtonRight.setOnClickListener(this);

        GameStatsActivityType type = getType();
        // Exactly one part is selected for every type, e.g. TRACKER selects the right part.
        titlebarButtonLeft.setSelected(type == GameStatsActivityType.BOX || type == GameStatsActivityType.PREVIEW);
        titlebarButtonCenter.setSelected(type == GameStatsActivityType.PLAYER);
        titlebarButtonRight.setSelected(type == GameStatsActivityType.PLAYS || type == GameStatsActivityType.TRACKER);

        // Enabled by enableTitlebarButtons once the screen has its data.
        titlebarButtonLeft.setEnabled(false);
        titlebarButtonCenter.setEnabled(false);
        titlebarButtonRight.setEnabled(false);
    }

    /**
     * The null checks cover a call made before populateTitlebar has run.
     */
    protected void enableTitlebarButtons() {
        if (titlebarButtonLeft != null) titlebarButtonLeft.setEnabled(true);
        if (titlebarButtonCenter != null) titlebarButtonCenter.setEnabled(true);
        if (titlebarButtonRight != null) titlebarButtonRight.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // titlebarButtonLeft stands for the whole switch: before populateTitlebar none of the
        // parts exist.
        if (v != null && titlebarButtonLeft != null) {
            GameStatsActivityType type = getType();
            // The current screen's own part does nothing, so a screen never replaces itself; e.g.
            // on PLAYER the center part is ignored while the left one opens the box score.
            if (v.equals(titlebarButtonLeft) && type != GameStatsActivityType.BOX && type != GameStatsActivityType.PREVIEW) {
                switchTo(Config.isNCAAApp() ? NCAABoxScoreActivity.class : BoxScoreActivity.class);
            } else if (v.equals(titlebarButtonCenter) && type != GameStatsActivityType.PLAYER) {
                switchTo(GamePlayerFragmentActivity.class);
            } else if (v.equals(titlebarButtonRight) && type != GameStatsActivityType.PLAYS && type != GameStatsActivityType.TRACKER) {
                switchTo(Config.isNCAAApp() ? NCAAPlayByPlayActivity.class : TimelineActivity.class);
            }
        }
        // Every click still reaches the base class, switch clicks included.
        super.onClick(v);
    }

    /**
     * Always puts the id under EXTRA_GAME_ID, even when it came in under the tab activity's key,
     * and carries over the league override extra when present.
     */
    private void switchTo(Class<?> activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra(EXTRA_GAME_ID, gameId);
        if (activityClass == GamePlayerFragmentActivity.class) {
            // True only when Config.isNCAAApp() holds and the sport contains "Basketball"; sport
            // is empty until box score data arrives, which gives false before then.
            intent.putExtra(GamePlayerFragmentActivity.EXTRA_IS_NCAA_BASKETBALL,
                    Config.isNCAAApp() && sport != null && sport.contains("Basketball"));
        }
        String league = getIntent().getStringExtra(YinzActivity.EXTRA_OVERRIDE_LEAGUE);
        if (league != null) {
            intent.putExtra(YinzActivity.EXTRA_OVERRIDE_LEAGUE, league);
        }
        NavigationManager.replaceTopActivity(this, intent);
    }

    @Override
    protected void populateViews() {
    }

    @Override
    protected String getLoadingId() {
        return gameId;
    }

    /**
     * Subclasses parse their own data first, then call this.
     */
    @Override
    protected void loadWithNode(Node node) {
        // Only a non-empty sport replaces the current value, so a later load without a sport keeps
        // the earlier one.
        if (dataBoxScore != null && dataBoxScore.sport != null && !dataBoxScore.sport.isEmpty()) {
            sport = dataBoxScore.sport;
        }
    }

    @Override
    protected void populate() {
        // A subclass overriding populate must call up, or call enableTitlebarButtons itself, or
        // the switch stays disabled.
        enableTitlebarButtons();
    }

    @Override
    public String getAnalyticsMinorString() {
        return gameId;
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
