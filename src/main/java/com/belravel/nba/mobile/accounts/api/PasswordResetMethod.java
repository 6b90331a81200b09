/*
 * Shared base of the reset steps. Each subclass fixes only the request type and path, and every
 * step posts the same PasswordResetRequest shape built from the ForgotPasswordData and gets back a
 * plain SSOResource.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;

/**
 * A step of the password reset: posts the email, the PIN and the new password the user has given so far to the
 * step's path.
 */
abstract class PasswordResetMethod extends AbstractSSORestMethod<SSOResource> {

    private final String path;
    private final ForgotPasswordData data;

    /**
     * The constructor is package-private, so only reset steps in this package can pick a path and
     * request type.
     */
    PasswordResetMethod(AccountRequestType requestType, String path, ForgotPasswordData data) {
        mRequestType = requestType;
        this.path = path;
        this.data = data;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("PasswordResetRequest");
        // The data is read when the request is built, not at construction, and unset values are
        // omitted: with only an email set, the body holds just EmailAddress, and null data gives
        // an empty body.
        if (data != null) {
            SSOBodies.addText(body, "EmailAddress", data.getEmail());
            SSOBodies.addText(body, "Pin", data.getUserPinEntry());
            SSOBodies.addText(body, "Password", data.getNewPassword());
        }
        String url = ConnectionFactory.addQueryParameters(urlForPath(path), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected SSOResource handleSuccessfulResponse(SSOResponse response) {
        return new SSOResource(response.getResponseNode());
    }
}
