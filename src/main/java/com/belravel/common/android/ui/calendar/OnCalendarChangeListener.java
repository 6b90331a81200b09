package com.belravel.common.android.ui.calendar;

import java.util.GregorianCalendar;

/**
 * Told when a CalendarView shows another month.
 */
public interface OnCalendarChangeListener {
    /**
     * @param month a day of the month now shown
     */
    void onMonthChanged(CalendarView calendar, GregorianCalendar month);
}
