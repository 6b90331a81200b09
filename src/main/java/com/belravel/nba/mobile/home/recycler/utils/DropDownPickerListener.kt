/*
 * Applies an option picked from a dropdown's list: it shows the option's name, keeps its value in
 * the shared selectedOption, and passes the value to recordEdit.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener
import kotlin.jvm.internal.Ref

/**
 * The option picked for a dropdown field: its name is shown and its value recorded in the form's
 * edits.
 */
class DropDownPickerListener(
    private val dropDownInput: TextView,
    private val selectedOption: Ref.ObjectRef<String>,
    private val dropDownError: TextView,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    style: Style,
    private val field: InfoGateFieldData
) : TextPickerDialogListener {

    /**
     * Taken once at construction, so every pick is compared with the value the field started with.
     * Example: picking B over stored A records B, and picking A again removes the edit.
     */
    private val storedValue: String? = selectedOption.element

    override fun onSelection(selected: String?) {
        // The pick is matched to an option by its shown name, and the first match wins; a name
        // with no matching option is ignored.
        val option = field.options?.firstOrNull { it.name == selected } ?: return
        dropDownError.hide()
        dropDownInput.text = option.name
        // The shared selectedOption receives the option's value, not its name.
        selectedOption.element = option.value ?: ""
        FormFieldFocusChangeListener.recordEdit(helper, field.key, option.value ?: "", storedValue)
    }

    override fun onCancellation(current: String?) {
        // the field keeps its value
    }
}
