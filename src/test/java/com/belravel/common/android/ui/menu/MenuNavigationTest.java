/*
 * Starts the app on the navigation data that NavScreens serves, checks the bottom tab bar and the
 * end drawer that the data fills, and then parses menu entries from strings without the app. Tabs
 * and drawer rows are found by their text through NavScreens helpers and clicked through
 * NavScreens.click, and the screen each click opened is read back as an activity class name. The
 * second test checks how NavigationMenuEntry maps type names and how NavigationSideMenuCardsEntry
 * reads a section's children and their platform and form factor lists.
 */
package com.belravel.common.android.ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.messagecentre.MessageCenterActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.twitter.TwitterActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

/**
 * The app's network menu (nav data: config/team/navigation_menu.xml, BottomNav) puts its entries
 * up to the MENU_OPEN one in the bottom tab bar and the rest in the "more" menu; a tab or a menu
 * row opens its entry's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class MenuNavigationTest {

    @BeforeClass
    public static void serve() throws Exception {
        // NavScreens serves the navigation data in place of the services folder that the other
        // classes here use.
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void tabsAndTheMoreMenuOpenTheScreensOfTheirEntries() {
        YinzMenuActivity home = (YinzMenuActivity) AppHarness.startApp(10000).get();
        // The splash must not block touches, or the clicks below would not reach the tabs.
        assertFalse("the splash without a second splash lets touches through", AppHarness.touchesBlocked(home));
        assertTrue(ExpandableNavigationMenu.isBottomNav());
        YinzBottomTabBar tabs = (YinzBottomTabBar) home.superFindViewById(R.id.yinz_activity_tab_bar);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // Order matters: the entries up to and including the MENU_OPEN one become tabs, and More
        // comes last.
        assertEquals(Arrays.asList("Home", "Tweets", "Inbox", "More"), NavScreens.texts(tabs));

        // a tab opens its screen
        assertEquals(TwitterActivity.class.getName(), NavScreens.screen(NavScreens.click(home, NavScreens.withText(tabs, "Tweets"))));

        // the MENU_OPEN tab opens the "more" menu at the end of the screen, with the other entries
        DrawerLayout drawer = (DrawerLayout) home.superFindViewById(R.id.drawer_layout);
        NavScreens.withText(tabs, "More").performClick();
        // Gives the drawer up to 20 rounds of 50 ms, about one second, to open. computeScroll
        // moves its slide forward each round.
        for (int i = 0; i < 20 && !drawer.isDrawerOpen(Gravity.END); i++) {
            // the drawer slides in as frames are drawn
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        View menu = home.superFindViewById(R.id.yinz_side_menu_activity_menu);
        List<String> rows = NavScreens.texts(menu);
        // Only the entries after MENU_OPEN appear in the drawer, in feed order.
        assertEquals(Arrays.asList("App Settings", "Alerts"), rows);

        assertEquals(ApplicationSettingsActivity.class.getName(), NavScreens.screen(NavScreens.click(home, NavScreens.withText(menu, "App Settings"))));
        assertEquals(MessageCenterActivity.class.getName(), NavScreens.screen(NavScreens.click(home, NavScreens.withText(menu, "Alerts"))));
    }

    @Test
    public void menuEntriesReadTheirTypeAndTheDevicesTheyAreFor() {
        // "AppLaunch" and "app_dl_launch" both map to APP_DL_LAUNCH, "Header" maps to SECTION, and
        // an unknown name such as "Whatever" falls back to LINK.
        assertEquals(NavigationMenuEntry.EntryType.APP_DL_LAUNCH, NavigationMenuEntry.EntryType.fromString("AppLaunch"));
        assertEquals(NavigationMenuEntry.EntryType.APP_DL_LAUNCH, NavigationMenuEntry.EntryType.fromString("app_dl_launch"));
        assertEquals(NavigationMenuEntry.EntryType.SECTION, NavigationMenuEntry.EntryType.fromString("Header"));
        assertEquals(NavigationMenuEntry.EntryType.LINK, NavigationMenuEntry.EntryType.fromString("Whatever"));

        // A Section type makes the entry a section, and its nested Items become its two children.
        NavigationSideMenuCardsEntry section = new NavigationSideMenuCardsEntry(com.belravel.common.android.xml.NodeFactory.nodeFromBytes((
                "<Item Type=\"Section\" Title=\"League\"><Item Name=\"Scores\" Url=\"yc://feature/SCORES\" Platforms=\"A,I\" FormFactors=\"t\"/>"
                + "<Item Title=\"iOS only\" Platforms=\"I\"/></Item>").getBytes()));
        assertTrue(section.isSection);
        assertEquals(2, section.children.size());
        NavigationSideMenuCardsEntry scores = section.children.get(0);
        // The title comes from Name when the item has no Title.
        assertEquals("Scores", scores.title);
        // Platforms "A,I" counts as Android, while "I" alone does not. FormFactors "t" makes the
        // entry a tablet entry and not a mobile one.
        assertTrue(scores.isAndroidEntry());
        assertTrue(scores.isTabletEntry());
        assertTrue(!scores.isMobileEntry());
        assertTrue(!section.children.get(1).isAndroidEntry());
    }
}
