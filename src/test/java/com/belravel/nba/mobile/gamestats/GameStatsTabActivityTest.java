/*
 * Opens real game screens from resolved links against the games test data and reads them back
 * through the GameScreens helpers. The first test walks one live game through its header, tabs,
 * web tab, overview cards, player frames and play list. Each click there changes what the later
 * reads see. The second test checks a game that has not started. Because view returns null for
 * hidden views, assertNull on a view here means that part is not shown.
 */
package com.belravel.nba.mobile.gamestats;

import static com.belravel.nba.mobile.gamestats.GameScreens.click;
import static com.belravel.nba.mobile.gamestats.GameScreens.texts;
import static com.belravel.nba.mobile.gamestats.GameScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A game link opens the game's stats in tabs (test data: src/test/resources/games, game 7): the
 * score header from the box score feed, the overview cards, the players of either team and the
 * plays of a period, all or only the scoring ones, as the buttons pick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class GameStatsTabActivityTest {

    @BeforeClass
    public static void serve() throws Exception {
        GameScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    /**
     * Reads the first visible TextView with the id anywhere in the window. If that view is hidden,
     * view returns null and the cast call throws a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) view(activity.getWindow().getDecorView(), id)).getText().toString();
    }

    @Test
    public void gameLinkOpensTheTabsOfTheGameAndItsButtonsPickWhatIsShown() {
        Intent intent = GameScreens.resolve("yc://feature/GAMESTATS?id=7");
        assertEquals(GameStatsTabActivity.class.getName(), intent.getComponent().getClassName());
        Activity game = GameScreens.start(intent);
        View root = game.getWindow().getDecorView();
        // Collected once, so later steps read fresh texts after each click instead of reusing this
        // list.
        List<String> all = texts(root);

        // header: the away score comes from the box total when the team has none
        assertEquals("Away Five", text(game, R.id.game_stats_header_away_name));
        assertEquals("30", text(game, R.id.game_stats_header_away_score));
        assertEquals("33", text(game, R.id.game_stats_header_home_score));
        assertEquals("2ND 1:00", text(game, R.id.game_stats_header_state));
        assertTrue(all.contains("AWY @ HOM"));
        // tabs: the web tab with a url is added, the one without is not
        assertTrue(all.containsAll(java.util.Arrays.asList("OVERVIEW", "PLAYERS", "PLAY-BY-PLAY", "ODDS")));
        assertFalse(all.contains("EMPTY"));
        // the web tab loads its page when picked
        android.webkit.WebView web = view(root, R.id.web_activity_web);
        // Nothing has been loaded into the web tab's WebView before the tab is selected.
        assertNull(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());
        ((com.google.android.material.tabs.TabLayout) game.findViewById(R.id.game_stats_tabs)).getTabAt(3).select();
        AppHarness.settle(2000);
        // After the wait, the WebView's last loaded url is the odds page on the test server.
        assertEquals("http://127.0.0.1:8765/odds.html", org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl());

        // overview cards
        assertEquals("33", text(game, R.id.box_score_row_score_period_total_home));
        assertEquals("Al Away three", text(game, R.id.game_flow_detail_text));
        assertTrue(all.contains("STEALS"));
        List<String> shots = texts(view(root, R.id.shot_tracker));
        // With no quarter picked both shot lines show. Picking the 2nd quarter leaves only 1/1
        // (100%).
        assertTrue(shots.toString(), shots.containsAll(java.util.Arrays.asList("1/2 (50%)", "1/1 (100%)")));
        click(game, view(root, R.id.st_button_2nd));
        shots = texts(view(root, R.id.shot_tracker));
        assertTrue("2nd quarter left out: " + shots, shots.contains("1/1 (100%)") && !shots.contains("1/2 (50%)"));

        // players: the default team first, the other on its button
        assertTrue(texts(view(root, R.id.home_stats_frame)).contains("Hal Home"));
        assertNull(view(root, R.id.away_stats_frame));
        click(game, view(root, R.id.button_segmented_left));
        assertTrue(texts(view(root, R.id.away_stats_frame)).contains("Al Away"));
        assertNull(view(root, R.id.home_stats_frame));

        // plays of the 1st period, then its scoring plays, then those of the 2nd period
        View plays = view(root, R.id.play_by_play_activity_list);
        // The list view is found once and read again after each click, since the buttons change
        // its rows in place.
        assertTrue(texts(plays).containsAll(java.util.Arrays.asList("Hal Home dunk", "Al Away misses")));
        click(game, view(root, R.id.play_by_play_activity_button_scoring_plays));
        // With only scoring plays shown, exactly one row is left, read as time, team, description
        // and score in that order.
        assertEquals("[9:50, HOM, Hal Home dunk, 0-2]", texts(plays).toString());
        click(game, view(root, R.id.play_by_play_activity_button_2nd));
        assertTrue(texts(plays).contains("Al Away three"));
        assertFalse(texts(plays).contains("Hal Home dunk"));
    }

    @Test
    public void gameNotStartedShowsRecordsStartTimeAndWhatIsNotThereYet() {
        // In game 8, which has not started, the header scores show the team records and the state
        // shows the start time.
        Activity game = GameScreens.start(GameScreens.resolve("yc://feature/GAME?id=8"));
        View root = game.getWindow().getDecorView();
        assertEquals("0-2", text(game, R.id.game_stats_header_away_score));
        assertEquals("1-1", text(game, R.id.game_stats_header_home_score));
        assertEquals("Mar 9 9:00 PM", text(game, R.id.game_stats_header_state));
        // The no-stats message shows and the team buttons are hidden, so view returns null for
        // them.
        assertEquals(View.VISIBLE, view(root, R.id.box_players_no_stats).getVisibility());
        assertNull(view(root, R.id.box_players_seg_buttons));
        assertEquals("Plays start at tip-off.", text(game, R.id.play_by_play_unavailable));
    }
}
