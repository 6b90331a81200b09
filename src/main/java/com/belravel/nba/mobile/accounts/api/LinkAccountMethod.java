/*
 * Posts a LinkRequest built from one AccountCredentials and wraps the reply in a plain SSOResource
 * rather than a typed result.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;

/**
 * Links a further (third party) account to the signed-in user (POST /link with its credentials).
 */
public class LinkAccountMethod extends AbstractSSORestMethod<SSOResource> {

    private static final String PATH = "/link";

    private final AccountCredentials credentials;

    public LinkAccountMethod(AccountCredentials credentials) {
        mRequestType = AccountRequestType.LINK_ACCOUNT;
        // credentials may be null; the body is still built.
        this.credentials = credentials;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("LinkRequest");
        // The type passed is the credentials' accountType. If that is null, addCredentials falls
        // back to the credentials' own authentication type, and null credentials give an empty
        // LinkRequest.
        SSOBodies.addCredentials(body, credentials != null ? credentials.accountType : null, credentials);
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected SSOResource handleSuccessfulResponse(SSOResponse response) {
        return new SSOResource(response.getResponseNode());
    }
}
