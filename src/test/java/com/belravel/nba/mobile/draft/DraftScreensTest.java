/*
 * Drives the draft results screen end to end against the league test server. It opens a DRAFT link
 * from home, reads the round headings and pick rows, uses the team filter dialog and taps through
 * to a pick's analysis. The steps form one sequence that depends on its order. The BBB filter
 * decides which row sits at list position 1, that row's id reaches the analysis screen in the
 * intent, and the rating sent there is checked in the analysis activity's shared preferences.
 */
package com.belravel.nba.mobile.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.application.teams.LeagueScreens;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.belravel.nba.mobile.draft.results.DraftResultsActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The draft results (DRAFT menu entry): picks by round, the team filter, and a pick's analysis. */
@RunWith(RobolectricTestRunner.class)
public class DraftScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        // Starts the server once for the class; stop shuts it down after the last test.
        LeagueScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void draftShowsThePicksByRoundFiltersByTeamAndAPickOpensItsAnalysis() {
        Activity draft = LeagueScreens.openFromHome("yc://feature/DRAFT");
        assertEquals(DraftResultsActivity.class, draft.getClass());
        List<String> texts = AppHarness.visibleTexts(draft);
        // Texts are checked only for membership, so the order on screen is not asserted.
        for (String shown : new String[]{"ROUND 1", "Sam Young", "G | Tech", "Lee Park", "ROUND 2", "Alpha Squad", "On the clock"}) {
            assertTrue(shown + " shown: " + texts, texts.contains(shown));
        }

        // the team filter offers ALL and the teams of the picks; BBB keeps only its pick
        draft.findViewById(R.id.draft_results_filter_team).performClick();
        AlertDialog teams = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists ALL plus the two teams. Position 2 is taken to be BBB, which the filter
        // button's text confirms below.
        assertEquals(3, teams.getListView().getCount());
        teams.getListView().performItemClick(null, 2, 2);
        // Lets the filtered list rebuild before the texts are read again.
        AppHarness.settle(1000);
        texts = AppHarness.visibleTexts(draft);
        assertTrue(texts.toString(), texts.contains("Lee Park") && texts.contains("ROUND 1"));
        assertFalse(texts.toString(), texts.contains("Sam Young") || texts.contains("ROUND 2"));
        assertEquals("BBB", ((TextView) draft.findViewById(R.id.draft_results_filter_team)).getText().toString());

        ListView list = draft.findViewById(R.id.list);
        // Drains the activities already started, so the next one read can only come from the tap
        // below.
        while (org.robolectric.Shadows.shadowOf(draft).getNextStartedActivity() != null) { }
        // With only BBB's pick left, position 0 holds the ROUND 1 heading and position 1 holds the
        // pick row. The p2 id in the extra confirms this.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent pick = org.robolectric.Shadows.shadowOf(draft).getNextStartedActivity();
        assertEquals(PickAnalysisActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("p2", pick.getStringExtra(PickAnalysisActivity.EXTRA_ID));

        // The intent is run as a real activity so that the loaded analysis can be read back.
        Activity analysis = FanScreens.start(pick);
        texts = AppHarness.visibleTexts(analysis);
        for (String shown : new String[]{"LEE PARK", "FORWARD, STATE", "Long, quick and a sure shooter.", "State", "42 votes"}) {
            assertTrue(shown + " shown: " + texts, texts.contains(shown));
        }
        Button rate = analysis.findViewById(R.id.draft_player_rate_button);
        rate.performClick();
        assertEquals("SUBMIT", rate.getText().toString());
        // four stars, then SUBMIT sends them; once sent the pick is rated and cannot be rated again
        analysis.findViewById(R.id.draft_player_row_dot_user_4).performClick();
        rate.performClick();
        // Gives the submission time to finish before the button's state is checked.
        AppHarness.settle(3000);
        assertEquals(View.GONE, rate.getVisibility());
        assertEquals("RATED", rate.getText().toString());
        assertTrue(analysis.getSharedPreferences(PickAnalysisActivity.PREFS_FILE_NAME, 0)
                .getString(PickAnalysisActivity.PREF_RATED_IDS, "").contains("<Pick>p2:4</Pick>"));
    }
}
