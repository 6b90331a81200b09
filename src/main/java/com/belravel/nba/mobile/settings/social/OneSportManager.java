/*
 * Sign-out drops every key from the private preferences file named by PREFERENCES_FILE_NAME;
 * because apply() writes in the background, logout returns before the change reaches storage.
 */
package com.belravel.nba.mobile.settings.social;

import android.content.Context;

import com.belravel.common.android.util.DLog;

/**
 * The user's OneSport session. OneSport accounts are signed in through the account server (a linked
 * OneSport account); this keeps nothing but what a sign-out has to clear.
 */
public class OneSportManager {

    private static final String PREFERENCES_FILE_NAME = "OneSport manager pref file name";

    /** Clears the stored OneSport session. */
    public static void logout(Context context) {
        DLog.v("OneSport", "Clearing OneSport session");
        // Mode 0 is MODE_PRIVATE.
        context.getSharedPreferences(PREFERENCES_FILE_NAME, 0).edit().clear().apply();
    }
}
