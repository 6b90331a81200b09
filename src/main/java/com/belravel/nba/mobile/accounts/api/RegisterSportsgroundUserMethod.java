/*
 * The only register variant that sends an AppId; the path and the SPORTSGROUND type are fixed,
 * whatever type the data holds.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Registers a user whose account is held by Sportsground, for the app (POST /register/sportsground).
 */
public class RegisterSportsgroundUserMethod extends RegisterUserMethod {

    public RegisterSportsgroundUserMethod(String appId, RegistrationData data) {
        super("/register/sportsground", appId, AuthenticationType.SPORTSGROUND, data);
    }
}
