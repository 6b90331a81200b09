package com.belravel.nba.mobile.home;

/**
 * Told when a location check of the home screen has finished.
 */
public interface LocationUpdateListener {
    /**
     * @param venueChanged whether the user's in-venue state changed
     * @param stale        whether the location used was an old one
     */
    void onLocationUpdated(boolean venueChanged, boolean stale);
}
