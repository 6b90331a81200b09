/*
 * Pairs an on-screen event on attach with an off-screen event on detach, both keyed by major,
 * minor and typeMinor as they are at that moment. A null major turns both events off. There is no
 * duplicate guard, so every attach and every detach reports.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.util.config.Config;

/**
 * A linear layout card page (e.g. the standings page) that reports an impression when attached
 * to the window and off screen when detached.
 */
public class AnalyticsReportingLinearLayout extends LinearLayout {

    public String major;
    public String minor;
    public String typeMinor;

    public AnalyticsReportingLinearLayout(Context context) {
        super(context);
    }

    public AnalyticsReportingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // minor and typeMinor may be null; only major decides whether an event is sent.
        if (major != null) {
            AnalyticsManager.registerCardViewOnScreenEvent(major, minor, typeMinor, Config.APP_ID);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If major changes between attach and detach, the off-screen event carries the new value.
        if (major != null) {
            AnalyticsManager.registerCardViewOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
        }
    }
}
