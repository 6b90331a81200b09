/*
 * Sends an on-screen event each time the view is attached to the window, provided typeMinor is
 * set. major and position are read at that moment, so they must be filled before attach. Nothing
 * is reported on detach.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belravel.common.android.analytics.AnalyticsManager;

/**
 * The frame of an inline ad in a media list. It reports the ad impression, with the ad's position
 * in the list, when attached to the window.
 */
public class AnalyticsReportingInlineAdView extends LinearLayout {

    public String major;
    public String typeMinor;
    public String position;

    public AnalyticsReportingInlineAdView(Context context) {
        super(context);
    }

    public AnalyticsReportingInlineAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingInlineAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (typeMinor != null) {
            // Only major, typeMinor and position come from the view; the other arguments are fixed
            // as null and false.
            AnalyticsManager.registerInlineAdOnScreenEvent(major, null, typeMinor, null, position, false);
        }
    }
}
