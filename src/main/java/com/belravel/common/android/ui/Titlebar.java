/*
 * A FrameLayout holding at most one left, one right and one center child. Each child is kept in a
 * field so that a later setter can remove it before adding the new one. All three share the
 * frame's area and are placed only by gravity. Nothing keeps a long center child from running
 * under the side views except the title's optional maximum width.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A plain bar with a view on the left, a title in the center and a view on the right, used as a
 * secondary bar under the toolbar (for example the paging bar of the cheerleader calendar).
 */
public class Titlebar extends FrameLayout {

    /** The positions of a bar's segmented buttons. */
    public enum Position { LEFT, CENTER, RIGHT }

    /** Widths, in pixels, left for the title next to one or two small buttons or one wide one. */
    public static int LABEL_WIDTH_ONE_BUTTON;
    /**
     * These widths are static and shared by every bar. In this class only LABEL_WIDTH_TWO_BUTTONS
     * is read, when the title view is first made, and 0 leaves the title unbounded.
     */
    public static int LABEL_WIDTH_TWO_BUTTONS;
    public static int LABEL_WIDTH_WIDE_BUTTON;

    private View leftView;
    private View rightView;
    private TextView centerTitle;
    private View centerView;

    public Titlebar(Context context) {
        super(context);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Titlebar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the view at the left of the bar, replacing the one there before.
     */
    public void setLeftView(View view) {
        if (leftView != null) removeView(leftView);
        leftView = view;
        if (view != null) {
            // The view must not already have a parent, because addView throws for such a view.
            // Passing null just clears the slot.
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
    }

    /**
     * Puts the view at the right of the bar, replacing the one there before.
     */
    public void setRightView(View view) {
        if (rightView != null) removeView(rightView);
        rightView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }

    public void setCenterTitle(CharSequence title) {
        // The title view is made once and then reused, so its maximum width is fixed at that
        // point. A center view set earlier stays in place beside the title.
        if (centerTitle == null) {
            centerTitle = new TextView(getContext());
            centerTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            centerTitle.setSingleLine(true);
            centerTitle.setGravity(Gravity.CENTER);
            if (LABEL_WIDTH_TWO_BUTTONS > 0) centerTitle.setMaxWidth(LABEL_WIDTH_TWO_BUTTONS);
            addView(centerTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        centerTitle.setText(title);
    }

    /**
     * Puts the view in the center of the bar, in place of the title and of the view there before.
     */
    public void setCenterView(View view) {
        if (centerView != null) removeView(centerView);
        if (centerTitle != null) {
            removeView(centerTitle);
            // Clearing the field makes the next setCenterTitle build a fresh title view.
            centerTitle = null;
        }
        centerView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
