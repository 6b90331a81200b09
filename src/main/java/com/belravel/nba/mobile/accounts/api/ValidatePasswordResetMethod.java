package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;
import com.belravel.nba.mobile.accounts.data.ForgotPasswordData;

/**
 * Checks the recovery PIN the user typed (POST /password/reset/validate).
 */
public class ValidatePasswordResetMethod extends AbstractSSORestMethod<SSOResource> {

    private static final String PATH = "/password/reset/validate";

    private final ForgotPasswordData data;

    public ValidatePasswordResetMethod(ForgotPasswordData data) {
        mRequestType = AccountRequestType.PW_RESET_VALIDATE;
        this.data = data;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("PasswordResetRequest");
        if (data != null) {
            SSOBodies.addText(body, "EmailAddress", data.getEmail());
            SSOBodies.addText(body, "Pin", data.getUserPinEntry());
            SSOBodies.addText(body, "Password", data.getNewPassword());
        }
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected SSOResource handleSuccessfulResponse(SSOResponse response) {
        return new SSOResource(response.getResponseNode());
    }
}
