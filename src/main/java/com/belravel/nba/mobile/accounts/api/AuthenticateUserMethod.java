/*
 * Builds the sign-in request and turns the reply into a ticket. The constructor stores every
 * input, buildRequest assembles a TicketRequest XML body posted to PATH with the default query
 * parameters, and handleSuccessfulResponse wraps the reply node in AuthTicketInfo.
 */
package com.belravel.nba.mobile.accounts.api;

import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.AbstractSSORestMethod;
import com.belravel.nba.mobile.accounts.api.base.Request;
import com.belravel.nba.mobile.accounts.api.base.SSOCredentials;
import com.belravel.nba.mobile.accounts.api.base.SSOResponse;
import com.belravel.nba.mobile.accounts.data.AuthTicketInfo;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;

/**
 * Signs in: posts the credentials to /ticket and reads the user ticket from the reply. A 403
 * with ErrorCode ACCOUNT_NOT_FOUND means the third party account has no account here yet.
 */
public class AuthenticateUserMethod extends AbstractSSORestMethod<AuthTicketInfo> {

    private static final String PATH = "/ticket";

    private final String appId;
    private final boolean v2Workflows;
    private final AuthenticationType type;
    private final SSOConfigData.Workflow workflow;
    private final SSOCredentials credentials;

    /**
     * Any input may be null; null ones are simply left out of the body when it is built.
     */
    public AuthenticateUserMethod(String appId, boolean v2Workflows, AuthenticationType type,
                                  SSOConfigData.Workflow workflow, SSOCredentials credentials) {
        mRequestType = AccountRequestType.AUTHENTICATE;
        this.appId = appId;
        this.v2Workflows = v2Workflows;
        this.type = type;
        this.workflow = workflow;
        this.credentials = credentials;
    }

    @Override
    protected Request buildRequest() {
        Node body = new Node("TicketRequest");
        SSOBodies.addText(body, "AppId", appId);
        // Type comes from type, or from the credentials when type is null, followed by whichever
        // credential fields are set.
        SSOBodies.addCredentials(body, type, credentials);
        // Workflow is sent only when v2Workflows is on and the workflow and its type are both set;
        // otherwise the body ends after the credentials.
        if (v2Workflows && workflow != null && workflow.type != null) {
            SSOBodies.addText(body, "Workflow", SSOConfigData.WorkflowType.toString(workflow.type));
        }
        String url = ConnectionFactory.addQueryParameters(urlForPath(PATH), ConnectionFactory.DEFAULT_PARAMETERS);
        return new Request(ConnectionFactory.RequestMethod.POST, url, getDefaultHeaders(), null, toXmlBody(body));
    }

    @Override
    protected AuthTicketInfo handleSuccessfulResponse(SSOResponse response) {
        return new AuthTicketInfo(response.getResponseNode());
    }
}
