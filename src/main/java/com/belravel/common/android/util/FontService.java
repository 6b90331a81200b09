/*
 * Stores eight optional typefaces in static fields and answers font requests with a two-step
 * fallback. A title style falls back to the same primary style, and a primary style falls back to
 * the system default face in that style. Setters and getters are unsynchronized, so faces should
 * be set before views start reading them. Setting null restores the fallback.
 */
package com.belravel.common.android.util;

import android.graphics.Typeface;

/**
 * Holds the app's two font families (primary and title) in four styles each. The application
 * sets them once at start-up from its font assets; until a face is set, the matching system
 * face is returned.
 */
public class FontService {

    private static Typeface primaryRegular;
    private static Typeface primaryBold;
    private static Typeface primaryItalic;
    private static Typeface primaryBoldItalic;

    private static Typeface titleRegular;
    private static Typeface titleBold;
    private static Typeface titleItalic;
    private static Typeface titleBoldItalic;

    private FontService() {
    }

    ////// Primary family

    public static void setPrimaryRegular(Typeface typeface) {
        primaryRegular = typeface;
    }

    public static void setPrimaryBold(Typeface typeface) {
        primaryBold = typeface;
    }

    public static void setPrimaryItalic(Typeface typeface) {
        primaryItalic = typeface;
    }

    public static void setPrimaryBoldItalic(Typeface typeface) {
        primaryBoldItalic = typeface;
    }

    public static Typeface primaryRegular() {
        // Never returns null, so callers can pass the result straight to setTypeface.
        return primaryRegular != null ? primaryRegular : Typeface.DEFAULT;
    }

    public static Typeface primaryBold() {
        return primaryBold != null ? primaryBold : Typeface.DEFAULT_BOLD;
    }

    public static Typeface primaryItalic() {
        // With no face set, each call builds the italic from the default face through
        // Typeface.create rather than storing it.
        return primaryItalic != null ? primaryItalic : Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
    }

    public static Typeface primaryBoldItalic() {
        return primaryBoldItalic != null ? primaryBoldItalic : Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
    }

    ////// Title family (falls back to the primary family)

    public static void setTitleRegular(Typeface typeface) {
        titleRegular = typeface;
    }

    public static void setTitleBold(Typeface typeface) {
        titleBold = typeface;
    }

    public static void setTitleItalic(Typeface typeface) {
        titleItalic = typeface;
    }

    public static void setTitleBoldItalic(Typeface typeface) {
        titleBoldItalic = typeface;
    }

    /**
     * Resolution order, for example for titleBold: titleBold if set, else primaryBold if set, else
     * the system bold face.
     */
    public static Typeface titleRegular() {
        return titleRegular != null ? titleRegular : primaryRegular();
    }

    public static Typeface titleBold() {
        return titleBold != null ? titleBold : primaryBold();
    }

    public static Typeface titleItalic() {
        return titleItalic != null ? titleItalic : primaryItalic();
    }

    public static Typeface titleBoldItalic() {
        return titleBoldItalic != null ? titleBoldItalic : primaryBoldItalic();
    }
}
