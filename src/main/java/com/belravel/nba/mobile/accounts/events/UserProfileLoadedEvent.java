package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the RxBus when the signed-in user's profile has been read from the account server
 * and stored.
 */
public class UserProfileLoadedEvent {
}
