/*
 * Serves as the Picasso target for a sponsor watermark: once loaded, the bitmap becomes a faint
 * background, while a failure or the wait leaves the background unchanged. The ad fields are only
 * stored here for callers to read.
 */
package com.belravel.nba.mobile.gamestats.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Frame of the head-to-head stats that shows a sponsor watermark image as its background. It is a
 * Picasso Target, so the watermark can be loaded straight into it; adId, resMajor and resMinor
 * identify the ad shown.
 */
public class HeadToHeadLinearLayout extends LinearLayout implements Target {

    public String adId;
    public String resMajor;
    public String resMinor;

    public HeadToHeadLinearLayout(Context context) {
        super(context);
    }

    public HeadToHeadLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadToHeadLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Picasso keeps only a weak reference to a target; because the view is itself the target, the
     * target lives as long as the view does.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        BitmapDrawable watermark = new BitmapDrawable(getResources(), bitmap);
        // Alpha 40 out of 255 draws the image at about 16% opacity, so it stays behind the stats.
        watermark.setAlpha(40);
        setBackground(watermark);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // keep the current background
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // nothing to show meanwhile
    }
}
