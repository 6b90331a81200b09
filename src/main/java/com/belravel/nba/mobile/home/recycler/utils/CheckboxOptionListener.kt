/*
 * Makes a group of checkboxes behave as a single choice for one profile key. The chosen option's
 * value goes into the helper's newProfileData, and the helper's listener is told after every
 * change.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData

/**
 * One option of a multiple-option checkbox field: checking it unchecks the other options and
 * records its value in the form's edits; unchecking the checked option clears the value.
 */
class CheckboxOptionListener(
    private val option: InfoGateFieldData.Option,
    private val checkboxContainer: LinearLayout,
    private val checkboxList: ArrayList<CheckBox>,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    style: Style,
    private val field: InfoGateFieldData
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // With no profile key, nothing is recorded and the listener is not told.
        val key = field.key ?: return
        if (isChecked) {
            for (box in checkboxList) {
                // Unchecking the other boxes calls their listeners with false. They find this box
                // still checked, so they leave the value alone.
                if (box !== buttonView && box.isChecked) box.isChecked = false
            }
            helper.newProfileData[key] = option.value ?: ""
        } else if (checkboxList.none { it.isChecked }) {
            helper.newProfileData[key] = ""
        }
        helper.listener?.onProfileUpdated(helper.newProfileData)
    }
}
