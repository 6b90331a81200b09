/*
 * Pairs the asking fragment with the result Intent, both kept by reference without checks; reading
 * the picture out of the Intent is left to the subscriber.
 */
package com.belravel.common.android.bus.events;

import android.content.Intent;

import androidx.fragment.app.Fragment;

/**
 * Posted on the RxBus when the user picked (or took) a picture for the profile: fragmentRef is
 * the fragment that asked for it and imageData the result data returned by the picker or camera.
 */
public class UserSelectedImageEvent {

    public final Fragment fragmentRef;
    public final Intent imageData;

    public UserSelectedImageEvent(Fragment fragmentRef, Intent imageData) {
        this.fragmentRef = fragmentRef;
        this.imageData = imageData;
    }
}
