/*
 * Event carrying whether the location permission check found the permission granted.
 */
package com.belravel.common.android.location.events;

/**
 * Posted on the RxBus with the outcome of a location permission check.
 */
public class LocationPermissionGrantedEvent {

    public final boolean granted;

    public LocationPermissionGrantedEvent(boolean granted) {
        this.granted = granted;
    }
}
