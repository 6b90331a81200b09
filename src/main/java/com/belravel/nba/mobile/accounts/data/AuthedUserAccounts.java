/*
 * Keeps each linked kind of account once, in the order it was first added.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

import java.util.ArrayList;

/**
 * The kinds of account the signed-in user has linked; each kind is held once. Stored as JSON in
 * the account preferences.
 */
public class AuthedUserAccounts extends ArrayList<AuthenticationType> {

    private static final long serialVersionUID = 4511027356618432370L;

    @Override
    public boolean add(AuthenticationType type) {
        // Null and a kind already held are refused with false. Only add(E) checks this; add(int,
        // E), addAll and set inherited from ArrayList do not.
        if (type == null || contains(type)) {
            return false;
        }
        return super.add(type);
    }
}
