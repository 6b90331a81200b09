/*
 * Both callbacks carry the option's text rather than an index, so implementers match on the
 * string.
 */
package com.belravel.nba.mobile.util;

/**
 * Told what the user did in a text picker dialog: the option picked, or the option showing when
 * the dialog was cancelled.
 */
public interface TextPickerDialogListener {
    void onSelection(String selected);

    void onCancellation(String current);
}
