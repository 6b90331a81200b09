/*
 * Asks the account server to unlink one kind of account from the signed-in user. The base class's
 * execute calls buildRequest, which posts an UnlinkRequest body to the account server's /unlink
 * path with the headers from getDefaultHeaders, including the user's ticket when one is cached. A
 * 200 reply is wrapped in a plain SSOResource.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * Removes a linked account of the signed-in user (POST /unlink with its type).
 */
public class UnlinkAccountMethod extends AbstractSSORestMethod<SSOResource> {

    private static final String PATH = "/unlink";

    private final AuthenticationType accountType;

    public UnlinkAccountMethod(AuthenticationType accountType) {
        mRequestType = AccountRequestType.UNLINK_ACCOUNT;
        this.accountType = accountType;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("UnlinkRequest");
        // With a null type the body is an empty UnlinkRequest element with no Type child.
        if (accountType != null) {
            SSOBodies.addText(body, "Type", AuthenticationType.toString(accountType));
        }
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected SSOResource handleSuccessfulResponse(SSOResponse response) {
        return new SSOResource(response.getResponseNode());
    }
}
