/*
 * Fixes the path and the TICKETMASTER type, overriding any type in the data; the body carries no
 * AppId.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Registers a user whose account is held by Ticketmaster (POST /register/ticketmaster).
 */
public class RegisterTicketmasterUserMethod extends RegisterUserMethod {

    public RegisterTicketmasterUserMethod(RegistrationData data) {
        super("/register/ticketmaster", null, AuthenticationType.TICKETMASTER, data);
    }
}
