/*
 * Pairs the HTTP status with the parsed reply so that a failed status can be told apart from an
 * unreadable body.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.xml.Node;

/**
 * The reply of the account server to one request: its HTTP status and its parsed XML body
 * (null when the body was empty or not XML).
 */
public class SSOResponse {

    private final Node responseNode;
    private final int httpResponseCode;

    public SSOResponse(Node responseNode, int httpResponseCode) {
        // May be null for a non-200 reply with an empty or unparseable body; for a 200 reply
        // execute always supplies a node.
        this.responseNode = responseNode;
        this.httpResponseCode = httpResponseCode;
    }

    public Node getResponseNode() {
        return responseNode;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }
}
