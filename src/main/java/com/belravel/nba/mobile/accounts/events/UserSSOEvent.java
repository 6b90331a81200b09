/*
 * An immutable event with one flag; false covers both a sign-out and a failed sign-in.
 */
package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the RxBus when the user signs in (loggedIn true) or out, or a sign-in fails.
 */
public class UserSSOEvent {

    public final boolean loggedIn;

    public UserSSOEvent(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
