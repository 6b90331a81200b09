/*
 * Carries only the authentication type, held in a final field fixed at construction.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * Posted on the RxBus when the user starts signing in.
 */
public class AnalyticsEventSSOLogin {

    public final AuthenticationType authenticationType;

    public AnalyticsEventSSOLogin(AuthenticationType authenticationType) {
        this.authenticationType = authenticationType;
    }
}
