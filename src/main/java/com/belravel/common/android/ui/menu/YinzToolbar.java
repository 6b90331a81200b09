/*
 * Extends the AppCompat Toolbar with three lazily created areas that screens fill through the set
 * methods: a left LinearLayout, a centered FrameLayout and a right ViewGroup. Each area getter
 * creates its area once and re-adds it through attach whenever it is no longer a child of the
 * toolbar. Because of this, callers may strip the toolbar's views without losing the areas.
 * makeIconButton builds the icon buttons from resource layouts configured in static fields and
 * tints them with a shared color state list. hideChildrenFromIndex and showAllLeftViews work as a
 * pair through hiddenChildren, hiding toolbar children and then restoring them.
 */
package com.belravel.common.android.ui.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.belravel.common.android.ui.IconButton;

import java.util.ArrayList;

/**
 * The title bar of the app's screens. Besides the toolbar's own navigation button and title it
 * has three areas: views and icon buttons at the start (left), a view or title in the center, and
 * views and icon buttons at the end (right).
 */
public class YinzToolbar extends Toolbar {

    /** The id given to the left area */
    public static int RESOURCE_ID_VIEW_LEFT;
    /** The id given to the center area */
    public static int RESOURCE_ID_VIEW_CENTER;
    /** The layout of the right area (a horizontal ViewGroup); 0 for a plain LinearLayout */
    public static int RESOURCE_ID_VIEW_RIGHT;

    /** The layout of an icon button, and the id of its ImageView */
    public static int RESOURCE_LAYOUT_BUTTON_ICON;
    /**
     * When this is 0 or names no ImageView in the button, makeIconButton falls back to the
     * button's getIconView.
     */
    public static int RESOURCE_ID_BUTTON_ICON;
    /** The layout of an icon button whose icon keeps its own colors, and the id of its ImageView */
    public static int RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON;
    /**
     * Used only when RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON is non-zero.
     */
    public static int RESOURCE_ID_BUTTON_UNTINTED_ICON;
    /** The layout of a wide text button */
    public static int RESOURCE_LAYOUT_BUTTON_TEXT;
    /** The color (or color state list) the icons of the buttons are tinted with */
    public static int RESOURCE_ID_TITLEBAR_ICON_TINT;

    /**
     * Each area is created on first use and kept, so its contents survive being detached and
     * re-attached.
     */
    private LinearLayout leftView;
    private FrameLayout centerView;
    private ViewGroup rightView;
    /**
     * The TextView made by setCenterTitle; setCenterView resets it to null whenever it replaces
     * the center content, so the next title gets a fresh view.
     */
    private TextView centerTitle;

    /** The color of the center title */
    private int mTitleTextColor = Color.WHITE;

    /** The children hidden by hideChildrenFromIndex */
    private final ArrayList<View> hiddenChildren = new ArrayList<View>();

    public YinzToolbar(Context context) {
        super(context);
    }

    public YinzToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YinzToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //---------------------------------------------------------------------------
    // Areas
    //---------------------------------------------------------------------------

    private LinearLayout getLeftView() {
        if (leftView == null) {
            leftView = new LinearLayout(getContext());
            leftView.setOrientation(LinearLayout.HORIZONTAL);
            leftView.setGravity(Gravity.CENTER_VERTICAL);
            // A zero id leaves the area without an id.
            if (RESOURCE_ID_VIEW_LEFT != 0) leftView.setId(RESOURCE_ID_VIEW_LEFT);
        }
        // Called on every access, not just at creation, so the area returns after the toolbar's
        // children were removed.
        attach(leftView, Gravity.START | Gravity.CENTER_VERTICAL);
        return leftView;
    }

    private FrameLayout getCenterView() {
        if (centerView == null) {
            centerView = new FrameLayout(getContext());
            if (RESOURCE_ID_VIEW_CENTER != 0) centerView.setId(RESOURCE_ID_VIEW_CENTER);
        }
        attach(centerView, Gravity.CENTER);
        return centerView;
    }

    private ViewGroup getRightView() {
        if (rightView == null) {
            if (RESOURCE_ID_VIEW_RIGHT != 0) {
                // Inflated with the toolbar as parent only to resolve layout params, and not
                // attached; attach adds it later with new Toolbar params.
                View v = LayoutInflater.from(getContext()).inflate(RESOURCE_ID_VIEW_RIGHT, this, false);
                // A layout whose root is not a ViewGroup is dropped, and the plain LinearLayout
                // below is used instead.
                if (v instanceof ViewGroup) {
                    rightView = (ViewGroup) v;
                }
            }
            if (rightView == null) {
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                rightView = layout;
            }
        }
        attach(rightView, Gravity.END | Gravity.CENTER_VERTICAL);
        return rightView;
    }

