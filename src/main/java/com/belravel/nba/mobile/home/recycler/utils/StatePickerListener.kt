/*
 * Applies a state picked from the list. The name is checked against allowedStates, then shown and
 * passed to recordEdit under the field's state key.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener

/**
 * The state picked for the address field (stateList maps state abbreviations to names). A state
 * outside the field's allowed states shows the error; otherwise its name is shown and recorded.
 */
class StatePickerListener(
    private val stateInput: TextView,
    private val stateList: MutableMap<String, String?>,
    private val stateValue: String?,
    private val allowedStates: List<String>?,
    private val errorView: TextView,
    private val helper: CardSSOFormH16LayoutInflater,
    private val field: InfoGateFieldData
) : TextPickerDialogListener {

    override fun onSelection(selected: String?) {
        // An empty pick changes nothing.
        if (selected.isNullOrEmpty()) return
        val abbreviation = stateList.entries.firstOrNull { it.value == selected }?.key
        // An empty or missing allowedStates allows every state; otherwise either the name or its
        // abbreviation may be listed. Example: with allowedStates [NY] and stateList NY→New York,
        // NJ→New Jersey, picking New Jersey finds NJ, matches neither, and shows the error.
        if (!allowedStates.isNullOrEmpty() && !allowedStates.contains(selected) && !allowedStates.contains(abbreviation)) {
            errorView.text = "$selected is not available"
            errorView.show()
            return
        }
        errorView.hide()
        stateInput.text = selected
        // The name, not the abbreviation, is recorded, so stateValue must hold a name for an
        // unchanged pick to drop out of the edits.
        FormFieldFocusChangeListener.recordEdit(helper, field.keys?.state, selected, stateValue)
    }

    override fun onCancellation(current: String?) {
        // the field keeps its state
    }

    /** The names of the states, in list order. */
    fun stateNames(): List<String> = stateList.values.filterNotNull()
}
