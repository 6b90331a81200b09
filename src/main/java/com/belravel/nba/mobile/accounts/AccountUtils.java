/*
 * Static helpers that turn a stored session expiration string into epoch milliseconds, then use it
 * to judge whether the session is still usable or to log the ticket.
 */
package com.belravel.nba.mobile.accounts;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Checks of the stored account session.
 */
public class AccountUtils {

    private AccountUtils() {
    }

    /**
     * The expiration as milliseconds since the epoch: the number itself, or an ISO 8601 time
     * (yyyy-MM-ddTHH:mm:ssZ, UTC); -1 when it is neither.
     */
    public static long expirationMillis(String expiration) {
        if (TextUtils.isEmpty(expiration)) {
            return -1;
        }
        String value = expiration.trim();
        try {
            // A plain number is taken as milliseconds exactly as given, with no conversion from
            // seconds.
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            // not a number: try a date below
        }
        // A new formatter is made on each call, since SimpleDateFormat keeps parse state. The
        // pattern needs a literal Z, so a time ending in an offset such as +01:00 does not match
        // and gives -1.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(value);
            return date != null ? date.getTime() : -1;
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * True when there is a ticket and its expiration is still ahead.
     */
    public static boolean isSessionValid(String ticket, String expiration) {
        if (TextUtils.isEmpty(ticket)) {
            return false;
        }
        // While the debug flag is set, every session counts as expired.
        if (BelravelAccountManager.EXPIRE_DEBUG) {
            return false;
        }
        long expires = expirationMillis(expiration);
        // An unreadable expiration gives -1 and so always counts as expired.
        return expires > System.currentTimeMillis();
    }

    /**
     * Logs the end of the ticket and when it runs out.
     */
    public static void printAuthData(String tag, String ticket, String expiration, boolean showFullTicket) {
        String shown;
        if (ticket == null) {
            shown = "none";
        } else if (showFullTicket || ticket.length() <= 5) {
            shown = ticket;
        } else {
            // Unless the full ticket is asked for, only its last five characters are logged, e.g.
            // "...a1b2c".
            shown = "..." + ticket.substring(ticket.length() - 5);
        }
        long expires = expirationMillis(expiration);
        // An expiration of 0 or less, including the -1 for an unreadable value, is logged as
        // unknown.
        DLog.v(tag, "Ticket: " + shown + " expires: " + (expires > 0 ? new Date(expires).toString() : "unknown"));
    }
}
