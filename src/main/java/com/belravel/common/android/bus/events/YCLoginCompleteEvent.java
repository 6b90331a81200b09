package com.belravel.common.android.bus.events;

/**
 * Posted on the RxBus when the user has finished signing in.
 */
public class YCLoginCompleteEvent {
}
