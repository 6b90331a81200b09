/*
 * When the state part of the address gains focus, hides its error and the keyboard and opens the
 * same state-name list as a tap does.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData

/**
 * Focus on the state of the address field: hides the error and opens the list of states.
 */
class StatePickerFocusChangeListener(
    private val stateInput: TextView,
    private val stateList: MutableMap<String, String?>,
    private val stateValue: String?,
    private val errorView: TextView,
    private val stateListener: StatePickerListener,
    private val helper: CardSSOFormH16LayoutInflater,
    private val field: InfoGateFieldData
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Only gaining focus acts; the chosen state is recorded by stateListener.
        if (hasFocus) {
            errorView.hide()
            helper.hideKeyboard(stateInput)
            FormPickerClickListener.showPicker(helper, stateList.values.filterNotNull(), stateListener)
        }
    }
}
