/*
 * Checks two forms that share the name, email and comment inputs. The feedback form refuses to
 * post without an email, then posts the fields as XML and closes. The ask form lays out its fields
 * from a config file fetched from the test server and posts to the path that config names.
 * NavScreens serves the data once per class and records each request the server answers. The tests
 * count and read those requests to see exactly what each form sent.
 */
package com.belravel.nba.mobile.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The feedback form (yc://feature/FEEDBACK) posts to api/feedback; the ask form (yc://feature/ASK)
 * takes its fields from its config (nav data: ask/player.xml) and posts to its SubmitPath.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class FeedbackScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    /**
     * Both forms use the same three input ids, so this one helper fills either of them.
     */
    private static void fill(Activity form, String name, String email, String comment) {
        ((EditText) form.findViewById(R.id.feedback_input_name)).setText(name);
        ((EditText) form.findViewById(R.id.feedback_input_email)).setText(email);
        ((EditText) form.findViewById(R.id.feedback_input_comments)).setText(comment);
    }

    /** Titles of the alert dialogs shown so far (the home screen may show its own prompt too). */
    private static List<String> shownDialogTitles() {
        List<String> titles = new java.util.ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Only platform AlertDialogs are read and others are skipped. A missing title becomes
            // "", so the contains checks never meet a null.
            if (d instanceof android.app.AlertDialog) {
                CharSequence t = shadowOf((android.app.AlertDialog) d).getTitle();
                titles.add(t == null ? "" : t.toString());
            }
        }
        return titles;
    }

    private static View submit(Activity form) {
        // The submit button is found by its accessibility description, the title bar's submit
        // string, not by an id.
        return NavScreens.withDescription(form, form.getString(R.string.acc_titlebar_button_submit));
    }

    @Test
    public void feedbackNeedsAnEmailThenPostsTheFormAndCloses() {
        FeedbackActivity feedback = NavScreens.open("yc://feature/FEEDBACK?title=Tell%20us");
        assertTrue(NavScreens.texts(feedback).contains("Tell us"));

        // Submitting the empty form must show the Email required alert, and the POST count of zero
        // proves nothing was sent.
        NavScreens.click(feedback, submit(feedback));
        assertTrue(shownDialogTitles().contains("Email required"));
        assertEquals(0, NavScreens.requests("POST /api/feedback").size());

        // The comment holds < and &, so the posted XML must carry them escaped as &lt; and &amp;.
        fill(feedback, "Nav Fan", "fan@example.org", "a<b & c");
        NavScreens.click(feedback, submit(feedback));
        List<String> posts = NavScreens.requests("POST /api/feedback");
        assertEquals(1, posts.size());
        assertTrue(posts.get(0), posts.get(0).contains("<Name>Nav Fan</Name><Email>fan@example.org</Email>"));
        assertTrue(posts.get(0), posts.get(0).contains("<Comment>a&lt;b &amp; c</Comment><FeedbackType>A</FeedbackType>"));
        // On success the feedback form shows a toast and finishes.
        assertEquals("Comments successfully sent. Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void askShowsTheFieldsOfItsConfigAndPostsToItsSubmitPath() {
        // The config url is encoded so that its own colon and slashes stay inside the url
        // parameter of the YC link.
        GenericAskActivity ask = NavScreens.open("yc://feature/ASK?title=Ask%20a%20player&url="
                + android.net.Uri.encode("http://127.0.0.1:8765/ask/player.xml"));
        List<String> texts = NavScreens.texts(ask);
        assertTrue(texts.toString(), texts.containsAll(List.of("Ask a player", "Your question for the player")));
        // With this config, both the name group and the email group are expected to be visible.
        assertEquals(View.VISIBLE, ask.findViewById(R.id.input_name_group).getVisibility());
        assertEquals(View.VISIBLE, ask.findViewById(R.id.input_email_group).getVisibility());

        fill(ask, "Asker", "ask@example.org", "Who wins?");
        NavScreens.click(ask, submit(ask));
        List<String> posts = NavScreens.requests("POST /api/ask/submit");
        assertEquals(1, posts.size());
        assertTrue(posts.get(0), posts.get(0).contains("<Name>Asker</Name><Email>ask@example.org</Email>"));
        assertTrue(posts.get(0), posts.get(0).contains("<Comment>Who wins?</Comment>"));
        // Unlike the feedback form, the ask form reports success in an alert. It stays open with
        // its comment cleared.
        assertEquals("Question sent", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", ((EditText) ask.findViewById(R.id.feedback_input_comments)).getText().toString());
    }
}
