/*
 * Carries the recovery inputs from one recovery step to the next as they are collected; every
 * field starts null until the step that asks for it sets it.
 */
package com.belravel.nba.mobile.accounts.data;

import java.io.Serializable;

/**
 * What the password recovery steps collect: the account email, the PIN from the recovery email
 * and the new password.
 */
public class ForgotPasswordData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String email;
    private String userPinEntry;
    private String newPassword;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserPinEntry() {
        return userPinEntry;
    }

    /**
     * The PIN is kept as the typed text, not as a number, so leading zeros survive.
     */
    public void setUserPinEntry(String userPinEntry) {
        this.userPinEntry = userPinEntry;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
