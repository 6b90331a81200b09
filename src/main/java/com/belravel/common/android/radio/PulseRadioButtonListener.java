/*
 * Extends the radio button so that the stop icon runs the radio animation for as long as the
 * stream plays.
 */
package com.belravel.common.android.radio;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * A radio button that pulses: besides the buffering animation, the stop icon keeps pulsing
 * (RESOURCE_ID_RADIO_ANIMATION, normally the pulse animation) while the stream plays.
 */
public class PulseRadioButtonListener extends RadioButtonListener {

    public PulseRadioButtonListener(Activity activity, View button, ImageView playView, ImageView stopView,
                                    ImageView bufferView, Stream stream) {
        super(activity, button, playView, stopView, bufferView, stream);
    }

    @Override
    protected void showPlaying() {
        super.showPlaying();
        // It starts after super has hidden the buffer icon and shown the stop icon. It keeps going
        // until showStopped clears the stop icon's animation.
        startAnimation(stopView);
    }
}
