/*
 * Fixes the request type and path of the PIN check; PasswordResetMethod builds the request from
 * the recovery data and reads the reply.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;

/**
 * Checks the recovery PIN the user typed (POST /password/reset/validate).
 */
public class ValidatePasswordResetMethod extends PasswordResetMethod {

    public ValidatePasswordResetMethod(ForgotPasswordData data) {
        super(AccountRequestType.PW_RESET_VALIDATE, "/password/reset/validate", data);
    }
}