    /**
     * Adds the area to the toolbar when it is not in it (the toolbar's views may have been
     * removed since).
     */
    private void attach(View area, int gravity) {
        // An area already in the toolbar keeps its place and is not re-added.
        if (area.getParent() == this) {
            return;
        }
        // Adding a view that still has a parent throws IllegalStateException, so the area is
        // removed from any other parent first.
        detach(area);
        // Full height with the given gravity; Toolbar places custom children at the start, center
        // or end by their layout gravity.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = gravity;
        addView(area, params);
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        // A view with no parent, or whose parent is not a ViewGroup, is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    //---------------------------------------------------------------------------
    // Left
    //---------------------------------------------------------------------------

    /**
     * Shows the view alone in the left area.
     */
    public void setLeftView(View view) {
        LinearLayout left = getLeftView();
        // Earlier contents are dropped, so the area holds only the new view; passing null just
        // empties it.
        left.removeAllViews();
        if (view != null) {
            // Detaching first lets a view move here from another parent without addView throwing.
            detach(view);
            left.addView(view);
        }
        // Shown again in case it was hidden, for example by hideChildrenFromIndex.
        left.setVisibility(View.VISIBLE);
    }

    /**
     * Adds the view after the views of the left area.
     *
     * @param removeFromParent true to first take the view out of the layout it is in (so the same
     *                         view can be added again)
     */
    public void setAdditionalLeftView(View view, boolean removeFromParent) {
        if (view == null) {
            return;
        }
        // Without removeFromParent, a view that already has a parent makes addView throw
        // IllegalStateException.
        if (removeFromParent) {
            detach(view);
        }
        getLeftView().addView(view);
    }

    /**
     * Shows an icon button alone in the left area.
     *
     * @return the button
     */
    public IconButton setLeftIconButton(int iconResource, View.OnClickListener listener, int resourceVersion) {
        // Uses the standard tinted icon layout and ImageView id.
        IconButton button = makeIconButton(iconResource, RESOURCE_LAYOUT_BUTTON_ICON, RESOURCE_ID_BUTTON_ICON, listener, true);
        setLeftView(button);
        return button;
    }

    //---------------------------------------------------------------------------
    // Center
    //---------------------------------------------------------------------------

    /**
     * Shows the view in the center of the title bar.
     */
    public void setCenterView(View view) {
        FrameLayout center = getCenterView();
        center.removeAllViews();
        // Cleared before the new content goes in, so setCenterTitle knows the center no longer
        // holds its TextView.
        centerTitle = null;
        if (view != null) {
            detach(view);
            // Centered inside the center area, which attach in turn centers in the toolbar.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            center.addView(view, params);
        }
    }

    /**
     * Shows the title in the center of the title bar.
     */
    public void setCenterTitle(String title) {
        // A new TextView is built on first use and whenever the old one was replaced or removed
        // from the center area.
        if (centerTitle == null || centerTitle.getParent() != centerView) {
            TextView text = new TextView(getContext());
            text.setSingleLine(true);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            text.setTextColor(mTitleTextColor);
            // setCenterView clears centerTitle, so centerTitle is set only after that call.
            setCenterView(text);
            centerTitle = text;
        }
        centerTitle.setText(title);
    }

    /**
     * Also colors the center title.
     */
    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        // Stored so that titles built later get this color too.
        mTitleTextColor = color;
        if (centerTitle != null) {
            centerTitle.setTextColor(color);
        }
    }

    //---------------------------------------------------------------------------
    // Right
    //---------------------------------------------------------------------------

    /**
     * Shows the view alone in the right area.
     */
    public void setRightView(View view) {
        ViewGroup right = getRightView();
        right.removeAllViews();
        if (view != null) {
            detach(view);
            right.addView(view);
        }
        right.setVisibility(View.VISIBLE);
    }

    /**
     * Shows an icon button alone in the right area.
     *
     * @return the button
     */
    public IconButton setRightIconButton(int iconResource, View.OnClickListener listener) {
        return setRightIconButton(iconResource, listener, 0);
    }

    /**
     * Shows an icon button alone in the right area.
     *
     * @param resourceVersion the version of the app's resources the icon belongs to
     * @return the button
     */
    public IconButton setRightIconButton(int iconResource, View.OnClickListener listener, int resourceVersion) {
        // Uses the standard tinted icon layout and ImageView id.
        return setRightIconButton(iconResource, RESOURCE_LAYOUT_BUTTON_ICON, RESOURCE_ID_BUTTON_ICON, listener, resourceVersion);
    }

    /**
     * Shows an icon button made from the given layout alone in the right area.
     *
     * @param layout the layout of the button
     * @param iconId the id of the button's ImageView
     * @param listener told of clicks on the button; may be null
     * @return the button
     */
    public IconButton setRightIconButton(int iconResource, int layout, int iconId, View.OnClickListener listener, int resourceVersion) {
        IconButton button = makeIconButton(iconResource, layout, iconId, listener, true);
        setRightView(button);
        return button;
    }

