/*
 * Reads the availability flag once when it is built; the whole reply node stays reachable through
 * SSOResource.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * Reply of the identity availability check: {@code <Available>true</Available>} when no account
 * uses the identity yet.
 */
public class AvailabilityCheck extends SSOResource {

    private static final long serialVersionUID = 1L;

    private final boolean available;

    public AvailabilityCheck(Node n) {
        super(n);
        // responseNode is never null here, because SSOResource replaced a null node with an empty
        // one.
        available = responseNode.getBooleanChildWithName("Available");
    }

    public boolean isAvailable() {
        return available;
    }
}
