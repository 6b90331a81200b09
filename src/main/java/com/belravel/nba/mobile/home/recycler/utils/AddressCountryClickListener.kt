/*
 * Shows the country picker for the address field. The chosen name goes to the given
 * AddressCountryPickerListener, which maps it back to a country id.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View
import android.view.ViewGroup
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData

/**
 * A tap on the country of the address field: opens the list of countries.
 */
class AddressCountryClickListener(
    private val countryList: MutableMap<String, String?>,
    private val countryListener: AddressCountryPickerListener,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    field: InfoGateFieldData,
    style: Style
) : View.OnClickListener {
    override fun onClick(v: View) {
        helper.hideKeyboard(v)
        // Only non-empty names are offered, so entries without a name cannot be picked. The
        // keyboard is hidden first so it does not cover the picker.
        FormPickerClickListener.showPicker(helper, countryList.values.filterNotNull().filter { it.isNotEmpty() }, countryListener)
    }
}