    /**
     * Adds an icon button after the views of the right area.
     *
     * @return the button
     */
    public IconButton setAdditionalRightIconButton(Activity activity, int iconResource, View.OnClickListener listener, int resourceVersion) {
        IconButton button = makeIconButton(iconResource, RESOURCE_LAYOUT_BUTTON_ICON, RESOURCE_ID_BUTTON_ICON, listener, true);
        getRightView().addView(button);
        return button;
    }

    /**
     * Adds an icon button whose icon keeps its own colors after the views of the right area.
     *
     * @return the button
     */
    public IconButton setAdditionalRightUntintedIconButton(Activity activity, int iconResource, View.OnClickListener listener, int resourceVersion) {
        // With no untinted layout configured, the tinted layout and id are used instead; the icon
        // still stays untinted because makeIconButton gets tinted as false.
        int layout = RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON != 0 ? RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON : RESOURCE_LAYOUT_BUTTON_ICON;
        int iconId = RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON != 0 ? RESOURCE_ID_BUTTON_UNTINTED_ICON : RESOURCE_ID_BUTTON_ICON;
        IconButton button = makeIconButton(iconResource, layout, iconId, listener, false);
        getRightView().addView(button);
        return button;
    }

    /**
     * Adds the view after the views of the right area.
     *
     * @param removeFromParent true to first take the view out of the layout it is in (so the same
     *                         view can be added again)
     */
    public void setAdditionalRightView(Activity activity, View view, boolean removeFromParent) {
        if (view == null) {
            return;
        }
        if (removeFromParent) {
            detach(view);
        } else if (view.getParent() != null) {
            return;
        }
        getRightView().addView(view);
    }

    private IconButton makeIconButton(int iconResource, int layout, int iconId, View.OnClickListener listener, boolean tinted) {
        IconButton button;
        ImageView icon;
        if (layout != 0) {
            // The right area is passed only so inflate can build fitting layout params; with
            // attach false the view is not added to it.
            View v = LayoutInflater.from(getContext()).inflate(layout, getRightView(), false);
            if (v instanceof IconButton) {
                button = (IconButton) v;
            } else {
                // the layout's view goes inside an IconButton, which takes the clicks
                button = new IconButton(getContext());
                // The inner view stops taking clicks so they reach the IconButton, and it mirrors
                // the button's pressed state for feedback.
                v.setClickable(false);
                v.setDuplicateParentStateEnabled(true);
                button.addView(v);
            }
            // When the id is 0 or finds no ImageView, the button's own getIconView is used, and a
            // null icon leaves the image unset.
            View found = iconId != 0 ? button.findViewById(iconId) : null;
            icon = found instanceof ImageView ? (ImageView) found : button.getIconView();
        } else {
            button = new IconButton(getContext());
            icon = new ImageView(getContext());
            // 8 dp converted to pixels, e.g. 24 px at density 3.0.
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            icon.setPadding(pad, pad, pad, pad);
            button.addView(icon);
        }
        if (icon != null) {
            icon.setImageResource(iconResource);
            // Tinting happens only when a tint resource is configured; untinted buttons keep the
            // drawable's own colors.
            if (tinted && RESOURCE_ID_TITLEBAR_ICON_TINT != 0) {
                ColorStateList tint = ContextCompat.getColorStateList(getContext(), RESOURCE_ID_TITLEBAR_ICON_TINT);
                ImageViewCompat.setImageTintList(icon, tint);
            }
        }
        // Clickable even with a null listener, in which case no click listener is set here.
        button.setClickable(true);
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        return button;
    }

    //---------------------------------------------------------------------------
    // Children
    //---------------------------------------------------------------------------

    /**
     * Hides the title bar's children from the given index on (to make room for another view);
     * showAllLeftViews shows them again.
     */
    public void hideChildrenFromIndex(int index) {
        // Indexes are toolbar child positions; these may include the toolbar's own navigation and
        // title views as well as the areas, in the order they were added.
        for (int i = index; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are already gone are skipped, so showAllLeftViews will not reveal
            // views that something else hid; calling twice does not list a view twice.
            if (child.getVisibility() != View.GONE) {
                child.setVisibility(View.GONE);
                hiddenChildren.add(child);
            }
        }
    }

    /**
     * Shows the children hidden by hideChildrenFromIndex again.
     */
    public void showAllLeftViews() {
        for (View child : hiddenChildren) {
            child.setVisibility(View.VISIBLE);
        }
        // Cleared so a later call does not re-show views hidden by other code since then.
        hiddenChildren.clear();
        // The left area is shown even when it was not among the hidden children.
        if (leftView != null) {
            leftView.setVisibility(View.VISIBLE);
        }
    }
}
