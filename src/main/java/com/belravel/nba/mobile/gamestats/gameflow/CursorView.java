package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba2kleague.R;

/**
 * Vertical cursor over the game flow graph marking the selected point.
 */
public class CursorView extends View {

    protected Point mPoint;
    protected float mX;
    protected float mY;
    protected int mHeight;
    /**
     * Right end of the graph the cursor may reach.
     */
    protected int xBound;
    protected boolean still_loading = true;
    protected final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CursorView(Context context) {
        this(context, null);
    }

    public CursorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CursorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        cursorPaint.setColor(ContextCompat.getColor(context, R.color.game_flow_labels));
        cursorPaint.setStrokeWidth(2f);
        cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setPoint(Point point) {
        this.mPoint = point;
        this.still_loading = point == null;
        invalidate();
    }

    public Point getPoint() {
        return mPoint;
    }

    public void setXBound(int xBound) {
        this.xBound = xBound;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;
        if (xBound <= 0) xBound = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (still_loading || mPoint == null) return;
        mX = (float) (xBound * mPoint.x);
        mY = (float) (mHeight * (1.0 - Math.max(mPoint.h, mPoint.a)));
        float x = Math.min(mX, xBound);
        canvas.drawLine(x, 0, x, mHeight, cursorPaint);
        canvas.drawCircle(x, mY, 6f, cursorPaint);
    }
}
