/*
 * WebActivity subclass that marks its own launching intent as SSO, then sends an unauthenticated
 * user to the ticket-refresh landing flow and closes itself.
 */
package com.belravel.nba.mobile.accounts;

import android.os.Bundle;

import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.web.WebActivity;

/**
 * Web page of a signed-in (SSO) feature: the page is loaded with the user's account ticket. A
 * user whose session has ended is sent to the sign-in landing page instead.
 */
public class SSOWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Added to the launching intent before the parent's onCreate runs, so the flag is already
        // there for its whole setup.
        getIntent().putExtra(EXTRA_IS_SSO, true);
        super.onCreate(savedInstanceState);
        if (!BelravelAccountManager.isUserAuthenticated()) {
            BelravelAccountManager.initLandingPage(this, SSOConfigData.SSOFeatureType.REFRESH_TICKET, null, true);
            finish();
        }
    }
}
