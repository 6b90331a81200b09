/*
 * Posts an app id and a set of third party credentials to the account server's /verify path and
 * reads whether they passed. The constructor only stores its arguments. When execute calls
 * buildRequest, the XML body is built from those arguments, and a 200 reply is turned into a
 * VerifyResult whose node still holds the Profile entries.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.data.VerifyResult;

/**
 * Checks third party credentials with that service before a new account is made for them (POST /verify); the reply carries the service's Profile entries.
 */
public class VerifyAccountMethod extends AbstractSSORestMethod<VerifyResult> {

    private static final String PATH = "/verify";

    private final String appId;
    private final AuthenticationType type;
    private final SSOCredentials credentials;

    public VerifyAccountMethod(String appId, AuthenticationType type, SSOCredentials credentials) {
        mRequestType = AccountRequestType.VERIFY;
        this.appId = appId;
        this.type = type;
        this.credentials = credentials;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("VerifyRequest");
        SSOBodies.addText(body, "AppId", appId);
        // The type is passed beside the credentials rather than read from their
        // getAuthenticationType, so the caller decides which kind of account the body names.
        SSOBodies.addCredentials(body, type, credentials);
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected VerifyResult handleSuccessfulResponse(SSOResponse response) {
        // Called by execute only on a 200 reply, where the node is never null because execute
        // substitutes an empty one.
        return new VerifyResult(response.getResponseNode());
    }
}
