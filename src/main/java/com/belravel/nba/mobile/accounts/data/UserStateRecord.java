/*
 * Keeps, for each feature type, one user's latest answer to the terms together with the time it
 * was recorded.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.nba.mobile.accounts.data.SSOConfigData.SSOFeatureType;

import java.io.Serializable;
import java.util.HashMap;

/**
 * What one user (by yinz id) has agreed to: the terms and conditions state of each feature.
 */
public class UserStateRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class TermsState implements Serializable {
        private static final long serialVersionUID = 1L;

        public boolean hasAccepted;
        /** True when the acceptance came from a forced refresh of the terms. */
        public boolean forcedRefresh;
        /**
         * Milliseconds since the epoch of the last updateTnCs call for this feature.
         */
        public long updated;
    }

    public HashMap<SSOFeatureType, TermsState> termsAndConditionsMap = new HashMap<SSOFeatureType, TermsState>();

    public void updateTnCs(SSOFeatureType type, boolean accepted, boolean forced_refresh) {
        // The state for a feature is created on its first update and then changed in place, so
        // each feature holds only its latest answer; every call sets all three fields.
        TermsState state = termsAndConditionsMap.get(type);
        if (state == null) {
            state = new TermsState();
            termsAndConditionsMap.put(type, state);
        }
        state.hasAccepted = accepted;
        state.forcedRefresh = forced_refresh;
        state.updated = System.currentTimeMillis();
    }
}
