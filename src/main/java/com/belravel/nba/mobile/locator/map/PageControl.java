/*
 * Draws one small round dot per page in a centred horizontal row, with the selected dot solid
 * white and the others translucent white. setNumberOfDots rebuilds the dot views and setSelected
 * moves the highlight. Both end in updateDots, which repaints every child from the stored selected
 * index.
 */
package com.belravel.nba.mobile.locator.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots for paged content, one per page, with the current page's dot highlighted.
 */
public class PageControl extends LinearLayout {

    private static final int DOT_COLOR = Color.parseColor("#66FFFFFF");
    private static final int SELECTED_DOT_COLOR = Color.WHITE;

    private int numberOfDots;
    private int selected;

    public PageControl(Context context) {
        super(context);
        init();
    }

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    private int dp(int value) {
        // Converts dp to pixels for this screen, truncating; for example, 7 dp at density 2.0
        // gives 14 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public int getNumberOfDots() {
        return numberOfDots;
    }

    public void setNumberOfDots(int count) {
        // A negative count clamps to 0, which leaves an empty row.
        numberOfDots = Math.max(0, count);
        removeAllViews();
        int size = dp(7);
        int margin = dp(3);
        for (int i = 0; i < numberOfDots; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Each dot is 7 dp with 3 dp on every side, so neighbouring dots sit 13 dp apart
            // centre to centre.
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
        // A selection past the new last dot falls back to the first dot; a negative selection is
        // kept and highlights nothing.
        if (selected >= numberOfDots) {
            selected = 0;
        }
        updateDots();
    }

    /** Highlights the dot of the page; out-of-range pages highlight none. */
    public void setSelected(int index) {
        selected = index;
        updateDots();
    }

    public int getSelectedIndex() {
        return selected;
    }

    private void updateDots() {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own new drawable, since the colour is set on that dot's background
            // alone.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == selected ? SELECTED_DOT_COLOR : DOT_COLOR);
            getChildAt(i).setBackground(shape);
        }
    }
}
