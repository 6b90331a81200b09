/*
 * Checks the intents that the app's link resolver builds for fan, ticket and sign-on links,
 * without starting any screen, and how TicketButton reads its XML item. Links go through
 * FanScreens.resolve, which asks for no launch, so each test reads the target class and extras off
 * the returned intent. The sign-on test waits for the SSO config and then signs a user in partway
 * through, so the order of its resolves matters.
 */
package com.belravel.nba.mobile.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.accounts.SSOWebActivity;
import com.belravel.nba.mobile.tickets.TicketButton;
import com.belravel.nba.mobile.tickets.hub.TicketHubHomeActivity;
import com.belravel.nba.mobile.uber.UberMapActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.common.android.xml.NodeFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/** How the app's resolver routes the fan, ticket and sign-on links, and how a tickets button reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class FanResolversTest {

    /**
     * Serves the venue data folder once before the tests.
     */
    @BeforeClass
    public static void serve() throws Exception {
        FanScreens.serve("venue");
    }

    /**
     * Names the target screen of a resolved intent by its component class.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void fanLinksOpenTheirScreensWithTheirParameters() {
        Intent hub = FanScreens.resolve("yc://feature/TICKET_HUB?title=Hub&service=veritix&url=http://127.0.0.1:8765/hub.xml");
        assertEquals(TicketHubHomeActivity.class.getName(), screen(hub));
        assertEquals("Hub", hub.getStringExtra(TicketHubHomeActivity.EXTRA_TITLE));
        assertEquals("veritix", hub.getStringExtra(TicketHubHomeActivity.EXTRA_SERVICE));
        // The hub's config address ends up in a static field rather than an extra, so the link's
        // url parameter is checked there.
        assertEquals("http://127.0.0.1:8765/hub.xml", TicketHubHomeActivity.HUB_CONFIG_URL);

        Intent uber = FanScreens.resolve("yc://feature/UBER?title=Rides&path=http://127.0.0.1:8765/uber.xml");
        assertEquals("Rides", uber.getStringExtra(UberMapActivity.EXTRA_TITLE));
        assertEquals("http://127.0.0.1:8765/uber.xml", uber.getStringExtra(UberMapActivity.EXTRA_CONFIG));

        // the links carry no extra they were not given
        Intent locator = FanScreens.resolve("yc://feature/LOCATOR");
        // hasExtra is false for the venue id, so a link with no parameters adds none.
        assertEquals(false, locator.hasExtra("extra venue id"));
        // An unknown feature name resolves to null rather than throwing.
        assertNull(FanScreens.resolve("yc://feature/NO_SUCH_FAN_FEATURE"));
    }

    @Test
    public void signOnWebLinksGoToTheLandingUntilSignedInAndPlainOnesToTheWebView() {
        // the SSO config arrives in the background after the start
        FanScreens.waitFor(() -> com.belravel.nba.mobile.accounts.BelravelAccountManager.isSSOFeature("PROMOTIONS_WEB"));
        // The feature is gated and no account is signed in yet, so the link resolves to the
        // landing screen with the feature id as an extra.
        Intent gated = FanScreens.resolve("yc://feature/SSO_WEB?featureID=PROMOTIONS_WEB&url=http://127.0.0.1:8765/p.html");
        assertEquals(SSOLandingActivity.class.getName(), screen(gated));
        assertEquals("PROMOTIONS_WEB", gated.getStringExtra("sso feature id"));

        // SETTINGS is not a gated feature, so the same kind of link opens the plain web screen
        // with its url and title.
        Intent plain = FanScreens.resolve("yc://feature/SSO_WEB?featureID=SETTINGS&title=Help&url=http://127.0.0.1:8765/help.html");
        assertEquals(WebActivity.class.getName(), screen(plain));
        assertEquals("http://127.0.0.1:8765/help.html", plain.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("Help", plain.getStringExtra(WebActivity.EXTRA_TITLE));

        // Once an authenticated account exists, the same gated link resolves differently, so this
        // step must follow the first two resolves.
        com.belravel.nba.mobile.accounts.BelravelAccountManager.addAuthedUserAccount(
                org.robolectric.RuntimeEnvironment.getApplication(), com.belravel.nba.mobile.accounts.api.AuthenticationType.BELRAVEL);
        Intent signedIn = FanScreens.resolve("yc://feature/SSO_WEB?featureID=PROMOTIONS_WEB&url=http://127.0.0.1:8765/p.html");
        assertEquals(SSOWebActivity.class.getName(), screen(signedIn));
        assertEquals("http://127.0.0.1:8765/p.html", signedIn.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void ticketButtonsTellCallsAppsAndPagesApart() {
        TicketButton call = new TicketButton(NodeFactory.nodeFromBytes(
                "<Item><Title>Box Office</Title><Phone>+1 (555) 010-2000</Phone></Item>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("Box Office", call.label);
        assertEquals(true, call.is_call_button);
        // The phone text is cut down to its plus sign and digits: "+1 (555) 010-2000" becomes
        // "+15550102000".
        assertEquals("+15550102000", call.unformatted_phone);
        TicketButton app = new TicketButton(NodeFactory.nodeFromBytes(
                "<Item Name='Resale' AppPackage='com.example.resale' ResMinor='resale'/>".getBytes(StandardCharsets.UTF_8)));
        // An AppPackage attribute makes the button an app launch, not a call.
        assertEquals(true, app.isAppLaunch());
        assertEquals(false, app.is_call_button);
        assertEquals("Resale", app.alt_name); // the label stands in for a missing AltName
        // Without a major analytics value the button uses "TICKETS"; the minor value comes from
        // ResMinor.
        assertEquals("TICKETS", app.analyticsMajor);
        assertEquals("resale", app.analyticsMinor);
    }
}
