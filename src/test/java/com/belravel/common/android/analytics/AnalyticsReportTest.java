/*
 * Starts the app with the services data server running, pauses the home screen, and waits for the
 * analytics POST that the pause should trigger. The request text includes the body, so the
 * report's root attributes and its PAGE_VIEW record can be matched with a regular expression.
 */
package com.belravel.common.android.analytics;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belravel.common.android.ServicesHarness;
import com.belravel.nba.mobile.AppHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * A screen view is tracked: the page view a screen starts when it shows ends when it goes to the
 * background, and the record, with its time on screen, is posted to the analytics report url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class AnalyticsReportTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void pageViewOfAScreenIsReportedWhenItGoesToTheBackground() {
        ActivityController<? extends Activity> home = AppHarness.startApp(5000);
        // Pausing the screen, without finishing it, is enough to end the page view and send it.
        home.pause();

        String report = ServicesHarness.awaitRequest("POST /analytics/report", "type=\"PAGE_VIEW\"", 5000);
        assertNotNull("a page view was reported", report);
        // matches needs the whole text to fit, which is why the pattern has .* at both ends. \d+
        // accepts any time and any duration, so only the page and the presence of those attributes
        // are fixed.
        assertTrue(report, report.contains("<Report app=\"NBA2K_LEAGUE\" version=\"5\" client_version=\"7\"")
                && report.matches(".*<Record type=\"PAGE_VIEW\" time=\"\\d+\" res_major=\"HOME\" duration_ms=\"\\d+\".*"));
    }
}
