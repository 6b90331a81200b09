package com.belravel.nba.mobile.home.recycler.utils

import android.view.ViewGroup
import android.widget.EditText
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData

/**
 * A tap on the city of the address field: focuses it and opens the keyboard.
 */
class AddressCityClickListener(
    input: EditText,
    helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    field: InfoGateFieldData,
    style: Style
) : FormFieldClickListener(input, helper)
