/*
 * Resolves and starts the SCORES screen against the game test server and checks the week's header
 * and rows through all visible texts. It then looks at the first game row's logos and at what its
 * tap opens, and finally pages the week selector. The list mixes a day header that can't be
 * clicked with game rows: position 0 is the header and position 1 the first game. PREV at the
 * first week leaves the screen unchanged, while NEXT reloads the list for the following week.
 */
package com.belravel.nba.mobile.scores;

import static com.belravel.nba.mobile.gamestats.GameScreens.click;
import static com.belravel.nba.mobile.gamestats.GameScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.gamestats.GameScreens;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The SCORES link opens the week's scores (test data: src/test/resources/games/api/scores):
 * the title of the scores config, a header per day and a row per game with scores once started
 * and records before, team logos beside the names; NEXT loads the next week and a game row opens its game stats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ScoresActivityTest {

    @BeforeClass
    public static void serve() throws Exception {
        GameScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void scoresLinkShowsTheWeekPagesToTheNextAndOpensAGame() {
        Intent intent = GameScreens.resolve("yc://feature/SCORES");
        assertEquals(ScoresActivity.class.getName(), intent.getComponent().getClassName());
        Activity scores = GameScreens.start(intent);

        List<String> shown = texts(scores.getWindow().getDecorView());
        // The started game shows its scores 30 and 33 with its clock and broadcaster; games not
        // yet started show the records 0-2 and 1-1 and a start time.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("LEAGUE SCORES", "WEEK 2", "MONDAY",
                "Away Five", "30", "Home Five", "33", "Q2 1:00", "TV One", "Third Five", "0-2", "Fourth Five", "1-1", "9:00 PM")));
        ListView list = scores.findViewById(R.id.list);
        // Three adapter items: one day header and two games.
        assertEquals(3, list.getAdapter().getCount());
        // only the away team of the first game has a logo on the server: it goes to the left
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.schedule_item_logo_left).getVisibility());
        // INVISIBLE, not GONE, so the missing right logo still keeps its space in the row.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.schedule_item_logo_right).getVisibility());

        // a game row opens the game, the day header nothing
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(scores).getNextStartedActivity();
        assertEquals(GameStatsTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra(GameStatsTabActivity.EXTRA_GAME_ID));
        // The header at position 0 is disabled in the adapter, so a tap on it starts nothing.
        assertFalse(list.getAdapter().isEnabled(0));

        // no earlier week: PREV keeps the week; NEXT loads week "3"
        click(scores, scores.findViewById(R.id.week_selecter_prev));
        assertEquals("WEEK 2", ((TextView) scores.findViewById(R.id.week_selecter_text)).getText().toString());
        click(scores, scores.findViewById(R.id.week_selecter_next));
        // The label follows the week the server answers with after NEXT.
        assertEquals("WEEK 3", ((TextView) scores.findViewById(R.id.week_selecter_text)).getText().toString());
        shown = texts(scores.getWindow().getDecorView());
        // A finished game shows its final score and FINAL instead of a clock.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("FRIDAY", "50", "41", "FINAL")));
        assertFalse(shown.contains("Away Five"));
        // Paging the week starts no activity; the game tap's intent was already taken from the
        // queue above, so the queue must now be empty.
        assertNull(shadowOf(scores).getNextStartedActivity());
    }
}
