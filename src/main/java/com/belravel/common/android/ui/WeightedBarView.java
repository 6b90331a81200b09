/*
 * Draws a two-sided horizontal bar that grows outward from the view's horizontal center, with the
 * home value to the left and the away value to the right, each over an empty track that spans that
 * side's maximum. setValue turns a HeadToHeadGraphStatValue into pixel widths and marks the
 * dimensions as set. Until then, onDraw draws only a transparent background. The color, style and
 * stroke setters change the shared Paint objects that onDraw reads.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.HeadToHeadGraphStatValue;
import com.belravel.common.android.util.config.BaseConfig;

public class WeightedBarView extends View {

	float percentage = 0;
	private int left_color = Color.RED;
	private int right_color = Color.GREEN;
	private Paint leftPaint, rightPaint, emptyPaint, bgPaint;
	private int stroke_width = 0;
	private RectF rect;
	private int bar_thickness; //the height of the bar (initially specified in dp then converted to pixels)
	private RectF left_rect,right_rect, left_empty_rect, right_empty_rect;;
	private int left_width, right_width, left_empty_width, right_empty_width;
	private Context context;
	/**
	 * This stays false until setValue runs, and onDraw returns early while it is false.
	 */
	private boolean dims_set;
	private HeadToHeadGraphStatValue value;
	
	public WeightedBarView(Context c) {
		super(c);
		context = c;
		init();
	}

	public WeightedBarView(Context c, AttributeSet set) {
		super(c, set);
		context = c;
		init();
	}

	public WeightedBarView(Context c, AttributeSet set, int defStyle) {
		super(c, set, defStyle);
		context = c;
		init();
	}
	
	private void init() {
		leftPaint = new Paint();
		leftPaint.setColor(left_color);
		leftPaint.setStrokeWidth(stroke_width);
		
		rightPaint = new Paint();
		rightPaint.setColor(right_color);
		rightPaint.setStrokeWidth(stroke_width);
		
		emptyPaint = new Paint();
		// empty_color is declared further down, but field initializers run before the constructor
		// body calls init, so it already holds its default value here.
		emptyPaint.setColor(empty_color);
		emptyPaint.setStyle(Style.FILL);
		emptyPaint.setStrokeWidth(stroke_width);
		
		bgPaint = new Paint();
		bgPaint.setColor(Color.TRANSPARENT);
		bgPaint.setStrokeWidth(stroke_width);
		
		// The bar is 6 dp tall and is drawn from the top of the view whatever the view's height.
		bar_thickness = UiUtils.pixelsFromDips(6, context);
		
		rect = new RectF();
		
		right_rect = new RectF();
		right_empty_rect = new RectF();
		
		left_rect = new RectF();
		left_empty_rect = new RectF();
	}
	
	public void setStrokeWidth(int pixels) {
		stroke_width = pixels;
		leftPaint.setStrokeWidth(stroke_width);
		rightPaint.setStrokeWidth(stroke_width);
		emptyPaint.setStrokeWidth(stroke_width);
	}

	public void setPaintStyle(Style style) {
		leftPaint.setStyle(style);
		rightPaint.setStyle(style);
		emptyPaint.setStyle(style);
	}
	
	public void setValue(HeadToHeadGraphStatValue value) {
		this.value = value;
		// Widths scale against half of BaseConfig.DISPLAY_WIDTH, not this view's own width. For
		// example, with a half width of 540, max 100, homeMax 50 and homeValue 25, dim is 270 and
		// width is 135, so the track spans 270 pixels and the filled bar 135.
		float dim = (BaseConfig.DISPLAY_WIDTH / 2) * this.value.homeMax / this.value.max;
		float width = dim * this.value.homeValue / this.value.homeMax;
		
		float dim2 = (BaseConfig.DISPLAY_WIDTH / 2) * this.value.awayMax / this.value.max;
		float width2 = dim2 * this.value.awayValue / this.value.awayMax;
		
		left_empty_width = (int) dim;
		left_width = (int)width;
		
		right_empty_width = (int) dim2;
		right_width = (int) width2;
		
		dims_set = true;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
	 
	    super.onDraw(canvas);
	     
	    int width = getWidth();
	    int height = getHeight();
	    rect.set(0 + 0, 0, width + 0, height - 0);

	    canvas.drawRect(rect, bgPaint);
	    
	    if (dims_set == false) {
	    	return;
	    }
	    
	    DLog.v("Calling onDraw in weighted view with dims set");

	    // The 8-pixel gap is added to a side only when that side's filled width is nonzero.
	    float gap_width = 8; 
	    float left_gap_width = 0;
	    float right_gap_width = 0;

	    // only draw a gap if this side is nonzero
	    if (left_width != 0) {
	        left_gap_width = gap_width;
	    }

	    if (right_width != 0) {
	        right_gap_width = gap_width;
	    }

	    // Both sides start at the view's center, so left rectangles extend leftward from mid_width
	    // and right rectangles extend rightward.
	    int mid_width = width / 2;
        left_empty_rect.set(mid_width - left_empty_width + 0 - left_gap_width, 0, mid_width, 0 + bar_thickness);
        left_rect.set(mid_width - left_width + 0 - left_gap_width, 0, mid_width, 0 + bar_thickness);
	    right_empty_rect.set(mid_width + right_gap_width, 0, mid_width + right_empty_width, 0 + bar_thickness);
	    right_rect.set(mid_width + right_gap_width, 0, mid_width + right_width, 0 + bar_thickness);
	    
	    // Each empty track is drawn before its filled bar, so the bar paints over it.
	    canvas.drawRect(left_empty_rect, emptyPaint);
	    canvas.drawRect(left_rect, leftPaint);
	    
	    canvas.drawRect(right_empty_rect, emptyPaint);
	    canvas.drawRect(right_rect, rightPaint);
	}

	public void setPercentage(float perc) {
		percentage = perc;
		invalidate();
	}
	
	public void setLeftColor(int color) {
		left_color = color;
		leftPaint.setColor(color);
	}
	
	public void setRightColor(int color) {
		right_color = color;
		rightPaint.setColor(color);
	}
	
	private int empty_color = 0xFF434446;
	/**
	 * Unlike the left and right color setters, this setter also calls invalidate, so the new color
	 * is redrawn without waiting for another change.
	 */
	public void setEmptyColor(int color) {
		empty_color = color;
		emptyPaint.setColor(empty_color);
		invalidate();
	}

}
