/*
 * Meant to run once the address field knows its country, before the state picker is used. It reads
 * and writes the same Ref holders as the country picker listener, so the id it finds is kept in
 * countryCodeValue for later calls.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * Sets up the state picker of the address field for the country it shows: finds the country's id
 * (from the stored id, or by its name in the country list) and loads that country's states. The
 * other parts of the address are passed along with the views showing them so the lookup sees one
 * consistent address.
 */
class AddressStateLookup(
    private val countryInput: TextView,
    private val countryValue: Ref.ObjectRef<String>,
    private val countryList: MutableMap<String, String?>,
    private val countryCodeValue: Ref.ObjectRef<String>,
    private val cityInput: EditText,
    private val cityText: TextView,
    private val cityValue: Ref.ObjectRef<String>,
    private val stateInput: TextView,
    private val stateText: TextView,
    private val stateValue: Ref.ObjectRef<String>,
    private val errorView: TextView,
    private val allowedStates: Ref.ObjectRef<List<String>>,
    private val zipInput: EditText,
    private val zipText: TextView,
    private val zipValue: Ref.ObjectRef<String>,
    private val street1Input: EditText,
    private val street1Text: TextView,
    private val street1Value: Ref.ObjectRef<String>,
    private val street2Input: EditText,
    private val street2Text: TextView,
    private val street2Value: Ref.ObjectRef<String>,
    private val helper: CardSSOFormH16LayoutInflater,
    private val ssoFormLayout: ViewGroup?,
    private val field: InfoGateFieldData,
    private val style: Style
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        var countryId = countryCodeValue.element
        // Without a stored id, the country is matched by name. A stored name, even an empty one,
        // is used before the input's text, and an empty name matches nothing.
        if (countryId.isNullOrEmpty()) {
            val name = countryValue.element ?: countryInput.text?.toString()
            countryId = countryList.entries.firstOrNull { !name.isNullOrEmpty() && it.value == name }?.key
        }
        // When no id is found, the state picker is left unchanged.
        if (countryId.isNullOrEmpty()) return
        countryCodeValue.element = countryId
        // The current state value is passed on, unlike the empty value the country picker passes
        // after a country change.
        helper.setStatePicker(countryId, stateInput, errorView, field, allowedStates.element, stateValue.element)
    }
}
