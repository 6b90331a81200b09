/*
 * Lays out its children as a horizontal strip of full-width pages and uses the view's own
 * horizontal scroll offset to show one page at a time. onInterceptTouchEvent and onTouchEvent
 * share downX, lastX, dragging and one VelocityTracker. A move beyond the touch slop starts a drag
 * that scrolls the content directly. On release, a target page is picked from the fling velocity
 * or the nearest page and handed to snapTo. snapTo starts a Scroller animation that computeScroll
 * advances each frame, and it updates currentIndex at once, reporting changes to the
 * FlingerListener. Layout, size changes and child additions or removals keep currentIndex in range
 * and the scroll aligned to it.
 */
package com.belravel.common.android.ui.flinger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belravel.common.android.ui.SizeChangeListener;

/**
 * Shows its children as pages side by side, each as wide as the layout, one at a time. A swipe or
 * fling moves to the next or previous page, snapping into place; a tap tells the listener.
 */
public class HorizontalFlingerLayout extends ViewGroup {

    /** Told when any flinger changes size, e.g. on rotation. */
    public static SizeChangeListener sizeChangeListener;

    /**
     * Upper bound in milliseconds for a snap; a full page-width snap is capped at this, and
     * shorter distances take a proportional share plus a fixed 50 ms.
     */
    private static final int SNAP_DURATION_MAX = 400;

    /**
     * Optional; every callback is guarded by a null check, so events are dropped while it is
     * unset.
     */
    private FlingerListener listener;
    /**
     * Drives the snap animation; while it runs, onLayout leaves the scroll position alone and a
     * new touch down can catch the pages mid-flight.
     */
    private final Scroller scroller;
    /**
     * Created lazily by trackVelocity on the first event of a gesture and recycled when the
     * gesture ends; null between gestures.
     */
    private VelocityTracker velocityTracker;
    /**
     * Horizontal distance in pixels the finger must travel before a touch counts as a drag rather
     * than a tap.
     */
    private final int touchSlop;
    /**
     * Four times the platform minimum, so only a decisive swipe moves a page by velocity; slower
     * releases snap to whichever page is nearest.
     */
    private final int minFlingVelocity;

    /**
     * Index of the page shown or being snapped to; it changes when a snap starts, not when the
     * animation ends.
     */
    private int currentIndex = 0;
    /**
     * X of the touch down, compared with touchSlop to decide when a drag begins.
     */
    private float downX;
    /**
     * X of the last handled move; the difference to the new X is the scroll step.
     */
    private float lastX;
    /**
     * True once the gesture is a drag; set by either touch handler and reset on up and cancel.
     */
    private boolean dragging;

    public HorizontalFlingerLayout(Context context) {
        this(context, null);
    }

