/*
 * Sets up the device's location before the app starts: the permission, an enabled network
 * provider, a simulated fix, and a reset of the static market and venue states. The app is then
 * started, and the test waits for the location check request and checks the coordinates it
 * carries. After letting the answer be applied, it reads the static market and venue states and
 * LocationCache. The statics are checked both before and after the check runs, so their reset must
 * come before startApp.
 */
package com.belravel.common.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.belravel.common.android.ServicesHarness;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.AppHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The home screen's market and venue checks: with the location permission granted and a network
 * fix on the device, the home screen sends the fix to the location check service
 * (/api/Home/YinzNode) and its answer puts the user in the home market and in the venue; the fix
 * is kept in the LocationCache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class LocationCheckTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void homeScreenLocationCheckPutsTheUserInMarketAndInVenue() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission, provider and fix are set before startApp so the home screen finds them
        // as it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(40.4406);
        fix.setLongitude(-79.9959);
        fix.setAccuracy(50f);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation makes this fix the provider's last known location and reports it to
        // listeners.
        shadowOf(lm).simulateLocation(fix);
        // Resets statics that an earlier test may have set; the assert below confirms that "U"
        // reads back as UNKNOWN.
        YinzMenuActivity.setMarket("U");
        GeoFencedVenueActivity.setVenueStatus(GeoFencedVenueActivity.VenueStatus.UNKNOWN);
        assertEquals(BaseConfig.MarketMode.UNKNOWN, YinzMenuActivity.marketStatus());

        AppHarness.startApp(8000);

        // Waits up to 3000 ms for the check request, counted from the end of startApp's own wait.
        String check = ServicesHarness.awaitRequest("GET /api/Home/YinzNode", 3000);
        assertNotNull("the location was sent to the location check service", check);
        // The query carries latitude and longitude with six decimals and the accuracy as a float,
        // so 40.4406 is sent as lat=40.440600 and 50f as acc=50.0.
        assertTrue(check, check.contains("lat=40.440600") && check.contains("long=-79.995900") && check.contains("acc=50.0"));
        // The answer is handled after the request is seen, so the looper runs 2000 ms more before
        // the statics are read.
        AppHarness.settle(2000);
        assertEquals(BaseConfig.MarketMode.IN_MARKET, YinzMenuActivity.marketStatus());
        assertTrue("in the venue", GeoFencedVenueActivity.userIsInVenue());
        Location cached = LocationCache.retrieve(app);
        assertNotNull(cached);
        // A 1e-9 tolerance: the cached fix must hold the same latitude that was simulated.
        assertEquals(40.4406, cached.getLatitude(), 1e-9);
    }
}
