package com.belravel.nba.mobile.home.recycler.utils

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import kotlin.jvm.internal.Ref

/**
 * Records the edit of the city of the address field when it loses focus.
 */
class AddressCityFocusChangeListener(
    input: EditText,
    oldValue: Ref.ObjectRef<String>,
    error: TextView,
    helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    field: InfoGateFieldData,
    style: Style
) : FormFieldFocusChangeListener(input, oldValue, error, helper, field.keys?.city)
