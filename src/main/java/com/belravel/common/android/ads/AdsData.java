/*
 * Parses the Ads element of an ad server response into plain serializable holders: AdsData(Node)
 * reads each section and hands its Ad elements to Ad(Node), FullPageAds, InlineAds and Config, and
 * Config in turn builds a PrerollConfig. Every optional section that is absent stays null, while
 * the banner array is always built. Parsing never sets the two index fields, so they start at 0
 * and the first banner and first full page ad are picked until something moves them.
 */
package com.belravel.common.android.ads;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ads the ad server returns for one page of the app.
 *
 * <pre>
 * &lt;Ads&gt;
 *   &lt;Config&gt;
 *     &lt;Preroll AdUnitId="..." Size="640x360" DefaultInterval="2" PersistCounter="true" InitialGracePeriod="1"&gt;
 *       &lt;Channel Name="HIGHLIGHTS" Interval="3"/&gt;
 *     &lt;/Preroll&gt;
 *   &lt;/Config&gt;
 *   &lt;Banners&gt; &lt;Ad .../&gt; ... &lt;/Banners&gt;
 *   &lt;Sponsor&gt; &lt;Ad .../&gt; &lt;/Sponsor&gt;
 *   &lt;FullPage Interval="600000"&gt; &lt;Ad .../&gt; ... &lt;/FullPage&gt;
 *   &lt;InlineAds StartingIndex="2" Frequency="6"&gt; &lt;Ad .../&gt; ... &lt;/InlineAds&gt;
 *   &lt;Watermark&gt; &lt;Ad .../&gt; &lt;/Watermark&gt;
 * &lt;/Ads&gt;
 * </pre>
 *
 * Each Ad carries its fields as attributes: Id, Type, Title, ImageUrl, ClickthroughUrl,
 * DoubleclickId, WebAdUrl, Persistent, Height, FullPageType, AnalyticsName and SponsorPosition
 * ("TOP" puts a sponsor bar at the top); inline html of a web ad is the text of an Html child.
 */
public class AdsData implements Serializable {

    /** Banner ads of the page; the one shown is picked with bannerIndex. */
    public Ad[] ads;
    /** Which banner to show; the service moves it on as the page is viewed again. */
    public int bannerIndex;
    /** The sponsor bar, or null. */
    public Ad sponsor;
    /** Full page ads, or null when the page has none. */
    public FullPageAds fullPageAds;
    /** Which full page ad to show. */
    public int fullPageIndex;
    /** Settings that come with the ads, such as the video preroll; may be null. */
    public Config config;
    /** Ads mixed into the lists of the page, or null. */
    public InlineAds inlineAds;
    /** The watermark ad of game screens, or null. */
    public Ad watermark;

    /**
     * Leaves every section null and both indexes 0, ads included, so code holding an instance made
     * this way must check ads before indexing it.
     */
    public AdsData() {
    }

    /**
     * Banners is the only section read without a hasChildWithName check, so the node is expected
     * to contain it. Every other section is looked up first, and its field stays null when the
     * element is missing.
     */
    public AdsData(Node node) {
        Node banners = node.getChildWithName("Banners");
        ArrayList<Ad> bannerList = new ArrayList<>();
        for (Node n : banners.getChildrenWithName("Ad")) {
            bannerList.add(new Ad(n));
        }
        // Document order is kept, so bannerIndex 1 names the second Ad under Banners. No Ad
        // children give an empty array, not null.
        ads = bannerList.toArray(new Ad[0]);

        if (node.hasChildWithName("Sponsor")) {
            Node sponsorNode = node.getChildWithName("Sponsor");
            // A Sponsor element with no Ad child leaves sponsor null, the same as having no
            // Sponsor element; Watermark below is handled the same way.
            if (sponsorNode.hasChildWithName("Ad")) {
                sponsor = new Ad(sponsorNode.getChildWithName("Ad"));
            }
        }
        if (node.hasChildWithName("FullPage")) {
            fullPageAds = new FullPageAds(node.getChildWithName("FullPage"));
        }
        if (node.hasChildWithName("Config")) {
            config = new Config(node.getChildWithName("Config"));
        }
        if (node.hasChildWithName("InlineAds")) {
            inlineAds = new InlineAds(node.getChildWithName("InlineAds"));
        }
        if (node.hasChildWithName("Watermark")) {
            Node watermarkNode = node.getChildWithName("Watermark");
            if (watermarkNode.hasChildWithName("Ad")) {
                watermark = new Ad(watermarkNode.getChildWithName("Ad"));
            }
        }
    }

