package com.belravel.common.android.ui.flinger;

/**
 * Told about the pages of a HorizontalFlingerLayout.
 */
public interface FlingerListener {

    /**
     * The page shown has changed (after a swipe or fling).
     */
    void onSelectedChildChanged(int index);

    /**
     * Pages were added or removed.
     *
     * @param count the number of pages now
     * @param index the page shown
     */
    void onChildCountChanged(int count, int index);

    /**
     * The page shown was tapped (outside any clickable view of the page).
     */
    void onFlingerClicked();
}
