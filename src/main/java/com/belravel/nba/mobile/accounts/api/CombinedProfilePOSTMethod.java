/*
 * Posts a CombinedProfileRequest with one Segment child per requested name. The whole reply is
 * wrapped in ProfileData with no segment path, unlike the GET variant.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

import java.util.ArrayList;

/**
 * The signed-in user's combined profile (POST /profile2/user/combined). The body names the
 * segments wanted; with none named the server sends its basic profile.
 */
public class CombinedProfilePOSTMethod extends AbstractSSORestMethod<ProfileData> {

    private static final String PATH = "/profile2/user/combined";

    private final ArrayList<String> requestedFields;

    public CombinedProfilePOSTMethod(ArrayList<String> requestedFields) {
        mRequestType = AccountRequestType.GET_COMBINED_PROFILE;
        // The list is kept as given, not copied, so changes made to it before buildRequest runs
        // end up in the body.
        this.requestedFields = requestedFields;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("CombinedProfileRequest");
        // A null list sends an empty CombinedProfileRequest. Names are sent in list order and
        // duplicates are not removed, so ["a","a"] gives two Segment children.
        if (requestedFields != null) {
            for (String field : requestedFields) {
                body.addChild(new Node("Segment", field));
            }
        }
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected ProfileData handleSuccessfulResponse(SSOResponse response) {
        return new ProfileData(response.getResponseNode(), null);
    }
}
