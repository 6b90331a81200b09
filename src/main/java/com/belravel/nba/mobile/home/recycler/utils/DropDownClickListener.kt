/*
 * When a dropdown field is tapped, hides the keyboard and opens its option list; the pick goes to
 * pickerListener.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View
import android.view.ViewGroup
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener

/**
 * A tap on a dropdown field: opens the list of its options.
 */
class DropDownClickListener(
    private val dropDownOptions: MutableList<String?>,
    private val pickerListener: TextPickerDialogListener,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    style: Style,
    field: InfoGateFieldData
) : View.OnClickListener {
    override fun onClick(v: View) {
        helper.hideKeyboard(v)
        // Null options are dropped; if none are left, showPicker opens nothing.
        FormPickerClickListener.showPicker(helper, dropDownOptions.filterNotNull(), pickerListener)
    }
}
