/*
 * Sends a GET with no body to PATH with the default query parameters and wraps the reply node in
 * LinkedAccounts; the method takes no input.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.LinkedAccounts;

/**
 * The kinds of account linked to the signed-in user (GET /accounts).
 */
public class GetLinkedAccountsMethod extends AbstractSSORestMethod<LinkedAccounts> {

    private static final String PATH = "/accounts";

    public GetLinkedAccountsMethod() {
        mRequestType = AccountRequestType.GET_ACCOUNT_LINKAGES;
    }

    @Override
    protected Request buildRequest() {
        // The URL carries only the default query parameters; any other request data comes from
        // getDefaultHeaders.
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
    }

    @Override
    protected LinkedAccounts handleSuccessfulResponse(SSOResponse response) {
        // No result checking is done here; the reply node goes straight to LinkedAccounts.
        return new LinkedAccounts(response.getResponseNode());
    }
}
