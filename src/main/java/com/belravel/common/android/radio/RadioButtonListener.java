/*
 * Keeps the three icons of a radio button in step with the radio service. The service callbacks
 * and the two public update methods all go through runOnUi, so the views only change on the main
 * thread. The show methods set which single icon is visible and start or clear the animation on
 * it. The view fields are protected and can be swapped with setButtonData, so subclasses and
 * re-inflated layouts reuse the same listener.
 */
package com.belravel.common.android.radio;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

/**
 * Keeps a radio button (in the titlebar or the menu) in step with the radio service: the play
 * icon while the radio is off, the buffer icon, spinning, while the stream buffers, and the stop
 * icon while it plays. Register it with {@link RadioService#addRadioListener}.
 */
public class RadioButtonListener implements RadioService.RadioServiceListener {

    /** The animation run on the buffer icon while buffering. */
    public static int RESOURCE_ID_RADIO_ANIMATION;

    protected Activity activity;
    protected View button;
    protected ImageView playView;
    protected ImageView stopView;
    protected ImageView bufferView;
    /**
     * Every view field may be null. All view access goes through null checks, so a layout missing
     * one icon just skips it.
     */
    protected Stream stream;

    public RadioButtonListener(Activity activity, View button, ImageView playView, ImageView stopView,
                               ImageView bufferView, Stream stream) {
        // The constructor goes through setButtonData so that first setup and later rebinding take
        // the same path.
        setButtonData(activity, button, playView, stopView, bufferView, stream);
    }

    /**
     * Points the listener at new views (after the button was inflated again).
     */
    public void setButtonData(Activity activity, View button, ImageView playView, ImageView stopView,
                              ImageView bufferView, Stream stream) {
        this.activity = activity;
        this.button = button;
        this.playView = playView;
        this.stopView = stopView;
        this.bufferView = bufferView;
        this.stream = stream;
    }

    /**
     * Shows the buffering state at once, before the service reports it.
     */
    public void startRadioAnimation() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showBuffering();
            }
        });
    }

    /**
     * Shows the state the radio service is in now.
     */
    public void updateRadioButtonState() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Buffering is checked first, so if the service reports both BUFFERING and PLAYING
                // the buffer icon is shown.
                if (RadioService.BUFFERING) {
                    showBuffering();
                } else if (RadioService.PLAYING) {
                    showPlaying();
                } else {
                    showStopped();
                }
            }
        });
    }

    @Override
    public void onStarted() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showPlaying();
            }
        });
    }

    @Override
    public void onStopped(RadioService.RadioStoppageReason reason) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showStopped();
            }
        });
    }

    @Override
    public void onBufferingStarted() {
        // This goes through startRadioAnimation, which already posts to the UI thread.
        startRadioAnimation();
    }

    protected void showBuffering() {
        setVisibility(playView, View.GONE);
        setVisibility(stopView, View.GONE);
        // The null check covers the visible call only; startAnimation has its own checks.
        if (bufferView != null) {
            bufferView.setVisibility(View.VISIBLE);
            startAnimation(bufferView);
        }
    }

    protected void showPlaying() {
        // The buffer icon's animation is cleared before it is hidden, otherwise it would keep
        // running out of sight.
        stopAnimation(bufferView);
        setVisibility(bufferView, View.GONE);
        setVisibility(playView, View.GONE);
        setVisibility(stopView, View.VISIBLE);
    }

    protected void showStopped() {
        stopAnimation(bufferView);
        // The stop icon's animation is also cleared, so a pulse started by
        // PulseRadioButtonListener ends when the radio stops.
        stopAnimation(stopView);
        setVisibility(bufferView, View.GONE);
        setVisibility(stopView, View.GONE);
        setVisibility(playView, View.VISIBLE);
    }

    protected void startAnimation(View view) {
        // A static int starts at 0, so nothing animates until the app sets
        // RESOURCE_ID_RADIO_ANIMATION. A null view or a null activity also skips the animation.
        if (view == null || activity == null || RESOURCE_ID_RADIO_ANIMATION == 0) {
            return;
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(activity, RESOURCE_ID_RADIO_ANIMATION);
            view.startAnimation(animation);
        } catch (Exception ignored) {
            // A missing animation resource only loses the animation.
        }
    }

    protected void stopAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

    protected static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void runOnUi(Runnable runnable) {
        if (activity != null) {
            // The activity is preferred. Without one the runnable is posted to the button's view,
            // and with neither it is dropped, so the icons stay as they were.
            activity.runOnUiThread(runnable);
        } else if (button != null) {
            button.post(runnable);
        }
    }
}
