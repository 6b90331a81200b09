/*
 * Configures legacy onboarding from values taken from the given activity, then registers the
 * team-list and single-team resolvers with the shared URL resolver so their feature names lead to
 * the team screens.
 */
package com.belravel.nba.mobile.application;

import android.app.Activity;

import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.application.resolvers.NBA2KTeamListResolver;
import com.belravel.nba.mobile.application.resolvers.NBA2KTeamResolver;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingPageActionFactory;
import com.belravel.nba.mobile.onboarding.DefaultOnboardingSettingsChecker;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba2kleague.R;

public class IntegrationInitializer {
    public void init(Activity activity) {
        LegacyOnboardingConfig.init(
                activity.getApplicationContext(),
                YinzMenuActivity.ONBOARDING_ENABLED,
                activity.getString(R.string.config_base_url),
                new DefaultOnboardingSettingsChecker(activity),
                new DefaultOnboardingPageActionFactory()
        );

        // Each resolver claims the feature names returned by its getFeatures: "TEAM_LIST" here and
        // "TEAM" on the next line.
        YCUrlResolver.get().addOrOverrideFeatureResolver(new NBA2KTeamListResolver());
        YCUrlResolver.get().addOrOverrideFeatureResolver(new NBA2KTeamResolver());
    }
}
