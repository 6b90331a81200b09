package com.belravel.common.android.util;

import android.content.Context;
import android.content.Intent;

/**
 * Turns the yc:// links of one or more features into Intents. Subclasses name their features and
 * build the Intent; parseYCUrl fills the fields shared by most links.
 */
public abstract class AbstractYcUrlResolver {

    /** Value of the link's id parameter ("" when absent). */
    protected String id = "";
    /** Value of the link's url parameter ("" when absent). */
    protected String url = "";
    /** Value of the link's title parameter ("" when absent). */
    protected String title = "";
    /** Analytics resource names carried by the link ("" when absent). */
    protected String majorResource = "";
    protected String minorResource = "";

    /** Feature names this resolver handles, e.g. {"NEWS"}. */
    public abstract String[] getFeatures();

    /**
     * The Intent for the link, or null when the link was handled without starting a screen.
     */
    public abstract Intent resolve(YCUrl ycUrl, Context context);

    /**
     * Overwrites all five fields on every call, so values never carry over from an earlier link. A
     * null link leaves all of them empty.
     */
    protected void parseYCUrl(YCUrl ycUrl) {
        id = firstOf(ycUrl, "id", "ID", "Id");
        url = firstOf(ycUrl, "url", "URL", "Url");
        title = firstOf(ycUrl, "title", "Title");
        majorResource = firstOf(ycUrl, "resourceMajor", "ResourceMajor", "majorResource", "resMajor");
        minorResource = firstOf(ycUrl, "resourceMinor", "ResourceMinor", "minorResource", "resMinor");
    }

    /**
     * Tries the keys in order and returns the first one present, even if its value is empty. For a
     * link with only ID=7, id becomes "7".
     */
    private static String firstOf(YCUrl ycUrl, String... keys) {
        if (ycUrl == null) {
            return "";
        }
        for (String key : keys) {
            String value = ycUrl.getQueryParameter(key);
            if (value != null) {
                return value;
            }
        }
        return "";
    }
}
