/*
 * Runs one location check on its own thread. It formats the fix as query parameters, sends a GET
 * through ConnectionFactory, parses a successful body into a Node and posts the result to the
 * callback on the main looper. A null location skips the request and delivers
 * RESPONSE_CODE_NULL_LOCATION with an empty node. The closed flag is checked before posting and
 * again on the main thread, so close() stops a delivery even when the runnable is already queued.
 */
package com.belravel.common.android.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Sends a location to the location check service of the data server, which answers with a feed
 * holding a YinzNode element (attributes InHomeMarket and InVenue) for that location. The
 * callback gets the response code, the parsed feed (null when nothing could be read) and the
 * location sent; it is called on the main thread, unless the thread was closed first.
 */
public class CheckLocationThread extends Thread {

    /** Response code passed when there was no location to check; the node is then empty. */
    public static final int RESPONSE_CODE_NULL_LOCATION = 601;

    private final String url;
    private final Location location;
    private final GeoFencedVenueActivity.CheckLocationCallback callback;
    /**
     * Written by close() on the caller's thread and read by the worker and the main thread, hence
     * volatile.
     */
    private volatile boolean closed = false;

    public CheckLocationThread(String url, Location location, GeoFencedVenueActivity.CheckLocationCallback callback) {
        super("CheckLocationThread");
        this.url = url;
        this.location = location;
        this.callback = callback;
    }

    /**
     * The callback is not called after this.
     */
    public void close() {
        closed = true;
        // The closed flag, not the interrupt, is what stops the callback, since deliver and the
        // posted runnable both check it.
        interrupt();
    }

    @Override
    public void run() {
        if (location == null) {
            deliver(RESPONSE_CODE_NULL_LOCATION, new Node(), 0.0, 0.0, 0.0, null);
            return;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // A location without accuracy is sent as 0.0, and a zero or negative fix time is replaced
        // by the current time, so every request carries all four parameters.
        final double accuracy = location.hasAccuracy() ? location.getAccuracy() : 0.0;
        final Calendar timestamp = Calendar.getInstance();
        if (location.getTime() > 0) {
            timestamp.setTimeInMillis(location.getTime());
        }

        Map<String, String> params = new HashMap<String, String>();
        // Locale.US keeps a dot as decimal separator whatever the device locale; for example
        // latitude 40.4465 is sent as 40.446500 and accuracy 12.34 as 12.3.
        params.put("lat", String.format(Locale.US, "%.6f", latitude));
        params.put("long", String.format(Locale.US, "%.6f", longitude));
        params.put("acc", String.format(Locale.US, "%.1f", accuracy));
        params.put("time", String.valueOf(timestamp.getTimeInMillis()));

        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, params,
                true, false, false);
        Node node = null;
        // A failed or empty response, or a body that does not parse, leaves node null while the
        // connection's code is still passed on.
        if (connection.data != null && connection.successfulResponse()) {
            try {
                node = NodeFactory.nodeFromBytes(connection.data);
            } catch (Exception e) {
                DLog.v("GeoCheck", "Unreadable location check response: " + e);
            }
        }
        deliver(connection.code, node, latitude, longitude, accuracy, timestamp);
    }

    private void deliver(final int code, final Node node, final double latitude, final double longitude,
                         final double accuracy, final Calendar timestamp) {
        if (closed || callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    callback.onCheckLocationComplete(code, node, latitude, longitude, accuracy, timestamp);
                }
            }
        });
    }
}
