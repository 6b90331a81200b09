/*
 * Marker with no fields: its type alone is the signal, so all instances are interchangeable.
 */
package com.belravel.common.android.bus.events;

/**
 * Posted on the RxBus once a navigation menu config fetched from the network has been stored in
 * the navigation menu preferences, so that open menus can reload their entries from it.
 */
public class NetworkMenuLoadComplete {

    public NetworkMenuLoadComplete() {
    }
}
