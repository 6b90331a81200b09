/*
 * Describes the onboarding pages of an app and their shown state, with hooks that the app
 * supplies. SettingsChecker lets a page be skipped when what it asks for is already on.
 * PageActionFactory gives each page's button a PageAction, which runs against the current
 * Activity.
 */
package com.belravel.common.android.onboarding.interfaces;

import android.app.Activity;

import com.belravel.common.android.onboarding.OnboardingPage;

import java.util.List;

/**
 * The onboarding pages of an app and which of them are still to be shown.
 */
public interface OnboardingConfig {

    /**
     * Tells whether what a page asks for is already on (such as the location permission), in
     * which case the page is not shown.
     */
    interface SettingsChecker {
        /**
         * LegacyOnboardingConfig only calls this for pages whose type is not NONE.
         */
        boolean isSettingEnabled(OnboardingPage.PageActionType type);
    }

    /** What a page's button does. */
    interface PageAction {
        /**
         * The activity is passed at call time, so an action object holds no screen of its own.
         */
        void perform(Activity activity, OnboardingPage page);
    }

    /** Makes the action of a page's button. */
    interface PageActionFactory {
        /**
         * @return the action, or null when the button only moves on
         */
        PageAction actionFor(OnboardingPage page);
    }

    /** Whether some page has not been shown yet and asks for something still off. */
    boolean hasOnBoardingPagesToShow();

    /** Whether the onboarding has a page of this type, shown or not. */
    boolean hasPage(OnboardingPage.PageActionType type);

    /** The pages still to be shown, in order. */
    List<OnboardingPage> getPagesToShow();

    /** Records the pages as shown, so they are not shown again. */
    void setPagesShown(List<OnboardingPage> pages);

    /**
     * LegacyOnboardingConfig returns the factory it was given in init.
     */
    PageActionFactory getPageActionFactory();
}
