/*
 * Opens the team screens from the home screen or by intent against the teams data. It checks what
 * each screen shows and the intents its taps produce, along with how the team resolver handles
 * partial links. The server is started once for the class and stopped after it. Each test starts
 * its screen anew through LeagueScreens or FanScreens.
 */
package com.belravel.nba.mobile.application.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.ScreenColors;
import com.belravel.nba.mobile.application.resolvers.NBA2KTeamResolver;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.statistics.team.TeamActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The league's team list (TEAM_LIST) and team page (TEAM) against the test data of src/test/resources/teams. */
@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        LeagueScreens.serve();
    }

    @AfterClass
    public static void stop() {
        com.belravel.nba.mobile.AppHarness.stopServer();
    }

    @Test
    public void teamsMenuEntryShowsEveryTeamAndATapOpensThatTeamsPage() {
        Activity list = LeagueScreens.openFromHome("yc://feature/TEAM_LIST");
        assertEquals(NBA2KTeamListActivity.class, list.getClass());

        RecyclerView grid = list.findViewById(R.id.list_team_recycler_view);
        // The two teams in the data give two grid items, and each logo's drawable must have been
        // set by the time it is checked.
        assertEquals(2, grid.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
            // both items must fit on the screen.
            ImageView logo = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image_view_item_team);
            assertNotNull("logo " + i + " loaded", logo.getDrawable());
        }

        // Tapping the second item, team 2, produces the team page intent with that team's id,
        // tricode and website url as extras.
        Intent team = FanScreens.click(list, grid.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(NBA2KTeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("2", team.getStringExtra(NBA2KTeamActivity.EXTRA_TEAM_ID));
        assertEquals("BBB", team.getStringExtra(NBA2KTeamActivity.EXTRA_TEAM_TRICODE));
        assertEquals("http://127.0.0.1:8765/web/bbb.html", team.getStringExtra(NBA2KTeamActivity.EXTRA_TEAM_WEBSITE_URL));
    }

    @Test
    public void aTeamWithoutADivisionShowsItsPage() {
        // Team 3 has no division in the data, yet its page still shows its name, city and record.
        Activity page = LeagueScreens.openFromHome("yc://feature/TEAM?id=3&tricode=CCC");
        assertEquals(NBA2KTeamActivity.class, page.getClass());

        List<String> texts = com.belravel.nba.mobile.AppHarness.visibleTexts(page);
        for (String shown : new String[]{"Gamma Five", "Gamma Bay", "4-8", "W-L"}) {
            assertTrue(shown + " shown: " + texts, texts.contains(shown));
        }
    }

    @Test
    public void teamLinkShowsTheTeamPageAndItsButtonsWork() {
        Activity page = LeagueScreens.openFromHome("yc://feature/TEAM?id=1&tricode=AAA");
        assertEquals(NBA2KTeamActivity.class, page.getClass());

        List<String> texts = com.belravel.nba.mobile.AppHarness.visibleTexts(page);
        // The record, the per-game stats with their labels and the card title must all be among
        // the visible texts.
        for (String shown : new String[]{"Alpha Squad", "NORTH DIVISION", "Alpha City", "9-3", "W-L", "80.1", "PPG",
                "40.5", "RPG", "21.0", "APG", "Team card title"}) {
            assertTrue(shown + " shown: " + texts, texts.contains(shown));
        }
        // media newest first, the first one labelled as the most recent
        int newest = texts.indexOf("Newest story");
        assertTrue(texts.toString(), newest >= 0 && newest < texts.indexOf("Older story"));
        // The label sits directly before the newest story in the list of visible texts.
        assertEquals("MOST RECENT", texts.get(newest - 1));
        Intent schedule = FanScreens.click(page, page.findViewById(R.id.button_team_activity_schedule));
        assertEquals(CalendarActivity.class.getName(), schedule.getComponent().getClassName());
        // The calendar receives a Team object under this extra key, carrying the id of the team
        // shown.
        assertEquals("1", ((Team) schedule.getSerializableExtra("CalendarActivity team data")).id);

        Intent tickets = FanScreens.click(page, page.findViewById(R.id.button_team_activity_tickets));
        assertEquals(WebActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/web/tickets.html", tickets.getStringExtra(WebActivity.EXTRA_URL));

        // the star makes the team the favorite, a second tap removes it
        shadowOf(page).clickMenuItem(R.id.action_favorite);
        // The first tap stores the team's id in the default shared preferences under the home
        // screen's favorite key, and the second tap leaves -1 as the favorite.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(page)
                .getString("Home activity shared prefs favorite team id", null));
        shadowOf(page).clickMenuItem(R.id.action_favorite);
        assertEquals("-1", ((NBA2KTeamActivity) page).getFavoriteTeam());

        Intent roster = FanScreens.click(page, page.findViewById(R.id.button_team_activity_roster));
        assertEquals(SortRosterActivity.class.getName(), roster.getComponent().getClassName());
        assertEquals("1", roster.getStringExtra(SortRosterActivity.EXTRA_TEAM_ID));

        Intent stats = FanScreens.click(page, page.findViewById(R.id.button_team_activity_stat));
        assertEquals(TeamStatisticsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("1", stats.getStringExtra(TeamStatisticsActivity.EXTRA_TEAM_ID));
    }

    @Test
    public void teamPageShowsAStatSectionShorterThanTheFirst() {
        Activity page = LeagueScreens.openFromHome("yc://feature/TEAM?id=2&tricode=BBB");
        assertEquals(NBA2KTeamActivity.class, page.getClass());
        List<String> texts = com.belravel.nba.mobile.AppHarness.visibleTexts(page);
        for (String shown : new String[]{"Beta Crew", "6-6", "W-L", "70.2", "PPG", "35.0", "RPG"}) {
            assertTrue(shown + " shown: " + texts, texts.contains(shown));
        }
    }

    @Test
    public void teamStatsPageShowsItsButtonsOnceItsDataLoads() {
        // as the team list opens it (TeamListActivity.onItemClick)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.belravel.nba.mobile.statistics.team.TeamActivity.class)
                .putExtra(com.belravel.nba.mobile.statistics.team.TeamActivity.EXTRA_ID, "1");
        Activity page = FanScreens.start(open);
        // The name check also waits for the data to load; the statistics button is then tapped by
        // its label from the string resource.
        assertTrue(FanScreens.texts(page), FanScreens.texts(page).contains("Alpha Squad"));
        Intent stats = FanScreens.tap(page, page.getString(R.string.statistics));
        assertEquals(TeamStatisticsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("1", stats.getStringExtra(TeamStatisticsActivity.EXTRA_TEAM_ID));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so long team names wrap as on a device
    public void teamStatsPageStandingsShowEveryRowUnderReadableHeaders() {
        // Set before the activity starts, so the tall screen leaves room for every row.
        RuntimeEnvironment.setQualifiers("w411dp-h1800dp");
        Activity page = FanScreens.start(new Intent(RuntimeEnvironment.getApplication(), TeamActivity.class)
                .putExtra(TeamActivity.EXTRA_ID, "1"));
        ViewGroup standings = page.findViewById(R.id.team_standings);
        // TEAM, W, L, PCT over the two teams' rows, the headers included
        assertEquals(12, ScreenColors.assertTextsReadable(standings));
        // Each table is a ViewGroup whose second child is the ListView of rows. Both rows must be
        // laid out, and the last one must end within the list's height so that no row is cut off.
        for (int table : new int[]{R.id.primary_table, R.id.data_table}) {
            ListView rows = (ListView) ((ViewGroup) standings.findViewById(table)).getChildAt(1);
            assertEquals(2, rows.getChildCount());
            View last = rows.getChildAt(1);
            assertTrue("last row ends at " + last.getBottom() + " in " + rows.getHeight(), last.getBottom() <= rows.getHeight());
        }
    }

    @Test
    public void teamResolverKeepsEarlierValuesForParametersALinkLeavesOut() {
        NBA2KTeamResolver resolver = new NBA2KTeamResolver();
        // The first link sets all three values, and the resolver keeps them.
        Intent first = resolver.resolve(new YCUrl("yc://feature/TEAM?id=1&tricode=AAA&websiteUrl=http://x/a"),
                RuntimeEnvironment.getApplication());
        assertEquals("AAA", first.getStringExtra(NBA2KTeamActivity.EXTRA_TEAM_TRICODE));

        // This link gives only an id, so the tricode and website url come from the first link. The
        // resolver instance therefore carries state between calls, and the order of these two
        // calls matters.
        Intent second = resolver.resolve(new YCUrl("yc://feature/TEAM?id=2"), RuntimeEnvironment.getApplication());
        assertEquals("2", second.getStringExtra(NBA2KTeamActivity.EXTRA_TEAM_ID));
        assertEquals("AAA", second.getStringExtra(NBA2KTeamActivity.EXTRA_TEAM_TRICODE));
        assertEquals("http://x/a", second.getStringExtra(NBA2KTeamActivity.EXTRA_TEAM_WEBSITE_URL));
        assertEquals(NBA2KTeamActivity.class.getName(), second.getComponent().getClassName());
    }
}
