/*
 * Fixes the path and the GIGYA type, so the type in the data is never used; no AppId is sent.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Registers a user whose account is held by Gigya (POST /register/gigya).
 */
public class RegisterGigyaUserMethod extends RegisterUserMethod {

    public RegisterGigyaUserMethod(RegistrationData data) {
        super("/register/gigya", null, AuthenticationType.GIGYA, data);
    }
}
