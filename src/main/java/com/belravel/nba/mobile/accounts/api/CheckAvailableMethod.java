/*
 * Posts an AvailableRequest body holding the identity and wraps the reply in AvailabilityCheck.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AvailabilityCheck;

/**
 * Asks whether an identity (email) is still free for a new account (POST /available).
 */
public class CheckAvailableMethod extends AbstractSSORestMethod<AvailabilityCheck> {

    private static final String PATH = "/available";

    private final String identity;

    /**
     * identity is not checked; a null one yields an AvailableRequest with no Identity child.
     */
    public CheckAvailableMethod(String identity) {
        mRequestType = AccountRequestType.AVAILABLE;
        this.identity = identity;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("AvailableRequest");
        SSOBodies.addText(body, "Identity", identity);
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        // The URL follows the same pattern as the other methods: the path from urlForPath plus
        // ConnectionFactory's default query parameters.
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected AvailabilityCheck handleSuccessfulResponse(SSOResponse response) {
        // handleSuccessfulResponse does no checking itself; any reading of the answer is left to
        // AvailabilityCheck.
        return new AvailabilityCheck(response.getResponseNode());
    }
}
