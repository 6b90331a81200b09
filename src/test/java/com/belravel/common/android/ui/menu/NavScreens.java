/*
 * Drives the navigation tests' screens through AppHarness. serve() starts the data server on the
 * nav resources folder, and requests reads that server's log, so serve must run first. resolve and
 * open turn a YC url into an Intent and then a running activity, and click reports which screen a
 * tap started. The finders and text collectors walk the view tree depth-first and skip any view
 * that is not VISIBLE together with its whole subtree, so texts and withText see the same views.
 */
package com.belravel.common.android.ui.menu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.DataServer;

/**
 * Helpers of the navigation tests (menu, settings, messages, feedback, web, Twitter, widget): serve the
 * tests' data (src/test/resources/nav), open a YC url through the app's resolver, click, and
 * read what a screen shows.
 */
public final class NavScreens {

    private NavScreens() {
    }

    /**
     * Set by serve and read by requests, so requests needs serve to have run first.
     */
    private static DataServer server;

    /** Serves src/test/resources/nav; call it in @BeforeClass, before the Application starts. */
    public static void serve() throws Exception {
        // getResource finds the folder on the test classpath. AppHarness hands back the running
        // server when it already serves this folder, so each test class may call serve again.
        server = AppHarness.startServer(new File(NavScreens.class.getResource("/nav").toURI()));
    }

    /** The requests the data server answered for the path (e.g. "POST /api/feedback ..."), oldest first. */
    public static List<String> requests(String methodAndPath) {
        // Matches by prefix, so "GET /api" also matches "GET /api/feedback". The order is the
        // server's own order of requests.
        List<String> found = new ArrayList<>();
        for (String request : server.requests()) {
            if (request.startsWith(methodAndPath)) found.add(request);
        }
        return found;
    }

    /** The Intent the app's YCUrlResolver builds for the url, as a menu entry or card does. */
    public static Intent resolve(String url) {
        // With DO_NOT_LAUNCH the resolver only builds the Intent, so nothing starts here. A url
        // with no screen gives null, which open turns into a failure.
        return YCUrlResolver.get().resolveUrl(new YCUrl(url), RuntimeEnvironment.getApplication(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    /** Opens the screen of the url and lets its loads finish. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String url) {
        Intent intent = resolve(url);
        if (intent == null) {
            throw new AssertionError("No screen for " + url);
        }
        // The 8000 ms goes to AppHarness.startActivity, which may wait longer while a splash is
        // up. The cast to T is unchecked, so a wrong type shows up only at the caller.
        return (T) AppHarness.startActivity(intent, 8000).get();
    }

    /** Clicks the view, lets what it started settle, and returns the screen it started, or null. */
    public static Intent click(Activity activity, View view) {
        // The empty loops drain the starts that earlier steps recorded on the activity and on the
        // Application, so the start read after the click can only come from this click.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        view.performClick();
        AppHarness.settle(2500);
        // A start made through the activity is recorded on the activity and one made through the
        // Application context on the Application, so both are checked, the activity first.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The class name of the screen the intent opens. */
    public static String screen(Intent intent) {
        // Falls back to the intent's string form ("null" when there is none) so an assertion
        // message still says what was started, e.g. an implicit intent with no component.
        return intent == null || intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
    }

    /** The visible texts under root, in view tree order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The visible view under root showing exactly the text (its clickable ancestor when it has one). */
    public static View withText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("No view shows \"" + text + "\" in " + texts(root));
        }
        // Walks up from the matching TextView through its View parents and stops at the root,
        // whose parent is not a View. For example, a row whose label has no listener of its own
        // returns the row.
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        return found;
    }

    public static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** The clickable view (or its clickable ancestor) whose content description is the text. */
    public static View withDescription(Activity activity, String description) {
        View found = findDescribed(activity.getWindow().getDecorView(), description);
        if (found == null) {
            throw new AssertionError("No view described as \"" + description + "\"");
        }
        for (View v = found; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                return v;
            }
        }
        return found;
    }

    private static View findDescribed(View view, String description) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        // The whole description must match, and the first match in depth-first order wins, so a
        // parent with the same description is returned before its children.
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDescribed(((ViewGroup) view).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        // The trimmed text must equal the wanted text exactly, so case and inner spaces count.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Blank texts are dropped and the others are trimmed. A parent's own text comes before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