    /**
     * One ad. String fields are never null; a missing value is "" (doubleclick_id stays null when
     * the ad has no DFP unit, so callers can test it).
     */
    public static class Ad implements Serializable {
        public String id = "";
        public String type = "";
        public String title = "";
        public String image_url = "";
        public String clickthrough_url = "";
        public String doubleclick_id;
        public String web_ad_url = "";
        public String html = "";
        public String full_page_type = "";
        public String analytics_name = "";
        public String sponsor_position = "";
        public boolean persistent;
        /** Height in dp the network asks for, 0 when it leaves it to the app. */
        public int height;

        public Ad() {
        }

        public Ad(Node n) {
            // The "" initializers only serve the no-argument constructor; here every string field
            // is replaced by what the node gives.
            id = n.getAttributeWithName("Id");
            type = n.getAttributeWithName("Type");
            title = n.getAttributeWithName("Title");
            image_url = n.getAttributeWithName("ImageUrl");
            clickthrough_url = n.getAttributeWithName("ClickthroughUrl");
            String dc = n.getAttributeWithName("DoubleclickId");
            // An empty DoubleclickId is kept as null, so isBlank and other code need only a null
            // test to know there is no DFP unit.
            doubleclick_id = dc.length() > 0 ? dc : null;
            web_ad_url = n.getAttributeWithName("WebAdUrl");
            html = n.getTextForChild("Html");
            full_page_type = n.getAttributeWithName("FullPageType");
            analytics_name = n.getAttributeWithName("AnalyticsName");
            sponsor_position = n.getAttributeWithName("SponsorPosition");
            persistent = n.getBooleanAttributeWithName("Persistent");
            // A missing Height gives 0, while Height="250" makes hasNetworkHeight true.
            height = n.getIntAttributeWithName("Height", 0);
        }

        /**
         * A blank ad has nothing to show: no image, no web ad and no DFP unit.
         */
        public boolean isBlank() {
            // Inline Html counts as content as well, so an ad whose only field is the text of its
            // Html child is not blank.
            return image_url.length() == 0 && web_ad_url.length() == 0 && html.length() == 0
                    && doubleclick_id == null;
        }

        public boolean hasNetworkHeight() {
            return height > 0;
        }

        public boolean isSponsorBarOnTop() {
            // Case is ignored, so "top" also counts; any other value, including the empty default,
            // means the bar is not on top.
            return "TOP".equalsIgnoreCase(sponsor_position);
        }
    }

    /**
     * Full page ads and the least time in milliseconds between two of them.
     */
    public static class FullPageAds extends ArrayList<Ad> {
        public long interval;

        public FullPageAds() {
        }

        public FullPageAds(Node n) {
            // Interval="600000" gives 600 seconds between full page ads, and a missing Interval
            // gives 0.
            interval = n.getIntAttributeWithName("Interval", 0);
            for (Node adNode : n.getChildrenWithName("Ad")) {
                add(new Ad(adNode));
            }
        }
    }

    /**
     * Ads placed in a list: the first at starting_index, then one every frequency rows.
     */
    public static class InlineAds implements Serializable {
        public Ad[] ads = new Ad[0];
        public int starting_index;
        public int frequency;

        public InlineAds() {
        }

        public InlineAds(Node n) {
            // With StartingIndex 2 and Frequency 6 the ads go at rows 2, 8, 14 and onward; missing
            // attributes give 0.
            starting_index = n.getIntAttributeWithName("StartingIndex", 0);
            frequency = n.getIntAttributeWithName("Frequency", 0);
            ArrayList<Ad> list = new ArrayList<>();
            for (Node adNode : n.getChildrenWithName("Ad")) {
                list.add(new Ad(adNode));
            }
            ads = list.toArray(new Ad[0]);
        }

        /**
         * Constructors never leave ads null, so the null test only matters when the public field
         * is reassigned.
         */
        public boolean isEmpty() {
            return ads == null || ads.length == 0;
        }
    }

    public static class Config implements Serializable {
        public PrerollConfig preroll;

        /**
         * preroll stays null when Config has no Preroll child.
         */
        public Config(Node n) {
            if (n.hasChildWithName("Preroll")) {
                preroll = new PrerollConfig(n.getChildWithName("Preroll"));
            }
        }
    }
}
