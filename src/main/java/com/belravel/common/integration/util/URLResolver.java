/*
 * Abstract base whose subclasses map a link to an Intent; both resolveUrl overloads just delegate
 * to intentForUrl, the shorter one with PUSH_TOP.
 */
package com.belravel.common.integration.util;

import android.content.Context;
import android.content.Intent;

/**
 * Turns a link string into an Intent and, depending on the LaunchType, starts it.
 */
public abstract class URLResolver {

    public enum LaunchType {
        /** Start the screen on top of the current one. */
        PUSH_TOP,
        /** Start the screen in place of the current one (the current activity is finished). */
        REPLACE_TOP,
        /** Only build the Intent; the caller starts it. */
        DO_NOT_LAUNCH
    }

    /**
     * The Intent for the url, started as the launch type says; null when the url is not handled.
     */
    public abstract Intent intentForUrl(String url, Context context, LaunchType launchType);

    /**
     * A null from intentForUrl, meaning the link is not handled, passes straight back to the
     * caller.
     */
    public Intent resolveUrl(String url, Context context) {
        return intentForUrl(url, context, LaunchType.PUSH_TOP);
    }

    public Intent resolveUrl(String url, Context context, LaunchType launchType) {
        return intentForUrl(url, context, launchType);
    }
}
