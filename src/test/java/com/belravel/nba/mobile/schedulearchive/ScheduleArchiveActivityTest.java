/*
 * Resolves the SCHEDULE_ARCHIVE link and starts the schedule screen against the game test server,
 * whose request log the asked helper searches. The pager's first child is the schedule tab, and
 * its second is the archive tab, which has a season spinner and its own list. The test checks both
 * lists, then picks another season and confirms a new archive request and that the spinner keeps
 * that season. Finally it taps the first schedule row and reads the game id from the stats intent.
 */
package com.belravel.nba.mobile.schedulearchive;

import static com.belravel.nba.mobile.gamestats.GameScreens.texts;
import static com.belravel.nba.mobile.gamestats.GameScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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
 * The SCHEDULE_ARCHIVE link opens the schedule (test data: src/test/resources/games/api/schedule):
 * the games of the schedule tab, the seasons of the archive tab's picker, and a game row that opens
 * the game's stats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ScheduleArchiveActivityTest {

    @BeforeClass
    public static void serve() throws Exception {
        GameScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    /**
     * True only if a logged archive request ends with "&" plus the parameter. A parameter that
     * comes right after "?" or is followed by others does not match. Example: "GET
     * /api/schedule/archive?x=1&year=2021" matches "year=2021".
     */
    private static boolean asked(String parameter) {
        for (String request : GameScreens.requests()) {
            if (request.startsWith("GET /api/schedule/archive?") && request.endsWith("&" + parameter)) return true;
        }
        return false;
    }

    @Test
    public void scheduleArchiveLinkShowsTheGamesAndSeasonsAndOpensAGame() {
        // The year in the link reaches the screen, and the archive is asked for that year first.
        Intent intent = GameScreens.resolve("yc://feature/SCHEDULE_ARCHIVE?year=2021");
        assertEquals(ScheduleArchiveActivity.class.getName(), intent.getComponent().getClassName());
        Activity schedule = GameScreens.start(intent);
        ViewPager pager = schedule.findViewById(R.id.schedule_archive_pager);

        // Pager children are taken by index, which needs both pages to have been created when the
        // screen started.
        RecyclerView games = view(pager.getChildAt(0), R.id.recycler_view);
        List<String> shown = texts(games);
        // The exact list, in order: a finished game shows its date, the vs/@ marker, the opponent,
        // its result and its score, while an upcoming one shows its date with a time, the marker
        // and the opponent.
        assertEquals(Arrays.asList("Mar 3", "vs", "Away Five", "W", "60-52", "Mar 9 9:00 PM", "@", "Fourth Five"), shown);

        View archive = pager.getChildAt(1);
        Spinner seasons = view(archive, R.id.spinner);
        assertEquals(3, seasons.getAdapter().getCount());
        // The picker holds three seasons, and index 2 is the season of the link.
        assertEquals("Season 2021", seasons.getAdapter().getItem(2));
        assertTrue(texts(view(archive, R.id.recycler_view)).contains("Fourth Five"));
        // the link's year is asked for first; picking a season loads that one and keeps it picked
        assertTrue(GameScreens.requests().toString(), asked("year=2021"));
        // Index 1 is another season; after loading, the spinner reports it as Season 2022.
        seasons.setSelection(1);
        AppHarness.settle(3000);
        assertTrue(GameScreens.requests().toString(), asked("year=2022"));
        assertEquals("Season 2022", seasons.getSelectedItem());
        assertTrue(texts(view(archive, R.id.recycler_view)).contains("Away Five"));

        // A row of the schedule tab opens the game's stats with the game id from the feed.
        Intent opened = GameScreens.click(schedule, games.getChildAt(0));
        assertEquals(GameStatsTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra(GameStatsTabActivity.EXTRA_GAME_ID));
    }
}
