package com.belravel.common.android.loading;

/**
 * Receives the status carried in the YinzNode element of every loaded feed. Calls arrive on the
 * UI thread after YinzNodeHandler has stored the new status.
 */
public interface YinzNodeListener {

    /**
     * The home market status (YinzMenuActivity.inMarket) has been updated from a feed.
     */
    void onMarketStatusUpdate();

    /**
     * The in-venue status has been updated from a feed.
     */
    void onVenueStatusUpdate();

    /**
     * The ad source named by a feed's YinzNode element.
     */
    void setAdSource(com.belravel.common.android.ui.menu.YinzMenuActivity.AdSource source);
}
