/*
 * Opens a series of screens, each through its yc link, using ReachableScreensTest's open with the
 * expected screen class. Each screen is checked with that class's assertShows against the joined
 * resources, which are served once for the class. Taps go through the local click helper, which
 * empties the queue of started activities first, so the intent it returns is the one the tap
 * caused. Several tests follow such an intent and check its target and extras.
 */
package com.belravel.nba.mobile.util.urlresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.belravel.nba.mobile.util.urlresolver.ReachableScreensTest.assertShows;
import static com.belravel.nba.mobile.util.urlresolver.ReachableScreensTest.open;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.ScreenColors;
import com.belravel.nba.mobile.accounts.SSOAgeCheckActivity;
import com.belravel.nba.mobile.cheerleaders.gallery.CheerleaderGalleryActivity;
import com.belravel.nba.mobile.cheerleaders.media.CheerleaderMediaActivity;
import com.belravel.nba.mobile.draft.analysis.TeamAnalysisActivity;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.media.photos.PhotoViewer;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.roster.RedesignedRosterActivity;
import com.belravel.nba.mobile.roster.TableRosterActivity;
import com.belravel.nba.mobile.statistics.player.RedesignPlayerActivity;
import com.belravel.nba.mobile.statistics.team.TeamListLoadingActivity;
import com.belravel.nba.mobile.ticketmaster.TMAccountLinkActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

