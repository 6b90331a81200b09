/*
 * A FrameLayout whose icon is looked up again on every call. getIconView first tries the child
 * with id view_button_titlebar_icon and, when that is missing or not an ImageView, searches the
 * descendants for the first ImageView. setImageResource and animateIcon both go through that
 * lookup, so they act on whatever icon the current children hold. With no ImageView at all,
 * setImageResource does nothing and animateIcon animates the whole button.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belravel.common.android.R;

/**
 * A titlebar button showing one icon. The icon is the child ImageView with the id
 * view_button_titlebar_icon (or else the first ImageView inside the button).
 */
public class IconButton extends FrameLayout {

    public IconButton(Context context) {
        super(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image view showing the icon, or null when the button has none.
     */
    public ImageView getIconView() {
        View icon = findViewById(R.id.view_button_titlebar_icon);
        if (icon instanceof ImageView) return (ImageView) icon;
        return firstImageView(this);
    }

    public void setImageResource(int resId) {
        ImageView icon = getIconView();
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    /**
     * Runs the animation on the icon only, so the button itself stays in place.
     */
    public void animateIcon(Animation animation) {
        ImageView icon = getIconView();
        if (icon != null) {
            icon.startAnimation(animation);
        } else {
            startAnimation(animation);
        }
    }

    /**
     * The search is depth-first in child order, so an ImageView nested in an earlier child group
     * wins over a later direct child. For children [group holding image A, image B] the result is
     * A.
     */
    private static ImageView firstImageView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView) return (ImageView) child;
            if (child instanceof ViewGroup) {
                ImageView found = firstImageView((ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
