/*
 * Drives the message centre end to end against the shared nav test server: the class hooks start
 * the server once and stop it after all tests. The single test opens the screen by its link,
 * checks the two served notifications and their formatted times, taps each one, and then clears
 * the list through the menu. The cache is read before and after clearing, so the test also shows
 * what is kept between visits.
 */
package com.belravel.nba.mobile.messagecentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.twitter.TwitterActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;

/** The message centre (yc://feature/MESSAGES) lists the push server's notifications (nav data: push/notifications). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class MessageCenterActivityTest {

    @BeforeClass
    public static void serve() throws Exception {
        // Started once per class; the test reads the notifications this server serves.
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void listsTheNotificationsOpensTheirActionAndClearsAll() {
        MessageCenterActivity centre = NavScreens.open("yc://feature/MESSAGES");
        RecyclerView list = centre.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> texts = NavScreens.texts(list);
        // Times are compared with Date.toString of the same millisecond values, so the check holds
        // in whatever default time zone the JVM runs.
        assertTrue(texts.toString(), texts.containsAll(List.of("Game starts soon", new Date(1700000000000L).toString(),
                "Final score is in", new Date(1700000600000L).toString())));

        // a notification with an action opens it; one without does nothing
        assertEquals(TwitterActivity.class.getName(), NavScreens.screen(NavScreens.click(centre, NavScreens.withText(list, "Game starts soon"))));
        // A click that starts nothing yields null, which tells a notification without an action
        // apart from one with an action.
        assertEquals(null, NavScreens.click(centre, NavScreens.withText(list, "Final score is in")));

        // the notifications are kept for the next visit
        assertEquals(2, MessageCache.retrieveMessageList(centre).size());
        shadowOf(centre).clickMenuItem(R.id.clear_all);
        // Clearing runs through the main looper, so the looper is drained before the adapter and
        // the cache are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getAdapter().getItemCount());
        // Null rather than an empty list: after clearing, no cached list is left at all.
        assertEquals(null, MessageCache.retrieveMessageList(centre));
    }
}
