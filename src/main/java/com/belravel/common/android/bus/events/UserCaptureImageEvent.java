/*
 * Holds an optional fragment reference; the no-argument constructor delegates with null, so every
 * subscriber has to cope with a missing fragment.
 */
package com.belravel.common.android.bus.events;

import androidx.fragment.app.Fragment;

/**
 * Posted on the RxBus when the user chose to take a new profile picture with the camera.
 */
public class UserCaptureImageEvent {

    /** The fragment the picture is taken for; may be null. */
    public final Fragment fragmentRef;

    public UserCaptureImageEvent() {
        this(null);
    }

    public UserCaptureImageEvent(Fragment fragmentRef) {
        this.fragmentRef = fragmentRef;
    }
}
