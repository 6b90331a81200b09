/*
 * When the state part of the address is tapped, hides the keyboard and opens the state names (the
 * map's values in its own order, nulls dropped); the pick goes to stateListener.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View

/**
 * A tap on the state of the address field: opens the list of states.
 */
class StatePickerClickListener(
    private val stateList: MutableMap<String, String?>,
    private val stateListener: StatePickerListener,
    private val helper: CardSSOFormH16LayoutInflater
) : View.OnClickListener {
    override fun onClick(v: View) {
        helper.hideKeyboard(v)
        FormPickerClickListener.showPicker(helper, stateList.values.filterNotNull(), stateListener)
    }
}
