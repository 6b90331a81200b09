/*
 * Keeps one static DataServer for a test class. serve() starts it on the services folder and
 * records how many requests it had already answered, and requests() then reads only what came
 * after that mark, so traffic from before is ignored. awaitRequest and awaitDialog poll in a loop
 * until a match appears or the deadline passes, advancing the app through AppHarness.settle
 * between checks. serve() must run before requests() or awaitRequest, since both use the shared
 * server it sets.
 */
package com.belravel.common.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.belravel.nba.mobile.AppHarness;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.DataServer;

/**
 * Helpers of the shell services' tests: their own data folder (src/test/resources/services) on the
 * stand-in data server, and waiting for the requests the app's background services send to it.
 */
public final class ServicesHarness {

    /**
     * Shared by every static helper; null until serve() runs.
     */
    private static DataServer server;
    /** Requests the server had answered before serve(), left out of requests(). */
    private static int before;

    private ServicesHarness() {
    }

    /** Serves src/test/resources/services; call before the Application is created. */
    public static DataServer serve() throws IOException {
        server = AppHarness.startServer(new File("src/test/resources/services"));
        // The baseline is taken right after the start, so if the server has already logged 5
        // requests, requests() begins at index 5.
        before = server.requests().size();
        return server;
    }

    /** The requests the server got since serve() whose "METHOD /path" starts with the prefix. */
    public static List<String> requests(String prefix) {
        List<String> found = new ArrayList<>();
        List<String> all = server.requests();
        // If the log is shorter than the baseline, the start index is clamped to its size, so
        // subList returns an empty list instead of throwing.
        for (String request : all.subList(Math.min(before, all.size()), all.size())) {
            if (request.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    /**
     * Waits (running the main looper) until the server has got a request starting with the
     * prefix, at most maxMillis; returns the newest such request, or null.
     */
    public static String awaitRequest(String prefix, long maxMillis) {
        // Passes no extra filter text, so only the prefix decides a match.
        return awaitRequest(prefix, "", maxMillis);
    }

    /** As awaitRequest, for a request that also contains the text (in its query or body). */
    public static String awaitRequest(String prefix, String containing, long maxMillis) {
        // The deadline is checked only after a scan, so even a maxMillis of 1 gets one full look
        // at the requests already logged. Tests use this to assert a request that must already
        // have happened.
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            List<String> found = requests(prefix);
            // Scans from the end, so the newest matching request wins when several qualify.
            for (int i = found.size() - 1; i >= 0; i--) {
                if (found.get(i).contains(containing)) {
                    return found.get(i);
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            // Between scans the app runs for 200 ms, which lets its callbacks send further
            // requests. The total wait can go past maxMillis by one settle step.
            AppHarness.settle(200);
        }
    }

    /**
     * Waits (running the main looper) at most maxMillis for a showing alert dialog with the title,
     * such as a popup shown once the home screen's splash is gone; null when none came.
     */
    public static AlertDialog awaitDialog(String title, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Needs both isShowing and an exact title match. String.valueOf turns a null title
                // into the text "null", so equals never throws.
                if (d instanceof AlertDialog && d.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                    return (AlertDialog) d;
                }
            }
            if (System.currentTimeMillis() > end) {
                return null;
            }
            AppHarness.settle(200);
        }
    }
}
