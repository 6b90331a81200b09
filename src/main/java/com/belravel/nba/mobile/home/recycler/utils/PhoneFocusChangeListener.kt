/*
 * Adds a phone check to the shared focus-loss handling: the typed number is tested against the
 * pattern held in regex before it is recorded.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import kotlin.jvm.internal.Ref

/**
 * Records the edit of the phone field when it loses focus; a number that does not match the
 * field's validation pattern (when it has one) shows the error instead.
 */
class PhoneFocusChangeListener(
    input: EditText,
    oldValue: Ref.ObjectRef<String>,
    private val regex: Ref.ObjectRef<String>,
    error: TextView,
    helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    private val field: InfoGateFieldData,
    style: Style
) : FormFieldFocusChangeListener(input, oldValue, error, helper, field.key) {

    override fun validate(value: String): String? {
        // The pattern is read at each check, so a pattern set after construction still applies.
        val pattern = regex.element
        // An empty number, or no pattern, is always accepted, which lets the user clear the field.
        if (value.isEmpty() || pattern.isNullOrEmpty()) return null
        return try {
            // matches requires the whole number to fit: with the pattern [0-9]{10}, "12345" shows
            // the error. A pattern that does not compile accepts every value.
            if (Regex(pattern).matches(value)) null else "Please enter a valid ${field.title ?: "phone number"}"
        } catch (e: Exception) {
            null
        }
    }
}
