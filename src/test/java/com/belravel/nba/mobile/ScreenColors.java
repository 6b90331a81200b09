/*
 * Checks text readability in tests. It finds the colour of the nearest opaque background behind a
 * TextView and computes the luminance contrast ratio between that colour and the text colour,
 * failing below 4.5. assertTextsReadable walks a view tree depth first and calls assertReadable
 * for each visible, non-blank TextView. behind climbs the parent chain, contrast uses luminance,
 * and luminance uses channel for each of red, green and blue.
 */
package com.belravel.nba.mobile;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Whether a text can be read where it is shown: its colour against the colour drawn behind it (the
 * nearest background of the view or of its parents, down to the window's).
 */
public final class ScreenColors {

    private ScreenColors() {
    }

    /** Asserts the text's colour stands out from what is behind it (contrast of at least 4.5 to 1). */
    public static void assertReadable(TextView text) {
        int fore = text.getCurrentTextColor();
        int back = behind(text);
        double contrast = contrast(fore, back);
        assertTrue(String.format("\"%s\" in #%08X on #%08X: contrast %.1f", text.getText(), fore, back, contrast), contrast >= 4.5);
    }

    /** Asserts every visible text under root is readable; returns how many there are. */
    public static int assertTextsReadable(View root) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so none of its
        // texts are counted.
        if (root.getVisibility() != View.VISIBLE) {
            return 0;
        }
        if (root instanceof TextView) {
            // Texts that are empty after trimming are skipped and add nothing to the count.
            if (((TextView) root).getText().toString().trim().isEmpty()) {
                return 0;
            }
            assertReadable((TextView) root);
            return 1;
        }
        int count = 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                count += assertTextsReadable(((ViewGroup) root).getChildAt(i));
            }
        }
        return count;
    }

    /** The colour of the nearest background of the view or of its parents that is not see-through. */
    public static int behind(View view) {
        // The walk goes up while the parent is a View; at the view root the parent is not a View,
        // so v becomes null and the loop ends.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // getCurrent picks the drawable shown for the current state, so for a state list the
            // active item is examined.
            Drawable background = v.getBackground() == null ? null : v.getBackground().getCurrent();
            Integer colour = null;
            if (background instanceof ColorDrawable) {
                colour = ((ColorDrawable) background).getColor();
            } else if (background instanceof GradientDrawable && ((GradientDrawable) background).getColor() != null) {
                colour = ((GradientDrawable) background).getColor().getDefaultColor();
            } else if (background instanceof BitmapDrawable) {
                colour = ((BitmapDrawable) background).getBitmap().getPixel(0, 0); // the placeholders are one colour
            }
            // A colour with zero alpha counts as see-through and the search moves on to the
            // parent; any other alpha is taken as the background.
            if (colour != null && Color.alpha(colour) > 0) {
                return colour;
            }
        }
        // Reached when no view up to the root has a ColorDrawable, a coloured GradientDrawable or
        // a BitmapDrawable background with non-zero alpha.
        throw new AssertionError("Nothing is drawn behind " + view);
    }

    /** The contrast ratio of two colours, from 1 (the same) to 21 (black and white). */
    public static double contrast(int a, int b) {
        double la = luminance(a);
        double lb = luminance(b);
        // Example: white on black gives (1 + 0.05) / (0 + 0.05) = 21, and two equal colours give
        // 1. The 0.05 terms keep a black colour from dividing by zero.
        return (Math.max(la, lb) + 0.05) / (Math.min(la, lb) + 0.05);
    }

    private static double luminance(int colour) {
        return 0.2126 * channel(Color.red(colour)) + 0.7152 * channel(Color.green(colour)) + 0.0722 * channel(Color.blue(colour));
    }

    private static double channel(int value) {
        double c = value / 255.0;
        // Linearises one sRGB channel: values at or below 0.03928 use the straight segment and the
        // rest use the power curve. For 255, c = 1 and the result is 1; for 0 it is 0.
        return c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }
}
