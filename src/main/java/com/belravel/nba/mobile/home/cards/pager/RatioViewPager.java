/*
 * Overrides measuring so that, whatever height the parent offers, the pager is made exactly as
 * tall as its width times ratioHeight / ratioWidth. setWidthHeight changes the ratio and requests
 * a new layout.
 */
package com.belravel.nba.mobile.home.cards.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A view pager whose height follows its width in a set width:height ratio (16:9 until set).
 */
public class RatioViewPager extends ViewPager {

    private int ratioWidth = 16;
    private int ratioHeight = 9;

    public RatioViewPager(Context context) {
        super(context);
    }

    public RatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the aspect of the pages; a non-positive value keeps the current ratio.
     */
    public void setWidthHeight(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        this.ratioWidth = width;
        this.ratioHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width leaves the incoming height spec as it is.
        if (width > 0) {
            // Integer division rounds down: a 1080px width at 16:9 gives 1080*9/16 = 607px.
            int height = width * ratioHeight / ratioWidth;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
