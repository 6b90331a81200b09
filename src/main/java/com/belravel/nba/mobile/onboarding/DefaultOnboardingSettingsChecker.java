/*
 * Answers each action type from live state: the location permission is asked of the system on
 * every call, and push comes from BetterC2DMManager.HAS_ACKED, which the onboarding push action
 * sets. Every other type, URL included, counts as not enabled.
 */
package com.belravel.nba.mobile.onboarding;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;

/**
 * Tells the onboarding which of the things its pages ask for are already on, so those pages are
 * skipped: the location permission, and push notifications once the user has answered for them.
 */
public class DefaultOnboardingSettingsChecker implements OnboardingConfig.SettingsChecker {

    /**
     * Used only for its application context in the permission check.
     */
    private final Activity activity;

    public DefaultOnboardingSettingsChecker(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isSettingEnabled(OnboardingPage.PageActionType type) {
        switch (type) {
            case LOCATION:
                return ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
            case PUSH:
                return BetterC2DMManager.HAS_ACKED;
            default:
                return false;
        }
    }
}
