/*
 * Builds and reads the request that trades a segmentation ticket for a segmentation token. The
 * constructor fixes the ticket and the request type. The base class's execute then calls
 * buildRequest, which posts a TokenRequest XML body. On a 200 reply, execute hands the reply node
 * to SegmentationToken.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;

/**
 * A segmentation token from the segmentation server (POST /token of SEGMENTATION_BASE_URL), for
 * the signed-in user's segmentation ticket or, with an empty ticket, for a signed-out device.
 */
public class SegmentationTokenMethod2 extends AbstractSSORestMethod<SegmentationToken> {

    private static final String PATH = "/token";

    private final String segmentationTicket;

    public SegmentationTokenMethod2(String segmentationTicket) {
        mRequestType = AccountRequestType.SEGMENTATION_TOKEN;
        // A null ticket is kept as an empty string, so the body always carries a Ticket element.
        this.segmentationTicket = segmentationTicket != null ? segmentationTicket : "";
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("TokenRequest");
        body.addChild(new Node("Ticket", segmentationTicket));
        // The url starts from SEGMENTATION_BASE_URL rather than urlForPath, so this call does not
        // use the account server base url that the other methods use; the default query parameters
        // are still added.
        String url = ConnectionFactory.addQueryParameters(BelravelAccountManager.SEGMENTATION_BASE_URL + PATH,
                ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected SegmentationToken handleSuccessfulResponse(SSOResponse response) {
        // Only reached on a 200 reply, where execute has made sure the node is not null.
        return new SegmentationToken(response.getResponseNode());
    }
}
