/*
 * Drives the sign-in screens against the local account server, which is started once for the class
 * with the venue data. Each test opens a screen by url or intent, fills in fields and taps buttons
 * through FanScreens. It then checks the account manager's state, the activities started and the
 * dialogs shown. Results of activities started for a result are handed back with receiveResult, as
 * Android would do on return. signIn reaches the signed-in state directly for tests that begin
 * there.
 */
package com.belravel.nba.mobile.accounts;

import static com.belravel.nba.mobile.custom.FanScreens.open;
import static com.belravel.nba.mobile.custom.FanScreens.start;
import static com.belravel.nba.mobile.custom.FanScreens.tap;
import static com.belravel.nba.mobile.custom.FanScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.ScreenColors;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Sign-in against the stand-in account server (signon_server_url): landing, log in, register, forgot password, log out, linked accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class AccountScreensTest {

    /**
     * A gated feature url: featureID names the promotions feature whose sign-on gate applies, and
     * url is the page that opens once the user is signed in.
     */
    private static final String PROMO = "yc://feature/SSO_WEB?featureID=PROMOTIONS_WEB&title=Promos&url=http://127.0.0.1:8765/promo.html";

    @BeforeClass
    public static void serve() throws Exception {
        FanScreens.serve("venue");
    }

    @Test
    public void gatedPageAsksToSignInAndOpensAfterTheLogin() {
        Activity landing = open(PROMO);
        assertTrue(landing instanceof SSOLandingActivity);
        // The landing page's texts, joined with |, show the title, the gate text and both buttons,
        // in that order.
        assertEquals("Promotions|Members Only|Sign in to see the promotions.|LOG IN|CREATE ACCOUNT", texts(landing));

        tap(landing, "LOG IN");
        // The login screen is started for a result, so it is taken from the for-result queue
        // rather than from the plain list of started activities.
        ShadowActivity.IntentForResult forResult = shadowOf(landing).getNextStartedActivityForResult();
        Activity login = start(forResult.intent);
        assertTrue(texts(login), texts(login).contains("Welcome back"));
        ((EditText) login.findViewById(R.id.input_email)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.input_password)).setText("secret");
        FanScreens.click(login, login.findViewById(R.id.login_button));
        // Waits until the login screen finishes itself, which happens once the server's reply has
        // been handled.
        FanScreens.waitFor(login::isFinishing);
        assertTrue(BelravelAccountManager.isUserAuthenticated());
        assertEquals("tk-123456789", BelravelAccountManager.getCachedAccessTicket());
        assertTrue(login.isFinishing());
        // RESULT_OK is what tells the landing page that the login succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // back on the landing page the profile is read and the page opens in the signed-in web view
        shadowOf(landing).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        // Gives the profile request and the page launch up to 3000 to complete.
        AppHarness.settle(3000);
        Intent page = shadowOf(landing).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(SSOWebActivity.class.getName(), page.getComponent().getClassName());
        // The web screen gets the gated page's own url, taken from the feature link.
        assertEquals("http://127.0.0.1:8765/promo.html", page.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("Ann", BelravelAccountManager.getUserFirstName());
    }

    @Test
    public void landingTitleAndDescriptionCanBeReadWithoutABackgroundImage() {
        Activity landing = open(PROMO);
        // Each text is checked against whatever is drawn behind it, which is a view's or the
        // window's background colour when no image is set.
        ScreenColors.assertReadable(FanScreens.findText(landing.getWindow().getDecorView(), "Members Only"));
        ScreenColors.assertReadable(FanScreens.findText(landing.getWindow().getDecorView(), "Sign in to see the promotions."));
    }

    @Test
    public void registrationChecksTheEmailThenCreatesTheAccount() {
        Activity landing = open(PROMO);
        tap(landing, "CREATE ACCOUNT");
        ShadowActivity.IntentForResult forResult = shadowOf(landing).getNextStartedActivityForResult();
        Activity register = start(forResult.intent);
        // Registration has two steps behind the same NEXT button: the email fields first, then the
        // password fields.
        assertTrue(texts(register), texts(register).contains("NEXT"));
        ((EditText) register.findViewById(R.id.register_input_email)).setText("new@example.com");
        ((EditText) register.findViewById(R.id.register_input_confirm_email)).setText("new@example.com");
        // Submits the email step once both email fields hold the same address.
        tap(register, "NEXT");
        // the email is free: the password step follows
        ((EditText) register.findViewById(R.id.input_password)).setText("Secret123");
        ((EditText) register.findViewById(R.id.input_confirm_password)).setText("Secret123");
        tap(register, "NEXT");
        assertTrue(BelravelAccountManager.isUserAuthenticated());
        // The latest dialog is the success dialog; tapping its positive button is what closes
        // registration with RESULT_OK.
        android.app.AlertDialog done = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have successfully created an account!", String.valueOf(shadowOf(done).getMessage()));
        FanScreens.click(register, done.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }

    @Test
    public void forgotPasswordSendsTheEmailThenTheRecoveryPinAndTheNewPassword() {
        // Starts the login screen directly, then starts the intent its forgot button produces to
        // reach the recovery screen.
        Activity login = start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), YCLoginActivity.class));
        Activity forgot = start(FanScreens.click(login, login.findViewById(R.id.forgot_button)));
        assertTrue(forgot instanceof YCForgotPasswordActivity);
        ((EditText) forgot.findViewById(R.id.input_email)).setText("ann@example.com");
        tap(forgot, "REQUEST PASSWORD");
        // The pin field exists only after the reply to the email request has been handled, so the
        // test waits for it before typing.
        FanScreens.waitFor(() -> forgot.findViewById(R.id.input_pin) != null);
        ((EditText) forgot.findViewById(R.id.input_pin)).setText("654321");
        tap(forgot, "REQUEST PASSWORD RESET");
        // In the same way, the password fields appear only after the pin has been accepted.
        FanScreens.waitFor(() -> forgot.findViewById(R.id.input_confirm_password) != null);
        ((EditText) forgot.findViewById(R.id.input_password)).setText("Secret123");
        ((EditText) forgot.findViewById(R.id.input_confirm_password)).setText("Secret123");
        tap(forgot, "RESET PASSWORD");
        FanScreens.waitFor(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog done = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your password has been successfully reset.", String.valueOf(shadowOf(done).getMessage()));
    }

    @Test
    public void logoutAsksFirstThenSignsTheUserOut() {
        signIn();
        // the log out entry of the side menu, tapped on any menu screen
        Activity settings = open("yc://feature/EVENTS");
        // The logout url opens no screen but shows a confirmation dialog, and the user stays
        // signed in until it is confirmed.
        assertEquals(null, AppHarness.followUrl(settings, "yc://feature/LOGOUT_USER", 1000));
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to log out?", String.valueOf(shadowOf(ask).getMessage()));
        assertTrue(BelravelAccountManager.isUserAuthenticated());
        FanScreens.click(settings, ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertFalse(BelravelAccountManager.isUserAuthenticated());
        // Confirming clears the cached ticket as well as the signed-in state.
        assertEquals(null, BelravelAccountManager.getCachedAccessTicket());
    }

    @Test
    public void linkedAccountsLinkTheTicketmasterAccount() {
        signIn();
        // the "Linked Accounts" row of the settings opens it so
        Intent linked = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LinkAccountActivity.class);
        // The activity reads its linkable account options from the sign-on config the account
        // manager holds after signing in.
        linked.putExtra(LinkAccountActivity.EXTRA_ACCOUNTS_CONFIG, BelravelAccountManager.getSSOConfig());
        Activity links = start(linked);
        assertTrue(links instanceof LinkAccountActivity);
        // The season tickets row offers a Link button.
        assertTrue(texts(links), texts(links).contains("Your season tickets|Link"));

        tap(links, "Link");
        ShadowActivity.IntentForResult forResult = shadowOf(links).getNextStartedActivityForResult();
        Activity login = start(forResult.intent);
        // The same login activity opens in linking mode, with its own heading and button.
        assertTrue(texts(login), texts(login).contains("Link your Ticketmaster account") && texts(login).contains("LINK ACCOUNT"));
        ((EditText) login.findViewById(R.id.input_email)).setText("fan@example.com");
        ((EditText) login.findViewById(R.id.input_password)).setText("1234");
        FanScreens.click(login, login.findViewById(R.id.login_button));
        FanScreens.waitFor(login::isFinishing);
        // Linking records the account type as linked and keeps the email entered as that account's
        // id.
        assertTrue(BelravelAccountManager.isAccountLinked(com.belravel.nba.mobile.accounts.api.AuthenticationType.TICKETMASTER));
        assertEquals("fan@example.com", com.belravel.nba.mobile.ticketmaster.TicketmasterManager.getAccountId());
        shadowOf(links).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        AppHarness.settle(1000);
        android.view.ViewGroup entries = links.findViewById(R.id.accounts_frame);
        // The second child of the accounts frame is the row just linked; its icon becomes visible
        // once the result has been handed back.
        assertEquals(android.view.View.VISIBLE, entries.getChildAt(1).findViewById(R.id.linked_icon).getVisibility());
    }

    /** Signs in through the account server, as the login screen does. */
    private static void signIn() {
        // waitFor below holds the test until the manager reports a signed-in user, so later steps
        // see that state.
        BelravelAccountManager.authenticateUser(com.belravel.nba.mobile.accounts.api.AuthenticationType.BELRAVEL, null,
                new com.belravel.nba.mobile.accounts.data.AccountCredentials(com.belravel.nba.mobile.accounts.api.AuthenticationType.BELRAVEL, "ann@example.com", "secret"));
        FanScreens.waitFor(BelravelAccountManager::isUserAuthenticated);
    }
}
