/*
 * Holds the same four strings as the banner ad event, in the same constructor order and equally
 * unchecked, so only the event type tells a sponsor bar from a banner.
 */
package com.belravel.common.android.analytics.events;

/**
 * Posted on the RxBus when a sponsor bar was shown on a page.
 */
public class AnalyticsSponsorAdPageViewEvent {

    public final String adId;
    public final String clickthroughUrl;
    public final String imageUrl;
    public final String analyticsName;

    public AnalyticsSponsorAdPageViewEvent(String adId, String clickthroughUrl, String imageUrl, String analyticsName) {
        this.adId = adId;
        this.clickthroughUrl = clickthroughUrl;
        this.imageUrl = imageUrl;
        this.analyticsName = analyticsName;
    }
}
