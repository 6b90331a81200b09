/*
 * Last reset step, using the same body builder as the other steps; if the PIN or new password is
 * unset, that field is simply absent.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;

/**
 * Sets the new password, with the email and the checked PIN (POST /password/reset/finish).
 */
public class FinishPasswordResetMethod extends PasswordResetMethod {

    public FinishPasswordResetMethod(ForgotPasswordData data) {
        super(AccountRequestType.PW_RESET_END, "/password/reset/finish", data);
    }
}
