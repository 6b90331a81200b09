/*
 * Exercises the two reward integrations against the services test server, which records incoming
 * requests. The first test waits for the reward request that the app sends on start and parses its
 * query. It rebuilds the signed string from five parameters joined by pipes, recomputes the
 * HMAC-SHA256 with the test key and compares the result with the signature that was sent. The
 * second test starts the app, follows a news article link and waits for the loyalty report body.
 */
package com.belravel.nba.mobile.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.belravel.common.android.ServicesHarness;
import com.belravel.nba.mobile.AppHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The rewards programs the app's config turns on: opening the app asks Row27 for the OPEN_APP
 * reward with a signed request (/api/Rewards/Row27), and reading an article is reported to the
 * loyalty server (/loyalty/action).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class RewardsTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void openingTheAppRequestsTheOpenAppRewardSignedWithTheKey() throws Exception {
        // A request that never arrives gives null, which the next assertion turns into a failure
        // with a message.
        String request = ServicesHarness.awaitRequest("GET /api/Rewards/Row27", 5000);
        assertNotNull("the app asked for its reward", request);
        Uri uri = Uri.parse("http://host" + request.substring("GET ".length()));
        assertEquals("site7", uri.getQueryParameter("site_id"));
        assertEquals("vendor3", uri.getQueryParameter("vendor_id"));
        assertEquals("OPEN_APP", uri.getQueryParameter("action"));
        // The field order is fixed as site_id|vendor_id|action|device_id|timestamp, and any other
        // order gives a different signature; device_id and timestamp are taken from the request as
        // it was sent.
        String signed = uri.getQueryParameter("site_id") + "|" + uri.getQueryParameter("vendor_id") + "|" + uri.getQueryParameter("action")
                + "|" + uri.getQueryParameter("device_id") + "|" + uri.getQueryParameter("timestamp");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("row27-test-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) {
            // Each byte becomes two lowercase hex digits, so the 32-byte HMAC-SHA256 gives a
            // 64-character string that must match the signature parameter exactly.
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), uri.getQueryParameter("signature"));
    }

    @Test
    public void readingAnArticleIsReportedToTheLoyaltyServer() {
        Activity home = AppHarness.startApp(5000).get();
        // The link is followed from the home screen and the intent it yields is started, waiting
        // up to three seconds for each step.
        AppHarness.startActivity(AppHarness.followUrl(home, "yc://feature/NEWS?id=1", 3000), 3000);
        String report = ServicesHarness.awaitRequest("POST /loyalty/action", 3000);
        assertNotNull("the article view was reported", report);
        // The report is matched as text, with its attributes quoted as in an XML body; the Id
        // matches the id=1 of the link.
        assertTrue(report, report.contains("Type=\"VIEW_ARTICLE\"") && report.contains("Title=\"Loyalty test article\"") && report.contains("Id=\"1\""));
    }
}
