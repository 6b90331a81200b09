/*
 * Exercises the ticket screens against the "venue" data served by FanScreens at DATA: the tickets
 * menu, the season ticket hub, the member barcode, and the exclusives behind the Ticketmaster
 * login. open turns a yc link into a running screen. texts joins a screen's visible texts with
 * "|". tap and click return the intent that a tap started, and start turns that intent into the
 * next screen. signInToAccount writes an account ticket straight into BelravelAccountManager. The
 * exclusives test depends on that state and on the login result, so its steps must run in the
 * order shown.
 */
package com.belravel.nba.mobile.tickets;

import static com.belravel.nba.mobile.custom.FanScreens.open;
import static com.belravel.nba.mobile.custom.FanScreens.start;
import static com.belravel.nba.mobile.custom.FanScreens.tap;
import static com.belravel.nba.mobile.custom.FanScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.calendar.events.EventsListActivity;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.tickets.hub.ExclusiveCategoryActivity;
import com.belravel.nba.mobile.tickets.hub.ExclusiveImageActivity;
import com.belravel.nba.mobile.tickets.hub.STHBarcodeActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tickets menu, the season ticket holder hub, its exclusives and barcode, and the Ticketmaster login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class TicketScreensTest {

    /**
     * The config urls passed in the links and the expected web and image urls are all built from
     * this base.
     */
    private static final String DATA = "http://127.0.0.1:8765";

    @BeforeClass
    public static void serve() throws Exception {
        FanScreens.serve("venue");
    }

    @Test
    public void ticketsMenuShowsItsButtonsAndEachOpensItsTarget() {
        // The config url is appended to the query unencoded.
        Activity tickets = open("yc://feature/TICKETS?url=" + DATA + "/config/tickets.xml");
        // The whole joined string is compared, so an added, removed or reordered button fails the
        // test.
        assertEquals("Tickets|SEASON TICKETS|UPCOMING EVENTS|CALL THE BOX OFFICE", texts(tickets));
        Intent web = tap(tickets, "SEASON TICKETS");
        // SEASON TICKETS opens a web screen, and both the url and the title come from the menu's
        // config.
        assertEquals(DATA + "/season.html", web.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("Season Tickets", web.getStringExtra(WebActivity.EXTRA_TITLE));
        assertEquals(EventsListActivity.class.getName(), tap(tickets, "UPCOMING EVENTS").getComponent().getClassName());
        Intent call = tap(tickets, "CALL THE BOX OFFICE");
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:5550102000", call.getDataString());
    }

    @Test
    public void ticketHubListsItsRowsForThisPhoneAndOpensThem() {
        // The title is percent-encoded (%20) because it is a query value.
        Activity hub = open("yc://feature/TICKET_HUB?title=Season%20Tickets&url=" + DATA + "/config/sth_hub.xml");
        String shown = texts(hub);
        // the iPhone-only row is left out; the game row shows the next game of the home feed
        assertTrue(shown, shown.contains("Season Tickets") && shown.contains("My Barcode|Exclusives|Warriors Gaming"));
        assertFalse(shown, shown.contains("iPhone only"));
        assertTrue(shown, shown.contains("Celtics Crossover"));

        ListView list = hub.findViewById(R.id.ticket_home_list_view);
        // Four rows remain after the iPhone-only row is dropped. Position 1 opens the barcode, and
        // position 3 opens the game row.
        assertEquals(4, list.getCount());
        Intent barcode = FanScreens.clickItem(hub, list, 1);
        assertEquals(STHBarcodeActivity.class.getName(), barcode.getComponent().getClassName());
        Intent game = FanScreens.clickItem(hub, list, 3);
        // The game row passes the next game's id, 1002, under the game stats extra key.
        assertEquals("1002", game.getStringExtra("Game stats tab activity extra game id"));
    }

    @Test
    public void barcodeShowsTheCardImageOfTheAccountServer() {
        // the card is the signed-in holder's: the request carries the account ticket
        signInToAccount();
        Activity barcode = open("yc://feature/BARCODE?title=Member%20Card");
        // The longer wait gives the card image time to download before its drawable is checked.
        AppHarness.settle(3000);
        assertTrue(texts(barcode), texts(barcode).contains("Member Card"));
        ImageView image = barcode.findViewById(R.id.barcode);
        // If there is no drawable, the message adds the title of the latest alert dialog, if any,
        // to show why the image did not load.
        assertNotNull("no barcode image; dialog: " + shownDialogTitle(), image.getDrawable());
    }

    @Test
    public void exclusivesNeedTheTicketmasterLoginFirst() {
        // not signed in to Ticketmaster: the exclusives close and the login opens
        Activity exclusives = open("yc://feature/EXCLUSIVES");
        // isFinishing right after open shows that the screen closed itself during start-up. The
        // login intent it started is then read from Robolectric's queue of started activities.
        assertTrue(exclusives.isFinishing());
        Intent login = org.robolectric.Shadows.shadowOf(exclusives).getNextStartedActivity();
        assertEquals(TicketmasterLoginActivity.class.getName(), login.getComponent().getClassName());

        // the login takes the signed-in account's ticket; without an account session it fails
        Activity loginScreen = start(login);
        signIn(loginScreen);
        // The failed login shows up as an alert titled "Session Expired" and leaves Ticketmaster
        // unauthorized.
        assertEquals("Session Expired", shownDialogTitle());
        assertFalse(TicketmasterManager.isAuthorized());

        signInToAccount();
        // After the account session is stored, the same login intent is started again, so the
        // retry begins on a new screen.
        loginScreen = start(login);
        signIn(loginScreen);
        assertTrue(TicketmasterManager.isAuthorized());
        // A successful login authorizes Ticketmaster and closes the login screen.
        assertTrue(loginScreen.isFinishing());

        exclusives = open("yc://feature/EXCLUSIVES");
        // Now that Ticketmaster is authorized, the exclusives stay open and list their categories
        // in config order.
        assertFalse(exclusives.isFinishing());
        assertEquals("EXCLUSIVES|Behind the Scenes|Wallpapers", texts(exclusives));
        Intent category = tap(exclusives, "Behind the Scenes");
        Activity items = start(category);
        assertTrue(items instanceof ExclusiveCategoryActivity);
        assertEquals("EXCLUSIVES|Locker Room|Events", texts(items));
        Intent image = tap(items, "Locker Room");
        // The image url comes from the category's config and starts with DATA.
        assertEquals(DATA + "/img.png", image.getStringExtra(ExclusiveImageActivity.EXTRA_IMAGE_URL));
        Activity photo = start(image);
        assertTrue(texts(photo), texts(photo).contains("Locker Room"));
        assertNotNull(((ImageView) photo.findViewById(R.id.exclusive_image_photo)).getDrawable());
    }

    /**
     * Stores an account ticket without going through any sign-in screen. The second argument is a
     * millisecond time one hour (3600000 ms) after now, passed as text.
     */
    private static void signInToAccount() {
        BelravelAccountManager.setAuthInfo(RuntimeEnvironment.getApplication(),
                new AuthTicketInfo("tk-123456789", Long.toString(System.currentTimeMillis() + 3600000L), true, false, false));
    }

    /**
     * Fills the username and password fields with fixed test values and taps the login button,
     * which is the same flow for the failing and the passing attempt.
     */
    private static void signIn(Activity login) {
        ((EditText) login.findViewById(R.id.ticketmaster_login_input_username)).setText("fan@example.com");
        ((EditText) login.findViewById(R.id.ticketmaster_login_input_password)).setText("1234");
        FanScreens.click(login, login.findViewById(R.id.ticketmaster_login_button));
    }

    /**
     * Returns null when no alert dialog has been shown. Otherwise it returns the title as text,
     * and String.valueOf turns a null title into "null".
     */
    private static String shownDialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
    }
}
