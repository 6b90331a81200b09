/*
 * Draws the cursor for NewGameFlowView as a vertical line broken by a circle at the current
 * point's score margin. Its height uses the same half-height baseline, plus or minus 1, and the
 * same pixels-per-point scale that NewGameFlowView passes in through setScaleFactor.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.util.config.Config;

public class NewCursorView extends CursorView
{
    public NewCursorView(Context context) {
        this(context, null);
    }

    public NewCursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewCursorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set by NewGameFlowView.traversePaths. Until then it is 0, and the circle stays at the
     * baseline.
     */
    protected float scaleFactor;

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(still_loading)
        {
            DLog.v("Data not available, returning from OnDraw()");
            return;
        }


        // Position of the cursor
        mX = (float) ( ((double)(xBound) * mPoint.x));
        int diff = 0;

        if (Config.isAFLApp())
        {
            // The AFL app reverses the sign, as the graph does. Non-numeric scores make parseInt
            // throw.
            diff = Integer.parseInt(mPoint.away_score) - Integer.parseInt(mPoint.home_score);
        }
        else
        {
            diff = Integer.parseInt(mPoint.home_score) - Integer.parseInt(mPoint.away_score);
        }

        int halfYHeight =  mHeight/2;

        // This matches the graph's baselines: away at half height minus 1 and home at plus 1, with
        // a zero margin taking the home side.
        if(diff<0)
            halfYHeight--;
        else
            halfYHeight++;

        // With mHeight 300, diff 5 and scaleFactor 10, halfYHeight is 151 and mY is 201; the
        // 50-pixel lift below puts the circle at 151.
        mY  = (halfYHeight + (diff * scaleFactor));

        // circle of radius 8, pulled up by 50 to match the graph offset
        float circleRadius = 8;
        // The line stops short of the circle by its radius above and below, and x is clamped to
        // xBound.
        canvas.drawLine(Math.min(mX, xBound), 0, Math.min(mX, xBound), mY - circleRadius - 50.0F, cursorPaint);
        canvas.drawCircle(Math.min(mX, xBound), mY - 50.0F, circleRadius, cursorPaint);
        canvas.drawLine(Math.min(mX, xBound) , mY + circleRadius - 50.0F,Math.min(mX, xBound), mHeight, cursorPaint);
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
