package com.belravel.common.android.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A loading spinner drawn as a frame animation (an animation-list drawable set as its image or
 * background). A frame animation only runs once the window has focus, so the screen first marks
 * it ready (setReadyForAnimation) and starts it when focus arrives.
 */
public class FramedProgressSpinner extends AppCompatImageView {

    private boolean readyForAnimation = false;

    public FramedProgressSpinner(Context context) {
        super(context);
    }

    public FramedProgressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FramedProgressSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setReadyForAnimation(boolean ready) {
        readyForAnimation = ready;
    }

    /**
     * Whether the spinner was marked ready and is to be started when the window gets focus.
     */
    public boolean shouldBeAnimating() {
        return readyForAnimation;
    }

    public void startFrameAnimation() {
        setVisibility(VISIBLE);
        AnimationDrawable frames = frames();
        if (frames != null) {
            frames.stop();
            frames.start();
        }
    }

    public void stopFrameAnimation() {
        readyForAnimation = false;
        AnimationDrawable frames = frames();
        if (frames != null) {
            frames.stop();
        }
    }

    private AnimationDrawable frames() {
        Drawable d = getDrawable();
        if (d instanceof AnimationDrawable) return (AnimationDrawable) d;
        d = getBackground();
        if (d instanceof AnimationDrawable) return (AnimationDrawable) d;
        return null;
    }
}
