/*
 * Holds only a constant; the private constructor keeps the class from being instantiated.
 */
package com.belravel.nba.mobile.analytics;

/**
 * Names shared by the screens that report media to Adobe analytics.
 */
public class AdobeAnalyticsUtil {

    /**
     * Intent extra with the Adobe analytics id of the media item a player screen shows.
     */
    public static final String EXTRA_ANALYTICS_ID = "Adobe analytics extra analytics id";

    private AdobeAnalyticsUtil() {
    }
}
