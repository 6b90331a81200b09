/*
 * Callback given the calendar and its own copy of the tapped day.
 */
package com.belravel.common.android.ui.calendar;

import java.util.GregorianCalendar;

/**
 * Told when a day of a CalendarView is tapped (after it has been selected).
 */
public interface OnCalendarClickListener {
    void onCalendarClick(CalendarView calendar, GregorianCalendar dayClicked);
}
