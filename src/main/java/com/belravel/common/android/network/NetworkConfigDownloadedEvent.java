/*
 * Carries the result of a network config fetch as an event, with a null body stored as "" so
 * listeners test only for empty.
 */
package com.belravel.common.android.network;

/**
 * Posted on the "NETWORK_BUS" RxBus when the network config has been fetched. The body is "" when
 * the fetch failed.
 */
public class NetworkConfigDownloadedEvent {
    public final String body;

    public NetworkConfigDownloadedEvent(String body) {
        this.body = (body == null) ? "" : body;
    }

    public String getBody() {
        return body;
    }
}
