/*
 * Draws a horizontal row of page-indicator dots from two bitmaps, with one dot drawn as selected.
 * The dot count and selected index are set from outside; each setter stores the value and posts a
 * relayout or redraw to the Handler made at construction. onMeasure and onDraw then read those
 * stored fields, and the view's size comes from the bitmap size rather than from the parent's
 * measure specs.
 */
package com.belravel.nba.mobile.depth;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.belravel.nba2kleague.R;

public class PageControl extends View {
	public enum Style {Round, Oblong};
	
	private Paint paint;
	private int n_dots;
	private int selected;
	
	private Bitmap dot , dot_selected;
	
	private Handler handler;
	
	public PageControl(Context context) {
		super(context);
		init();
	}
	
	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PageControl(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init();
	}
	
	private void init() {
		n_dots = 0;
		selected = 0;
		// A no-argument Handler binds to the looper of the thread that builds the view, so the
		// posted invalidate and requestLayout calls run on that thread.
		handler = new Handler();
		paint = new Paint();
		
		// Loads the bitmaps up front because onMeasure and onDraw read dot without a null check.
		setDotStyle(Style.Round);
	}
	
	@Deprecated
	public void setDotStyle(Style style) {
		
		Resources res = getContext().getResources();
		if (style == Style.Round) {
			dot = BitmapFactory.decodeResource(res,R.drawable.secondary_bar_dot);
			dot_selected = BitmapFactory.decodeResource(res,R.drawable.secondary_bar_dot_sel);
		} else {
			//Oblong: Not implemented
			//Still taking the default bitmaps, which is round.
			dot = BitmapFactory.decodeResource(res,R.drawable.secondary_bar_dot);
			dot_selected = BitmapFactory.decodeResource(res,R.drawable.secondary_bar_dot_sel);
		}
	}
	
	public void setSelected(int selected) {
		// The equality check runs before the range check, so an out-of-range index falls back to
		// 0; with 3 dots, setSelected(5) stores 0.
		if (selected == this.selected) return;
		if (selected < 0 || selected >= n_dots) {
			selected = 0;
		}
		this.selected = selected;
		handler.post(new Runnable(){
			public void run(){
				invalidate();
			}
		});
	}

	
	public void setNumberOfDots(int n_dots) {
		if (n_dots == this.n_dots) return;
		if (this.n_dots < 0) {
			this.n_dots = 0;
		}
		
		this.n_dots = n_dots;
		handler.post(new Runnable() {
			public void run() {
				requestLayout();
				invalidate();
			}
		});
	}
	
	 @Override
	 public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 // At least one dot's width is always reserved: 0 dots still measure one dot wide, and 4
		 // dots of a 12-pixel bitmap measure 48 by 12.
		 int _n_dots = Math.max(1, n_dots);
		 super.setMeasuredDimension( dot.getWidth() * _n_dots, dot.getHeight() );
	 }
	 
	 @Override
	 public void onDraw(Canvas canvas) {

		 super.onDraw(canvas);
		 
		 float dot_width = dot.getWidth();
		 
		 // Dot i is drawn at x = dot width × i, and only the dot at index selected uses the
		 // selected bitmap.
		 for (int i = 0; i < n_dots; i++) {
			 if (selected == i) {
				 canvas.drawBitmap(dot_selected, dot_width * i, 0, paint);
			 } else {
				 canvas.drawBitmap(dot, dot_width * i, 0, paint);
			 }
		 }
		 
	 }
}
