/*
 * Helpers for the game stats, scores and schedule tests. serve starts the data server on the games
 * test resources and keeps it in a static field, so requests works only after serve. resolve turns
 * a YC link into the intent the app's resolver would launch, without launching it, and start runs
 * that intent and waits for the activity. click drains earlier started activities so the intent it
 * returns comes from that click alone. view and texts walk only the visible parts of a view tree.
 */
package com.belravel.nba.mobile.gamestats;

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
 * Helpers of the game stats, scores and schedule screen tests: serve this area's test data
 * (src/test/resources/games), open a YC link through the app's resolver, click, and read what
 * a part of a screen shows.
 */
public final class GameScreens {

    private GameScreens() {
    }

    /**
     * Set by serve and shared by every test in a class; AppHarness.stopServer is what stops it.
     */
    private static DataServer server;

    public static void serve() throws Exception {
        // The games directory is found on the test classpath and turned into a File through its
        // URI.
        server = AppHarness.startServer(new File(GameScreens.class.getResource("/games").toURI()));
    }

    /** The requests the data server answered so far, as "GET /path?query", oldest first. */
    public static List<String> requests() {
        return server.requests();
    }

    /** The screen the app's YCUrlResolver opens for the link, as a menu entry or card does. */
    public static Intent resolve(String url) {
        // DO_NOT_LAUNCH makes the resolver return the intent instead of starting it.
        return YCUrlResolver.get().resolveUrl(new YCUrl(url), RuntimeEnvironment.getApplication(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    public static Activity start(Intent intent) {
        return AppHarness.startActivity(intent, 8000).get();
    }

    /** Clicks the view, lets what it started finish, and returns the screen it started or null. */
    public static Intent click(Activity activity, View view) {
        // Empties the queue of started activities, so the one read after the click can only be the
        // one it started.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        view.performClick();
        AppHarness.settle(3000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first visible view with the id under root. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(View root, int id) {
        // A view that is not visible hides its whole subtree, so a match under a GONE parent gives
        // null. Tests rely on this to assert that a part is not shown.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The search is depth first with children in order, so the first match in tree
                // order wins.
                T found = view(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The visible texts under root, in view tree order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Texts are trimmed and blank ones skipped, so labels made only of whitespace never appear
        // in the list.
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