/**
 * Screens of the first commit that only a YC link opens in this build (DRAFT_TEAM, CHEERLEADER_GALLERY,
 * CHEERLEADER_MEDIA, SSO_AGE_CHECK, TM_LINK, REPORT_PROBLEM, INJ, PHOTO_VIEWER, PLAYER_LANDING, TABLE_ROSTER,
 * ROSTER_CAROUSEL, TEAMS), opened through the app's YCUrlResolver against
 * src/test/resources/joined.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class JoinedScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        AppHarness.startServer(new File(JoinedScreensTest.class.getResource("/joined").toURI()));
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    /** Clicks the view and returns the screen it started. */
    private static Intent click(Activity activity, View view) {
        // The empty loop body is intended: each call pops one queued intent. Without the drain, an
        // intent left over from opening the screen could be returned instead of the tap's.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        view.performClick();
        AppHarness.settle(2000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void draftTeamLinkShowsTheTeamsAnalysis() {
        assertShows(open("yc://feature/DRAFT_TEAM?id=WGS", TeamAnalysisActivity.class),
                "WARRIORS GAMING SQUAD", "A playmaking guard.", "They take the best passer.");
    }

    @Test
    public void cheerleaderGalleryLinkShowsTheThumbsAndOpensTheSlideshow() {
        Activity gallery = open("yc://feature/CHEERLEADER_GALLERY", CheerleaderGalleryActivity.class);
        // The first child of the thumbs view is a row, and its first two children are the first
        // two thumbnails.
        ViewGroup row = (ViewGroup) ((ViewGroup) gallery.findViewById(R.id.cheerleader_gallery_thumbs_view)).getChildAt(0);
        View second = row.getChildAt(1);
        assertNotNull(((ImageView) row.getChildAt(0).findViewById(R.id.cheerleader_gallery_thumb_view_thumb)).getDrawable());
        assertNotNull(((ImageView) second.findViewById(R.id.cheerleader_gallery_thumb_view_thumb)).getDrawable());
        Intent slideshow = click(gallery, second);
        assertEquals(PhotoSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        // The -1 default makes a missing start index fail. Tapping the second thumb sets it to 1,
        // matching that photo's place in the list.
        assertEquals(1, slideshow.getIntExtra(PhotoSlideshowActivity.EXTRA_START_INDEX, -1));
        List<?> photos = (List<?>) slideshow.getSerializableExtra(PhotoSlideshowActivity.EXTRA_PHOTOS);
        // The full photo list travels with the intent, so index 1 holds the url of the tapped
        // photo, photo2.png.
        assertEquals("http://127.0.0.1:8765/img/photo2.png", ((SlideshowPhoto) photos.get(1)).url);
    }

    @Test
    public void cheerleaderMediaLinkListsTheVideos() {
        Activity media = open("yc://feature/CHEERLEADER_MEDIA", CheerleaderMediaActivity.class);
        assertEquals(3, ((ListView) media.findViewById(R.id.list)).getCount());
        assertShows(media, "VIDEOS", "Calendar shoot", "Halftime routine");
    }

    @Test
    public void ageCheckLinkGatesThenPassesOnItsLink() {
        // The url parameter is the encoded DRAFT_TEAM link. Once the gate passes, that link is
        // opened, which the TeamAnalysisActivity class and id WGS below prove.
        Activity gate = open("yc://feature/SSO_AGE_CHECK?url=yc%3A%2F%2Ffeature%2FDRAFT_TEAM%3Fid%3DWGS", SSOAgeCheckActivity.class);
        assertEquals(View.VISIBLE, gate.findViewById(R.id.sso_age_gate_enter_birthdate_layout).getVisibility());
        ScreenColors.assertTextsReadable(gate.findViewById(R.id.sso_age_gate_date_picker));
        // Nothing starts until a date is entered and confirmed.
        assertNull(shadowOf(gate).getNextStartedActivity());
        ((DatePicker) gate.findViewById(R.id.sso_age_gate_date_picker)).updateDate(1990, 0, 15);
        Intent feature = click(gate, gate.findViewById(R.id.button_text));
        assertEquals(TeamAnalysisActivity.class.getName(), feature.getComponent().getClassName());
        assertEquals("WGS", feature.getStringExtra(TeamAnalysisActivity.EXTRA_ID));
        // The gate finishes itself after handing off to the linked screen.
        assertTrue(gate.isFinishing());
    }

    @Test
    public void tmLinkShowsTheLinkFormWithItsConfig() {
        assertShows(open("yc://feature/TM_LINK", TMAccountLinkActivity.class),
                "LINK TICKETMASTER", "Link your Ticketmaster account.", "LINK ACCOUNT", "SKIP FOR NOW");
    }

    @Test
    public void reportProblemLinkListsTheIssuesAndTextsTheChosenOne() {
        Activity report = open("yc://feature/REPORT_PROBLEM", NotificationActivity.class);
        ListView list = report.findViewById(R.id.notification_report_list);
        assertShows(report, "Spill", "Seat problem");
        // Position 1 is "Seat problem". Tapping it starts an SMS intent right away, with no helper
        // wait.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent sms = shadowOf(report).getNextStartedActivity();
        assertEquals("smsto:55555", sms.getDataString());
        // The body is the prefix "ARENA" followed by the chosen issue, under the standard
        // "sms_body" extra.
        assertEquals("ARENA Seat problem", sms.getStringExtra("sms_body"));
    }

    @Test
    public void injuryLinkShowsTheGamesReportOfBothTeams() {
        // Both teams' sections appear, each with a player, a status and an injury.
        assertShows(open("yc://feature/INJ?gameID=9", InjuryActivity.class),
                "Home Side", "#5 Al Lee", "Out", "Knee", "Away Side", "Bo Kim", "Doubtful", "Back");
    }

    @Test
    public void photoViewerLinkShowsTheImageAndAnEmptyOneNone() {
        // The image url is passed in the query unencoded.
        Activity photo = open("yc://feature/PHOTO_VIEWER?url=http://127.0.0.1:8765/img/p.png", PhotoViewer.class);
        // The image view's id comes from the nbamoji R class, not the app's own.
        assertNotNull(((ImageView) photo.findViewById(com.belravel.nbamoji.R.id.image)).getDrawable());
        // a link with an empty url opens the viewer without an image, as one with none does
        assertNull(((ImageView) open("yc://feature/PHOTO_VIEWER?url=", PhotoViewer.class)
                .findViewById(com.belravel.nbamoji.R.id.image)).getDrawable());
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
        // The title parameter "Squad" becomes the screen's title text, shown along with the ALL
        // filter and one card per player.
        assertShows(open("yc://feature/ROSTER_CAROUSEL?title=Squad", RedesignedRosterActivity.class),
                "Squad", "ALL", "Al Lee", "#5", "Guard", "Bo Kim", "#9", "Forward");
    }

    @Test
    public void teamsLinkListsTheTeams() {
        assertShows(open("yc://feature/TEAMS", TeamListLoadingActivity.class), "TEAMS", "Alpha Club", "Beta Club");
    }
}
