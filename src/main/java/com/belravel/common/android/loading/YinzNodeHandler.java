/*
 * Applies the status carried in a feed's YinzNode element. The market and venue flags are first
 * stored through the static updaters on the calling thread, and only then are the listeners
 * notified, on the main thread. A feed that carries neither attribute changes nothing and notifies
 * nobody.
 */
package com.belravel.common.android.loading;

import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the YinzNode element that the data server adds to every feed and passes its status on:
 * the home market flag (attribute InHomeMarket) is stored in YinzMenuActivity and the in-venue
 * flag (attribute InVenue) in GeoFencedVenueActivity, and the given listeners are told on the UI
 * thread.
 */
public class YinzNodeHandler {

    public static final String ATTR_IN_HOME_MARKET = "InHomeMarket";
    public static final String ATTR_IN_VENUE = "InVenue";

    /**
     * Bound to the main looper, so notifications posted from io threads run on the UI thread.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    private YinzNodeHandler() {
    }

    /**
     * @param yinzNode  the YinzNode element of a feed; null does nothing
     * @param listeners told about the updates, in order; may be null or hold null entries
     */
    public static void updateNode(Node yinzNode, List<YinzNodeListener> listeners) {
        if (yinzNode == null) {
            return;
        }

        final boolean marketUpdated = yinzNode.hasAttributeWithName(ATTR_IN_HOME_MARKET);
        if (marketUpdated) {
            YinzMenuActivity.updateMarketFromNode(yinzNode);
            DLog.v("YinzNode", "Market status: " + YinzMenuActivity.marketStatus());
        }
        final boolean venueUpdated = yinzNode.hasAttributeWithName(ATTR_IN_VENUE);
        if (venueUpdated) {
            GeoFencedVenueActivity.updateVenueFromNode(yinzNode);
        }

        // The statuses are already stored at this point, so returning early skips only the
        // notifications.
        if (listeners == null || listeners.isEmpty() || (!marketUpdated && !venueUpdated)) {
            return;
        }

        // A copy is iterated, so changes the caller makes to its list after this call do not
        // affect a notification still waiting to run.
        final ArrayList<YinzNodeListener> targets = new ArrayList<YinzNodeListener>(listeners);
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (YinzNodeListener listener : targets) {
                    if (listener == null) continue;
                    if (marketUpdated) listener.onMarketStatusUpdate();
                    if (venueUpdated) listener.onVenueStatusUpdate();
                }
            }
        };

        // On the main thread the listeners run before updateNode returns; from another thread they
        // run later, after the call has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            uiHandler.post(notify);
        }
    }
}
