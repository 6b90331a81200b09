/*
 * Keeps one venue status for the whole process in a volatile static field and updates it from the
 * InVenue attribute of the check service's YinzNode. Each screen owns a VenueCheck that gets the
 * fix, talks to the server and writes back through updateVenueFromNode. The status starts as
 * UNKNOWN and stays so until a check answers or setVenueStatus is called. Destroying the screen
 * cancels its running check.
 */
package com.belravel.common.android.location;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.xml.Node;

import java.util.Calendar;

/**
 * A loading screen whose content depends on whether the user is inside the team's venue. A venue
 * check gets a location fix (or a fresh cached one), sends it to the location check service
 * (LOC_CHECK_URL) and reads the InVenue attribute of the YinzNode it answers with. The venue
 * status is kept for the whole app and read through {@link #userIsInVenue()}.
 */
public abstract class GeoFencedVenueActivity extends LoadingActivity {

    /** URL of the location check service. */
    public static String LOC_CHECK_URL = null;

    /** A cached location younger than this may stand in for a new fix. */
    public static long CACHE_EXPIRATION_MILLIS = 15L * 60L * 1000L;

    /** Longest wait for a venue check before the listener is told it failed. */
    public static long VENUE_CHECK_TIMEOUT_MILLIS = 2L * 60L * 1000L;

    /** The largest accuracy radius, in meters, a fix for the venue check may have. */
    public static float VENUE_MIN_ACCURACY = 200f;

    public enum VenueStatus {
        IN_VENUE,
        OUT_OF_VENUE,
        UNKNOWN
    }

    /**
     * Static and volatile because it is written from VenueCheck callbacks and read from any
     * screen, including GeoFencedVenueRxActivity, which has no status field of its own.
     */
    private static volatile VenueStatus VENUE_STATUS = VenueStatus.UNKNOWN;

    /**
     * Told the answer of the location check service.
     */
    public interface CheckLocationCallback {
        /**
         * @param responseCode the HTTP code, or CheckLocationThread.RESPONSE_CODE_NULL_LOCATION
         * @param yinzNode     the parsed answer, holding a YinzNode child; null when unreadable
         */
        void onCheckLocationComplete(int responseCode, Node yinzNode, double latitude, double longitude, double accuracy, Calendar timestamp);
    }

    /**
     * Told when a venue check has finished.
     */
    public interface LocationUpdateListener {
        /**
         * @param venueChanged whether the venue status changed
         * @param stale        true when no new answer could be had and the old status stands
         */
        void onLocationUpdated(boolean venueChanged, boolean stale);
    }

    /**
     * Passes this screen as host; the check calls back into it for the spinner, the location
     * settings prompt and onVenueStatusUpdate.
     */
    private final VenueCheck venueCheck = new VenueCheck(this);

    //////// Venue status

    public static VenueStatus venueStatus() {
        return VENUE_STATUS;
    }

    /**
     * True when the last venue check put the user in the venue.
     */
    public static boolean userIsInVenue() {
        return VENUE_STATUS == VenueStatus.IN_VENUE;
    }

    public static boolean inVenue() {
        return userIsInVenue();
    }

    public static void setVenueStatus(VenueStatus status) {
        // null is stored as UNKNOWN, so the field is never null and userIsInVenue only has to
        // compare.
        VENUE_STATUS = status == null ? VenueStatus.UNKNOWN : status;
    }

    /**
     * Reads the InVenue attribute of a YinzNode element; true (or "1", "yes") is in the venue,
     * any other value out of it. A node without the attribute leaves the status as it is.
     *
     * @return whether the status changed
     */
    public static boolean updateVenueFromNode(Node yinzNode) {
        if (yinzNode == null || !yinzNode.hasAttributeWithName("InVenue")) {
            return false;
        }
        // Comparing the old and new value gives the change flag: from UNKNOWN an InVenue true
        // answer gives IN_VENUE and returns true, while the same answer again returns false.
        VenueStatus old = VENUE_STATUS;
        setVenueStatus(yinzNode.getBooleanAttributeWithName("InVenue") ? VenueStatus.IN_VENUE : VenueStatus.OUT_OF_VENUE);
        return old != VENUE_STATUS;
    }

    //////// Venue check

    protected void venueCheck(boolean promptForLocation, LocationUpdateListener listener, boolean useCache) {
        // Runs the check without the spinner.
        venueCheck(promptForLocation, false, listener, useCache);
    }

    /**
     * Checks whether the user is in the venue.
     *
     * @param promptForLocation offer to open the location settings when the network location is off
     * @param showSpinner       show the location spinner during the check
     * @param listener          told when the check has finished (on the main thread); may be null
     * @param useCache          a cached location younger than CACHE_EXPIRATION_MILLIS may be used
     *                          instead of a new fix
     */
    protected void venueCheck(boolean promptForLocation, boolean showSpinner, LocationUpdateListener listener, boolean useCache) {
        // Reads LOC_CHECK_URL at call time; if it is empty the check ends at once as stale with
        // the status unchanged.
        venueCheck.start(LOC_CHECK_URL, promptForLocation, showSpinner, listener, useCache);
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending fix request and closes the server thread before the screen goes, so
        // the fix and the server answer are dropped once the screen is gone.
        venueCheck.cancel();
        super.onDestroy();
    }
}
