/*
 * Builds a registration request whose path, app id and type a subclass may fix. It sends the
 * registration fields as Entry key/value pairs and reads the reply as AuthTicketInfo.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.RegistrationData;

/**
 * Makes a new account from the registration fields (POST /register) and signs it in: the reply
 * is a user ticket like that of /ticket. The other register methods post the same body to
 * their own path.
 */
public class RegisterUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {

    private static final String PATH = "/register";

    private final String path;
    private final String appId;
    private final AuthenticationType type;
    private final RegistrationData data;

    /**
     * Public form: the plain /register path with no app id.
     */
    public RegisterUserMethod(AuthenticationType type, RegistrationData data) {
        this(PATH, null, type, data);
    }

    protected RegisterUserMethod(String path, String appId, AuthenticationType type, RegistrationData data) {
        mRequestType = AccountRequestType.REGISTER;
        this.path = path;
        this.appId = appId;
        // Type precedence is the given type, then the data's own type, then the fixed fallback
        // named here; with a null type and null data the fallback is used.
        this.type = type != null ? type : (data != null ? data.getAuthenticationType() : AuthenticationType.BELRAVEL);
        this.data = data;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("RegisterRequest");
        SSOBodies.addText(body, "AppId", appId);
        // The fallback makes type non-null unless the data reports a null type, in which case Type
        // is left out.
        if (type != null) {
            SSOBodies.addText(body, "Type", AuthenticationType.toString(type));
        }
        // Entries come after AppId and Type. The data is walked as a map, one Entry per field, and
        // null data adds nothing.
        SSOBodies.addEntries(body, data);
        String url = ConnectionFactory.addQueryParameters(urlForPath(path), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {
        return new AuthTicketInfo(response.getResponseNode());
    }
}
