/*
 * Checks that the geofence rules turn location fixes into push tags, state pairs and an event log.
 * It first waits for the geofence feed that the app loads at start. It then tests the geometry of
 * the first geofence directly and feeds fixes through GeofenceManager.onLocationUpdate. Tag
 * changes land asynchronously, so each step polls BetterC2DMManager's tag set until the expected
 * state appears or three seconds pass.
 */
package com.belravel.nba.mobile.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;

import com.belravel.common.android.ServicesHarness;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.geofence.model.YCGeofence;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Entering and leaving the geofences of the geofence feed the app loaded at start: the push tag
 * of a geofence is held only while the device is inside it (its fix's accuracy counted in its
 * favor), and the moves are logged.
 */
@RunWith(RobolectricTestRunner.class)
public class GeofenceRulesTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    /**
     * Builds a network-provider fix. An accuracy of 0 claims an exact position, so only the point
     * itself is tested against the radius.
     */
    private static Location fix(double lat, double lng, float accuracy) {
        Location l = new Location("network");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        return l;
    }

    /**
     * Polls every 100 ms for up to 3 s until the tag's presence equals held. It returns false on
     * timeout rather than failing, so the caller's assert message names the step that stalled.
     */
    private static boolean awaitTag(String tag, boolean held) {
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            if (BetterC2DMManager.getGeofenceTags().contains(tag) == held) {
                return true;
            }
            AppHarness.settle(100);
        }
        return false;
    }

    @Test
    public void geofenceTagIsHeldOnlyWhileInside() {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 3000;
        // The geofence config arrives asynchronously after start, so wait up to 3 s for it instead
        // of reading null.
        while (GeofenceManager.getCurrentConfig(app) == null && System.currentTimeMillis() < end) {
            AppHarness.settle(100);
        }
        assertNotNull("the geofence feed was loaded at start", GeofenceManager.getCurrentConfig(app));
        // The first geofence of the feed is the one every fix below is placed around.
        YCGeofence arena = GeofenceManager.getCurrentConfig(app).getAllGeofences().get(0);
        assertEquals("Test Arena", arena.toString());
        assertEquals(500f, arena.radius, 0f);
        // about 600 m north of the center: outside, unless the fix may be 150 m off
        assertFalse(arena.contains(fix(40.4460, -79.9959, 0f)));
        // The same point now counts as inside: 600 m minus a possible 150 m error is 450 m, within
        // the 500 m radius.
        assertTrue(arena.contains(fix(40.4460, -79.9959, 150f)));

        // A fix at latitude 41.0 is far north of every geofence. Starting from a known outside
        // state makes the next fix a real entry.
        GeofenceManager.onLocationUpdate(app, fix(41.0, -79.9960, 20f));
        assertTrue("outside every geofence", awaitTag("GEO_ARENA", false));
        GeofenceManager.onLocationUpdate(app, fix(40.4410, -79.9960, 20f));
        assertTrue("entered: tag added", awaitTag("GEO_ARENA", true));
        // Only the geofence that was entered adds its tag; GEO_FAR's geofence does not contain
        // this fix.
        assertFalse(BetterC2DMManager.getGeofenceTags().contains("GEO_FAR"));
        // While inside, the entered geofence's state pairs carry the home drawer's clickthrough
        // url.
        assertEquals("yc://feature/STANDINGS", GeofenceManager.getCurrentStatePairs(app).get("HOME_GEO_DRAWER_CLICKTHROUGH_URL"));

        GeofenceManager.onLocationUpdate(app, fix(41.0, -79.9960, 20f));
        assertTrue("left: tag taken away", awaitTag("GEO_ARENA", false));
        // Leaving the only entered geofence clears every state pair.
        assertTrue(GeofenceManager.getCurrentStatePairs(app).isEmpty());
        String events = GeofenceManager.getEventsString(app);
        // The log holds the later move first, so "Left Test Arena" must appear before "Entered
        // Test Arena".
        assertTrue(events, events.indexOf("Left Test Arena") < events.indexOf("Entered Test Arena") && events.contains("Entered Test Arena"));
    }
}
