/*
 * First reset step; the inherited body takes whatever the data holds, and any PIN or password not
 * yet set is left out.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;

/**
 * Starts a password reset: the server mails a recovery PIN to the email (POST /password/reset/begin).
 */
public class BeginPasswordResetMethod extends PasswordResetMethod {

    public BeginPasswordResetMethod(ForgotPasswordData data) {
        super(AccountRequestType.PW_RESET_BEGIN, "/password/reset/begin", data);
    }
}
