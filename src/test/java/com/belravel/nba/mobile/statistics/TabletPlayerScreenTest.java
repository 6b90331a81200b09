/*
 * Checks that, on a large landscape configuration (sw800dp, 1280x800dp), a PLAYER link resolves to
 * TabletPlayerActivity, and that the page shows the feed's player and wires its controls. League
 * data is served once for the class and the server is stopped afterwards. The link is first
 * resolved to an intent without starting anything, so its target class can be checked on its own.
 * That intent is then started. The test asserts the page texts, the season/career graph toggle,
 * and the intent that the news button starts.
 */
package com.belravel.nba.mobile.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.application.teams.LeagueScreens;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** On a tablet (smallest width 600dp and up) a player link opens the tablet player page with the feed's player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
public class TabletPlayerScreenTest {

    @BeforeClass
    public static void serve() throws Exception {
        LeagueScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void playerLinkOpensTheTabletPlayerPageAndItsButtonsWork() {
        Activity home = AppHarness.startApp(15000).get();
        // The link is only followed to an intent here, so a wrong target fails on the class check
        // below and not somewhere inside a started screen.
        Intent intent = AppHarness.followUrl(home, "yc://feature/PLAYER?id=22", 1000);
        assertEquals(TabletPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = FanScreens.start(intent);

        List<String> texts = AppHarness.visibleTexts(page);
        // Each expected text is checked separately so that the failure names the missing one. The
        // values cover the bio card, season and career averages, the news headline, the last five
        // games and the career totals.
        for (String shown : new String[]{"Ty Brooks", "#4", "Forward", "6-8, 220 lbs", "College: Tech",
                "Born: 03/04/1999", "Age: 25", "Experience: 2 seasons", "21.4", "REB", "9.1",
                "Brooks guards all five spots.", "SEASON AVG", "CAREER AVG", "Brooks news",
                "RECENT GAMES - LAST 5", "BBB", "27", "CAREER TOTALS", "2023", "19.9"}) {
            assertTrue(shown + " shown: " + texts, texts.contains(shown));
        }

        // the season graph shows first; the right segment switches to the career graph
        View season = page.findViewById(R.id.season_bar_stat_view);
        // The career graph starts INVISIBLE rather than GONE, so it keeps its layout space, and
        // the toggle only swaps which of the two graphs is drawn.
        View career = page.findViewById(R.id.career_bar_stat_view);
        assertEquals(View.VISIBLE, season.getVisibility());
        assertEquals(View.INVISIBLE, career.getVisibility());
        // One tap on the right segment swaps the two visibilities exactly. A second graph change
        // would need another segment tap.
        FanScreens.click(page, page.findViewById(R.id.button_seg_right));
        assertEquals(View.INVISIBLE, season.getVisibility());
        assertEquals(View.VISIBLE, career.getVisibility());

        // FanScreens.click returns the intent the tap started. Here it targets MediaActivity.
        Intent news = FanScreens.click(page, page.findViewById(R.id.player_activity_related_media_button));
        assertEquals(MediaActivity.class.getName(), news.getComponent().getClassName());
        // The news path ends in 22, the id from the PLAYER link, and it is read under the literal
        // extra key "Media Activity extra path".
        assertEquals("/Player/News/22", news.getStringExtra("Media Activity extra path"));
    }
}
