/*
 * When the date field is tapped, hides the keyboard and then shows the date dialog; the chosen
 * date reaches the form through the listener the dialog was built with.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.app.DatePickerDialog
import android.view.View
import android.view.ViewGroup
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData

/**
 * A tap on the date field: opens the date picker.
 */
class DateClickListener(
    private val datePicker: DatePickerDialog,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    field: InfoGateFieldData,
    style: Style
) : View.OnClickListener {
    override fun onClick(v: View) {
        helper.hideKeyboard(v)
        datePicker.show()
    }
}
