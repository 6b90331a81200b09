/*
 * Wraps the id string as given; the constructor stores it unchecked, so it may be null.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted on the RxBus once the device's advertising id is known (AnalyticsManager.advertisingId).
 */
public class AdvertisingIdAvailableEvent {

    public final String advertisingId;

    public AdvertisingIdAvailableEvent(String advertisingId) {
        this.advertisingId = advertisingId;
    }
}
