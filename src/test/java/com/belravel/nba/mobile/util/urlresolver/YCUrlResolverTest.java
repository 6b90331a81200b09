/*
 * Checks how the app's resolver maps generic yc links to intents, reading each result through
 * NavScreens helpers for the activity an intent names and for its extras. NavScreens.serve runs
 * before the tests and AppHarness.stopServer after them. The tests only resolve links and never
 * start the screens, so they cover routing and extras, not what the screens show.
 * NavScreens.resolve gives null where no screen follows.
 */
package com.belravel.nba.mobile.util.urlresolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.common.android.util.YCUrl;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.util.SubMenuActivity;
import com.belravel.nba.mobile.web.WebActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link rules of the app's resolver for the generic features (web, browser, sub-menu, settings...). */
@RunWith(RobolectricTestRunner.class)
public class YCUrlResolverTest {

    @BeforeClass
    public static void serve() throws Exception {
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void webLinksOpenTheWebScreenWithTheLinksValuesAndKeepTheLink() {
        // The url value is percent-encoded so its own ? and = stay inside it. The resolver must
        // hand it on decoded, and blockRotation=true arrives as the lock-portrait extra.
        String link = "yc://feature/WEB?url=http%3A%2F%2Fexample.org%2Fa%3Fb%3D1&title=Tickets&majorResource=TIX&blockRotation=true";
        Intent web = NavScreens.resolve(link);
        assertEquals(WebActivity.class.getName(), NavScreens.screen(web));
        assertEquals("http://example.org/a?b=1", web.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("Tickets", web.getStringExtra(WebActivity.EXTRA_TITLE));
        assertEquals("TIX", web.getStringExtra(WebActivity.EXTRA_ANALYTICS_MAJOR_RES));
        assertTrue(web.getBooleanExtra(WebActivity.EXTRA_LOCK_PORTRAIT, false));
        // The backup extra keeps the link exactly as given, still encoded.
        assertEquals(link, web.getStringExtra(YCUrlResolver.EXTRA_YCURL_BACKUP));

        // a plain web address opens in the web screen, BROWSER in the device's browser
        assertEquals("http://example.org/p", NavScreens.resolve("http://example.org/p").getStringExtra(WebActivity.EXTRA_URL));
        Intent browser = NavScreens.resolve("yc://feature/BROWSER?url=http%3A%2F%2Fexample.org%2Fq");
        // BROWSER gives a view intent with the decoded address as its data, not the app's web
        // screen.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/q", browser.getDataString());
    }

    @Test
    public void genericFeaturesResolveCaseBlindAndUnknownOnesOpenNothing() {
        // With both path and url given, path becomes the config and url is ignored. The check
        // after the title shows that url is used when path is absent.
        Intent sub = NavScreens.resolve("yc://feature/SUBMENU?title=More&path=http%3A%2F%2Fh%2Fa.xml&url=http%3A%2F%2Fh%2Fb.xml");
        assertEquals(SubMenuActivity.class.getName(), NavScreens.screen(sub));
        assertEquals("More", sub.getStringExtra(SubMenuActivity.EXTRA_TITLE));
        assertEquals("http://h/a.xml", sub.getStringExtra(SubMenuActivity.EXTRA_CONFIG));
        assertEquals("http://h/b.xml", NavScreens.resolve("yc://feature/SUBMENU?url=http%3A%2F%2Fh%2Fb.xml").getStringExtra(SubMenuActivity.EXTRA_CONFIG));

        // The feature name is in lower case here and still reaches the settings screen, which is
        // the case-blind rule of the test's name.
        assertEquals(ApplicationSettingsActivity.class.getName(), NavScreens.screen(NavScreens.resolve("yc://feature/settings")));
        assertEquals("Ideas", NavScreens.resolve("yc://feature/FEEDBACK?title=Ideas").getStringExtra(FeedbackActivity.EXTRA_TITLE));

        YCUrl unknown = new YCUrl("yc://feature/NO_SUCH_SCREEN");
        // Support and resolution are checked apart: an unknown feature is unsupported and resolves
        // to null, while TWITTER counts as supported.
        assertFalse(YCUrlResolver.get().isYCUrlSupported(unknown));
        assertTrue(YCUrlResolver.get().isYCUrlSupported(new YCUrl("yc://feature/TWITTER")));
        assertNull(NavScreens.resolve("yc://feature/NO_SUCH_SCREEN"));
        // opening the menu is an action in place: no screen
        assertNull(NavScreens.resolve("yc://action/MENU_OPEN"));
    }
}
