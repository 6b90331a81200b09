/*
 * Lists the headline item kinds and turns a feed's Type attribute into one of them.
 */
package com.belravel.nba.mobile.home.data;

/**
 * The kinds of item shown in the home screen's headline.
 */
public enum HeadlineItemType {
    /** A game, shown with its score. */
    BOXSCORE,
    /** A set of photos. */
    PHOTO,
    /** A story or video, shown with its image; a tap opens its url. */
    MEDIA,
    UNKNOWN;

    public static HeadlineItemType fromString(String type) {
        if (type == null) return UNKNOWN;
        try {
            // " photo " becomes PHOTO. Locale.US keeps the upper-casing the same on devices with
            // any default locale. Names that match no constant fall to UNKNOWN.
            return valueOf(type.trim().toUpperCase(java.util.Locale.US));
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}
