/*
 * Starts the game tracker schedule screen against the data server that GameScreens serves once for
 * the class. It then reads every visible text of the window in view order and taps list rows, so
 * that the intent each tap queues can be checked. The server is stopped after the last test so the
 * next test class can start its own.
 */
package com.belravel.nba.mobile.gamestats;

import static com.belravel.nba.mobile.gamestats.GameScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The game tracker schedule, as the team screen's GAME TRACKER button opens it (no team id: the
 * client team's games, test data src/test/resources/games/api/gamestats/schedule): the title of
 * the feed, a header per section and a row per game with the away team on the left; a game row
 * opens the game's stats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class GamestatsScheduleActivityTest {

    @BeforeClass
    public static void serve() throws Exception {
        GameScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void gameTrackerListsTheTeamGamesAndOpensOne() {
        // The intent carries no team id extra, as the GAME TRACKER button sends it, so the
        // schedule loads the client team's games.
        Activity schedule = GameScreens.start(new Intent(RuntimeEnvironment.getApplication(), GamestatsScheduleActivity.class));
        ListView list = schedule.findViewById(R.id.list);
        assertEquals(Arrays.asList("TEAM GAMES", "MARCH",
                "Away Five", "52", "Mar 3 W 60-52", "Home Five", "60",
                "Home Five", "2-0", "Mar 9 9:00 PM", "Fourth Five", "1-1"), texts(schedule.getWindow().getDecorView()));

        // Clicking position 0 must start nothing: getNextStartedActivity pops the queued intent
        // and returns null when there is none.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(schedule).getNextStartedActivity());
        // The row at position 2 is a game row, and it must open game 8's stats tabs with the game
        // id passed as a string extra.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent opened = shadowOf(schedule).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("8", opened.getStringExtra(GameStatsTabActivity.EXTRA_GAME_ID));
    }
}
