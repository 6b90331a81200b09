/*
 * Sets the pager's layout height to the height it is given and ignores zero or negative values.
 * The layout params are reassigned only when the height differs, so repeated calls with the same
 * height request no new layout.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Resizes a view pager to the height of the page it shows, for pagers whose pages differ in
 * height.
 */
public class ResizeToChildHeightListener {

    private final ViewPager viewPager;

    public ResizeToChildHeightListener(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void onChildHeightChanged(int height) {
        if (viewPager == null || height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            viewPager.setLayoutParams(params);
        }
    }
}
