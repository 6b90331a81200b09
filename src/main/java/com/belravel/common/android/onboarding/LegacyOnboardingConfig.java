/*
 * Holds the onboarding pages read from the "onboarding" config as a replaceable static instance.
 * init creates it, or clears it when onboarding is off. The constructor and reload read the Page
 * elements into the pages list. getPagesToShow filters that list with per-page "shown" flags from
 * preferences and the optional SettingsChecker. setPagesShown writes those flags. reload, hasPage
 * and getPagesToShow lock on the instance, so a reload cannot change the list while it is being
 * walked.
 */
package com.belravel.common.android.onboarding;

import android.content.Context;
import android.content.SharedPreferences;

import com.belravel.common.android.onboarding.interfaces.OnboardingConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The onboarding config read from the app's "onboarding" config file, whose root holds the Page
 * elements. Which pages have been shown is kept in the app's preferences.
 */
public class LegacyOnboardingConfig implements OnboardingConfig {

    private static final String CONFIG_NAME = "onboarding";
    private static final String PREFS_FILE = "Onboarding Preferences File";
    /**
     * A page's flag key is this prefix plus its id: a page with Id "location" uses "Onboarding
     * page shown location".
     */
    private static final String PREF_SHOWN_PREFIX = "Onboarding page shown ";

    private static LegacyOnboardingConfig instance;

    private final Context context;
    private final String configBaseUrl;
    private final SettingsChecker settingsChecker;
    private final PageActionFactory pageActionFactory;
    private final ArrayList<OnboardingPage> pages = new ArrayList<>();

    /**
     * Sets up the app's onboarding config. When onboarding is disabled there is none, and
     * getInstance returns null.
     */
    public static void init(Context context, boolean enabled, String configBaseUrl,
                            SettingsChecker settingsChecker, PageActionFactory pageActionFactory) {
        // Each call replaces the previous instance, and enabled false sets it to null. Callers of
        // getInstance must therefore handle null and must not keep an old instance across init
        // calls.
        instance = enabled
                ? new LegacyOnboardingConfig(context.getApplicationContext(), configBaseUrl, settingsChecker, pageActionFactory)
                : null;
    }

    /**
     * @return the config set up by init, or null when there is none
     */
    public static LegacyOnboardingConfig getInstance() {
        return instance;
    }

    private LegacyOnboardingConfig(Context context, String configBaseUrl, SettingsChecker settingsChecker,
                                   PageActionFactory pageActionFactory) {
        this.context = context;
        this.configBaseUrl = configBaseUrl;
        this.settingsChecker = settingsChecker;
        this.pageActionFactory = pageActionFactory;
        reload();
    }

    /**
     * Reads the pages again from the onboarding config.
     */
    public synchronized void reload() {
        // The list is cleared first, so a missing config (null root) leaves no pages rather than
        // the old ones.
        pages.clear();
        Node root = ConfigLoader.retrieveConfig(CONFIG_NAME);
        if (root == null) return;
        for (Node pageNode : root.getChildrenWithName("Page")) {
            // Pages keep the order of the Page elements, and getPagesToShow returns them in that
            // same order.
            pages.add(new OnboardingPage(pageNode, configBaseUrl));
        }
    }

    private SharedPreferences prefs() {
        // This is looked up on each call. Flags written by setPagesShown through apply are visible
        // to the next getPagesToShow right away.
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public boolean hasOnBoardingPagesToShow() {
        // It builds the whole filtered list just to test it for emptiness, so it follows the same
        // rules as getPagesToShow.
        return !getPagesToShow().isEmpty();
    }

    @Override
    public synchronized boolean hasPage(OnboardingPage.PageActionType type) {
        for (OnboardingPage page : pages) {
            if (page.actionType == type) return true;
        }
        return false;
    }

    @Override
    public synchronized List<OnboardingPage> getPagesToShow() {
        ArrayList<OnboardingPage> toShow = new ArrayList<>();
        SharedPreferences prefs = prefs();
        for (OnboardingPage page : pages) {
            // Flags are keyed by id, and a page without an Id uses its type name as its id. Two
            // LOCATION pages without an Id therefore share the key "Onboarding page shown
            // LOCATION", and showing one hides both.
            if (prefs.getBoolean(PREF_SHOWN_PREFIX + page.id, false)) continue;
            // An action page is skipped when its setting is already on. For example, a PUSH page
            // is dropped once the checker reports PUSH enabled. NONE pages are never dropped this
            // way, and with no checker only the shown flags filter.
            if (page.actionType != OnboardingPage.PageActionType.NONE
                    && settingsChecker != null && settingsChecker.isSettingEnabled(page.actionType)) continue;
            toShow.add(page);
        }
        return toShow;
    }

    @Override
    public void setPagesShown(List<OnboardingPage> shown) {
        SharedPreferences.Editor editor = prefs().edit();
        for (OnboardingPage page : shown) {
            editor.putBoolean(PREF_SHOWN_PREFIX + page.id, true);
        }
        // All flags go out in one batch, so either they all land or none do. An empty list writes
        // nothing.
        editor.apply();
    }

    @Override
    public PageActionFactory getPageActionFactory() {
        return pageActionFactory;
    }
}
