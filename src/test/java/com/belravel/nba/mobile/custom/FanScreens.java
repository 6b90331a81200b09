/*
 * Gives the screen tests one path from a link to a running screen. It serves a test resource
 * folder, resolves a yc link through the app's resolver without launching, and starts the
 * resulting activity through AppHarness. It then finds and clicks views by their text and returns
 * the intent each click started. click and clickItem drain the queue of started activities first,
 * so the intent they return belongs to that click alone.
 */
package com.belravel.nba.mobile.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

/**
 * Helpers of the venue, ticket, fan and account screen tests: serve a data folder of the test
 * resources, open a YC link through the app's resolver, and find what a screen shows.
 */
public final class FanScreens {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private FanScreens() {
    }

    /** Serves src/test/resources/NAME (as copied to the test class path) on the app's data port. */
    public static void serve(String name) throws Exception {
        // The folder is looked up on the class path and turned into a File, so it must exist as a
        // directory on disk; a URI inside a jar cannot become a File.
        AppHarness.startServer(new File(FanScreens.class.getResource("/" + name).toURI()));
    }

    /** Resolves the link through the app's YCUrlResolver, as a menu entry or button does; null when it opens nothing. */
    public static Intent resolve(String url) {
        Application app = RuntimeEnvironment.getApplication();
        // DO_NOT_LAUNCH makes the resolver only build the intent, so the caller can inspect it or
        // start it.
        return YCUrlResolver.get().resolveUrl(new YCUrl(url), app, URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    /** Lets the loopers run until the condition holds (a reply of the server has come in); fails after 15 s. */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        // The deadline is fixed once; each pass runs 100 ms of main-looper time and sleeps 50 ms
        // of real time, so replies from background threads can post back.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling, leaving the deadline to end the
                // loop.
                Thread.currentThread().interrupt();
            }
        }
        // A final 500 ms settle lets work queued by the reply finish after the condition first
        // holds.
        AppHarness.settle(500);
    }

    /** Opens the screen of the link and lets its loads finish. */
    public static Activity open(String url) {
        Intent intent = resolve(url);
        if (intent == null) {
            throw new AssertionError("No screen for " + url);
        }
        // Gives the screen up to 6 s for its loads before get returns the activity.
        return AppHarness.startActivity(intent, 6000).get();
    }

    /** Starts the screen of the intent (e.g. one a button started) and lets its loads finish. */
    public static Activity start(Intent intent) {
        return AppHarness.startActivity(intent, 6000).get();
    }

    /** Clicks the view and returns the intent of the screen it started, or null. */
    public static Intent click(Activity activity, View view) {
        // Drains every intent already started, such as those from the screen's own start, so only
        // what this click starts is read afterwards.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        view.performClick();
        AppHarness.settle(3000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Some clicks start screens from the application context rather than from the activity, so
        // the application's queue is checked second.
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the row of the list at the position and returns the intent of the screen it started, or null. */
    public static Intent clickItem(Activity activity, android.widget.AdapterView<?> list, int position) {
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        // Builds the row view fresh from the adapter, so the row need not be laid out on screen;
        // the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHarness.settle(2000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The visible view showing the text, or null. */
    public static TextView findText(View root, String text) {
        // A hidden view hides its whole subtree, so nothing under it is searched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Compares the trimmed text with exact case, so an upper-case label does not match its
        // mixed-case form.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Searches depth-first in child order, so the first match in layout order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the first visible view showing the text, or the nearest clickable view holding it. */
    public static Intent tap(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on " + activity.getClass().getSimpleName() + ": " + texts(activity));
        }
        // Climbs from the text to the first ancestor with a click listener, since a row often
        // listens on its container; if none exists it stops at the root and clicks that.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return click(activity, view);
    }

    public static String texts(Activity activity) {
        // Joins the visible texts with '|', so one contains call can check neighbouring labels
        // such as "title|time".
        return String.join("|", AppHarness.visibleTexts(activity));
    }
}
