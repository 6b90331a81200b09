/*
 * Runs one venue check at a time for a host screen and reports it to the listener on the main
 * thread as a changed flag and a stale flag. It tries, in order, a debug location at the venue
 * centre, giving up without location permission, a fresh cached fix, an optional location-settings
 * prompt, and finally a single network fix from YinzGeoDispatcher. Whichever location it gets goes
 * to a CheckLocationThread, whose answer updates the shared venue status and, when that status
 * changed, tells the host. The pending fix id and the running thread are held in fields so cancel
 * can stop either.
 */
package com.belravel.common.android.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;

import java.util.Calendar;

/**
 * The venue check of a screen: gets a location fix (or a fresh cached one), sends it to the
 * location check service and stores the InVenue answer as the app's venue status
 * ({@link GeoFencedVenueActivity#venueStatus()}).
 */
class VenueCheck {

    private static final String TAG = "VenueCheck|GeoCheck";

    private final YinzMenuActivity host;
    private CheckLocationThread checkLocationThread;
    /**
     * Set while a fix request is pending and cleared when it answers, so cancel only cancels a
     * request that can still call back.
     */
    private String venueRequestId;

    VenueCheck(YinzMenuActivity host) {
        this.host = host;
    }

    void start(final String locCheckUrl, boolean promptForLocation, boolean showSpinner,
               final GeoFencedVenueActivity.LocationUpdateListener listener, boolean useCache) {
        DLog.v(TAG, "Venue check, current status: " + GeoFencedVenueActivity.venueStatus());
        // Drops any earlier fix request and server thread of this host first, so only the newest
        // check updates the status.
        cancel();

        // With DEBUG_4G the permission, cache and fix steps are skipped, and the venue centre
        // itself is sent with 1 m accuracy and the current time.
        if (LoadingActivity.DEBUG_4G) {
            Location venueCenter = new Location("debug");
            venueCenter.setLatitude(LoadingActivity.IN_VENUE_CENTER_LAT);
            venueCenter.setLongitude(LoadingActivity.IN_VENUE_CENTER_LONG);
            venueCenter.setAccuracy(1f);
            venueCenter.setTime(System.currentTimeMillis());
            checkLocationWithServer(locCheckUrl, venueCenter, showSpinner, listener);
            return;
        }

        if (!YinzLocationManager.hasLocationPermission()) {
            DLog.v(TAG, "No location permission, venue status stays " + GeoFencedVenueActivity.venueStatus());
            notifyListener(listener, false, true);
            return;
        }

        // The cache is tried only when asked for and when the stored fix is at most
        // CACHE_EXPIRATION_MILLIS old; a null retrieve falls through to a new fix.
        if (useCache && !LocationCache.isExpired(host, GeoFencedVenueActivity.CACHE_EXPIRATION_MILLIS)) {
            Location cached = LocationCache.retrieve(host);
            if (cached != null) {
                checkLocationWithServer(locCheckUrl, cached, showSpinner, listener);
                return;
            }
        }

        // When checkLbsSettings returns false the check ends stale without asking for a fix.
        if (promptForLocation && !host.checkLbsSettings(YinzLocationManager.Provider.NETWORK, true)) {
            notifyListener(listener, false, true);
            return;
        }

        if (showSpinner) {
            host.postShowGeoFixingSpinner();
        }
        // With the defaults the fix may be up to 15 minutes old and must be within 200 m, and the
        // timeout is overridden to VENUE_CHECK_TIMEOUT_MILLIS, two minutes by default.
        YinzLocationManager.Params params = new YinzLocationManager.Params(GeoFencedVenueActivity.CACHE_EXPIRATION_MILLIS,
                GeoFencedVenueActivity.VENUE_MIN_ACCURACY);
        params.timeout = GeoFencedVenueActivity.VENUE_CHECK_TIMEOUT_MILLIS;
        final boolean spinner = showSpinner;
        venueRequestId = YinzGeoDispatcher.getInstance().requestSingleFix(YinzGeoDispatcher.UseType.VENUE_CHECK, params,
                new YinzGeoFenceListener() {
                    @Override
                    public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest request) {
                        // Clearing the id first keeps a later cancel from cancelling a request
                        // that has already answered.
                        venueRequestId = null;
                        checkLocationWithServer(locCheckUrl, location, spinner, listener);
                    }

                    @Override
                    public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
                        venueRequestId = null;
                        DLog.v(TAG, "No location for the venue check: " + (request != null ? request.reason : null));
                        if (spinner) {
                            host.postHideGeoFixingSpinner();
                        }
                        // A failed fix leaves the status as it is and reports stale.
                        notifyListener(listener, false, true);
                    }

                    @Override
                    public void onEnteringRadius() {
                    }

                    @Override
                    public void onLeavingRadius() {
                    }
                }, YinzLocationManager.Provider.NETWORK, false);
    }

    private void checkLocationWithServer(String locCheckUrl, Location location, final boolean showSpinner,
                                         final GeoFencedVenueActivity.LocationUpdateListener listener) {
        // An empty or null URL ends the check stale; the spinner is hidden here because the fix
        // path may already have shown it.
        if (TextUtils.isEmpty(locCheckUrl)) {
            DLog.v(TAG, "No location check url, venue status stays " + GeoFencedVenueActivity.venueStatus());
            if (showSpinner) {
                host.postHideGeoFixingSpinner();
            }
            notifyListener(listener, false, true);
            return;
        }
        if (showSpinner) {
            host.postShowGeoFixingSpinner();
        }
        checkLocationThread = new CheckLocationThread(ConnectionFactory.urlToHttps(locCheckUrl), location,
                new GeoFencedVenueActivity.CheckLocationCallback() {
                    @Override
                    public void onCheckLocationComplete(int responseCode, Node node, double latitude, double longitude,
                                                        double accuracy, Calendar timestamp) {
                        checkLocationThread = null;
                        if (showSpinner) {
                            host.postHideGeoFixingSpinner();
                        }
                        boolean changed = false;
                        boolean stale = true;
                        // Only a 200 answer with a YinzNode child counts, and anything else gives
                        // changed false and stale true. A YinzNode without InVenue is also stale,
                        // and only a counted answer updates BaseConfig's best location.
                        if (responseCode == 200 && node != null && node.hasChildWithName("YinzNode")) {
                            Node yinzNode = node.getChildWithName("YinzNode");
                            changed = GeoFencedVenueActivity.updateVenueFromNode(yinzNode);
                            stale = !yinzNode.hasAttributeWithName("InVenue");
                            BaseConfig.updateBestLocation(latitude, longitude, (float) accuracy, timestamp);
                        }
                        DLog.v(TAG, "Venue check answered " + responseCode + ", status: " + GeoFencedVenueActivity.venueStatus());
                        // This runs on the main thread and notifyListener posts again, so
                        // onVenueStatusUpdate runs before the listener hears of the change.
                        notifyListener(listener, changed, stale);
                        if (changed) {
                            host.onVenueStatusUpdate();
                        }
                    }
                });
        checkLocationThread.start();
    }

    private void notifyListener(final GeoFencedVenueActivity.LocationUpdateListener listener, final boolean changed,
                                final boolean stale) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationUpdated(changed, stale);
            }
        });
    }

    void cancel() {
        // The id and thread are nulled here so a second cancel, or the next start, does nothing
        // more.
        if (venueRequestId != null) {
            YinzGeoDispatcher.getInstance().cancelSingleFixRequest(venueRequestId);
            venueRequestId = null;
        }
        if (checkLocationThread != null) {
            checkLocationThread.close();
            checkLocationThread = null;
        }
    }
}
