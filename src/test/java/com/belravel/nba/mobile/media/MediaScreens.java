/*
 * Shared static helpers for the media tests. serve starts the test server on this area's resource
 * folder, and resolve sends a link through the app's YCUrlResolver without launching anything.
 * open and start bring the resulting screen up through AppHarness, and click reports the screen a
 * tap started. click relies on Robolectric recording started activities rather than running them,
 * so the tests can check an intent without opening its screen.
 */
package com.belravel.nba.mobile.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/**
 * Helpers of the media screen tests: serve this area's test data (src/test/resources/media),
 * open a YC link through the app's resolver as a menu entry or card does, and click.
 */
final class MediaScreens {

    /**
     * Only static helpers, so instances are not allowed.
     */
    private MediaScreens() {
    }

    static void serve() throws Exception {
        // The folder is found on the test classpath, so it resolves wherever the tests are run
        // from.
        AppHarness.startServer(new File(MediaScreens.class.getResource("/media").toURI()));
    }

    /** The screen the app's YCUrlResolver opens for the link (null when it opens none itself). */
    static Intent resolve(String url) {
        // DO_NOT_LAUNCH makes the resolver return the intent instead of starting it.
        return YCUrlResolver.get().resolveUrl(new YCUrl(url), RuntimeEnvironment.getApplication(),
                URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    static Activity open(String url) {
        return start(resolve(url));
    }

    static Activity start(Intent intent) {
        return AppHarness.startActivity(intent, 6000).get();
    }

    /** Clicks the view, lets what it started finish, and returns the screen it started or null. */
    static Intent click(Activity activity, View view) {
        // Drains activities that were started earlier, so the intent returned next can only come
        // from this click.
        while (shadowOf(activity).getNextStartedActivity() != null) { }
        view.performClick();
        // Gives the click's work time to run before reading what it started.
        AppHarness.settle(2000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Some clicks start their screen from the application context instead of the activity, so
        // the application's record is checked as a fallback.
        return started != null ? started : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static List<String> texts(Activity activity) {
        return AppHarness.visibleTexts(activity);
    }
}
