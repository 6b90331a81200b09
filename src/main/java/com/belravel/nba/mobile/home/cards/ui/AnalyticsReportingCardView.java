/*
 * Routes every tap through one internal listener, which reports the click and then runs the action
 * set by addOnClickAction or setOnClickListener. Impression and off-screen events are paired
 * through impressionReported: at most one impression per attach, and an off-screen event only
 * after an impression. Reports go through a replaceable redesign reporter. major, minor and
 * typeMinor are read when the view attaches, detaches or is clicked, so they must be set before
 * then.
 */
package com.belravel.nba.mobile.home.cards.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsManager;
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsReporter;
import com.belravel.nba.mobile.util.config.Config;

/**
 * A card that reports itself to analytics: an impression each time it is attached to the window
 * (off screen when detached) and a click before it runs its click action. The analytics ids come
 * from {@link #major}, {@link #minor} and {@link #typeMinor}, set by whoever binds the card.
 */
public class AnalyticsReportingCardView extends CardView {

    public String major;
    public String minor;
    public String typeMinor;
    /** Cards of the redesigned list report through the redesign reporter events. */
    public boolean isRedesignCard;
    /** Carousel cards report card (not card view) events. */
    public boolean isRedesignCarouselCard;
    /** Set for media cards that play their video inline. */
    public boolean isInlineVideo;

    /**
     * Defaults to the shared RedesignAnalyticsManager; setting it to null stops all reports from
     * this card.
     */
    private RedesignAnalyticsReporter redesignAnalyticsReporter = RedesignAnalyticsManager.INSTANCE;
    private Runnable cardImpCustomAction;
    private View.OnClickListener clickAction;
    /**
     * True between a reported impression and the next detach.
     */
    private boolean impressionReported;

    public AnalyticsReportingCardView(Context context) {
        super(context);
        init();
    }

    public AnalyticsReportingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnalyticsReportingCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super directly, because the override below would store this listener as the click
        // action.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAction == null) {
                    return;
                }
                reportClick();
                clickAction.onClick(v);
            }
        });
        // Setting a click listener makes a View clickable, so the card is made unclickable again
        // until an action is set.
        setClickable(false);
    }

    public void setRedesignAnalyticsReporter(RedesignAnalyticsReporter reporter) {
        this.redesignAnalyticsReporter = reporter;
    }

    public RedesignAnalyticsReporter getRedesignAnalyticsReporter() {
        return redesignAnalyticsReporter;
    }

    /**
     * Replaces the impression report with a custom action (inline ads report their own event).
     */
    public void setCardImpCustomAction(Runnable action) {
        this.cardImpCustomAction = action;
    }

    /**
     * Sets the action run when the card is tapped, after the click is reported. A card is bound
     * again when it is recycled, so the latest action replaces the earlier one.
     */
    public void addOnClickAction(View.OnClickListener action) {
        this.clickAction = action;
        // A null action makes the card stop taking taps.
        setClickable(action != null);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Any listener set from outside becomes the click action, and the reporting listener stays
        // in place.
        addOnClickAction(l);
    }

    private void reportClick() {
        if (redesignAnalyticsReporter != null) {
            redesignAnalyticsReporter.reportCardClickEvent(major, minor, typeMinor, Config.APP_ID);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reports only when typeMinor or a custom action is present, and only once per attach; the
        // custom action is handed to the reporter along with the event.
        if (!impressionReported && redesignAnalyticsReporter != null && (typeMinor != null || cardImpCustomAction != null)) {
            impressionReported = true;
            redesignAnalyticsReporter.reportCardImpressionEvent(isRedesignCarouselCard, major, minor, typeMinor, Config.APP_ID, cardImpCustomAction);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // An off-screen event is sent only to match a reported impression, so a card attached
        // without typeMinor sends neither.
        if (impressionReported && redesignAnalyticsReporter != null) {
            redesignAnalyticsReporter.reportCardOffScreenEvent(isRedesignCarouselCard, major, minor, typeMinor, Config.APP_ID);
        }
        // Reset so the next attach, for example after the card scrolls back or is bound again,
        // reports a new impression.
        impressionReported = false;
    }
}
