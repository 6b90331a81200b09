/*
 * Opens a SUBMENU link whose url parameter points at the served config, then checks the listed
 * rows and where three of them lead. Only the slice of visible texts from the title to the last
 * row is compared, so texts outside the menu do not affect the result. Each tap goes through
 * NavScreens.click, which returns the started intent, and NavScreens.screen names that intent's
 * target class.
 */
package com.belravel.nba.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.messages.MessageActivity;
import com.belravel.nba.mobile.twitter.TwitterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** A sub-menu (yc://feature/SUBMENU) lists the rows of its config (nav data: submenu/more.xml); a row opens its url. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class SubMenuActivityTest {

    /**
     * The config url is fully percent-encoded (":" as %3A, "/" as %2F) because it sits inside
     * another link's query. The title's space is %20.
     */
    private static final String URL = "yc://feature/SUBMENU?title=Fan%20Menu&url=http%3A%2F%2F127.0.0.1%3A8765%2Fsubmenu%2Fmore.xml";

    @BeforeClass
    public static void serve() throws Exception {
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void showsTheConfigRowsAndOpensTheTappedOnes() {
        SubMenuActivity menu = NavScreens.open(URL);
        List<String> texts = NavScreens.texts(menu);
        // Comparing an exact list enforces both the rows and their order between the title and the
        // last row.
        assertEquals(List.of("Fan Menu", "Fan zone", "Team tweets", "What the team says", "Send feedback", "Inbox link"),
                texts.subList(texts.indexOf("Fan Menu"), texts.indexOf("Inbox link") + 1));
        assertFalse(texts.contains("iPhone only"));

        assertEquals(TwitterActivity.class.getName(), NavScreens.screen(NavScreens.click(menu, NavScreens.withText(menu, "Team tweets"))));
        Intent feedback = NavScreens.click(menu, NavScreens.withText(menu, "Send feedback"));
        assertEquals(FeedbackActivity.class.getName(), NavScreens.screen(feedback));
        // The title extra "Tell us" is not the row's label "Send feedback", so it comes from the
        // row's own target.
        assertEquals("Tell us", feedback.getStringExtra(FeedbackActivity.EXTRA_TITLE));
        assertEquals(MessageActivity.class.getName(), NavScreens.screen(NavScreens.click(menu, NavScreens.withText(menu, "Inbox link"))));
    }
}
