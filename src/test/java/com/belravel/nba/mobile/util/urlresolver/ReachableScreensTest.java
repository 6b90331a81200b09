package com.belravel.nba.mobile.util.urlresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.ScreenColors;
import com.belravel.nba.mobile.application.smartlinking.SmartLinkingDialogFragment;
import com.belravel.nba.mobile.audio.FightSongActivity;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver;
import com.belravel.nba.mobile.gamestats.drive.play.PlaysActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.live.cameras.CameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.CustomFencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.cameras.HighlightPlayerActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.audio.AudioDownloadActivity;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.filter.FilterMediaActivity;
import com.belravel.nba.mobile.media.photos.submit.PhotoSubmitActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Screens only a YC link opens (BLOG, FIGHT_SONG, RINGTONES, MY_FEED, PHOTO_SUBMIT, HIGHLIGHTS, CAMERAS, PLAYS),
 * opened through the app's YCUrlResolver against src/test/resources/reach; and a link given to the app, which
 * the manifest hands to the home screen, with or without the link service (its stand-in answers links/ of the data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class ReachableScreensTest {

    /**
     * Runs once for the class: the server must be up before any screen starts, since each screen
     * loads its content from it. getResource gives null, and toURI then fails, if the reach folder
     * is not on the test classpath.
     */
    @BeforeClass
    public static void serve() throws Exception {
        AppHarness.startServer(new File(ReachableScreensTest.class.getResource("/reach").toURI()));
    }

    @AfterClass
    public static void stop() {
        // Stops the server once every test of the class has run.
        AppHarness.stopServer();
    }

    /**
     * Resolves without launching so the intent can be checked first: it must name expected's class
     * exactly. A different screen fails the assertion, and a null intent or component fails with a
     * NullPointerException. Only then is the activity started through the harness with its 6000
     * wait, and the created activity is returned.
     */
    static Activity open(String url, Class<?> expected) {
        Intent intent = YCUrlResolver.get().resolveUrl(new YCUrl(url), RuntimeEnvironment.getApplication(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return AppHarness.startActivity(intent, 6000).get();
    }

    /**
     * Passes when every given text is among the visible texts, whatever their order and whatever
     * else is shown. The failure message lists everything shown, which tells what the screen held
     * instead.
     */
    static void assertShows(Activity activity, String... texts) {
        List<String> shown = AppHarness.visibleTexts(activity);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
    }

    /** Taps the list row and returns the screen it started. */
    private static Intent tapRow(Activity activity, ListView list, int position) {
        // The row view is built fresh from the adapter rather than taken from the list, so the tap
        // works even for a row not laid out, and position doubles as the id.
        // getNextStartedActivity consumes the recorded intent, so a later call sees only newer
        // starts, and it gives null when the tap started nothing.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void blogLinkShowsTheArticle() {
        // id 7 and type GAME pick the entry in the served data, and the three texts are what that
        // entry holds.
        assertShows(open("yc://feature/BLOG?id=7&type=GAME", BlogActivity.class), "Blog headline", "Blog writer", "Blog body text.");
    }

    @Test
    public void fightSongLinkShowsTitleAndRemoteLyrics() {
        // The song and the lyrics both come from the local server. The title comes from the link
        // itself, with %20 decoded to a space, while the lyrics line only appears once the lyrics
        // file is fetched.
        Activity song = open("yc://feature/FIGHT_SONG?id=1&url=http://127.0.0.1:8765/song.mp3"
                + "&lyrics=http://127.0.0.1:8765/lyrics.txt&songTitle=Our%20Song", FightSongActivity.class);
        assertShows(song, "Our Song", "Our lyrics line");
    }

    @Test
    public void ringtonesLinkListsTheTonesAndPreviewsAndSavesATappedOne() {
        Activity tones = open("yc://feature/RINGTONES?title=", AudioDownloadActivity.class);
        assertEquals("Ringtones", tones.getTitle().toString()); // an empty title leaves the screen's own
        ListView list = tones.findViewById(R.id.list);
        // The served tone list has two entries, the two names checked next.
        assertEquals(2, list.getCount());
        assertShows(tones, "Horn tone", "Crowd tone");
        // the title on the title bar and the tones on their rows can be read
        ScreenColors.assertTextsReadable(tones.getWindow().getDecorView().findViewById(R.id.yinz_menu_activity_titlebar));
        ScreenColors.assertTextsReadable(list);
        // The returned intent is ignored: the tap prepares the first tone's preview in place, and
        // settle gives it time before the remaining time is read.
        tapRow(tones, list, 0);
        AppHarness.settle(2000);
        assertShows(tones, "-01:00"); // the preview is prepared: the served clip's length
        View play = tones.findViewById(R.id.audio_button_play);
        // The play button's content description turning into the pause label is how the test sees
        // that playback started.
        play.performClick();
        assertEquals(tones.getString(R.string.acc_audio_download_activity_pause), play.getContentDescription());

        // Set before the download tap so the screen finds external storage mounted when it saves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tones.findViewById(R.id.audio_button_download).performClick();
        AppHarness.settle(1000);
        // Confirms the dialog the download tap raised; the save runs after this, hence the wait
        // that follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(2000);
        // The saved file takes the served clip's file name, not the row's title.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "song.mp3").isFile());
    }

    @Test
    public void myFeedLinkOffersTheFeedsSuggestedPresets() {
        // The title is taken from the link, while the presets label is read from the app's
        // resources so the check follows its translation.
        Activity feed = open("yc://feature/MY_FEED?title=My%20Feed", FilterMediaActivity.class);
        assertShows(feed, "My Feed", feed.getString(R.string.my_presets));
    }

    @Test
    public void photoSubmitLinkShowsTheDestination() {
        // Both texts come from the served data for this destination, so a change there must change
        // them too.
        assertShows(open("yc://feature/PHOTO_SUBMIT", PhotoSubmitActivity.class), "Send us your photo", "Fan photo wall");
    }

    @Test
    public void highlightsLinkListsReplaysAndPlaysATappedOneThenThePreviousOne() {
        // id 9 selects the highlight set in the served data, which holds two replays.
        Activity highlights = open("yc://feature/HIGHLIGHTS?id=9", HighlightActivity.class);
        ListView list = highlights.findViewById(R.id.highlight_list);
        assertEquals(2, list.getCount());
        assertShows(highlights, "Long pass play", "Field goal play");
        // Position 1 is the second row, and the data gives its replay the id r3. The tap only
        // records the intent, so the player is started explicitly next.
        Intent replay = tapRow(highlights, list, 1);
        assertEquals(HighlightPlayerActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("r3", replay.getStringExtra(HighlightPlayerActivity.EXTRA_REPLAY_ID));
        HighlightPlayerActivity player = (HighlightPlayerActivity) AppHarness.startActivity(replay, 6000).get();
        assertTrue(player.isPlaying());
        player.findViewById(R.id.highlight_player_surface).performClick(); // the controls fade out; a tap on the video shows them
        assertShows(player, "CAMERAS", "End zone cam", "Sideline cam", "RESTART");
        player.findViewById(R.id.highlight_player_prev_item).performClick(); // the previous replay the data offers
        // Gives the previous replay time to load before its cameras are checked.
        AppHarness.settle(6000);
        // The controls fade again after the switch, so the second tap is needed to show the
        // previous replay's camera list.
        player.findViewById(R.id.highlight_player_surface).performClick();
        assertShows(player, "Pylon cam");
    }

    @Test
    public void camerasLinkShowsTheAnglesBehindTheVenueOverlay() {
        // The CAMERAS link must resolve to the fenced camera screen, and that screen's overlay
        // text shows alongside the angles.
        assertShows(open("yc://feature/CAMERAS", CustomFencedCameraSelectionActivity.class),
                "Baseline cam", "Bench cam", "Cameras work inside the arena.");
    }

    @Test
    public void playsLinkListsTheDriveAndOpensAReplay() {
        // d1 selects the drive in the served data.
        Activity plays = open("yc://feature/PLAYS?id=d1", PlaysActivity.class);
        ListView list = plays.findViewById(R.id.list);
        assertShows(plays, "Run up the middle", "Pass to the flat");
        // The second play's tap records a camera-screen intent. Only its replay extra, r2 from the
        // data, is checked, not the screen it names.
        Intent cameras = tapRow(plays, list, 1);
        assertEquals("r2", cameras.getStringExtra(CameraSelectionActivity.EXTRA_REPLAY_ID));
    }

    @Test
    public void playsLinkShowsEachPlaysStartBeforeItsDown() {
        Activity plays = open("yc://feature/PLAYS?id=d1", PlaysActivity.class);
        // getChildAt counts laid-out children, so index 0 is the first row shown; the list has not
        // been scrolled, so that is the drive's first play.
        View row = ((ListView) plays.findViewById(R.id.list)).getChildAt(0);
        // The view whose id names the quarter holds the start spot, and the down has a view of its
        // own.
        assertEquals("OWN 25", ((TextView) row.findViewById(R.id.plays_activity_list_item_quarter)).getText().toString());
        assertEquals("1st and 10", ((TextView) row.findViewById(R.id.plays_activity_list_item_down)).getText().toString());
    }

    @Test
    public void aLinkGivenToTheAppOpensTheHomeScreenThenTheLinkedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        // Checks the manifest: viewing a plain yc link from outside resolves by default to the
        // home screen.
        assertEquals(NBAHomeActivity.class.getName(), pm.resolveActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yc://feature/BLOG?id=7&type=GAME")), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // The shared-link address carries the encoded yc link as its url parameter. The activity
        // that resolves this address is set on the intent, so the harness starts exactly that one.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/go?url=" + Uri.encode("yc://feature/BLOG?id=7&type=GAME")));
        link.setClassName(app, pm.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        Activity home = AppHarness.startActivity(link, 6000).get();
        assertEquals(NBAHomeActivity.class, home.getClass());
        // Only the recorded start is checked; the blog screen itself is never created here.
        assertEquals(BlogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the device's start reaches the calendar receiver, which sets its daily alarm
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // Delivers the queued broadcast so the receiver has set its alarm before the check.
        ShadowLooper.idleMainLooper();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped to the broadcast intent it saved, and its action
        // must be the receiver's update action. If no alarm was scheduled, getNextScheduledAlarm
        // gives null and this line fails.
        assertEquals(CalendarUpdateSyncReceiver.ACTION_UPDATE_CALENDAR,
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());
    }

    @Test
    public void aSharedLinkWithoutUrlOpensTheScreenTheLinkServiceNames() {
        // startApp gives the controller of the started home screen, and deliverLink hands that
        // screen a link and returns the intent the test treats as the next screen.
        ActivityController<? extends Activity> home = AppHarness.startApp(6000);
        // The short link has no url parameter, so the screen can only come from the link service's
        // answer for /s/abc, which names the blog.
        Intent next = AppHarness.deliverLink(home, "http://links.example:" + AppHarness.PORT + "/s/abc", 6000);
        assertEquals(BlogActivity.class.getName(), next.getComponent().getClassName());
        // The dialog shown while the link is looked up must be gone once the screen is known; any
        // such fragment still held fails the test.
        for (Fragment fragment : ((FragmentActivity) home.get()).getSupportFragmentManager().getFragments()) {
            assertFalse("the opening-link dialog is still shown", fragment instanceof SmartLinkingDialogFragment);
        }
    }

    @Test
    public void aSharedLinkTheLinkServiceCannotNameClosesTheOpeningLinkDialog() {
        ActivityController<? extends Activity> home = AppHarness.startApp(6000);
        // There are two failing cases: a path the service has no answer for, and the same path on
        // port 1, away from the harness's server. Both must still end with the dialog closed.
        for (String link : new String[]{"http://links.example:" + AppHarness.PORT + "/s/unknown", "http://links.example:1/s/abc"}) {
            // The returned intent is ignored. The same home screen takes each link in turn, and
            // the dialog check runs after each one.
            AppHarness.deliverLink(home, link, 6000);
            for (Fragment fragment : ((FragmentActivity) home.get()).getSupportFragmentManager().getFragments()) {
                assertFalse("the opening-link dialog is still shown for " + link, fragment instanceof SmartLinkingDialogFragment);
            }
        }
    }
}
