/*
 * Carries the started stream by reference, set once by the constructor with no null check.
 */
package com.belravel.common.android.bus.events;

import com.belravel.common.android.radio.Stream;

/**
 * Posted on the RxBus when the user starts listening to a radio stream.
 */
public class RadioListenStartedEvent {

    public final Stream stream;

    public RadioListenStartedEvent(Stream stream) {
        this.stream = stream;
    }
}
