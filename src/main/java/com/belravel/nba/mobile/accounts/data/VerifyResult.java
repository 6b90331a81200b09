/*
 * Reads the Verified flag once when it is built; the Profile entries beside it stay in the reply
 * node for the caller to read.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * Reply of the third party account check: {@code <Verified>true</Verified>}, with the account's
 * Profile entries beside it.
 */
public class VerifyResult extends SSOResource {

    private static final long serialVersionUID = 1L;

    private final boolean verified;

    public VerifyResult(Node n) {
        super(n);
        // responseNode is never null here, because SSOResource replaced a null node with an empty
        // one.
        verified = responseNode.getBooleanChildWithName("Verified");
    }

    public boolean isVerified() {
        return verified;
    }
}
