/*
 * When a dropdown field gains focus, hides its error and the keyboard and opens its option list,
 * so focus and tap both lead to the same picker.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener
import kotlin.jvm.internal.Ref

/**
 * Focus on a dropdown field: hides its error and opens the list of its options.
 */
class DropDownFocusChangeListener(
    private val dropDownInput: TextView,
    private val selectedOption: Ref.ObjectRef<String>,
    private val dropDownError: TextView,
    private val dropDownOptions: MutableList<String?>,
    private val pickerListener: TextPickerDialogListener,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    style: Style,
    field: InfoGateFieldData
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Losing focus does nothing; the picked value is recorded by the picker's listener, not
        // here.
        if (hasFocus) {
            dropDownError.hide()
            helper.hideKeyboard(dropDownInput)
            // The options are read again at each focus, so entries added to the list later are
            // shown.
            FormPickerClickListener.showPicker(helper, dropDownOptions.filterNotNull(), pickerListener)
        }
    }
}
