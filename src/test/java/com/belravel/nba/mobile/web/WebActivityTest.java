/*
 * Opens the web screen from a yc link through NavScreens, then calls its WebViewClient directly to
 * see which urls it takes over and what it starts for them. shouldOverrideUrlLoading gives true
 * when the app handles a url itself and false when the web view should load it. Started screens
 * are read from the activity's shadow in the order they were recorded.
 */
package com.belravel.nba.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A web page (yc://feature/WEB) loads its url in the web view; links in it go through the app's resolver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class WebActivityTest {

    private static final String PAGE = "http://127.0.0.1:8765/pages/welcome.html";

    @BeforeClass
    public static void serve() throws Exception {
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void loadsThePageUnderItsTitleAndRoutesTheLinksOfThePage() {
        // The page address is encoded so it travels whole as the url parameter. The shadow only
        // records the url the view was asked to load; Robolectric fetches nothing.
        WebActivity web = NavScreens.open("yc://feature/WEB?title=Welcome&url=" + android.net.Uri.encode(PAGE));
        WebView view = web.findViewById(R.id.web_activity_web);
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
        assertTrue(NavScreens.texts(web).contains("Welcome"));

        WebViewClient client = shadowOf(view).getWebViewClient();
        // Drains the starts recorded while the screen opened, so each getNextStartedActivity below
        // sees only what the url just handled started.
        while (shadowOf(web).getNextStartedActivity() != null) { }
        // a yc link of the page opens the app's screen, a tel: link the dialer; web links stay in the page
        assertTrue(client.shouldOverrideUrlLoading(view, "yc://feature/SETTINGS"));
        assertEquals(ApplicationSettingsActivity.class.getName(), NavScreens.screen(shadowOf(web).getNextStartedActivity()));
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:5551234"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
        // An ordinary page link is left to the web view and starts nothing.
        assertEquals(false, client.shouldOverrideUrlLoading(view, "http://127.0.0.1:8765/pages/other.html"));
        Intent blank = null;
        // The same page with target=_blank is taken over and sent out as a view intent instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:8765/pages/other.html?target=_blank"));
        blank = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, blank.getAction());
    }
}
