/*
 * Opens a phone player page through a PLAYER link and checks its bio card, its summary stats and
 * its career table. It also checks the readability of the recent games table, the views hidden for
 * data the feed lacks, the bio dialog, and the news button's intent. League data is served once
 * for the class. The bio dialog is fetched as Robolectric's latest dialog, so it must be read
 * right after the bio tap and before anything else opens one.
 */
package com.belravel.nba.mobile.statistics.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.ScreenColors;
import com.belravel.nba.mobile.application.teams.LeagueScreens;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A player's page (PLAYER link): bio card, summary stats, season table, and its bio and news buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    @BeforeClass
    public static void serve() throws Exception {
        LeagueScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void playerLinkShowsThePlayersPageAndItsBioAndNewsButtonsWork() {
        Activity page = LeagueScreens.openFromHome("yc://feature/PLAYER?id=21");
        assertEquals(PlayerActivity.class, page.getClass());

        List<String> texts = AppHarness.visibleTexts(page);
        // "ZED\nADAMS" is the name in upper case split over two lines, matched as one text with
        // its newline. "#30 Zed Adams" is the number-and-name form that also becomes the bio
        // dialog's title.
        for (String shown : new String[]{"#30 Zed Adams", "ZED\nADAMS", "Guard", "6-1", "17.5", "PTS", "8.8", "AST",
                "2.1", "STL", "CAREER TOTALS", "YEAR", "2023", "15.4"}) {
            assertTrue(shown + " shown: " + texts, texts.contains(shown));
        }
        // the recent games table: OPP, REB, BLK headers over the game's row
        assertEquals(6, ScreenColors.assertTextsReadable((View) page.findViewById(R.id.data_table).getParent()));
        // no weight, no graphs in the feed
        assertEquals(View.GONE, page.findViewById(R.id.weight).getVisibility());
        // Both views are GONE rather than INVISIBLE, so they take no space when the feed has no
        // weight and no graphs.
        assertEquals(View.GONE, page.findViewById(R.id.bar_stats_frame).getVisibility());

        FanScreens.click(page, page.findViewById(R.id.bio_button));
        // getLatestDialog is read right after the tap, so it returns the dialog this tap opened.
        Dialog bio = ShadowDialog.getLatestDialog();
        assertEquals("Zed plays point.", ((TextView) bio.findViewById(R.id.bio_content)).getText().toString());
        assertEquals("#30 Zed Adams", ((TextView) bio.findViewById(R.id.bio_title)).getText().toString());

        Intent news = FanScreens.click(page, page.findViewById(R.id.player_news_button));
        assertEquals(MediaActivity.class.getName(), news.getComponent().getClassName());
        // The news path has the same form as on the tablet page, built here from id 21.
        assertEquals("/Player/News/21", news.getStringExtra("Media Activity extra path"));
    }
}
