/*
 * Runs the whole push path in one test, step by step, each step waiting for the effect of the one
 * before. The test grants location permission and enables the network provider, starts WorkManager
 * as the process would, and opens the home screen to accept its push prompt. It then starts the
 * settings screen by hand, waits for the registration requests on the data server, and injects a
 * fix. Robolectric does not run started services, so the YCGeofenceService intent that
 * LocationReceiver queues is picked from the application's queue and run by hand. The tag upload
 * and the home screen's drawer button close the path.
 */
package com.belravel.nba.mobile.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.impl.WorkManagerInitializer;

import com.belravel.common.android.ServicesHarness;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Push registration and geofenced push: the home screen's push prompt ("Enable") opens the
 * settings, which register the device with the push service (/api/Push/Register) with the default
 * tags of the push settings feed. The geofence manager then watches the location; a fix inside a
 * geofence of the geofence feed (/api/Push/Geofences) goes through LocationReceiver and
 * YCGeofenceService, adds the geofence's push tag, which PushTagSyncWorker sends to the push service, and the next
 * home screen shows the geofence's drawer button.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class GeofencedPushTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void pushPromptRegistersAndAGeofenceEnteredSendsItsTag() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the fine location permission and an enabled network provider, the geofence
        // manager gets no location updates, and the simulated fix below would reach nobody.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // as Android does at the process start, from the manifest's provider
        Robolectric.buildContentProvider(WorkManagerInitializer.class).create();

        // Launches the app and waits up to 8 s for the home screen; the push prompt may appear
        // later, hence the longer wait for the dialog.
        Activity home = AppHarness.startApp(8000).get();
        AlertDialog prompt = ServicesHarness.awaitDialog("Push Notifications", 15000);
        assertNotNull("the home screen asks to enable push notifications", prompt);
        // The positive button is the prompt's "Enable"; it queues the settings screen, which the
        // short settle lets the click post.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(300);
        // Robolectric only records the started activity, so the settings screen is started
        // explicitly on the next step.
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplicationSettingsActivity.class.getName(), settings.getComponent().getClassName());

        AppHarness.startActivity(settings, 3000);
        assertNotNull("registered", ServicesHarness.awaitDialog("Registration Successful", 10000));
        // The first register request must opt the device in; the server's reply sets the opt-in
        // flag and the registration key checked next.
        String registration = ServicesHarness.awaitRequest("POST /api/Push/Register", 1);
        assertTrue(registration, registration.contains("OptIn=\"true\""));
        assertTrue(BetterC2DMManager.HAS_OPTED_IN);
        assertEquals("svc-key-1", BetterC2DMManager.REGISTRATION_KEY);
        // A later register request must carry the default tags of the push settings feed,
        // GAME_START among them.
        assertNotNull("default tags sent", ServicesHarness.awaitRequest("POST /api/Push/Register", "Id=\"GAME_START\"", 10000));

        Location inside = new Location(LocationManager.NETWORK_PROVIDER);
        inside.setLatitude(40.4410);
        inside.setLongitude(-79.9960);
        inside.setAccuracy(30f);
        inside.setTime(System.currentTimeMillis());
        // Drains every service queued so far, so that the loop below sees only services started by
        // the simulated fix.
        while (shadowOf(app).getNextStartedService() != null) { }
        // The shadow LocationManager delivers the fix to registered listeners, and the short
        // settle lets LocationReceiver react.
        shadowOf(lm).simulateLocation(inside);
        AppHarness.settle(500);
        Intent geofenceCheck = null;
        // Keeps the last queued intent aimed at YCGeofenceService. Intents with no component are
        // skipped by comparing against null.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (YCGeofenceService.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
                geofenceCheck = i;
            }
        }
        assertNotNull("LocationReceiver started the geofence service", geofenceCheck);
        // Creates the service and delivers the picked intent with flags 0 and start id 1, as the
        // system would for a first start.
        Robolectric.buildService(YCGeofenceService.class, geofenceCheck).create().startCommand(0, 1);

        // The tag upload runs through PushTagSyncWorker, so wait up to 10 s for a register request
        // that names GEO_ARENA.
        String tagged = ServicesHarness.awaitRequest("POST /api/Push/Register", "Id=\"GEO_ARENA\"", 10000);
        assertNotNull("the geofence's tag was sent", tagged);
        // The fix lies outside GEO_FAR's geofence, so the upload must not carry that tag.
        assertFalse(tagged, tagged.contains("GEO_FAR"));

        // A fresh launch must show the geofence's drawer button, since the home screen reads the
        // state pairs of the geofence that was entered.
        Activity again = AppHarness.startActivity(AppHarness.launchIntent(), 5000).get();
        assertTrue(AppHarness.visibleTexts(again).toString(), AppHarness.visibleTexts(again).contains(app.getString(com.belravel.nba2kleague.R.string.home_geo_drawer_button)));
    }
}
