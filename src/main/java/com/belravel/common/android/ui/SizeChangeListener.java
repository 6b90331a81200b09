/*
 * Callback receiving a view's new width and height and its previous ones.
 */
package com.belravel.common.android.ui;

/**
 * Told when a view reporting its size (SizeReportingView, SmoothHorizontalScrollView) changes
 * size.
 */
public interface SizeChangeListener {
    void notifySizeChange(int w, int h, int oldw, int oldh);
}
