package com.belravel.common.android.onboarding.interfaces;

/**
 * Implemented by an Application that has onboarding screens.
 */
public interface ProvideOnboardingConfig {
    /**
     * @return the onboarding config, or null when the app shows no onboarding
     */
    OnboardingConfig provideInstance();
}
