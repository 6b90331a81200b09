/*
 * Maps the ad server's free-form type strings onto a fixed set of ad kinds through
 * Type.fromString; the class holds no state of its own.
 */
package com.belravel.common.android.ads;

import java.util.Locale;

/**
 * Shared ad definitions. The ad server names the kind of each ad with a type string, which
 * {@link Type#fromString(String)} turns into one of the kinds the screens know how to show.
 */
public class AdData {

    public enum Type {
        /** A plain image banner whose click opens a web page or a YC url. */
        WEBPAGE,
        /** A banner or full page ad drawn by a WebView from a url or inline html. */
        WEB_ADVIEW,
        /** An ad served by the DoubleClick / DFP network through its unit id. */
        DOUBLECLICK,
        /** A click plays a video. */
        VIDEO,
        /** A click plays an audio clip. */
        AUDIO,
        /** A click plays a YouTube video; the clickthrough url holds the video id. */
        YOUTUBE,
        /** Anything the app does not know. */
        UNKNOWN;

        /**
         * Case and separators are ignored, so "doubleclick", "DOUBLE_CLICK" and "DoubleClick" are
         * all DOUBLECLICK. An empty or missing type is an image banner (WEBPAGE), the ad server's
         * default kind.
         */
        public static Type fromString(String type) {
            // Null is treated like the empty string and gives an image banner.
            if (type == null) {
                return WEBPAGE;
            }
            // The string is trimmed and upper-cased with Locale.US so the device locale cannot
            // change letters, then underscores, hyphens and spaces are removed. For example, "
            // Web-Ad View " becomes "WEB-AD VIEW" and then WEBADVIEW.
            String t = type.trim().toUpperCase(Locale.US).replace("_", "").replace("-", "").replace(" ", "");
            switch (t) {
                case "":
                case "WEBPAGE":
                case "WEB":
                case "IMAGE":
                case "BANNER":
                case "YCURL":
                    return WEBPAGE;
                case "WEBADVIEW":
                case "HTML":
                    return WEB_ADVIEW;
                case "DOUBLECLICK":
                case "DFP":
                    return DOUBLECLICK;
                case "VIDEO":
                    return VIDEO;
                case "AUDIO":
                    return AUDIO;
                case "YOUTUBE":
                    return YOUTUBE;
                // Unrecognized kinds become UNKNOWN instead of throwing.
                default:
                    return UNKNOWN;
            }
        }
    }
}
