/*
 * Turns an error reply from the sign-on service into an error code, a title and a message. Both
 * constructors hand the node and status to SSOResponse, then map the ErrorCode child through
 * APIErrorCode.fromString. They differ in where the title and message come from: the reply's
 * UserMessage element, or strings the caller passes in. A null node yields UNKNOWN in both.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

public class SSOErrorResponse extends SSOResponse
{
    /**
     * Known error codes; any other ErrorCode text becomes UNKNOWN.
     */
    public enum APIErrorCode
    {
        NO_YC_ACCOUNT,
        INVALID_CREDS,
        LOOKUP_FAILED,
        UNKNOWN;

        /**
         * A missing ErrorCode child (null) is mapped to UNKNOWN, as are unrecognised strings.
         */
        public static APIErrorCode fromString(String str) {
            if (str == null) {
                return UNKNOWN;
            }
            // A string switch compares with equals, so matching is case-sensitive:
            // "ACCOUNT_NOT_FOUND" gives NO_YC_ACCOUNT, while "account_not_found" gives UNKNOWN.
            switch (str) {
                case ERROR_NO_YC_ACCOUNT:
                    return NO_YC_ACCOUNT;
                case ERROR_INVALID_CREDS:
                    return INVALID_CREDS;
                case ERROR_LOOKUP_FAILED:
                    return LOOKUP_FAILED;
                default:
                    return UNKNOWN;
            }
        }
    }

    // Used to determine the error code
    public static final String ERROR_NO_YC_ACCOUNT = "ACCOUNT_NOT_FOUND";
    public static final String ERROR_INVALID_CREDS = "INVALID_CREDENTIALS";
    public static final String ERROR_LOOKUP_FAILED = "LOOKUP_FAILED";

    public APIErrorCode errorCode;
    public String errorTitle;
    public String errorMessage;
    
    /**
     * Reads the title and message from the reply's UserMessage Title and Content children. When
     * there is no reply node at all, it falls back to a generic title and a message asking the
     * user to retry or contact support.
     */
    public SSOErrorResponse(Node responseDataNode, int statusCode)
    {
        super(responseDataNode, statusCode);
        
        if(responseDataNode != null)
        {
            final String USER_MESSAGE = "UserMessage";
            Node userMessageNode = responseDataNode.getChildWithName(USER_MESSAGE);

            String errorCodeValue = responseDataNode.getTextForChild("ErrorCode");

            try
            {
               this.errorCode = APIErrorCode.fromString(errorCodeValue);
            }
            catch(IllegalArgumentException e)
            {
                this.errorCode = APIErrorCode.UNKNOWN;
                e.printStackTrace();
            }

            final String TITLE = "Title";
            // A response without a UserMessage child leaves userMessageNode null, and the title
            // and message are then left null.
            this.errorTitle = userMessageNode != null ? userMessageNode.getTextForChild(TITLE) : null;

            final String CONTENT = "Content";
            this.errorMessage = userMessageNode != null ? userMessageNode.getTextForChild(CONTENT) : null;
        }
        else
        {
            this.errorCode = APIErrorCode.UNKNOWN;
            this.errorTitle = "Unknown Error Occurred";
            this.errorMessage = "Please try again later. If this error continues to occur please send an error message to support@helpdesk.example along with app version and Android OS version";
        }
    }

    /**
     * Takes the title and message from the caller and uses them whether or not a reply node
     * exists; only the error code is read from the node.
     */
    public SSOErrorResponse(Node responseDataNode, int statusCode, String title, String message)
    {
        super(responseDataNode, statusCode);

        if(responseDataNode != null)
        {
            String errorCodeValue = responseDataNode.getTextForChild("ErrorCode");

            try
            {
                this.errorCode = APIErrorCode.fromString(errorCodeValue);
            }
            catch(IllegalArgumentException e)
            {
                this.errorCode = APIErrorCode.UNKNOWN;
                e.printStackTrace();
            }
        }
        else
        {
            DLog.v("SSOErrorResponse", "response node is null");
            this.errorCode = APIErrorCode.UNKNOWN;
        }

        // Set after the branch, so the caller's strings are used even when the node has a
        // UserMessage element.
        this.errorTitle = title;
        this.errorMessage = message;
    }
    

}
