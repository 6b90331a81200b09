/*
 * Keeps one ticket account session in static fields shared by the whole process. The user name,
 * ticket and expiry are mirrored into a private SharedPreferences file so they survive a restart.
 * initialize must run before the getters; until it does, the fields are null and isAuthorized sees
 * no session. Setters update memory at once and write the file in the background through apply,
 * and logout clears both.
 */
package com.belravel.nba.mobile.ticketmaster;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;

/**
 * The season ticket holder's Ticketmaster session: the account id (the user's Ticketmaster
 * email) and PIN the user signed in with, and the account ticket that unlocks the ticket hub.
 * Ticket features are open only while that ticket is unexpired (isAuthorized). The PIN is kept
 * in memory only.
 */
public class TicketmasterManager {

    private static final String PREFERENCES_FILE_NAME = "Ticketmaster manager pref file name";
    private static final String PREFERENCE_USERNAME = "Ticketmaster manager pref username";
    private static final String PREFERENCE_TICKET = "Ticketmaster manager pref ticket";
    private static final String PREFERENCE_EXPIRATION = "Ticketmaster manager pref expiration";

    private static String userName;
    private static String pin;
    private static String ticket;
    private static String expiration;

    /** Reads the stored session; called once at start. */
    public static void initialize(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The PIN is not read here, so after a restart getPin
        // returns null until setPin is called again.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, 0);
        userName = prefs.getString(PREFERENCE_USERNAME, null);
        ticket = prefs.getString(PREFERENCE_TICKET, null);
        expiration = prefs.getString(PREFERENCE_EXPIRATION, null);
        AccountUtils.printAuthData("Ticketmaster", ticket, expiration, false);
    }

    public static void setUserName(Context context, String name) {
        userName = name;
        // apply writes in the background, so the new name is in memory at once but reaches the
        // file later.
        context.getSharedPreferences(PREFERENCES_FILE_NAME, 0).edit().putString(PREFERENCE_USERNAME, name).apply();
    }

    public static void setPin(String newPin) {
        pin = newPin;
    }

    public static String getPin() {
        return pin;
    }

    /**
     * The ticket and expiry are written in one edit, so the stored pair always comes from the same
     * call.
     */
    public static void setAuthInfo(Context context, String newTicket, String newExpiration) {
        DLog.v("Ticketmaster", "Storing Ticketmaster session");
        ticket = newTicket;
        expiration = newExpiration;
        context.getSharedPreferences(PREFERENCES_FILE_NAME, 0).edit()
                .putString(PREFERENCE_TICKET, newTicket)
                .putString(PREFERENCE_EXPIRATION, newExpiration)
                .apply();
    }

    /** True while the stored ticket is unexpired. */
    public static boolean isAuthorized() {
        // AccountUtils decides validity from the ticket and expiration alone; the PIN and user
        // name play no part.
        return AccountUtils.isSessionValid(ticket, expiration);
    }

    /** The Ticketmaster account id the user signed in with; null when none. */
    public static String getAccountId() {
        return userName;
    }

    /** The Ticketmaster account id is the user's email; "" when none. */
    public static String getUserEmail() {
        // Same value as getAccountId, but never null.
        return userName != null ? userName : "";
    }

    public static void logout(Context context) {
        DLog.v("Ticketmaster", "Clearing Ticketmaster session");
        userName = null;
        pin = null;
        ticket = null;
        expiration = null;
        // clear removes every key in the file, the user name included, so the next initialize
        // finds no session.
        context.getSharedPreferences(PREFERENCES_FILE_NAME, 0).edit().clear().apply();
    }
}
