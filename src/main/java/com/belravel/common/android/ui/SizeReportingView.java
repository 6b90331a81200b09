/*
 * Forwards every size change from layout to one optional listener. A later setSizeReportListener
 * call replaces the listener, and null stops the reports.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that reports its size each time it changes, so a table can give a column the width of
 * its widest cell.
 */
public class SizeReportingView extends FrameLayout {

    public interface SizeReportListener {
        void onSizeReported(int w, int h, int oldw, int oldh);
    }

    private SizeReportListener listener;

    public SizeReportingView(Context context) {
        super(context);
    }

    public SizeReportingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SizeReportingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSizeReportListener(SizeReportListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The framework calls this after layout whenever the size differs. On the first layout
        // oldw and oldh are 0, so a listener sees, for example, (120, 40, 0, 0).
        if (listener != null) {
            listener.onSizeReported(w, h, oldw, oldh);
        }
    }
}
