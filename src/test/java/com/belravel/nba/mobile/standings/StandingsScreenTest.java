/*
 * Drives the standings screens under Robolectric and checks what they render from the league data.
 * The class setup serves that data once through LeagueScreens.serve and the teardown stops the
 * harness server, so both tests read the same feed. One test reaches StandingsActivity through the
 * STANDINGS link from home and switches segments in its titlebar. The other starts
 * StandingsTabActivity straight from an intent and switches tabs. Each test reads the visible
 * texts before the switch and again after a settle, so it can tell the division table from the
 * conference table.
 */
package com.belravel.nba.mobile.standings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.application.teams.LeagueScreens;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The standings (STANDINGS menu entry, standings card): division tables first, conference tables on the CONFERENCE segment. */
@RunWith(RobolectricTestRunner.class)
public class StandingsScreenTest {

    @BeforeClass
    public static void serve() throws Exception {
        LeagueScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void standingsShowTheDivisionTablesAndTheConferenceSegmentShowsTheConferenceTables() {
        // The link is resolved from the home screen, and the class check then proves that
        // STANDINGS maps to this activity and not to another standings screen.
        Activity standings = LeagueScreens.openFromHome("yc://feature/STANDINGS");
        assertEquals(StandingsActivity.class, standings.getClass());

        View titlebar = standings.getWindow().getDecorView(); // the segments sit in the titlebar
        List<String> texts = AppHarness.visibleTexts(standings);
        // "Alpha Squad" is present and "Beta Crew" is absent, which marks the division table as
        // the first view. The whole text list is the failure message, so a failure prints
        // everything that was shown.
        assertTrue(texts.toString(), texts.contains("TEAM") && texts.contains("Alpha Squad") && texts.contains("9"));
        assertFalse(texts.toString(), texts.contains("Beta Crew"));
        // The right segment is hidden, so this feed offers only the left and center segments.
        assertEquals(View.GONE, titlebar.findViewById(R.id.standings_segmented_right).getVisibility());

        titlebar.findViewById(R.id.standings_segmented_center).performClick();
        // Texts are read again only after the wait. Reading them right after the click could still
        // return the division table.
        AppHarness.settle(1000);
        texts = AppHarness.visibleTexts(standings);
        // "Beta Crew" appears only after the switch, which is what shows that the conference table
        // replaced the division one.
        assertTrue(texts.toString(), texts.contains("Beta Crew") && texts.contains("6"));
        assertTrue(titlebar.findViewById(R.id.standings_segmented_center).isSelected());
    }

    @Test
    public void standingsCardScreenShowsTheTablesWithItsTabBar() {
        // a standings card's tap starts this screen (NBAStandingsCardCreator)
        Activity home = AppHarness.startApp(15000).get();
        // The screen is started directly rather than by tapping a card. The home activity serves
        // only as the intent's context.
        Activity standings = FanScreens.start(new Intent(home, StandingsTabActivity.class));

        List<String> texts = AppHarness.visibleTexts(standings);
        assertTrue(texts.toString(), texts.contains("Alpha Squad") && !texts.contains("Beta Crew"));
        // The playoffs tab stays hidden with this feed, leaving the conference tab as the one to
        // switch to.
        assertEquals(View.GONE, standings.findViewById(R.id.standings_tab_playoffs).getVisibility());

        standings.findViewById(R.id.standings_tab_conference).performClick();
        AppHarness.settle(1000);
        assertTrue(AppHarness.visibleTexts(standings).contains("Beta Crew"));
    }
}
