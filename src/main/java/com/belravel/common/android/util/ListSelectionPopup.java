/*
 * Shows a single-choice AlertDialog built from any list and reports the pick through a callback.
 * The callback also gets back a caller-supplied object, so one listener can serve several lists.
 * The dialog closes on the first tap, and Cancel closes it without calling the listener.
 */
package com.belravel.common.android.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

/**
 * A popup list to pick one item from, with the current item checked.
 */
public class ListSelectionPopup {

    /**
     * Told of the item picked in a popup list.
     */
    public interface ListSelectionPopupListener {
        /**
         * @param item     the item picked
         * @param whichObj the object given when the popup was opened (e.g. the button that opened
         *                 it), telling the lists of one screen apart
         */
        void onPopupListItemSelected(Object item, Object whichObj);
    }

    private ListSelectionPopup() {
    }

    /**
     * Shows the items (by their toString) in a dialog; picking one closes the dialog and tells
     * the listener.
     *
     * @param title         the title of the dialog, or null for none
     * @param selectedIndex the item checked at first; -1 for none
     * @param whichObj      handed back to the listener with the item
     */
    public static <T> void popupList(Context context, final List<T> items, String title, int selectedIndex,
                                     final ListSelectionPopupListener listener, final Object whichObj) {
        // A null context or list shows nothing and never calls the listener. An empty list still
        // opens a dialog, with no items in it.
        if (context == null || items == null) return;

        // Labels are read once here. The listener is later given the item at the tapped index of
        // the same list object.
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setSingleChoiceItems(labels, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The bounds check keeps an index outside the list from throwing if the list has
                // shrunk since the dialog opened.
                if (listener != null && which >= 0 && which < items.size()) {
                    listener.onPopupListItemSelected(items.get(which), whichObj);
                }
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }
}
