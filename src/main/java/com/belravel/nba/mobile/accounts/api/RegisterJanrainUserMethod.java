/*
 * Fixes the path and the JANRAIN type, overriding any type in the data; appId is null, so no AppId
 * is sent.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Registers a user whose account is held by Janrain (POST /register/janrain).
 */
public class RegisterJanrainUserMethod extends RegisterUserMethod {

    public RegisterJanrainUserMethod(RegistrationData data) {
        super("/register/janrain", null, AuthenticationType.JANRAIN, data);
    }
}
