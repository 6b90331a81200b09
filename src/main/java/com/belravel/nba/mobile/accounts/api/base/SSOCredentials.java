/*
 * Lets request builders ask any credentials object which kind of account it stands for, whatever
 * else it holds.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.nba.mobile.accounts.api.AuthenticationType;

/**
 * Whatever a sign-in or registration request was made with (account credentials or
 * registration data): it names the kind of account it is for.
 */
public interface SSOCredentials {

    AuthenticationType getAuthenticationType();
}
