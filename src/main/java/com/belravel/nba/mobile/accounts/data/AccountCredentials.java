/*
 * Holds the credentials for one sign-in in one of three shapes: a single token, an id and password
 * pair, or the token and secret of a TwitterAuthToken. Fields that the chosen shape does not use
 * are set to null. The authentication type is stored alongside them and exposed through
 * SSOCredentials.
 */
package com.belravel.nba.mobile.accounts.data;

import com.twitter.sdk.android.core.TwitterAuthToken;
import com.belravel.nba.mobile.accounts.api.AuthenticationType;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;

import java.io.Serializable;

public class AccountCredentials implements Serializable, SSOCredentials
{
    private static final long serialVersionUID = 4330129630224954389L;

    public final String accountId;
    public final String accountPass;
    public final String token;
    public final String secret;
    /**
     * Not final, unlike the credential fields, so it can be reassigned after construction.
     */
    public AuthenticationType accountType;

    public AccountCredentials(AuthenticationType authType,String token)
    {
        accountType = authType;
        // The token is kept only for FACEBOOK and JANRAIN; for any other type it is discarded and
        // stored as null.
        if (authType == AuthenticationType.FACEBOOK || authType == AuthenticationType.JANRAIN) {
            this.token = token;
        } else {
            this.token = null;
        }
        this.accountId = null;
        this.accountPass = null;
        this.secret = null;
    }

	public AccountCredentials(AuthenticationType authType, String accountId, String accountPass)
	{
        accountType = authType;
	    this.accountId = accountId;
	    this.accountPass = accountPass;
	    this.token = null;
        this.secret = null;
	}

    public AccountCredentials(TwitterAuthToken authToken) {

        accountType = AuthenticationType.TWITTER;
        this.token = authToken.token;
        this.secret = authToken.secret;
        this.accountId = null;
        this.accountPass = null;
    }

    @Override
    public AuthenticationType getAuthenticationType() {
        return accountType;
    }
}
