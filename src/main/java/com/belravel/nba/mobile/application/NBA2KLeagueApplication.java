/*
 * Extends the base application so that it initializes the Facebook SDK once, after the base setup,
 * and serves the legacy onboarding config as its onboarding source.
 */
package com.belravel.nba.mobile.application;

import com.facebook.FacebookSdk;
import com.belravel.common.android.onboarding.LegacyOnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;

public class NBA2KLeagueApplication extends NBAMobileApplication implements ProvideOnboardingConfig {
    @Override
    public void onCreate() {
        super.onCreate();

        if(!FacebookSdk.isInitialized())
        {
            FacebookSdk.sdkInitialize(this);
        }
    }

    @Override
    public OnboardingConfig provideInstance() {
        // Because this class implements ProvideOnboardingConfig, the base class's
        // onboardingNeedsShown consults this config.
        return LegacyOnboardingConfig.getInstance();
    }
}
