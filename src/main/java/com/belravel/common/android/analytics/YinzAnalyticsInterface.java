/*
 * Either getter may return null; AnalyticsManager leaves res_major or res_minor out of a record
 * when it is handed null.
 */
package com.belravel.common.android.analytics;

/**
 * Something that names itself in analytics: a screen (or a part of one) gives the resource major
 * and minor names under which its page views and loads are recorded.
 */
public interface YinzAnalyticsInterface {

    String getAnalyticsMajorString();

    String getAnalyticsMinorString();
}
