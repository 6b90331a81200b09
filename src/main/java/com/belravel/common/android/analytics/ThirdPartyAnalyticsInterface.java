package com.belravel.common.android.analytics;

import java.util.ArrayList;

/**
 * Implemented by an Application that forwards app events to a third-party analytics service.
 * Screens check whether the application implements it before calling.
 */
public interface ThirdPartyAnalyticsInterface {

    /**
     * @param eventName the name of the event, such as "menu" or "settings"
     */
    void trackEvent(String eventName);

    /**
     * @param eventName    the name of the event
     * @param eventDetails details of the event; as the callers use it, alternating keys and
     *                     values, or a list of values
     */
    void trackEventWithExtras(String eventName, ArrayList<String> eventDetails);

    /**
     * @param eventName the media event, such as play or pause
     * @param mediaName the media item
     * @param position  the playback position in seconds
     */
    void trackMediaEvent(String eventName, String mediaName, double position);

    /**
     * @param mediaName  the media item
     * @param length     its length in seconds
     * @param playerName the player used
     * @param mediaId    the id of the item
     */
    void startTrackingMediaItem(String mediaName, double length, String playerName, String mediaId);
}
