/*
 * Keeps one Veritix session in static fields and mirrors it to a private preferences file.
 * setAuthInfo stores the ticket, its expiration and the current account's email together;
 * isAuthorized judges validity from the in-memory ticket and expiration; and logout empties both
 * memory and file.
 */
package com.belravel.nba.mobile.veritix;

import android.content.Context;

import com.belravel.common.android.util.DLog;
import com.belravel.nba.mobile.accounts.AccountUtils;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;

/**
 * The season ticket holder's Veritix session: the account ticket stored when a Veritix account
 * is linked, and the email of the user it belongs to.
 */
public class VeritixManager {

    private static final String PREFERENCES_FILE_NAME = "Veritix manager pref file name";
    private static final String PREFERENCE_TICKET = "Veritix manager pref ticket";
    private static final String PREFERENCE_EXPIRATION = "Veritix manager pref expiration";
    private static final String PREFERENCE_EMAIL = "Veritix manager pref email";

    private static String ticket;
    private static String expiration;
    private static String email;

    public static void setAuthInfo(Context context, String newTicket, String newExpiration) {
        DLog.v("Veritix", "Storing Veritix session");
        ticket = newTicket;
        expiration = newExpiration;
        // The email is captured when the session is stored, so getUserEmail keeps returning this
        // address even if the signed-in account changes later.
        email = BelravelAccountManager.getUserEmail();
        // apply writes the file in the background, but the static fields above are already
        // updated, so callers see the new session at once.
        context.getSharedPreferences(PREFERENCES_FILE_NAME, 0).edit()
                .putString(PREFERENCE_TICKET, newTicket)
                .putString(PREFERENCE_EXPIRATION, newExpiration)
                .putString(PREFERENCE_EMAIL, email)
                .apply();
    }

    public static boolean isAuthorized() {
        return AccountUtils.isSessionValid(ticket, expiration);
    }

    /** The email of the linked user; the signed-in user's email when none was stored. */
    public static String getUserEmail() {
        return email != null && email.length() > 0 ? email : BelravelAccountManager.getUserEmail();
    }

    public static void logout(Context context) {
        DLog.v("Veritix", "Clearing Veritix session");
        ticket = null;
        expiration = null;
        email = null;
        // clear removes every key in this file, not only the three that setAuthInfo writes.
        context.getSharedPreferences(PREFERENCES_FILE_NAME, 0).edit().clear().apply();
    }
}