    public HorizontalFlingerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalFlingerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
    }

    public void setFlingerListener(FlingerListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the page without telling the listener.
     */
    public void setStartIndex(int index) {
        // Out-of-range indexes land on the first or last page; with no children the index is only
        // kept non-negative.
        currentIndex = clamp(index);
        // Stopping a running snap first keeps computeScroll from pulling the view away from the
        // page jumped to.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // Before the first layout the width is 0, so this scrolls to 0; onSizeChanged and onLayout
        // realign to currentIndex times the width later.
        scrollTo(currentIndex * getWidth(), 0);
    }

    public int getSelectedIndex() {
        return currentIndex;
    }

    //////// Layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured at exactly the layout's width, so each page fills one screen of
        // the strip.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int pageWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams params = child.getLayoutParams();
            // The child's requested height, or wrap content when it has no params, is resolved
            // against the parent's height spec minus vertical padding.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                    params != null ? params.height : LayoutParams.WRAP_CONTENT);
            child.measure(pageWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        maxHeight += getPaddingTop() + getPaddingBottom();
        // resolveSize honors an exact or at-most height from the parent; otherwise the tallest
        // child plus padding is used.
        setMeasuredDimension(width, resolveSize(Math.max(maxHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child i spans i*width to (i+1)*width, e.g. at width 1080 page 2 spans 2160 to 3240; gone
        // children still keep their slot, so page indexes match child positions.
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = i * width;
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
        }
        // Realigning only when no snap is running lets an animation in progress finish instead of
        // jumping.
        if (scroller.isFinished()) {
            scrollTo(currentIndex * width, 0);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the same page in view at the new width, e.g. page 2 moves from scrollX 2160 to
        // 3840 when the width goes from 1080 to 1920; the static listener hears about every
        // instance.
        scrollTo(currentIndex * w, 0);
        if (sizeChangeListener != null) {
            sizeChangeListener.notifySizeChange(w, h, oldw, oldh);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        childCountChanged();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        childCountChanged();
    }

    private void childCountChanged() {
        // Removing children can leave currentIndex past the last page; it is clamped before the
        // listener hears the new count.
        currentIndex = clamp(currentIndex);
        if (listener != null) {
            listener.onChildCountChanged(getChildCount(), currentIndex);
        }
    }

    //////// Touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns true only once dragging, which takes the gesture away from the children; until
        // then, taps and small moves still reach them.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                // A down while a snap is still running is intercepted at once so the user can grab
                // the moving pages.
                dragging = !scroller.isFinished();
                trackVelocity(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(event);
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // Measuring from here rather than from downX keeps the content from jumping by
                    // the slop distance when the drag starts.
                    lastX = event.getX();
                    // Stops parents such as a vertical scroller from taking the gesture once a
                    // horizontal drag has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without a drag the gesture stays with the child, so the tracker is released
                // here; during a drag onTouchEvent still needs it on the up.
                if (!dragging) releaseVelocityTracker();
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including the one that ends the gesture, goes to the tracker, so the
        // release velocity covers the final movement.
        trackVelocity(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch down on a moving strip stops the snap and counts as a drag, so lifting
                // without moving snaps to the nearest page instead of clicking.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    dragging = true;
                }
                downX = lastX = event.getX();
                // Claiming the down makes the moves and the up arrive here even when no child took
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float x = event.getX();
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left (x decreasing) gives a positive dx and scrolls toward
                    // higher pages.
                    int dx = (int) (lastX - x);
                    // Scrolling is clamped to the range 0 to (count-1)*width, so the strip cannot
                    // be dragged past either end; e.g. 3 pages at width 1080 allow 0 to 2160.
                    int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
                    int target = Math.max(0, Math.min(maxScroll, getScrollX() + dx));
                    scrollTo(target, 0);
                }
                lastX = x;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Pixels per second; a positive X velocity means the finger moved right,
                    // toward the previous page.
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    int index;
                    // A fast fling moves exactly one page from currentIndex however far the drag
                    // went; snapTo clamps it at the ends.
                    if (velocity > minFlingVelocity) {
                        index = currentIndex - 1;
                    } else if (velocity < -minFlingVelocity) {
                        index = currentIndex + 1;
                    } else {
                        // Otherwise the page under the view's center wins: at width 1080 and
                        // scrollX 1700, (1700+540)/1080 gives page 2, while scrollX 1500 gives
                        // page 1.
                        index = getWidth() > 0 ? (getScrollX() + getWidth() / 2) / getWidth() : currentIndex;
                    }
                    snapTo(index);
                } else {
                    // A touch that never became a drag is a tap on the strip itself.
                    performClick();
                    if (listener != null) {
                        listener.onFlingerClicked();
                    }
                }
                dragging = false;
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag returns to the page it started from.
                if (dragging) snapTo(currentIndex);
                dragging = false;
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void snapTo(int index) {
        index = clamp(index);
        // Distance still to scroll; it is negative when snapping back toward a lower page.
        int dx = index * getWidth() - getScrollX();
        // Duration scales with distance: at width 1080 and dx 540 it is 540*400/1080+50 = 250 ms,
        // while a full page gives 450 and is capped at 400; zero width makes the scroll instant.
        int duration = getWidth() > 0 ? Math.min(SNAP_DURATION_MAX, Math.abs(dx) * SNAP_DURATION_MAX / getWidth() + 50) : 0;
        scroller.startScroll(getScrollX(), 0, dx, 0, duration);
        // The redraw calls computeScroll, which steps the scroller.
        invalidate();
        // The listener hears only real page changes, and hears them as the animation starts.
        if (index != currentIndex) {
            currentIndex = index;
            if (listener != null) {
                listener.onSelectedChildChanged(currentIndex);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current offset and asks for another frame until
        // computeScrollOffset reports the animation is done.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int clamp(int index) {
        int count = getChildCount();
        // With no children any non-negative index is kept, so a page chosen early survives until
        // childCountChanged clamps it against the real count.
        if (count == 0) return Math.max(0, index);
        return Math.max(0, Math.min(count - 1, index));
    }
}
