/*
 * Copies the feature id and the link from this activity's own extra names into the names the
 * standard landing page reads, then hands over to it unchanged.
 */
package com.belravel.nba.mobile.accounts.register;

import android.content.Intent;
import android.os.Bundle;

import com.belravel.nba.mobile.accounts.SSOLandingActivity;

/**
 * The sign-in landing page as the AFL apps start it: the feature and the link to open after
 * sign-in come in under this activity's own extra names, and the standard landing page does
 * the rest.
 */
public class AflSSOLandingActivity extends SSOLandingActivity {

    public static final String EXTRA_FEATURE_ID = "AflSSOLandingActivity Extra Feature Id";
    public static final String EXTRA_YC_URL = "AflSSOLandingActivity Extra YC Url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // An extra already present under the standard name wins, so a caller passing both keeps
        // the standard value. The copy runs before super.onCreate, so the extras are in place when
        // the inherited setup starts.
        if (intent.hasExtra(EXTRA_FEATURE_ID) && !intent.hasExtra(SSOLandingActivity.EXTRA_FEATURE_ID)) {
            intent.putExtra(SSOLandingActivity.EXTRA_FEATURE_ID, intent.getStringExtra(EXTRA_FEATURE_ID));
        }
        if (intent.hasExtra(EXTRA_YC_URL) && !intent.hasExtra(SSOLandingActivity.EXTRA_FEATURE_YC_URL)) {
            intent.putExtra(SSOLandingActivity.EXTRA_FEATURE_YC_URL, intent.getStringExtra(EXTRA_YC_URL));
        }
        super.onCreate(savedInstanceState);
    }
}
