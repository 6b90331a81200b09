/*
 * Draws the game flow as two stepped lines, one per team, on top of BaseGameFlowView. Each point's
 * x is a fraction of graphWidth, and its h and a values are fractions of the view height measured
 * up from the bottom edge. traversePaths builds the home and away paths from the points, and
 * onDraw draws period bands, horizontal scale lines with labels to the right of the graph, and
 * then both paths. Each path is coloured by whether the client team is home.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;

import com.belravel.common.android.util.FontService;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.gamestats.gameflow.data.ScaleLine;
import com.belravel.nba.mobile.gamestats.gameflow.data.Section;

public class GameFlowView extends BaseGameFlowView
{

    public GameFlowView(Context context) {
        this(context, null);
    }

    public GameFlowView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GameFlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void traversePaths()
    {
        // Both paths start at the bottom-left corner even when there are no points.
        pathHome.moveTo(  0,   mHeight  );
        pathAway.moveTo(  0,   mHeight  );

        if(data.size()<=0) return;

        float next_x;
        float next_home_y;
        float next_away_y;
        float prev_home_y =  mHeight ;
        float prev_away_y =  mHeight ;
        for(Point p : data)
        {
            next_x      = (float) ( graphWidth * p.x);
            // With mHeight 200 and p.h 0.25, y is 150; values above 1 would go negative and are
            // clamped to the top edge.
            next_home_y = (float) Math.max(0, mHeight * (1.0 - p.h));
            next_away_y = (float) Math.max(0, mHeight * (1.0 - p.a));

            // step horizontally at the previous height, then vertically to the new one
            pathHome.lineTo( next_x , prev_home_y);
            // Each step becomes its own short contour; the paths are only stroked, so the result
            // is a continuous staircase.
            pathHome.moveTo( next_x , prev_home_y);
            pathHome.lineTo( next_x , next_home_y);
            pathHome.moveTo( next_x , next_home_y);
            pathAway.lineTo( next_x , prev_away_y);
            pathAway.moveTo( next_x , prev_away_y);
            pathAway.lineTo( next_x , next_away_y);
            pathAway.moveTo( next_x , next_away_y);

            prev_away_y = next_away_y;
            prev_home_y = next_home_y;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(still_loading) return;

        //draw periods
        for(int i=0;i<data.sections.size();i++)
        {
            Section s = data.sections.get(i);
            ShapeDrawable mDrawableBackground = new ShapeDrawable(new RectShape());
            int color = 0;
            mDrawableBackground.getPaint().setColor(color);
            // Section start and end are fractions of the graph width, and the band spans the full
            // height.
            mDrawableBackground.setBounds((int)(s.start*graphWidth), 0, (int)(s.end*graphWidth), mHeight);
            mDrawableBackground.draw(canvas);
        }

        Paint p = new Paint();

        //draw base line
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1);
        p.setColor(0xffe8e8e8);
        for(ScaleLine s : data.scaleLines)
        {
            // Uses the same bottom-up mapping as the points: y 0.5 on a 200-pixel view gives a
            // line at 100.
            float nextY = (float) (mHeight * (1.0 - s.y));
            canvas.drawLine(0, nextY, graphWidth, nextY, p);
        }

        //draw labels
        p.setColor(colorLabels);
        p.setTextSize(20);
        p.setTypeface(FontService.primaryBold());
        p.setStyle(Paint.Style.FILL);
        for(ScaleLine s : data.scaleLines)
        {
            float nextY = (float) (mHeight * (1.0 - s.y));
            // Labels sit 3 pixels right of the graph area and 6 pixels below their line, which
            // roughly centres 20-pixel text on it.
            canvas.drawText(s.label, graphWidth+3,nextY+6, p);
        }

        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(3);

        // The client team always gets colorClient, whether it is home or away.
        p.setColor(data.client_is_home ? colorClient : colorOther);
        canvas.drawPath(pathHome, p);

        p.setColor(data.client_is_home ? colorOther : colorClient);
        canvas.drawPath(pathAway, p);
    }
}
