/*
 * Runs the app with the services data server and drives the radio button in the title bar.
 * Robolectric only records a started service's intent, so the test builds RadioService from that
 * intent with a ServiceController and destroys it by hand. RadioService's static url and its
 * PLAYING and RUNNING flags show what the service did. The second test makes the shadow media
 * player throw for the stream url before the click, so the service stops itself and the home
 * screen shows a dialog titled Radio Error.
 */
package com.belravel.common.android.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.ServicesHarness;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * The radio button in the home screen's title bar: the home screen loads the radio feed
 * (/api/radio), shows the button with the stream's label, and a tap starts RadioService, which
 * plays the stream; a second tap stops it. A stream that cannot be opened stops the service and
 * the screen shows the radio error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class RadioTitlebarTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void titlebarRadioButtonPlaysAndStopsTheStreamOfTheRadioFeed() {
        Activity home = AppHarness.startApp(8000).get();
        Application app = RuntimeEnvironment.getApplication();

        TextView label = home.getWindow().getDecorView().findViewById(R.id.radio_button_text);
        assertNotNull("radio button in the title bar", label);
        // The label's parent view is the one checked for visibility and clicked as the button.
        View button = (View) label.getParent();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Test Team Radio", label.getText().toString());

        // Drains the service intents left from app start, so the next one read is the one this
        // click started.
        while (shadowOf(app).getNextStartedService() != null) { }
        button.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("a service was started", started);
        assertEquals(RadioService.class.getName(), started.getComponent().getClassName());
        // The url is the stream on the local server at port 8765, taken from the radio feed.
        assertEquals("http://127.0.0.1:8765/audio/radio.mp3", RadioService.url);

        // startCommand(0, 1) means no flags and start id 1.
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class, started).create().startCommand(0, 1);
        AppHarness.settle(2000);
        // 2000 ms of looper time lets the player prepare and start.
        assertTrue("the stream plays", RadioService.PLAYING);
        assertEquals(View.VISIBLE, home.getWindow().getDecorView().findViewById(R.id.radio_button_stop).getVisibility());
        // While the stream plays, stop is shown and play is hidden.
        assertEquals(View.GONE, home.getWindow().getDecorView().findViewById(R.id.radio_button_play).getVisibility());

        button.performClick();
        // The second click records a stop for the service.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertNotNull("the radio service was stopped", stopped);
        assertEquals(RadioService.class.getName(), stopped.getComponent().getClassName());
        // The controller's instance is destroyed by hand so the service's teardown runs.
        service.destroy();
        AppHarness.settle(1000);
        // After the teardown the button shows play again.
        assertEquals(View.VISIBLE, home.getWindow().getDecorView().findViewById(R.id.radio_button_play).getVisibility());
        assertEquals(View.GONE, home.getWindow().getDecorView().findViewById(R.id.radio_button_stop).getVisibility());
    }

    @Test
    public void streamThatCannotBeOpenedShowsTheRadioError() {
        Activity home = AppHarness.startApp(8000).get();
        Application app = RuntimeEnvironment.getApplication();
        View button = (View) home.getWindow().getDecorView().findViewById(R.id.radio_button_text).getParent();
        // Registered before the click, so setting this url as the player's data source throws an
        // IOException when the service opens the stream.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:8765/audio/radio.mp3"), new IOException("no stream"));

        while (shadowOf(app).getNextStartedService() != null) { }
        button.performClick();
        ServiceController<RadioService> service = Robolectric.buildService(RadioService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1);
        // The service has already stopped itself by the time startCommand returns; no settle runs
        // before this check.
        assertTrue("the service gave up", shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        AppHarness.settle(1000);

        // RUNNING is false once the service is destroyed.
        assertFalse(RadioService.RUNNING);
        // The dialog is given up to 2000 ms more to appear.
        assertNotNull("the radio error is shown", ServicesHarness.awaitDialog("Radio Error", 2000));
        assertEquals(View.VISIBLE, home.getWindow().getDecorView().findViewById(R.id.radio_button_play).getVisibility());
    }
}
