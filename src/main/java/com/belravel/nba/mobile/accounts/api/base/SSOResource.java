/*
 * Wraps a reply node so that subclasses can read their own fields from it and callers can still
 * reach the whole reply.
 */
package com.belravel.nba.mobile.accounts.api.base;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * What an SSO request gives back when it has nothing more particular to say than its reply
 * (link, unlink and the password reset steps): the reply node of the account server.
 */
public class SSOResource implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final Node responseNode;

    public SSOResource(Node responseNode) {
        // A null node is replaced by an empty one, so subclasses that read responseNode in their
        // constructors never get null.
        this.responseNode = responseNode != null ? responseNode : new Node();
    }

    public Node getResponseNode() {
        return responseNode;
    }
}
