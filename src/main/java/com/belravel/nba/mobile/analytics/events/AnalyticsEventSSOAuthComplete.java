/*
 * An immutable record of one finished sign-in: whether it worked, by which authentication type,
 * and whether it created an account. All three values are fixed at construction.
 */
package com.belravel.nba.mobile.analytics.events;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * Posted on the RxBus when a sign-in attempt has finished.
 */
public class AnalyticsEventSSOAuthComplete {

    public final boolean success;
    public final AuthenticationType authenticationType;
    /** Whether the sign-in created a new account. */
    public final boolean accountCreated;

    public AnalyticsEventSSOAuthComplete(boolean success, AuthenticationType authenticationType, boolean accountCreated) {
        this.success = success;
        this.authenticationType = authenticationType;
        this.accountCreated = accountCreated;
    }
}
