/*
 * Reacts only to gaining focus by hiding the old error and closing the keyboard, since the country
 * is chosen through the picker rather than typed. Losing focus does nothing and records no edit.
 * The picker listener records the change instead.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import kotlin.jvm.internal.Ref

/**
 * Focus on the country of the address field hides the error and the keyboard (the country comes
 * from the picker).
 */
class AddressCountryFocusChangeListener(
    private val countryInput: TextView,
    private val countryValue: Ref.ObjectRef<String>,
    private val errorView: TextView,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    field: InfoGateFieldData,
    style: Style
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            errorView.hide()
            helper.hideKeyboard(countryInput)
        }
    }
}
