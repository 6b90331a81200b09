/*
 * Sends a GET with no body to the account server's segmentation path and wraps the reply in
 * SegmentationTicket; no input is taken.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.SegmentationTicket;

/**
 * A one-use ticket of the signed-in user for the segmentation server (GET /segmentation/ticket
 * of the account server).
 */
public class SegmentationTicketRequest extends AbstractSSORestMethod<SegmentationTicket> {

    private static final String PATH = "/segmentation/ticket";

    public SegmentationTicketRequest() {
        mRequestType = AccountRequestType.SEGMENTATION_TICKET;
    }

    @Override
    protected Request buildRequest() {
        // Like the other GET methods here, the request has no body and only the default query
        // parameters.
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
    }

    @Override
    protected SegmentationTicket handleSuccessfulResponse(SSOResponse response) {
        // The reply node is passed on as is; a new ticket object is made for each successful call.
        return new SegmentationTicket(response.getResponseNode());
    }
}
