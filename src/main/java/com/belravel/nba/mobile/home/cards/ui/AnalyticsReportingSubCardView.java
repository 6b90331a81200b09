/*
 * Sends card on-screen and off-screen events as the view is attached to and detached from the
 * window, using the ids set on major, minor and typeMinor. A null major sends nothing. Every
 * attach and detach sends an event, with no check for an earlier one.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.util.config.Config;

/**
 * One item card inside a carousel of the classic card list. It reports an impression when it is
 * attached to the window and off screen when it is detached.
 */
public class AnalyticsReportingSubCardView extends CardView {

    public String major;
    public String minor;
    public String typeMinor;

    public AnalyticsReportingSubCardView(Context context) {
        super(context);
    }

    public AnalyticsReportingSubCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnalyticsReportingSubCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (major != null) {
            // These are the card events, not the card view events that
            // AnalyticsReportingLinearLayout sends.
            AnalyticsManager.registerCardOnScreenEvent(major, minor, typeMinor, Config.APP_ID);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (major != null) {
            AnalyticsManager.registerCardOffScreenEvent(major, minor, typeMinor, Config.APP_ID);
        }
    }
}
