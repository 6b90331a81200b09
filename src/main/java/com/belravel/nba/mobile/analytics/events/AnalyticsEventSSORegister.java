/*
 * Carries the registration's authentication type in a final field, so the event cannot change
 * after it is posted.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * Posted on the RxBus when the user submits a new account registration.
 */
public class AnalyticsEventSSORegister {

    public final AuthenticationType authenticationType;

    public AnalyticsEventSSORegister(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }
}
