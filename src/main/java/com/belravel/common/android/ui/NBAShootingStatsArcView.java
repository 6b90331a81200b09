/*
 * Draws two rings with one shared stroke width. The outer oval comes from ArcGeometry.ringBounds,
 * and the inner oval is inset from it by 1.8 strokes. Each ring gets a faint full-circle track
 * with its coloured arc over it. The setters only store a colour, width or angle and call
 * invalidate, so each change shows on the next onDraw. NBAShootingPercentArcViewAnimation drives
 * the sweeps through setInnerArc and setOuterArc.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two concentric shooting percentage arcs, clockwise from the top: the inner arc (the team) and
 * the outer arc (the league average), each over a faint full track. The arc angles are in
 * degrees, 360 being 100%.
 */
public class NBAShootingStatsArcView extends View {

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outerBounds = new RectF();
    private final RectF innerBounds = new RectF();

    private float outerStartAngle = 0f;
    private float outerSweepAngle = 0f;
    private float innerStartAngle = 0f;
    private float innerSweepAngle = 0f;

    public NBAShootingStatsArcView(Context context) {
        this(context, null);
    }

    public NBAShootingStatsArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NBAShootingStatsArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        for (Paint paint : new Paint[]{outerPaint, innerPaint, trackPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The default stroke is 5 dp in pixels, for example 10 px at density 2. setStrokeWidth
            // later takes raw pixels.
            paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
        }
        outerPaint.setColor(0xFF333333);
        innerPaint.setColor(0xFF1D428A);
        trackPaint.setColor(0x22000000);
    }

    public void setStrokeWidth(int width) {
        outerPaint.setStrokeWidth(width);
        innerPaint.setStrokeWidth(width);
        trackPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setOuterArcColor(int color) {
        outerPaint.setColor(color);
        invalidate();
    }

    public void setInnerArcColor(int color) {
        innerPaint.setColor(color);
        invalidate();
    }

    /**
     * Sets the outer (league) arc, in degrees from the top.
     */
    public void setOuterArc(float startAngle, float sweepAngle) {
        outerStartAngle = startAngle;
        outerSweepAngle = sweepAngle;
        invalidate();
    }

    /**
     * Sets the inner (team) arc, in degrees from the top.
     */
    public void setInnerArc(float startAngle, float sweepAngle) {
        innerStartAngle = startAngle;
        innerSweepAngle = sweepAngle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outerPaint.getStrokeWidth();
        ArcGeometry.ringBounds(this, stroke, outerBounds);
        // The inset of 1.8 strokes puts the ring centres 1.8 strokes apart and leaves 0.8 of a
        // stroke clear between the rings. At a 10 px stroke the inner oval is 18 px smaller on
        // every side, and the clear gap is 8 px.
        float gap = stroke * 1.8f;
        innerBounds.set(outerBounds.left + gap, outerBounds.top + gap, outerBounds.right - gap, outerBounds.bottom - gap);

        // The tracks are drawn first so the coloured arcs paint over them.
        canvas.drawArc(outerBounds, 0, 360, false, trackPaint);
        canvas.drawArc(innerBounds, 0, 360, false, trackPaint);
        // Canvas angles start at three o'clock, so -90 moves zero to the top, and positive sweeps
        // run clockwise. setOuterArc(0, 162) draws from the top to 45% of the ring (162 / 360).
        canvas.drawArc(outerBounds, -90 + outerStartAngle, outerSweepAngle, false, outerPaint);
        canvas.drawArc(innerBounds, -90 + innerStartAngle, innerSweepAngle, false, innerPaint);
    }
}
