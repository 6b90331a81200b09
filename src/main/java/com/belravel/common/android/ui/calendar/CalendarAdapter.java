package com.belravel.common.android.ui.calendar;

import android.view.View;

import java.util.GregorianCalendar;

/**
 * Supplies the day cells of a CalendarView and is told which day is selected.
 */
public interface CalendarAdapter {

    /**
     * @param day              the day of the cell
     * @param isOfCurrentMonth whether the day is in the month shown (the first and last weeks
     *                         also show days of the months around it)
     * @param isSelected       whether the day is the selected one
     * @param isToday          whether the day is today
     * @return the cell of the day; null leaves the cell empty
     */
    View getDay(GregorianCalendar day, boolean isOfCurrentMonth, boolean isSelected, boolean isToday);

    /**
     * The day has been selected (tapped or selected by code).
     */
    void selectDay(GregorianCalendar day);
}
