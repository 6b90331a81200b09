/*
 * Draws the game flow as a score-margin chart around a baseline 50 pixels above the vertical
 * centre. traversePaths finds the largest margin, derives a pixels-per-point scale from it, builds
 * scale lines and passes the scale to a NewCursorView. It then traces a home area that grows
 * downward when the margin is positive and an away area that grows upward when it is negative.
 * onDraw draws alternating period bands, optional bottom section markers with centred labels, and
 * then outlines and fills both areas.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.util.FontService;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.gameflow.data.ScaleLine;
import com.belravel.nba.mobile.gamestats.gameflow.data.Section;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class NewGameFlowView extends BaseGameFlowView
{

    /**
     * Lifts both baselines above centre and is the height of the bottom marker strip;
     * NewCursorView applies the same 50-pixel lift.
     */
    public static final int OFFSET = 50;

    public NewGameFlowView(Context context) {
        this(context, null);
    }

    public NewGameFlowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public NewGameFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * x of the last point, where both areas drop back to their baselines.
     */
    protected float lastX = 0;

    /**
     * Not reset in traversePaths, so it holds the largest margin this instance has seen across
     * calls.
     */
    protected int maxDiff = 0;

    protected ArrayList<ScaleLine> scaleLines;


    private float getGraphBaseline()
    {
        return mHeight / 2;
    }

    private float getHomeBaseline()
    {
        // With mHeight 400, the home baseline is 151 and the away baseline 149, leaving a 2-pixel
        // gap between the areas.
        return (mHeight / 2) + 1 - OFFSET;
    }

    private float getAwayBaseline()
    {
        return (mHeight / 2) - 1 - OFFSET;
    }

    @Override
    protected void traversePaths()
    {
        // Clearing first keeps repeated calls from stacking old contours.
        pathHome.reset();
        pathAway.reset();
        pathHome.moveTo(0,  getHomeBaseline() );
        pathAway.moveTo(0,  getAwayBaseline() );

        if(data.size()<=0) return;

        float next_x;
        float next_home_y;
        float next_away_y;
        int home_score;
        int away_score;
        int diff;
        for(Point p : data)
        {
            home_score = Integer.parseInt(p.home_score);
            away_score = Integer.parseInt(p.away_score);
            int thisDiff = Math.abs(home_score - away_score);
            if(thisDiff > maxDiff)maxDiff = thisDiff;
        }

        // Both operands are ints, so this truncates; the +2 also avoids division by zero when
        // every margin is 0. With mHeight 400 and maxDiff 18, the scale is 200/20 = 10 pixels per
        // point.
        final float scaleFactor = (mHeight/2)/(maxDiff + 2);
        scaleLines = new ArrayList<>();
        // step of at least 1 so small differences cannot loop forever
        final int scaleStep = Math.max(1, maxDiff/3);
        for(int i = -1 *maxDiff +2;i<maxDiff +2;i = i + scaleStep)
        {
            ScaleLine scaleLine = new ScaleLine(i * scaleFactor, Integer.toString(Math.abs(i)));
            scaleLines.add(scaleLine);
        }
        // Scale the cursor to align with the graph.
        if(cursorView!=null && cursorView instanceof  NewCursorView)
        {
            ((NewCursorView) cursorView).setScaleFactor(scaleFactor);
        }
        for(Point p : data)
        {
            home_score = Integer.parseInt(p.home_score);
            away_score = Integer.parseInt(p.away_score);
            next_x      = (float) ( graphWidth * p.x);
            // Positive means home leads, except in the AFL app, where the sign is reversed.
            diff = Config.isAFLApp() ? away_score - home_score : home_score - away_score;

            // Clamping keeps each area on its own side. With diff 5, scale 10 and home baseline
            // 151, home goes to 201 and away stays at 149.
            next_home_y = Math.max(getHomeBaseline(), (getHomeBaseline()+ (diff * scaleFactor)) );
            next_away_y = Math.min(getAwayBaseline(),(getAwayBaseline() + (diff * scaleFactor)));

            pathHome.lineTo(next_x, next_home_y);
            pathAway.lineTo(next_x, next_away_y);

            lastX = next_x;
        }

        // Dropping to the baseline at the last x closes each area along its baseline for the fill.
        pathHome.lineTo(lastX, getHomeBaseline() );
        pathAway.lineTo(lastX, getAwayBaseline() );

        pathHome.lineTo(0,  getHomeBaseline()  );
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(still_loading) return;

        //draw periods
        int accentColour = ContextCompat.getColor(getContext(), R.color.team_primary);
        for(int i=0;i<data.sections.size();i++)
        {
            Section s = data.sections.get(i);
            ShapeDrawable mDrawableBackground = new ShapeDrawable(new RectShape());
            // Even sections stay transparent; odd ones get a faint black tint with alpha 0x0C.
            int color = (i % 2 == 0 ? 0x0 :0x0C000000);
            mDrawableBackground.getPaint().setColor(color);
            int left = (int) (s.start * graphWidth );
            int right = (int) (s.end * graphWidth );
            mDrawableBackground.setBounds(left, 0, right, mHeight);
            mDrawableBackground.draw(canvas);


            // Draw section markers at the bottom of the view
            if(mShowBottomSectionMarkers)
            {
                mDrawableBackground = new ShapeDrawable(new RectShape());
                // Strip OFFSET pixels tall along the bottom, painted with the team accent colour
                // on the second draw.
                mDrawableBackground.setBounds(left, mHeight - OFFSET, right, mHeight);
                mDrawableBackground.draw(canvas);
                mDrawableBackground.getPaint().setColor(accentColour);
                mDrawableBackground.draw(canvas);
            }
        }

        Paint p = new Paint();

        //Draw the section labels
        if(mShowBottomSectionMarkers)
        {
            p.setColor(colorLabels);
            // Converts 12dp to pixels for the current display density.
            int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
            p.setTextSize(textSize);

            p.setTypeface(FontService.primaryBold());
            p.setStyle(Paint.Style.FILL);
            for (Section s : data.sections) {
                // Centres each label on its section's midpoint. Start 0.25 and end 0.5 on a width
                // of 800 give 300, minus half the text width.
                double valueBeforeOffset = (s.start + ((s.end - s.start) / 2));
                float topLeft = (float) (valueBeforeOffset * graphWidth) - (p.measureText(s.label) / 2);
                // The baseline sits 15 pixels above the bottom, inside the marker strip.
                canvas.drawText(s.label, topLeft, getHeight() - 15, p);
            }
        }

        drawGameFlows(canvas, p);
    }

    //draw the graph areas
    private void drawGameFlows(final Canvas canvas,  final Paint p){
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setColor(data.client_is_home ? colorClient : colorOther);
        canvas.drawPath(pathHome, p);

        p.setColor(data.client_is_home ? colorOther : colorClient);
        canvas.drawPath(pathAway, p);

        pathAway.setFillType(Path.FillType.WINDING);
        pathHome.setFillType(Path.FillType.WINDING);

        //Draw the fill
        p.setStyle(Paint.Style.FILL);

        p.setColor(data.client_is_home ? colorClient : colorOther);
        canvas.drawPath(pathHome, p);

        p.setColor(data.client_is_home ? colorOther : colorClient);
        canvas.drawPath(pathAway, p);
    }
}
