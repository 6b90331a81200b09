/*
 * Pages a horizontal scroller between fixed stops, one per child view, each as wide as the view.
 * Every touch event goes to a GestureDetector. Drags scroll by the reported distance, and flings
 * faster than MIN_SNAP_VELOCITY move to the next stop in the fling's direction. A release with no
 * handled gesture snaps to the nearest stop. Stops are rebuilt when the size or view count
 * changes, and a pending start index is applied on the next layout; snap animations run on the
 * base class's OverScroller, read by reflection, at a fixed speed.
 */
package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import com.belravel.common.android.ui.SizeChangeListener;
import com.belravel.common.android.util.DLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SmoothHorizontalScrollView extends HorizontalScrollView {

	public static SizeChangeListener sizeChangeListener;
	
	/**
	 * Null when reflection fails, which makes customSmoothScrollBy fall back to smoothScrollBy.
	 */
	private OverScroller scroller; // for use in smooth scrolling
	
	/**
	 * Divisor for snap durations: a 480 pixel move lasts 480 / 1.44 = 333 ms.
	 */
	private static final float SCROLL_VELOCITY = 1.44f;// pixels per millisecond

	private GestureDetector detector;

	private SmoothHorizontalScrollView self;

	/**
	 * Stop to snap to on the next layout; -1 means none is pending.
	 */
	private int startIndex;
	private List<Rect> scrollStops;
	private int stopCount; //number of views in scroll container
	
	private int viewWidth;
	private int viewHeight;
	
	private ScrollUpdateListener listener;

	boolean pointerIsUp;

	private HorizontalScrollGestureDetector gesture_listener;

	
	public SmoothHorizontalScrollView(Context context) {
		super(context);
		init(context);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setHorizontalScrollBarEnabled(false);
		super.setHorizontalFadingEdgeEnabled(false);
		
		initScroller();
		startIndex = 1;
		
		scrollStops = new ArrayList<Rect>();
		
		gesture_listener = new HorizontalScrollGestureDetector();
		detector = new GestureDetector(gesture_listener);
		
		self = this;
	}

	public void setScrollUpdateListener(ScrollUpdateListener l) {
		this.listener = l;
	}
	
	/**
	 * Jumps with no animation, so it also works from onLayout before anything is drawn.
	 */
	public void snapToChild(int index) {
		DLog.v("HeadlineScroll", "calling snapToChild(): index: " + index + 
				" scrollStops.size(): " + scrollStops.size());
		if(index >= scrollStops.size()) {
			DLog.v("HeadlineScroll", "returning without scrolling");
			return;
		}
		Rect r = scrollStops.get(index);
		DLog.v("HeadlineScroll", "child bounds for index scroll stop: " + r.left);
		super.scrollTo(r.left, r.top);
		DLog.v("HeadlineScroll", "Current position: " + super.getScrollX());
	}

	public void setStartIndex(int index) {
		this.startIndex = index;
	}
	
	/**
	 * Uses the last measured size; before onSizeChanged has run that size is 0, so every stop sits
	 * at x = 0 until a real size arrives.
	 */
	public void setViewCount(int count) {
		this.stopCount = count;
		setStops(viewWidth, viewHeight);
	}
	
	/**
	 * Reset the scroll stops and snap to the given start index.
	 */
	public void reset(int count, int startpos) {
		// Stops must be rebuilt before snapToChild reads them; startIndex also stays set, so the
		// next layout snaps once more.
		setViewCount(count);
		setStartIndex(startpos);
		snapToChild(startIndex);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		DLog.v("HeadlineScroll", "onLayuot: changed: " + changed);
		// The index is cleared afterwards, so only the first layout after setting it moves the
		// view.
		if(startIndex >= 0) {
			DLog.v("HeadlineScroll", "Found a startIndex in onLayout(): snapping to child: " + startIndex);
			snapToChild(startIndex);
		}
		startIndex = -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		DLog.v("HeadlineScroll", "Calling onSizeChanged in HF: w: " + w + " h: " + h + 
				" oldw: " + oldw + " oldh: " + oldh);
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		setStops(viewWidth, viewHeight);
	}
	
	/**
	 * One stop is built per view in stopCount: a rect of the current view size at offset i * w.
	 */
	private void setStops(int w, int h) {
		scrollStops.clear();
		// Any index at or above stopCount passed to snapToChild returns without scrolling.
		for(int i = 0; i < stopCount; i++) {
			// For w = 480, h = 800 and three views, the stops start at x = 0, 480 and 960.
			scrollStops.add(new Rect(i * w, 0, (i + 1) * w, h));
		}
	}
	
	private static final float MIN_SNAP_VELOCITY = 750;
	
	private class HorizontalScrollGestureDetector extends GestureDetector.SimpleOnGestureListener {
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX is the movement since the previous onScroll, positive when the finger
			// moves left, so it serves directly as the scroll delta.
			self.smoothScrollBy((int)distanceX, 0);
			DLog.v("HeadlineScroll", "OnScroll: " + " X: " + distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			pointerIsUp = true;
			// Returning false for slower flings leaves the detector's result unhandled, so
			// onTouchEvent snaps to the nearest stop on ACTION_UP.
			if(Math.abs(velocityX) > MIN_SNAP_VELOCITY) {
				// A positive velocity means the finger moved right, so snapRight moves the content
				// to the stop at the next lower x.
				self.snapViews(velocityX > 0);
				DLog.v("HeadlineScroll", "OnFling: met min vleocity: " + velocityX);
				return true;
			}
			DLog.v("HeadlineScroll", "OnFling: did not meet velocity: " + velocityX);
			return false;
		}
		
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pointerIsUp = false;

		// The base class's touch handling is never called; all motion comes from the detector
		// callbacks and the snap methods.
		boolean handled = detector.onTouchEvent(ev);
		
		if(ev.getAction() == MotionEvent.ACTION_UP && !handled) {
			//user lifted and there was no other gesture triggered
			//(ie the user was touching but didn't move)
			pointerIsUp = true;
			self.snapClosest();
		}
		
		// Consuming every event keeps the whole gesture, from ACTION_DOWN on, flowing to the
		// detector.
		return true;
	}

	public static interface ScrollUpdateListener {
		public void onScrollUpdate(int x, int y, float dx, float dy);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(listener != null) {
			listener.onScrollUpdate(l, t, l - oldl, t - oldt);
		}
	}
	
	public void snapClosest() {
		int x = super.getScrollX();
		// MIN_VALUE marks no pick yet; a stop replaces the pick when its distance to scroll x is
		// smaller. If the marker survives, nothing scrolls.
		int value = Integer.MIN_VALUE;
		for(Rect r : scrollStops) {
			if(Math.abs(x - r.left) < Math.abs(x-value)) {
				value = r.left;
			}
		}
		if(value != Integer.MIN_VALUE) {
			customSmoothScrollTo(value, super.getScrollY());
		}
	}
	
	private void snapViews(boolean toRight) {
		if(toRight) {
			snapRight();
		} else {
			snapLeft();
		}
	}

	private void snapRight() {
		
		int x = super.getScrollX();
		// Picks the largest stop edge strictly below scroll x: at x = 500 with stops 0, 480 and
		// 960 it goes to 480, and at x = 0 nothing moves.
		int value = Integer.MIN_VALUE;
		for(Rect r : scrollStops) {
			if(r.left < x && r.left > value) {
				value = r.left;
			}
		}
		if(value != Integer.MIN_VALUE) {
			customSmoothScrollTo(value, super.getScrollY());
		}		
	}

	private void snapLeft() {

		int x = super.getScrollX();
		// Mirror of snapRight: the smallest edge strictly above x, so x = 500 goes to 960.
		int value = Integer.MAX_VALUE;
		for(Rect r : scrollStops) {
			if(r.left > x && r.left < value) {
				value = r.left;
			}
		}
		if(value != Integer.MAX_VALUE) {
			customSmoothScrollTo(value, super.getScrollY());
		}
		
	}
	
	/**
	 * Grabs the private scroller of HorizontalScrollView via reflection.
	 */
	private void initScroller() {
		try {
			Class<?> superClass = getClass();
			
			// Ends because HorizontalScrollView is an ancestor of this class; any subclasses in
			// between are skipped.
			while(true) {
				superClass = superClass.getSuperclass();
				
				if(superClass.getName().equals("android.widget.HorizontalScrollView")) {
					break;
				}
			}
				
			DLog.v("Scroller", "class: " + superClass.getName());
			Field f = superClass.getDeclaredField("mScroller");

			f.setAccessible(true);
			scroller = (OverScroller)f.get(this);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
	public void customSmoothScrollBy(int dx, int dy) {
    	if(scroller == null) {
    		smoothScrollBy(dx, dy);
    	} else {
        	if (getChildCount() == 0) {
    	        // Nothing to do.
    	        return;
    	    }
    	    int duration = (int)(Math.abs(dx) / SCROLL_VELOCITY);
    	    // Brings any running animation up to date so the new scroll starts from the current
    	    // position.
    	    scroller.computeScrollOffset();
    	    // Only horizontal motion is started; dy is not passed on.
    	    scroller.startScroll(getScrollX(), getScrollY(), dx, 0, duration);
    	    invalidate();
    	}
	}

	public void customSmoothScrollTo(int x, int y) {
		if(scroller != null) {
			scroller.computeScrollOffset();
		}
		customSmoothScrollBy(x - getScrollX(), y - getScrollY());
	}
}
