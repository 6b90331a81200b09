/*
 * Checks that the agent the app started reports tracker entries to the server. The test takes the
 * agent from LoadingActivity's static field, runs one system tracker pass, then waits for the POST
 * that ServicesHarness records. The report body is checked by substrings, so field order and any
 * other fields don't matter.
 */
package com.belravel.sobek.agent.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.ServicesHarness;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.sobek.agent.android.trackers.SystemTracker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Sobek agent the app starts when its config turns Sobek tracking on (settings from
 * config/league/sobek_config.xml): a run of its system tracker queues a state and a network entry,
 * which fill a report segment, and the agent posts them to the report url (/sobek/report).
 */
@RunWith(RobolectricTestRunner.class)
public class SobekAgentTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void systemTrackerEntriesAreReportedToTheSobekServer() {
        SobekAgent1 agent = LoadingActivity.sobekAgent;
        assertNotNull("the app started the Sobek agent", agent);

        // run is called directly on the test thread rather than scheduled, so the entries are
        // queued before the wait starts.
        new SystemTracker(agent).run();

        // Waits up to 5000 for a matching request; the next line treats a null result as no report
        // arriving in time.
        String report = ServicesHarness.awaitRequest("POST /sobek/report", 5000);
        assertNotNull("a segment was reported", report);
        assertTrue(report, report.contains("\"uuid\":\"" + agent.getUUID() + "\"") && report.contains("\"tracker\":\"system\"")
                && report.contains("\"type\":\"state\"") && report.contains("\"type\":\"network\"") && report.contains("\"app\":\"NBA2K_LEAGUE\""));
    }
}
