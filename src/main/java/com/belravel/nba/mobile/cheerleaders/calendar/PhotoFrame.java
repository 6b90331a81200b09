/*
 * A plain FrameLayout with no behavior of its own; its three constructors let it be created from
 * code or inflated from XML, with or without a default style.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One page of the cheerleader calendar slideshow: the photo with its overlay stacked on top
 * (or the locked page). Its layout is inflated per photo.
 */
public class PhotoFrame extends FrameLayout {

    public PhotoFrame(Context context) {
        super(context);
    }

    public PhotoFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
