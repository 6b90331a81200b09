/*
 * Drives the app through AppHarness with the services data server running for the whole class,
 * then looks for ad views by id in the home and media screens' view trees. Each test starts the
 * app fresh and checks the ad request carrying its screen's res_major. The last test also pauses
 * and resumes a screen to see its banner rebuilt. findAdView walks a card's views depth first to
 * reach the inline ad view wherever the card nests it.
 */
package com.belravel.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.ServicesHarness;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba2kleague.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The ads of a menu screen: the home screen asks the ad server for the HOME page's ads
 * (/ads/ads), puts the DFP banner's unit id on the ad view (the stand-in network reports no fill,
 * so the banner's close button goes away), shows the sponsor bar and the full page ad images, and
 * their buttons close the full page ad and open the sponsor's link. A media list gets the feed's
 * inline DFP ad, with its unit id, after its starting row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class AdScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void homeScreenShowsTheAdsOfTheAdFeedAndTheirButtonsWork() {
        Activity home = AppHarness.startApp(8000).get();
        View root = home.getWindow().getDecorView();
        // A wait of 1 ms still gives one full scan, so this asserts the HOME ad request was
        // already made during startup. The query fixes the app id, app version, ad server version
        // 1.5 and the page.
        assertNotNull(ServicesHarness.awaitRequest("GET /ads/ads?app_id=NBA2K_LEAGUE&app_version=1.0.6&version=1.5&res_major=HOME", 1));

        ViewGroup bannerFrame = root.findViewById(R.id.yinz_menu_activity_ad_image_frame);
        // The banner is expected as the frame's first child; any other view there fails this
        // check.
        assertTrue("DFP banner view in the ad frame", bannerFrame.getChildAt(0) instanceof PublisherAdView);
        assertEquals("/9999/test_banner_unit", ((PublisherAdView) bannerFrame.getChildAt(0)).getAdUnitId());
        // With no ad filled, the close button is hidden rather than left over an empty banner.
        assertEquals("no fill: no close button", View.GONE, root.findViewById(R.id.yinz_menu_activity_ad_button_close).getVisibility());

        ImageView sponsor = root.findViewById(R.id.yinz_menu_activity_sponsor_header);
        assertEquals(View.VISIBLE, sponsor.getVisibility());
        assertNotNull("sponsor image", sponsor.getDrawable());

        View fullPageFrame = root.findViewById(R.id.yinz_menu_activity_full_page_ad_frame);
        ImageView fullPage = root.findViewById(R.id.yinz_menu_activity_full_page_ad_view);
        assertEquals(View.VISIBLE, fullPageFrame.getVisibility());
        assertNotNull("full page ad image", fullPage.getDrawable());
        // Closing must hide the whole frame at once, since no settle runs between the click and
        // the check.
        root.findViewById(R.id.yinz_menu_activity_full_page_ad_button_close).performClick();
        assertEquals(View.GONE, fullPageFrame.getVisibility());

        sponsor.performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull("the sponsor's link opened a screen", opened);
        // The sponsor's link must open a screen inside the app: the started intent's class name
        // ends with StandingsActivity.
        assertTrue(opened.getComponent().getClassName(), opened.getComponent().getClassName().endsWith("StandingsActivity"));
    }

    @Test
    public void mediaListShowsTheInlineAdOfTheAdFeed() {
        Activity home = AppHarness.startApp(5000).get();
        // The MEDIA feature link is followed from home within 3000 ms, and what it yields is
        // opened with a 5000 ms wait.
        Activity media = AppHarness.startActivity(AppHarness.followUrl(home, "yc://feature/MEDIA", 3000), 5000).get();
        assertNotNull(ServicesHarness.awaitRequest("GET /ads/ads?app_id=NBA2K_LEAGUE&app_version=1.0.6&version=1.5&res_major=MEDIA", 1));

        RecyclerView list = media.findViewById(R.id.media_list);
        // Three stories plus one inline ad give a count of 4. The ad sits at adapter position 1,
        // right after the first story.
        assertEquals("three stories and the ad", 4, list.getAdapter().getItemCount());
        // findViewByPosition gives null for a row that is not laid out. This relies on position 1
        // being on screen, which the 1200dp tall configuration makes room for.
        View adCard = list.getLayoutManager().findViewByPosition(1);
        AdView inline = findAdView(adCard);
        // findAdView returns null when the card holds no ad view, so this fails with a message
        // rather than a NullPointerException below.
        assertNotNull("the second card holds the DFP ad", inline);
        assertEquals("/9999/test_inline_unit", inline.getAdUnitId());
        assertEquals(View.VISIBLE, inline.getVisibility());
    }

    @Test
    public void aScreenThatComesBackAsksForItsBannerAgain() {
        Activity home = AppHarness.startApp(5000).get();
        // The controller, not just the activity, is kept so the test can drive pause and resume.
        ActivityController<? extends Activity> media = AppHarness.startActivity(AppHarness.followUrl(home, "yc://feature/MEDIA", 3000), 5000);
        ViewGroup bannerFrame = media.get().getWindow().getDecorView().findViewById(R.id.yinz_menu_activity_ad_image_frame);
        // The first banner instance is kept for an identity check after the screen comes back.
        View banner = bannerFrame.getChildAt(0);
        assertTrue("DFP banner view in the ad frame", banner instanceof PublisherAdView);

        // the screen goes to the background and comes back
        media.pause().resume();
        // Gives the resumed screen 3000 ms of looper time to put a new banner view in the frame.
        AppHarness.settle(3000);
        assertTrue(bannerFrame.getChildAt(0) instanceof PublisherAdView);
        // assertNotSame compares references: a different instance in the frame shows a fresh
        // banner was built on resume, even if its unit id is the same.
        assertNotSame("a new banner was asked for", banner, bannerFrame.getChildAt(0));
    }

    /**
     * Depth first, checking a view before its children and its children in order, and returning
     * the first match. A view that is neither an AdView nor a group ends its branch with null.
     */
    private static AdView findAdView(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView found = findAdView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
