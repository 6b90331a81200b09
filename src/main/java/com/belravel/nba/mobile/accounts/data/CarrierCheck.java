/*
 * Reads the carrier flag once when it is built; the whole reply node stays reachable through
 * SSOResource.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.api.base.SSOResource;

/**
 * Reply of the carrier check: {@code <CheckPassed>true</CheckPassed>} when the device's carrier
 * may use the gated features.
 */
public class CarrierCheck extends SSOResource {

    private static final long serialVersionUID = 1L;

    private final boolean checkPassed;

    public CarrierCheck(Node n) {
        super(n);
        // responseNode is never null here, because SSOResource replaced a null node with an empty
        // one.
        checkPassed = responseNode.getBooleanChildWithName("CheckPassed");
    }

    public boolean isCheckPassed() {
        return checkPassed;
    }
}
