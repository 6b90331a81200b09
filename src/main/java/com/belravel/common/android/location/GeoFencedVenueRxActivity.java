/*
 * Gives Rx-loading screens the same venue check as GeoFencedVenueActivity through their own
 * VenueCheck. It shares that class's venue status and cancels the check when the screen is
 * destroyed.
 */
package com.belravel.common.android.location;

import com.belravel.common.android.loading.RxLoadingActivity;

/**
 * The Rx-loading counterpart of {@link GeoFencedVenueActivity}: a screen whose feed depends on
 * whether the user is in the venue. It shares the app's venue status with GeoFencedVenueActivity
 * and checks it the same way, against its own LOC_CHECK_URL.
 */
public abstract class GeoFencedVenueRxActivity<T> extends RxLoadingActivity<T> {

    /** URL of the location check service. */
    public static String LOC_CHECK_URL = null;

    /**
     * Separate from GeoFencedVenueActivity.LOC_CHECK_URL and has to be set on its own; while it is
     * null, every check here ends stale without asking the server.
     */
    private final VenueCheck venueCheck = new VenueCheck(this);

    public static boolean userIsInVenue() {
        return GeoFencedVenueActivity.userIsInVenue();
    }

    /**
     * See {@link GeoFencedVenueActivity#venueCheck(boolean, boolean, GeoFencedVenueActivity.LocationUpdateListener, boolean)}.
     */
    protected void venueCheck(boolean promptForLocation, boolean showSpinner,
                              GeoFencedVenueActivity.LocationUpdateListener listener, boolean useCache) {
        venueCheck.start(LOC_CHECK_URL, promptForLocation, showSpinner, listener, useCache);
    }

    @Override
    protected void onDestroy() {
        venueCheck.cancel();
        super.onDestroy();
    }
}
