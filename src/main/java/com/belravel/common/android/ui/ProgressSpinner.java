/*
 * An image view that gets a default spinner drawable when none was set, and whose startAnimation()
 * shows it and loads a fresh spin on every call.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.belravel.common.android.R;

/**
 * A spinning image shown while something loads. The spin is the animation resource set in
 * RESOURCE_ID_ANIMATION at start-up.
 */
public class ProgressSpinner extends AppCompatImageView {

    /** The animation resource of the spin; 0 for none. */
    public static int RESOURCE_ID_ANIMATION = 0;

    public ProgressSpinner(Context context) {
        super(context);
        init();
    }

    public ProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs after the superclass constructor has applied the XML attributes. A src given
        // in the layout is therefore kept, and the default drawable is used only when there is no
        // image.
        if (getDrawable() == null) {
            setImageResource(R.drawable.progress_spinner);
        }
    }

    /**
     * Shows the spinner and starts the spin.
     */
    public void startAnimation() {
        setVisibility(VISIBLE);
        // The field is static and shared by every spinner. While it is 0, the spinner is shown but
        // does not turn.
        if (RESOURCE_ID_ANIMATION != 0) {
            Animation spin = AnimationUtils.loadAnimation(getContext(), RESOURCE_ID_ANIMATION);
            startAnimation(spin);
        }
    }

    /**
     * Stops the spin.
     */
    public void stopAnimation() {
        // Visibility is left as it is, so hiding the spinner is up to the caller.
        clearAnimation();
    }
}
