/*
 * Pairs a Date with a GregorianCalendar set to the same instant, and provides EventDate, the
 * day-only key that calendar maps use. setDate keeps the two fields in step. EventDate's equals,
 * hashCode and compareTo look only at year, month and day, so events at different times on one day
 * share a key.
 */
package com.belravel.nba.mobile.calendar.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Something on a calendar: the moment it happens, also as a calendar for selecting its day.
 */
public class Event implements Serializable {

    private static final long serialVersionUID = -2471316101342781925L;

    public Date date;
    public GregorianCalendar date_cal;

    public Event() {
        this(new Date());
    }

    public Event(Date date) {
        setDate(date);
    }

    protected void setDate(Date date) {
        // A null date becomes the current time, so date and date_cal are never null after
        // construction.
        this.date = date != null ? date : new Date();
        date_cal = new GregorianCalendar();
        date_cal.setTime(this.date);
    }

    /**
     * A calendar day (year, month, day of month) without its time; the key of the calendar data.
     */
    public static class EventDate implements Serializable, Comparable<EventDate> {

        private static final long serialVersionUID = 5410719201398873221L;

        public final int year;
        public final int month;
        public final int day;

        /**
         * Reads the fields in the calendar's own time zone. The Date constructor uses a
         * default-zone calendar, so the same instant can land on different days in different
         * zones.
         */
        public EventDate(Calendar cal) {
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }

        public EventDate(Date date) {
            this(calendarOf(date));
        }

        private static Calendar calendarOf(Date date) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTime(date);
            return cal;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof EventDate)) return false;
            EventDate other = (EventDate) o;
            return year == other.year && month == other.month && day == other.day;
        }

        @Override
        public int hashCode() {
            // Equal days give equal hashes: 5 March 2024 (month 2) gives (2024 * 12 + 2) * 31 + 5
            // = 752995.
            return (year * 12 + month) * 31 + day;
        }

        @Override
        public int compareTo(EventDate other) {
            // Orders by year, then month, then day, which agrees with equals.
            if (year != other.year) return year < other.year ? -1 : 1;
            if (month != other.month) return month < other.month ? -1 : 1;
            if (day != other.day) return day < other.day ? -1 : 1;
            return 0;
        }

        @Override
        public String toString() {
            // Calendar months count from 0, hence the + 1: 5 March 2024 prints as 2024-3-5.
            return year + "-" + (month + 1) + "-" + day;
        }
    }
}
