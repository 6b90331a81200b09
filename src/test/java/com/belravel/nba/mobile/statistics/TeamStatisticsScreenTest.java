/*
 * Opens a team page through a TEAM link, taps its Stats button to reach TeamStatisticsActivity,
 * and checks the averages table and that a player row opens that player. League data is served
 * once for the class and the server is stopped afterwards. FanScreens.click returns the intent a
 * tap started, and FanScreens.start turns that intent into a running activity. Chaining the two is
 * how the test moves from the team page to the statistics screen.
 */
package com.belravel.nba.mobile.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.application.teams.LeagueScreens;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The team statistics (the team page's Stats button): its tables, and a tap on a player row. */
@RunWith(RobolectricTestRunner.class)
public class TeamStatisticsScreenTest {

    @BeforeClass
    public static void serve() throws Exception {
        LeagueScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void statisticsShowEachSectionsTableAndARowTapOpensThePlayer() {
        Activity team = LeagueScreens.openFromHome("yc://feature/TEAM?id=1&tricode=AAA");
        // The Stats tap yields only an intent. Starting it gives the statistics screen that the
        // class check then verifies.
        Activity stats = FanScreens.start(FanScreens.click(team, team.findViewById(R.id.button_team_activity_stat)));
        assertEquals(TeamStatisticsActivity.class, stats.getClass());

        List<String> texts = AppHarness.visibleTexts(stats);
        for (String shown : new String[]{"AVERAGES", "PLAYER", "PTS", "Zed Adams", "17.5"}) {
            assertTrue(shown + " shown: " + texts, texts.contains(shown));
        }

        // findText returns the view holding the name, not the row that handles the tap, so the
        // loop below climbs to the row.
        View row = FanScreens.findText(stats.getWindow().getDecorView(), "Zed Adams");
        // The climb relies on the name sitting inside a StatsGroupStatRow. Without one, it would
        // reach a parent that is not a View, and the cast would fail.
        while (!(row instanceof StatsGroupStatRow)) {
            row = (View) row.getParent();
        }
        Intent player = FanScreens.click(stats, row);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        // The Zed Adams row carries player id "21", the same player that PLAYER?id=21 opens in the
        // player page test.
        assertEquals("21", player.getStringExtra(PlayerActivity.EXTRA_ID));
    }
}
