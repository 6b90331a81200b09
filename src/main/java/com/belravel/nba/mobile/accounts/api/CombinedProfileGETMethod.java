/*
 * Fetches one profile segment by appending the caller's segment path to PATH, and wraps the reply,
 * together with that path, in ProfileData.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.ProfileData;

/**
 * One part of the signed-in user's combined profile (GET /profile2/user/combined/ + path; the
 * whole combined profile for an empty path).
 */
public class CombinedProfileGETMethod extends AbstractSSORestMethod<ProfileData> {

    private static final String PATH = "/profile2/user/combined/";

    private final String segmentPath;

    public CombinedProfileGETMethod(String segmentPath) {
        mRequestType = AccountRequestType.GET_COMBINED_PROFILE;
        // A null path is stored as empty, so the request goes to PATH itself, trailing slash
        // included.
        this.segmentPath = segmentPath != null ? segmentPath : "";
    }

    @Override
    protected Request buildRequest() {
        // PATH already ends in a slash, so one leading slash is dropped: "/teams" becomes
        // .../combined/teams, not .../combined//teams.
        String path = segmentPath.startsWith("/") ? segmentPath.substring(1) : segmentPath;
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH + path), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.GET, url, getDefaultHeaders(), null, null);
    }

    @Override
    protected ProfileData handleSuccessfulResponse(SSOResponse response) {
        // ProfileData receives the stored path with its leading slash kept.
        return new ProfileData(response.getResponseNode(), segmentPath);
    }
}
