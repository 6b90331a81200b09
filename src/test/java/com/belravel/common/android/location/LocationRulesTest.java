/*
 * Tests the static location rules without starting the app: isAcceptable's age and accuracy
 * limits, MarketMode's one-letter codes, how a check answer node updates the venue status, and
 * CheckLocationThread with no location. The thread's callback hands its results to the test
 * through one-element arrays, and the test runs the looper until the code moves off 0.
 */
package com.belravel.common.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The rules under the location checks: which fixes are good enough, market and venue answers. */
@RunWith(RobolectricTestRunner.class)
public class LocationRulesTest {

    @Test
    public void fixesAnswersAndMissingLocation() {
        long now = System.currentTimeMillis();
        Location fresh = new Location("network");
        fresh.setTime(now - 60_000L);
        fresh.setAccuracy(800f);
        // A fix one minute old with accuracy 800 passes a 30-minute age limit and a 1000 accuracy
        // limit.
        assertTrue(YinzLocationManager.isAcceptable(fresh, 30 * 60_000L, 1000f));
        // A limit of 500 fails the same fix because 800 is coarser.
        assertFalse("too coarse", YinzLocationManager.isAcceptable(fresh, 30 * 60_000L, 500f));
        fresh.setTime(now - 31 * 60_000L);
        // 31 minutes is over the 30-minute limit.
        assertFalse("too old", YinzLocationManager.isAcceptable(fresh, 30 * 60_000L, 1000f));
        assertFalse(YinzLocationManager.isAcceptable(null, 30 * 60_000L, 1000f));

        assertEquals(BaseConfig.MarketMode.IN_MARKET, BaseConfig.MarketMode.fromString("I"));
        assertEquals(BaseConfig.MarketMode.OUT_OF_MARKET, BaseConfig.MarketMode.fromString("O"));
        assertEquals(BaseConfig.MarketMode.UNKNOWN, BaseConfig.MarketMode.fromString("U"));

        GeoFencedVenueActivity.setVenueStatus(GeoFencedVenueActivity.VenueStatus.IN_VENUE);
        Node noVenue = NodeFactory.nodeFromString("<YinzNode InHomeMarket=\"I\"/>");
        // A node without InVenue returns false and leaves IN_VENUE in place, so a market-only
        // answer does not clear the venue.
        assertFalse("no InVenue: status stays", GeoFencedVenueActivity.updateVenueFromNode(noVenue));
        assertTrue(GeoFencedVenueActivity.userIsInVenue());
        // InVenue="false" returns true and sets OUT_OF_VENUE.
        assertTrue(GeoFencedVenueActivity.updateVenueFromNode(NodeFactory.nodeFromString("<YinzNode InVenue=\"false\"/>")));
        assertEquals(GeoFencedVenueActivity.VenueStatus.OUT_OF_VENUE, GeoFencedVenueActivity.venueStatus());

        // no location to check: the callback gets the null-location code and no request is sent
        final int[] code = {0};
        // One-element arrays let the anonymous callback write results that the test thread reads,
        // since captured locals must be effectively final.
        final Node[] answer = {null};
        new CheckLocationThread("http://127.0.0.1:1/none", null, new GeoFencedVenueActivity.CheckLocationCallback() {
            @Override
            public void onCheckLocationComplete(int responseCode, Node yinzNode, double latitude, double longitude, double accuracy, Calendar timestamp) {
                code[0] = responseCode;
                answer[0] = yinzNode;
            }
        }).start();
        long end = System.currentTimeMillis() + 3000;
        // Polls for up to 3000 ms. A code of 0 means no callback yet, so this relies on
        // RESPONSE_CODE_NULL_LOCATION being nonzero.
        while (code[0] == 0 && System.currentTimeMillis() < end) {
            AppHarness.settle(100);
        }
        assertEquals(CheckLocationThread.RESPONSE_CODE_NULL_LOCATION, code[0]);
        assertNotNull(answer[0]);
        // The callback still gets a node, just one without a YinzNode child.
        assertFalse(answer[0].hasChildWithName("YinzNode"));
    }
}
