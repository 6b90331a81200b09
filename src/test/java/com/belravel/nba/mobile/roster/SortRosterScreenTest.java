/*
 * Opens a team page from home through the league test server, taps its Roster button, and checks
 * the roster screen's visible texts in order, first under the default tab and then after the
 * second tab is selected. It then taps the first player row and reads the player id from the
 * intent. assertOrder checks relative order only, so other texts may sit between the expected
 * ones.
 */
package com.belravel.nba.mobile.roster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.application.teams.LeagueScreens;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba2kleague.R;

import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The roster (the team page's Roster button): sections, sort tabs and the tap on a player. */
@RunWith(RobolectricTestRunner.class)
public class SortRosterScreenTest {

    @BeforeClass
    public static void serve() throws Exception {
        LeagueScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void rosterShowsEachSectionSortedByTheChosenTabAndAPlayerTapOpensHisPage() {
        Activity team = LeagueScreens.openFromHome("yc://feature/TEAM?id=1&tricode=AAA");
        // FanScreens.click returns the intent the tap started, and FanScreens.start launches that
        // intent.
        Activity roster = FanScreens.start(FanScreens.click(team, team.findViewById(R.id.button_team_activity_roster)));
        assertEquals(SortRosterActivity.class, roster.getClass());

        // number order within each section
        assertOrder(roster, "GUARDS", "#4", "Amy Young", "#30", "Zed Adams", "COACHES", "Bob Coach");

        ((TabLayout) roster.findViewById(R.id.sort_roster_activity_tab_layout)).getTabAt(1).select();
        // Selecting a tab re-sorts the list; settle gives the list time to redraw.
        AppHarness.settle(2000);
        // The second tab puts Zed Adams ahead of Amy Young; the numbers are not matched this time.
        assertOrder(roster, "GUARDS", "Zed Adams", "Amy Young", "COACHES", "Bob Coach");

        RecyclerView list = roster.findViewById(R.id.roster_frame);
        // Position 0 holds the GUARDS header, so position 1 is the first player under the current
        // sort, and id 21 belongs to him.
        Intent player = FanScreens.click(roster, list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("21", player.getStringExtra(PlayerActivity.EXTRA_ID));
    }

    private static void assertOrder(Activity activity, String... expected) {
        List<String> texts = AppHarness.visibleTexts(activity);
        int at = -1;
        for (String text : expected) {
            // The search starts only after the last match, so each expected text must appear later
            // than the one before. Example: for texts [GUARDS, x, Zed], GUARDS sets at to 0; Zed
            // is then found at index 1 of the sublist from 1, so at becomes 0+1+1 = 2.
            int next = texts.subList(at + 1, texts.size()).indexOf(text);
            assertTrue(text + " after position " + at + " in " + texts, next >= 0);
            at += next + 1;
        }
    }
}
