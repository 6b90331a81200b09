/*
 * Receives the name chosen in the country picker and updates the shared Ref holders that the other
 * address listeners and AddressStateLookup read. Order matters: the country must pass the allowed
 * check before the code is stored, the edit recorded and the state reset, and the state picker is
 * reloaded last for the new code.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.ViewGroup
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The country picked for the address field (countryList maps country ids to names). A country
 * outside the field's allowed countries shows the error. Otherwise its name is shown and recorded,
 * the state is cleared and the states of the new country are loaded into the state picker.
 */
class AddressCountryPickerListener(
    private val countryInput: TextView,
    private val countryList: MutableMap<String, String?>,
    private val countryCodeValue: Ref.ObjectRef<String>,
    private val allowedCountries: Ref.ObjectRef<List<String>>,
    private val errorView: TextView,
    private val stateInput: TextView,
    private val allowedStates: Ref.ObjectRef<List<String>>,
    private val stateValue: Ref.ObjectRef<String>,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    private val field: InfoGateFieldData,
    style: Style
) : TextPickerDialogListener {

    /**
     * The country shown when the listener was made. Every selection's edit is recorded against
     * this value, not against the previous pick.
     */
    private val storedCountry: String? = countryInput.text?.toString()

    override fun onSelection(selected: String?) {
        if (selected.isNullOrEmpty()) return
        // A name with no matching entry is ignored. With duplicate names, the first entry wins.
        val code = countryList.entries.firstOrNull { it.value == selected }?.key ?: return
        val allowed = allowedCountries.element
        // An empty or missing allowed list allows any country. Otherwise the id or the name must
        // be in the list. Example: with allowed ["US"], picking a name whose id is "CA" shows the
        // error and changes nothing.
        if (!allowed.isNullOrEmpty() && !allowed.contains(code) && !allowed.contains(selected)) {
            errorView.text = "$selected is not available"
            errorView.show()
            return
        }
        errorView.hide()
        countryInput.text = selected
        countryCodeValue.element = code
        FormFieldFocusChangeListener.recordEdit(helper, field.keys?.country, selected, storedCountry)

        // The old state belongs to the previous country, so it is cleared even when no state
        // picker follows.
        stateValue.element = ""
        stateInput.text = ""
        if (!field.keys?.state.isNullOrEmpty()) {
            // The state picker is loaded on the helper's coroutine scope, with an empty current
            // state.
            helper.coroutineScope.launch {
                helper.setStatePicker(code, stateInput, errorView, field, allowedStates.element, "")
            }
        }
    }

    override fun onCancellation(current: String?) {
        // the field keeps its country
    }
}
