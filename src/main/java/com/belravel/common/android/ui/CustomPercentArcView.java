package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring split between two sides: the left colour covers the given share of the ring,
 * anticlockwise from the top, and the right colour covers the rest.
 */
public class CustomPercentArcView extends View {

    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percentage = 0.5f;

    public CustomPercentArcView(Context context) {
        this(context, null);
    }

    public CustomPercentArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPercentArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        for (Paint paint : new Paint[]{leftPaint, rightPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
        }
        leftPaint.setColor(0xFF333333);
        rightPaint.setColor(0xFF1D428A);
    }

    public void setStrokeWidth(int width) {
        leftPaint.setStrokeWidth(width);
        rightPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setLeftArcColor(int color) {
        leftPaint.setColor(color);
        invalidate();
    }

    public void setRightArcColor(int color) {
        rightPaint.setColor(color);
        invalidate();
    }

    /**
     * @param percentage the left side's share of the ring, from 0 to 1
     */
    public void setPercentage(float percentage) {
        if (Float.isNaN(percentage)) percentage = 0.5f;
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArcGeometry.ringBounds(this, leftPaint.getStrokeWidth(), bounds);
        float leftSweep = 360 * percentage;
        canvas.drawArc(bounds, -90, -leftSweep, false, leftPaint);
        canvas.drawArc(bounds, -90, 360 - leftSweep, false, rightPaint);
    }
}
