/*
 * Holds a ticket and its expiry, either read from a reply node or given as stored values, and
 * records whether the ticket was usable at that moment. The node constructor prefers an absolute
 * Expiration, then Expires, and only then turns a relative ExpiresIn into an absolute milliseconds
 * string. Validity is decided once, at construction, by AccountUtils.isSessionValid.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.AccountUtils;

import java.io.Serializable;

/**
 * A user ticket of the account server with the time it runs out. The reply of /ticket or a
 * registration reads {@code <Ticket>}, {@code <Expiration>} (absolute: milliseconds since the
 * epoch or an ISO 8601 time) or {@code <ExpiresIn>} (seconds from now), and
 * {@code <AccountCreated>}.
 */
public class AuthTicketInfo implements Serializable {

    private static final long serialVersionUID = -3013650312211270931L;

    public final String ticket;
    /** When the ticket runs out, as milliseconds since the epoch (or as the server wrote it). */
    public final String expiration_abs_string;
    /** True when the ticket was still valid when this was made. */
    public final boolean valid;
    /** True when the request made a new account. */
    public final boolean accountCreated;
    /** True when the ticket came fresh from the server rather than from storage. */
    public final boolean refreshed;

    /**
     * Takes stored values as given; no validity check is made here.
     */
    public AuthTicketInfo(String ticket, String expiration_abs_string, boolean valid, boolean accountCreated, boolean refreshed) {
        this.ticket = ticket;
        this.expiration_abs_string = expiration_abs_string;
        this.valid = valid;
        this.accountCreated = accountCreated;
        this.refreshed = refreshed;
    }

    public AuthTicketInfo(Node n) {
        this.ticket = n.getTextForChild("Ticket");
        String expiration = n.getTextForChild("Expiration");
        // Expires is read only when Expiration gave empty text.
        if (expiration.length() == 0) {
            expiration = n.getTextForChild("Expires");
        }
        // ExpiresIn counts only when neither absolute child had text. Example: ExpiresIn 3600 read
        // at 1000000 ms gives 1000000 + 3600 * 1000 = 4600000 as the expiry string.
        if (expiration.length() == 0 && n.hasChildWithName("ExpiresIn")) {
            long seconds = n.getLongChildWithName("ExpiresIn", 0);
            // Multiplying by 1000L keeps the arithmetic in long.
            expiration = Long.toString(System.currentTimeMillis() + seconds * 1000L);
        }
        this.expiration_abs_string = expiration;
        // valid is a snapshot that does not change as time passes, so a kept instance can still
        // say valid after its expiry.
        this.valid = AccountUtils.isSessionValid(ticket, expiration);
        this.accountCreated = n.getBooleanChildWithName("AccountCreated");
        // A ticket read from a reply is always marked refreshed; only the five-argument
        // constructor can say otherwise.
        this.refreshed = true;
    }
}
