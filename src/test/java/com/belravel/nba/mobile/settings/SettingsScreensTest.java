/*
 * Covers the settings screens against the nav test server. The first test checks the settings rows
 * and config buttons, the screen each button opens, a text size choice saved to preferences, and
 * the version row, which after ten taps opens hidden settings that a password unlocks. The second
 * checks that config buttons are laid out with a width. The third opts in to push, turns on an app
 * tag and a team tag, and reads them back from BetterC2DMManager's static state. The last covers
 * the league settings screen and its auto-refresh preference. The tall screen size gives the long
 * settings list room to lay out every row.
 */
package com.belravel.nba.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.settings.application.LeagueApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.settings.notifications.TeamNotificationActivity;
import com.belravel.nba.mobile.settings.notifications.TeamPickerActivity;
import com.belravel.nba.mobile.twitter.TwitterActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The settings screens (nav data: config/league/app_settings_config.xml for the settings
 * buttons, api/Push/Settings for the notification tags, api/Push/Register answering the opt-in,
 * config/league/team_list_2k.xml for the teams).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class SettingsScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void settingsShowsItsRowsAndButtonsAndOpensTheirScreens() {
        // NavScreens.open resolves the link and returns the started screen, typed as the caller
        // needs it.
        ApplicationSettingsActivity settings = NavScreens.open("yc://feature/SETTINGS");
        List<String> texts = NavScreens.texts(settings);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("SETTINGS", "APPLICATION", "Auto-Refreshing", "Article Text Size",
                "Small", "NOTIFICATIONS", "Enable Notifications", "Notification Settings", "TEAM TWEETS", "APP FEEDBACK", "PRIVACY POLICY")));

        // NavScreens.click returns the intent a tap started, and NavScreens.screen reads the class
        // name that intent targets.
        assertEquals(TwitterActivity.class.getName(), NavScreens.screen(NavScreens.click(settings, NavScreens.withText(settings, "TEAM TWEETS"))));
        assertEquals(FeedbackActivity.class.getName(), NavScreens.screen(NavScreens.click(settings, NavScreens.withText(settings, "APP FEEDBACK"))));
        // The privacy row opens a web screen, and its URL is checked as the served settings config
        // gives it.
        Intent privacy = NavScreens.click(settings, NavScreens.withText(settings, "PRIVACY POLICY"));
        assertEquals("http://127.0.0.1:8765/pages/privacy.html", privacy.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals(NotificationSettingsActivity.class.getName(),
                NavScreens.screen(NavScreens.click(settings, NavScreens.withText(settings, "Notification Settings"))));

        // a text size picked is kept
        Spinner textSize = (Spinner) ((View) NavScreens.withText(settings, "Article Text Size").getParent()).findViewById(R.id.setting_spinner);
        // Index 3 is stored as size 20; the preference is read with default 0, so a missing write
        // fails the check.
        textSize.setSelection(3);
        AppHarness.settle(500);
        assertEquals(20, settings.getSharedPreferences(ApplicationSettingsActivity.APP_SETTINGS_PREF_FILENAME, 0)
                .getInt(ApplicationSettingsActivity.PREFERENCE_ARTICLE_TEXT_SIZE, 0));

        // ten taps in a row on the version open the hidden settings, which a password unlocks
        View version = settings.findViewById(R.id.app_version);
        // Nine taps must start nothing; the tenth is the one that opens the hidden settings.
        for (int i = 0; i < 9; i++) {
            version.performClick();
        }
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        // The tenth tap goes through NavScreens.click so that the intent it started is returned.
        Intent hidden = NavScreens.click(settings, version);
        assertEquals(HiddenSettingsActivity.class.getName(), NavScreens.screen(hidden));
        HiddenSettingsActivity secret = (HiddenSettingsActivity) AppHarness.startActivity(hidden, 2000).get();
        // The hidden settings stay GONE until the password is accepted.
        assertEquals(View.GONE, secret.findViewById(R.id.hidden_settings).getVisibility());
        ((EditText) secret.findViewById(R.id.hidden_settings_password)).setText("PASSWORD_ONE_PLACEHOLDER");
        // Once the typed password is accepted, the section becomes visible together with its
        // geotag list.
        secret.findViewById(R.id.hidden_settings_login_button).performClick();
        assertEquals(View.VISIBLE, secret.findViewById(R.id.hidden_settings).getVisibility());
        assertTrue(NavScreens.texts(secret.findViewById(R.id.hidden_settings_geotag_list)).contains("GAME_START"));
    }

    @Test
    public void configButtonsGetTheWidthOfTheirRow() {
        ApplicationSettingsActivity settings = NavScreens.open("yc://feature/SETTINGS");
        View tweets = NavScreens.withText(settings, "TEAM TWEETS");
        // A width above zero shows the button was measured in its row and not left collapsed.
        assertTrue("button " + tweets.getWidth() + " px wide", tweets.getWidth() > 0);
        // The inner text must have a width too; a button laid out around a zero-width text would
        // pass the first check alone.
        assertTrue(tweets.findViewById(R.id.button_item_box_text).getWidth() > 0);
    }

    @Test
    public void notificationSettingsOptInAndSetTheTagsOfTheAppAndOfATeam() {
        // Started directly by class, not through a link.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NotificationSettingsActivity.class);
        NotificationSettingsActivity notifications = (NotificationSettingsActivity) AppHarness.startActivity(intent, 3000).get();
        List<String> texts = NavScreens.texts(notifications);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("NOTIFICATION SETTINGS", "Enable Notifications", "Game start alerts", "Breaking news")));
        // One served tag, Test tag, is not listed on this screen.
        assertFalse(texts.contains("Test tag"));

        // opting in registers the device with the push service
        View enableRow = (View) NavScreens.withText(notifications, "Enable Notifications").getParent();
        // Each checkbox is found through the parent of its label, because all rows share the
        // checkbox id.
        enableRow.findViewById(R.id.setting_enabled_checkbox).performClick();
        AppHarness.settle(3000);
        // HAS_OPTED_IN and REGISTRATION_KEY are static fields, so their values stay for later
        // tests in the same JVM; the key is the one the server's Register answer holds.
        assertTrue(BetterC2DMManager.HAS_OPTED_IN);
        assertEquals("nav-key-1", BetterC2DMManager.REGISTRATION_KEY);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The opt-in ends in a dialog, and its title shows that the registration answer was
        // handled.
        assertEquals("Registration Successful", shadowOf(done).getTitle().toString());

        // then a tag turned on is sent
        View newsRow = (View) NavScreens.withText(notifications, "Breaking news").getParent();
        // The Breaking news row stands for the NEWS tag checked below.
        newsRow.findViewById(R.id.setting_enabled_checkbox).performClick();
        AppHarness.settle(3000);
        // getAllTags gives an array, which is wrapped in a list to search it.
        assertTrue(Arrays.asList(BetterC2DMManager.getAllTags()).contains("NEWS"));

        // the team button lists the league's teams; a team's screen sets its team tags
        Intent picker = NavScreens.click(notifications, notifications.findViewById(R.id.team_notifications_item));
        // The team button opens the team picker, which lists the league's teams.
        assertEquals(TeamPickerActivity.class.getName(), NavScreens.screen(picker));
        TeamPickerActivity teams = (TeamPickerActivity) AppHarness.startActivity(picker, 2000).get();
        assertTrue(NavScreens.texts(teams).containsAll(Arrays.asList("SELECT A TEAM", "Nav Testers Gaming", "Routers Gaming")));
        Intent teamIntent = NavScreens.click(teams, NavScreens.withText(teams, "Nav Testers Gaming"));
        // Tapping a team name opens that team's notification screen.
        TeamNotificationActivity team = (TeamNotificationActivity) AppHarness.startActivity(teamIntent, 2000).get();
        // The team screen's title is NAV TESTERS, shorter than the name the picker lists.
        assertTrue(NavScreens.texts(team).containsAll(Arrays.asList("NAV TESTERS", "REMINDERS AND UPDATES", "Final scores")));
        ((View) NavScreens.withText(team, "Final scores").getParent()).findViewById(R.id.setting_enabled_checkbox).performClick();
        AppHarness.settle(3000);
        // The team's Final scores row adds the tag NVT_FINAL.
        assertTrue(Arrays.asList(BetterC2DMManager.getAllTags()).contains("NVT_FINAL"));
    }

    @Test
    public void leagueSettingsOpenNotificationsAndFeedbackAndKeepTheRefreshChoice() {
        LeagueApplicationSettingsActivity league = NavScreens.open("yc://feature/LEAGUE_SETTINGS");
        assertTrue(NavScreens.texts(league).containsAll(Arrays.asList("APPLICATION SETTINGS", "Auto-Refresh", "Article Text Size",
                "NOTIFICATIONS", "FEEDBACK", "PRIVACY POLICY")));
        assertEquals(NotificationSettingsActivity.class.getName(), NavScreens.screen(NavScreens.click(league, NavScreens.withText(league, "NOTIFICATIONS"))));
        assertEquals(FeedbackActivity.class.getName(), NavScreens.screen(NavScreens.click(league, NavScreens.withText(league, "FEEDBACK"))));

        View refreshRow = (View) NavScreens.withText(league, "Auto-Refresh").getParent();
        // The auto-refresh row has a setting_disabled_checkbox, and tapping it turns auto-refresh
        // off.
        refreshRow.findViewById(R.id.setting_disabled_checkbox).performClick();
        // The preference is read with default true, so only a stored false passes.
        assertFalse(league.getSharedPreferences(LeagueApplicationSettingsActivity.APP_SETTINGS_PREF_FILENAME, 0)
                .getBoolean(LeagueApplicationSettingsActivity.PREFERENCE_AUTOREFRESH_ENABLED, true));
    }
}
