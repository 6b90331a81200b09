/*
 * Holds the behaviour the profile form's field listeners inherit. FormFieldFocusChangeListener
 * checks and records typed text when the field loses focus, FormFieldClickListener focuses a field
 * and opens the keyboard, and FormPickerClickListener opens an option list. Their recordEdit and
 * showPicker are also called by the date, dropdown and state listeners, so every field writes into
 * the helper's newProfileData the same way.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.util.TextPickerDialogListener
import com.belravel.nba.mobile.widget.TextPicker

/**
 * What the profile form's field listeners share.
 *
 * A text field records its value when it loses focus: a value different from the stored one is
 * put in the form's edits (under the field's profile key), a value equal to it is taken out, and
 * a value the field rejects shows the error instead. The form's listener then hears of the edits.
 */
open class FormFieldFocusChangeListener(
    private val input: TextView,
    private val oldValue: kotlin.jvm.internal.Ref.ObjectRef<String>?,
    private val error: TextView?,
    private val helper: CardSSOFormH16LayoutInflater,
    private val key: String?
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Gaining focus only clears an old error; all checking waits until focus is lost.
        if (hasFocus) {
            error?.hide()
            return
        }
        // The text is trimmed first, so surrounding spaces never count as a change.
        val value = input.text?.toString()?.trim() ?: ""
        val message = validate(value)
        // A rejected value leaves any earlier edit for this key in the map untouched.
        if (message != null) {
            error?.text = message
            error?.show()
            return
        }
        error?.hide()
        recordEdit(helper, key, value, oldValue?.element)
    }

    /** The error to show for the value, or null when the value is fine. */
    protected open fun validate(value: String): String? = null

    companion object {
        fun recordEdit(helper: CardSSOFormH16LayoutInflater, key: String?, value: String, oldValue: String?) {
            // A field with no profile key records nothing and tells no one.
            if (key.isNullOrEmpty()) return
            // A null stored value counts as empty, so leaving an empty field empty adds no edit.
            // Example: with stored "Smith", typing "Smith" removes the key and typing "Smyth" puts
            // it in.
            if (value == (oldValue ?: "")) {
                helper.newProfileData.remove(key)
            } else {
                helper.newProfileData[key] = value
            }
            // The listener is told even when the edit was removed, so it always sees the whole
            // current map.
            helper.listener?.onProfileUpdated(helper.newProfileData)
        }
    }
}

/**
 * A tap on a text field of the profile form: focuses it and opens the keyboard.
 */
open class FormFieldClickListener(
    private val input: View,
    private val helper: CardSSOFormH16LayoutInflater
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Focus is taken first, so the keyboard opens for this input.
        input.requestFocus()
        helper.showKeyboard(input)
    }
}

/**
 * A tap on a picker field of the profile form: opens the list of its options.
 */
open class FormPickerClickListener(
    private val options: () -> List<String>,
    private val pickerListener: TextPickerDialogListener,
    private val helper: CardSSOFormH16LayoutInflater
) : View.OnClickListener {
    override fun onClick(v: View) {
        // options is called at each tap, so the list may be filled after the listener is built.
        showPicker(helper, options(), pickerListener)
    }

    companion object {
        fun showPicker(helper: CardSSOFormH16LayoutInflater, options: List<String>, listener: TextPickerDialogListener) {
            // Nothing opens when there is no activity or the list is empty.
            val activity = helper.activity ?: return
            if (options.isEmpty()) return
            TextPicker(activity, options, listener).showTextPicker()
        }
    }
}
