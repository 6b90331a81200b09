/*
 * When the date field gains focus, hides its error and the keyboard, because the value comes from
 * the picker and not from typing.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData

/**
 * Focus on the date field hides its error and the keyboard (the date comes from the picker).
 */
class DateFocusChangeListener(
    private val dateInput: TextView,
    private val dateError: TextView,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    field: InfoGateFieldData,
    style: Style
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Losing focus does nothing: the date is recorded when it is picked, not when the field is
        // left.
        if (hasFocus) {
            dateError.hide()
            helper.hideKeyboard(dateInput)
        }
    }
}
