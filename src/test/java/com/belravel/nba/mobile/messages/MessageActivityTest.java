/*
 * Checks the team inbox against the nav test server. The first test opens the inbox link and
 * confirms that only the message newer than the install is listed. It then taps that row and reads
 * the web screen's intent extras. Next it switches to edit mode through the title bar's edit
 * button and taps the same row again, which deletes it instead of opening it. The second test only
 * checks the text contrast of the rows.
 */
package com.belravel.nba.mobile.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.ScreenColors;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The team inbox (yc://feature/INBOX, nav data: api/messages) shows the messages newer than the
 * install, opens one in the web screen, and in edit mode removes the tapped one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class MessageActivityTest {

    @BeforeClass
    public static void serve() throws Exception {
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void showsNewMessagesOpensOneAndRemovesOneInEditMode() {
        MessageActivity inbox = NavScreens.open("yc://feature/INBOX");
        ListView list = inbox.findViewById(R.id.list);
        List<String> texts = NavScreens.texts(inbox);
        assertTrue(texts.toString(), texts.containsAll(List.of("Message Inbox", "Welcome to the inbox")));
        assertFalse("older than the install: " + texts, texts.contains("Old message"));
        // The count is taken from the adapter, so the old message is missing from the data itself,
        // not merely left undrawn.
        assertEquals(1, list.getAdapter().getCount());

        // Position 0 with id 0 goes through the list's item click listener, just as a tap on the
        // first row would.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = shadowOf(inbox).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), NavScreens.screen(web));
        assertEquals("http://127.0.0.1:8765/pages/welcome.html", web.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("Welcome to the inbox", web.getStringExtra(WebActivity.EXTRA_TITLE));

        // The edit button is found by its accessibility description, read from the app's own
        // string resource, so a change of wording in the resource still matches.
        NavScreens.click(inbox, NavScreens.withDescription(inbox, inbox.getString(R.string.acc_titlebar_button_edit)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Removal does not happen within the click, so the test waits before it checks.
        AppHarness.settle(500);
        // In edit mode the tap starts no activity; null here means the row was not opened.
        assertEquals(null, shadowOf(inbox).getNextStartedActivity());
        assertFalse(NavScreens.texts(inbox).contains("Welcome to the inbox"));
    }

    @Test
    public void messageRowsCanBeReadOnTheirBackground() {
        MessageActivity inbox = NavScreens.open("yc://feature/INBOX");
        // The returned count must be at least two, so the contrast check cannot pass over a list
        // with no rows.
        assertTrue(ScreenColors.assertTextsReadable(inbox.findViewById(R.id.list)) >= 2);
    }
}
