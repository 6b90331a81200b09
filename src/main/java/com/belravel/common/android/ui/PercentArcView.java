/*
 * Stores one clamped fraction and redraws it as a ring. onDraw takes the oval from
 * ArcGeometry.ringBounds, using the full paint's stroke width. It draws the empty colour as a
 * whole circle, then the full colour on top of it. Both paints always carry the same width, so one
 * width serves for the bounds.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percentage: the empty colour all around, and the full colour over the given
 * share of the ring, clockwise from the top.
 */
public class PercentArcView extends View {

    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percentage = 0f;

    public PercentArcView(Context context) {
        this(context, null);
    }

    public PercentArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        for (Paint paint : new Paint[]{fullPaint, emptyPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            // Butt caps end the filled arc exactly at its angle. Round caps would reach past it by
            // half a stroke at each end.
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
        }
        fullPaint.setColor(0xFF1D428A);
        emptyPaint.setColor(0xFFE6E7E8);
    }

    public void setStrokeWidth(int width) {
        fullPaint.setStrokeWidth(width);
        emptyPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setFullColor(int color) {
        fullPaint.setColor(color);
        invalidate();
    }

    public void setEmptyColor(int color) {
        emptyPaint.setColor(color);
        invalidate();
    }

    /**
     * @param percentage the filled share of the ring, from 0 to 1
     */
    public void setPercentage(float percentage) {
        // Input out of range is clamped: 1.5 draws a full ring and -0.2 an empty one.
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArcGeometry.ringBounds(this, fullPaint.getStrokeWidth(), bounds);
        canvas.drawArc(bounds, 0, 360, false, emptyPaint);
        // The sweep is the fraction times 360, starting at -90, the top in canvas angles. A
        // fraction of 0.25 sweeps 90 degrees and ends at three o'clock.
        canvas.drawArc(bounds, -90, 360 * percentage, false, fullPaint);
    }
}
