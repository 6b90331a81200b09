/*
 * Shows a dialog with a scroll wheel over a list of strings and hands the chosen string to a
 * listener. The constructor stores the activity, the list and the listener, and each
 * showTextPicker call builds a new dialog from them. Both buttons read the wheel's current index
 * and pass that option on when a listener is set.
 */
package com.belravel.nba.mobile.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.belravel.nba.mobile.util.TextPickerDialogListener;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A re-usable text string option class
 */
public class TextPicker {
    private Activity activity;
    private TextPickerDialogListener listener;
    /**
     * The constructor replaces this default with the caller's list by reference, not with a copy.
     */
    private List<String> options = new ArrayList<>();

    public TextPicker(Activity activity, List<String> options, TextPickerDialogListener textPickerDialogListener) {
        this.activity = activity;
        this.listener = textPickerDialogListener;
        this.options = options;
    }

    public void showTextPicker() {
        // With no options the wheel's maximum would be -1, so nothing is shown.
        if (options.isEmpty()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.TextPicker);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.text_picker, null);

        dialogBuilder.setView(dialogView);
        NumberPicker numberPicker = dialogView.findViewById(R.id.text_string_picker);
        numberPicker.setMinValue(0);
        // Wheel values are list indices: three options give the range 0..2, and each index maps
        // back through options.
        numberPicker.setMaxValue(options.size() - 1);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setDisplayedValues(options.toArray(new String[0]));

        dialogBuilder.setPositiveButton("OK", (dialog, which) -> {
            Log.d("TextPicker", "onClick: " + options.get(numberPicker.getValue()));

            if (listener != null) {
                listener.onSelection(options.get(numberPicker.getValue()));
            }
        });
        dialogBuilder.setNegativeButton("CANCEL", (dialog, which) -> {
            Log.d("TextPicker", "onCancellation");

            if (listener != null) {
                // Cancelling also passes the option under the wheel, not null.
                listener.onCancellation(options.get(numberPicker.getValue()));
            }
        });

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
