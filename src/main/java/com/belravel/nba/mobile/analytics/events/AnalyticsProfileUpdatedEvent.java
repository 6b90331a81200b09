/*
 * Holds the profile by reference in a final field, and receivers read it straight from the event.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.data.ProfileData;

/**
 * Posted on the RxBus when the signed-in user's profile has been loaded or changed.
 */
public class AnalyticsProfileUpdatedEvent {

    public final ProfileData profile;

    public AnalyticsProfileUpdatedEvent(ProfileData profile) {
        this.profile = profile;
    }
}
