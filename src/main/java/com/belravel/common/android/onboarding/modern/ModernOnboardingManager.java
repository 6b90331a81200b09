/*
 * Makes the onboarding pages read again from whatever onboarding config is current, for use after
 * the app's config has been fetched again.
 */
package com.belravel.common.android.onboarding.modern;

import android.content.Context;

import com.belravel.common.android.onboarding.LegacyOnboardingConfig;

/**
 * Keeps the onboarding pages in step with the app's config, which may have been fetched again
 * since start-up.
 */
public class ModernOnboardingManager {

    private ModernOnboardingManager() {}

    /**
     * Reads the onboarding pages again from the current config; does nothing when the app has no
     * onboarding.
     */
    public static void reloadConfig(Context context) {
        // getInstance is null when onboarding is off or init has not run, and then there is
        // nothing to reload.
        LegacyOnboardingConfig config = LegacyOnboardingConfig.getInstance();
        if (config != null) {
            config.reload();
        }
    }
}
