/*
 * Sends a GET carrying the carrier name as a query parameter and wraps the reply in CarrierCheck.
 * There is no body and no constructor input, and the carrier is read when the request is built.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.common.android.util.CarrierData;
import com.belravel.nba.mobile.accounts.data.CarrierCheck;

/**
 * Asks whether the device's carrier may use the carrier-gated features (GET /carrier with the carrier name).
 */
public class CarrierCheckMethod extends AbstractSSORestMethod<CarrierCheck> {

    private static final String PATH = "/carrier";

    public CarrierCheckMethod() {
        mRequestType = AccountRequestType.CARRIER_CHECK;
    }

    @Override
    protected Request buildRequest() {
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        // The carrier parameter is added in a second pass after the default parameters, so it is
        // read each time buildRequest runs rather than at construction.
        url = ConnectionFactory.addQueryParameters(url, java.util.Collections.singletonMap("carrier", CarrierData.getCarrierString()));
        return new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
    }

    @Override
    protected CarrierCheck handleSuccessfulResponse(SSOResponse response) {
        return new CarrierCheck(response.getResponseNode());
    }
}
