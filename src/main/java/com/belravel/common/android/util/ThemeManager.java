/*
 * Holds a static set of url group ids marked dark, upper-casing ids on every write and read so the
 * check ignores case; a null id is never stored and never counts as dark.
 */
package com.belravel.common.android.util;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Knows which url groups (menu groups with their own base url) use a dark theme, so screens can
 * pick light icons for them.
 */
public class ThemeManager {
    private static final Set<String> darkThemedIds = new HashSet<String>();

    public static void setDarkThemed(String urlId, boolean dark) {
        if (urlId == null) {
            return;
        }
        // Locale.US keeps the case mapping independent of the device language.
        String key = urlId.toUpperCase(Locale.US);
        if (dark) {
            darkThemedIds.add(key);
        } else {
            darkThemedIds.remove(key);
        }
    }

    public static boolean darkThemed(String urlId) {
        return urlId != null && darkThemedIds.contains(urlId.toUpperCase(Locale.US));
    }
}
