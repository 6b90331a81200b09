/*
 * Sends a GET with no body for seat details and wraps the reply in SeatInfo; the only input is an
 * optional app id.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.SeatInfo;

/**
 * The signed-in user's ticketing details for the app (GET /seats).
 */
public class GetSeatInfoMethod extends AbstractSSORestMethod<SeatInfo> {

    private static final String PATH = "/seats";

    private final String appId;

    public GetSeatInfoMethod(String appId) {
        mRequestType = AccountRequestType.GET_SEAT_INFO;
        // appId may be null, which is why buildRequest checks it.
        this.appId = appId;
    }

    @Override
    protected Request buildRequest() {
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        // app_id is appended after the default parameters only when it is set; with a null appId
        // the URL is the same as a bare /seats request.
        if (appId != null) {
            url = ConnectionFactory.addQueryParameters(url, java.util.Collections.singletonMap("app_id", appId));
        }
        return new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
    }

    @Override
    protected SeatInfo handleSuccessfulResponse(SSOResponse response) {
        return new SeatInfo(response.getResponseNode());
    }
}
