/*
 * Sign-out empties the private preferences file named by PREFERENCES_FILE_NAME of every key;
 * apply() queues the write, so logout returns before the file is saved.
 */
package com.belravel.nba.mobile.settings.social;

import android.content.Context;

import com.belravel.common.android.util.DLog;

/**
 * The user's Cleeng session. Cleeng accounts are signed in through the account server (a linked
 * Cleeng account); this keeps nothing but what a sign-out has to clear.
 */
public class CleengManager {

    private static final String PREFERENCES_FILE_NAME = "Cleeng manager pref file name";

    /** Clears the stored Cleeng session. */
    public static void logout(Context context) {
        DLog.v("Cleeng", "Clearing Cleeng session");
        // Mode 0 is MODE_PRIVATE.
        context.getSharedPreferences(PREFERENCES_FILE_NAME, 0).edit().clear().apply();
    }
}
