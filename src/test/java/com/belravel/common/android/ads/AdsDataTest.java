/*
 * Checks how AdsData reads a hand-written ad feed and how AdService handles its version and stored
 * answers. The first test builds the feed from a string through NodeFactory and reads each
 * section's fields, then changes the static AD_SERVER_VERSION to see how majorVersionFloat parses
 * it. The second test asks for one page through AdService's observable several times against the
 * live server, then stops the server to see the stored answer come back. Both tests change
 * AdService statics and restore them only when they reach their last line.
 */
package com.belravel.common.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.ServicesHarness;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.AppHarness;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the ad server's feed is read, and what a page shows when the ad server stops answering. */
@RunWith(RobolectricTestRunner.class)
public class AdsDataTest {

    @BeforeClass
    public static void serve() throws Exception {
        ServicesHarness.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void adFeedKindsAndFields() {
        AdsData data = new AdsData(NodeFactory.nodeFromString("<Ads>"
                + "<Config><Preroll AdUnitId=\"/1/pre\"/></Config>"
                + "<Banners><Ad Id=\"b1\" Type=\"double_click\" DoubleclickId=\"/1/b\"/><Ad Id=\"b2\"/></Banners>"
                + "<Sponsor><Ad Id=\"s\" ImageUrl=\"http://x/s.png\" SponsorPosition=\"top\" Height=\"40\"/></Sponsor>"
                + "<FullPage Interval=\"600000\"><Ad Id=\"f\" Type=\"WEB_ADVIEW\"><Html>&lt;b&gt;hi&lt;/b&gt;</Html></Ad></FullPage>"
                + "<InlineAds StartingIndex=\"2\" Frequency=\"6\"><Ad Id=\"i\" Type=\"Image\" ImageUrl=\"http://x/i.png\"/></InlineAds>"
                + "</Ads>"));
        // Banners gives two ads: b1 with a doubleclick id, and b2 with only an Id.
        assertEquals(2, data.ads.length);
        // The Type "double_click", lower case with an underscore, still maps to DOUBLECLICK.
        assertEquals(AdData.Type.DOUBLECLICK, AdData.Type.fromString(data.ads[0].type));
        assertFalse(data.ads[0].isBlank());
        // b2 has no image, html or unit id to show, so isBlank is true.
        assertTrue("an ad with nothing to show is blank", data.ads[1].isBlank());
        assertNull(data.ads[1].doubleclick_id);
        // b2 has no Type attribute, and fromString still gives WEBPAGE for it.
        assertEquals(AdData.Type.WEBPAGE, AdData.Type.fromString(data.ads[1].type));
        assertTrue(data.sponsor.isSponsorBarOnTop() && data.sponsor.hasNetworkHeight());
        assertEquals(600000L, data.fullPageAds.interval);
        assertEquals(AdData.Type.WEB_ADVIEW, AdData.Type.fromString(data.fullPageAds.get(0).type));
        // The escaped text of the Html element comes back unescaped, so &lt;b&gt; is read as <b>.
        assertEquals("<b>hi</b>", data.fullPageAds.get(0).html);
        assertEquals(2, data.inlineAds.starting_index);
        assertEquals(6, data.inlineAds.frequency);
        // The Type "Image" also maps to WEBPAGE.
        assertEquals(AdData.Type.WEBPAGE, AdData.Type.fromString(data.inlineAds.ads[0].type));
        assertEquals("/1/pre", data.config.preroll.ad_unit_id);
        // The feed has no Watermark element, so watermark stays null.
        assertNull(data.watermark);

        AdService.AD_SERVER_VERSION = "1.5.2";
        // "1.5.2" reads as 1.5, and a version that is not numeric, such as "new", reads as 0.
        assertEquals(1.5f, AdService.majorVersionFloat(), 0f);
        AdService.AD_SERVER_VERSION = "new";
        assertEquals(0f, AdService.majorVersionFloat(), 0f);
        // Puts the version back to 1.5, the value the ad request queries in the screen tests
        // carry.
        AdService.AD_SERVER_VERSION = "1.5";
    }

    @Test
    public void pageKeepsItsLastAdsWhenTheAdServerFailsAndBannersTakeTurns() throws Exception {
        // With FREQUENCY_FACTOR at 2, the banner index moves only every second request: the first
        // two answers keep bannerIndex 0, and the third moves it to 1.
        AdService.FREQUENCY_FACTOR = 2;
        AdsData first = AdService.getAdsDataObservable("RULES", "1").toBlocking().first();
        assertNotNull(first);
        assertEquals(0, first.bannerIndex);
        assertEquals(0, AdService.getAdsDataObservable("RULES", "1").toBlocking().first().bannerIndex);
        assertEquals(1, AdService.getAdsDataObservable("RULES", "1").toBlocking().first().bannerIndex);

        // With the server stopped, the next request fails, and the answer stored by the earlier
        // calls for RULES page 1 is returned instead.
        AppHarness.stopServer();
        AdsData stored = AdService.getAdsDataObservable("RULES", "1").toBlocking().first();
        assertNotNull("the stored answer stands in", stored);
        assertEquals("b1", stored.ads[0].id);
        // Page 2 was never fetched, so nothing is stored for it and the observable emits null.
        assertNull("a page never answered has none", AdService.getAdsDataObservable("RULES", "2").toBlocking().first());
        // Restores the factor so later tests see banners change on every request.
        AdService.FREQUENCY_FACTOR = 1;
    }
}
