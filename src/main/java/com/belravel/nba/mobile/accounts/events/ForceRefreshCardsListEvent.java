package com.belravel.nba.mobile.accounts.events;

/**
 * Posted on the RxBus when an account card changed the user's data, so the cards list should
 * load again.
 */
public class ForceRefreshCardsListEvent {
}
