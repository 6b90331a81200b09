/*
 * Sets the calendar back to the current time when the date dialog is cancelled; the field's text
 * and recorded edits stay as they were.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.content.DialogInterface
import java.util.Calendar

/**
 * Cancelling the date picker: the picker's calendar goes back to today.
 */
class DateCancelListener(private val calendarDialog: Calendar) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        calendarDialog.timeInMillis = System.currentTimeMillis()
    }
}
