/*
 * Handles a date chosen in the picker. It stores the date in calendarDialog and checks it against
 * latestAllowed when the field has a minimum age. On success it shows the date and passes its ISO
 * 8601 form to recordEdit.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.app.DatePickerDialog
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * The date picked for the date field: shown as MM/dd/yyyy and recorded (ISO 8601) in the form's
 * edits. A date after the latest allowed one (the field's minimum age) shows the error instead.
 */
class DateSetListener(
    private val calendarDialog: Calendar,
    private val dateInput: TextView,
    private val latestAllowed: Calendar,
    private val dateError: TextView,
    private val oldDateValue: Ref.ObjectRef<String>,
    private val helper: CardSSOFormH16LayoutInflater,
    ssoFormLayout: ViewGroup?,
    private val field: InfoGateFieldData,
    style: Style
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // month is zero-based, as in Calendar, so it is passed through unchanged; the time of day
        // keeps the calendar's earlier value.
        calendarDialog.set(year, month, dayOfMonth)
        // Without minAge any date is taken. With minAge, only an instant strictly later than
        // latestAllowed is refused, and the early return leaves the shown text and the edits
        // unchanged.
        if (field.validation?.minAge != null && calendarDialog.after(latestAllowed)) {
            dateError.text = "You must be at least ${field.validation.minAge} years old"
            dateError.show()
            return
        }
        dateError.hide()
        dateInput.text = SimpleDateFormat("MM/dd/yyyy").format(calendarDialog.time)
        // The ISO text is what gets compared with oldDateValue, so the stored value must use the
        // same format for an unchanged date to drop out of the edits.
        val iso = DateFormatter.DATE_FORMATTER_ISO_8601.format(calendarDialog.time)
        FormFieldFocusChangeListener.recordEdit(helper, field.key, iso, oldDateValue.element)
    }
}
