/*
 * Starts TimelineActivity directly with a game id extra, against a server that serves the test
 * resources' media folder. It then checks the scoring plays and the order of rows in the timeline
 * frame. The server is started from the classpath folder /media once for the class and stopped
 * afterwards.
 */
package com.belravel.nba.mobile.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba2kleague.R;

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
 * The PLAYS tab of a game's box score (GameStatsActivity opens TimelineActivity with the game id):
 * the scoring timeline of src/test/resources/media/api/gamestats/timeline/9, one row per minute
 * with the scoring plays at their minute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TimelineActivityTest {

    @BeforeClass
    public static void serve() throws Exception {
        // getResource("/media").toURI() turns the classpath folder into a File. This works only
        // when the test resources are on the file system and not packed in a jar.
        AppHarness.startServer(new File(TimelineActivityTest.class.getResource("/media").toURI()));
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void playsTabShowsTheScoringPlaysAtTheirMinutes() {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), TimelineActivity.class);
        // Id "9" selects the timeline/9 feed file under the served folder.
        tab.putExtra(GameStatsActivity.EXTRA_GAME_ID, "9");
        // The activity is started on its own, without GameStatsActivity.
        Activity timeline = AppHarness.startActivity(tab, 6000).get();

        List<String> shown = AppHarness.visibleTexts(timeline);
        // The scores are running totals after each play: 2-0 after the layup and 2-3 after the
        // three.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Test Away", "Test Home",
                "LAYUP", "Test Guard", "2-0", "3PT", "Test Wing", "2-3")));
        // a row for each minute 0 to 4, and at minutes 1 and 3 the play under it
        ViewGroup frame = timeline.findViewById(R.id.timeline_frame);
        // Five minute rows (0 to 4) plus two play rows make 7 children. Each play follows its
        // minute: min0 at 0, min1 at 1, its play at 2, min2 at 3, min3 at 4, its play at 5, and
        // min4 at 6.
        assertEquals(7, frame.getChildCount());
        assertEquals("Test Guard", ((TextView) frame.getChildAt(2).findViewById(R.id.timeline_scoring_play_player)).getText().toString());
        assertEquals("Test Wing", ((TextView) frame.getChildAt(5).findViewById(R.id.timeline_scoring_play_player)).getText().toString());
    }
}
