package com.belravel.nba.mobile.util.urlresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.media.photos.PhotoViewer;
import com.belravel.nba.mobile.roster.RedesignedRosterActivity;
import com.belravel.nba.mobile.roster.TableRosterActivity;
import com.belravel.nba.mobile.statistics.player.RedesignPlayerActivity;
import com.belravel.nba.mobile.statistics.team.TeamListLoadingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Screens of the first commit that only a YC link opens (INJ, PHOTO_VIEWER, PLAYER_LANDING, TABLE_ROSTER,
 * ROSTER_CAROUSEL, TEAMS), opened through the app's YCUrlResolver against src/test/resources/p2joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class JoinedTeamScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        AppHarness.startServer(new File(JoinedTeamScreensTest.class.getResource("/p2joined").toURI()));
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    private static Activity open(String url, Class<?> expected) {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl(url), RuntimeEnvironment.getApplication(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppHarness.startActivity(intent, 6000).get();
    }

    private static void assertShows(Activity activity, String... texts) {
        List<String> shown = AppHarness.visibleTexts(activity);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
    }

    @Test
    public void injuryLinkShowsTheGamesReportOfBothTeams() {
        assertShows(open("yc://feature/INJ?gameID=9", InjuryActivity.class),
                "Home Side", "#5 Al Lee", "Out", "Knee", "Away Side", "Bo Kim", "Doubtful", "Back");
    }

    @Test
    public void photoViewerLinkShowsTheImage() {
        Activity photo = open("yc://feature/PHOTO_VIEWER?url=http://127.0.0.1:8765/img/p.png", PhotoViewer.class);
        assertNotNull(((ImageView) photo.findViewById(com.belravel.nbamoji.R.id.image)).getDrawable());
    }

    @Test
    public void playerLandingLinkShowsNameAndLeaderStats() {
        assertShows(open("yc://feature/PLAYER_LANDING?id=4", RedesignPlayerActivity.class),
                "Cy Ray", "PTS", "21.5", "REB", "7.1");
    }

    @Test
    public void tableRosterLinkShowsEachSectionsTable() {
        assertShows(open("yc://feature/TABLE_ROSTER", TableRosterActivity.class), "STARTERS", "Al Lee", "BENCH", "Bo Kim", "9");
    }

    @Test
    public void rosterCarouselLinkShowsACardPerPlayer() {
        assertShows(open("yc://feature/ROSTER_CAROUSEL?title=Squad", RedesignedRosterActivity.class),
                "Squad", "ALL", "Al Lee", "#5", "Guard", "Bo Kim", "#9", "Forward");
    }

    @Test
    public void teamsLinkListsTheTeams() {
        assertShows(open("yc://feature/TEAMS", TeamListLoadingActivity.class), "TEAMS", "Alpha Club", "Beta Club");
    }
}
