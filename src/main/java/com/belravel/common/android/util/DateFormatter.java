/*
 * Holds shared SimpleDateFormat patterns for parsing UTC timestamps like yyyy-MM-ddTHH:mm:ssZ and
 * for formatting dates and times, each with a day-first twin whose name ends in AUS. Parsing goes
 * through one static parser that is locked for each call, while the format helpers pick a shared
 * formatter and call format on it. formatDateToString turns a past millisecond timestamp into a
 * relative label (NOW, minutes, hours) when it is under a day old, and into a short month date
 * otherwise.
 */
package com.belravel.common.android.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateFormatter
{
    /**
     * The quoted 'Z' is matched as literal text, not as a zone, so the zone comes from the static
     * block below.
     */
    public static final SimpleDateFormat DATE_PARSER_ISO_8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static{
        // Without this, the parser would read times in the device's default zone and shift each
        // parsed Date by that zone's offset.
        DATE_PARSER_ISO_8601.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * SimpleDateFormat prints the full month name for four or more M letters, so this nine-letter
     * run prints the same as MMMM.
     */
    public static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("MMMMMMMMM d',' yyyy");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_SHORT = new SimpleDateFormat("MMM d',' yyyy");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_SHORT_AUS = new SimpleDateFormat("d MMM yyyy");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_SHORT_NO_YEAR = new SimpleDateFormat("MMM d");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_SHORT_NO_YEAR_AUS = new SimpleDateFormat("d MMM");
    public static SimpleDateFormat DATE_FORMATTER_DOW = new SimpleDateFormat("EEE',' MMM d',' yyyy");
    public static SimpleDateFormat DATE_FORMATTER_DOW_AUS = new SimpleDateFormat("EEE d MMM yyyy");
    public static SimpleDateFormat DATE_FORMATTER_DOW_SHORT = new SimpleDateFormat("EEE',' MMM d',' yyyy");
    public static SimpleDateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR = new SimpleDateFormat("EEE',' MMM d");
    public static SimpleDateFormat DATE_FORMATTER_DOW_SHORT_NO_YEAR_AUS = new SimpleDateFormat("EEE',' d MMM");
    public static SimpleDateFormat DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR = new SimpleDateFormat("EEE',' MMM d h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR_AUS = new SimpleDateFormat("EEE',' d MMM h:mm a");
    /**
     * Single M and d letters print without zero padding, so month 3, day 7 comes out as 3/7
     * followed by the year.
     */
    public static SimpleDateFormat DATE_FORMATTER_NUMERIC = new SimpleDateFormat("M'/'d'/'yyyy");
    public static SimpleDateFormat DATE_FORMATTER_NUMERIC_AUS = new SimpleDateFormat("d'/'M'/'yyyy");
    /**
     * Prints the date only, with no time or zone part.
     */
    public static SimpleDateFormat DATE_FORMATTER_ISO_8601 = new SimpleDateFormat("yyyy'-'MM'-'dd");
    /**
     * The trailing comma is part of the output.
     */
    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_ONLY = new SimpleDateFormat("MMM d,");

    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_TIME_SEPARATED = new SimpleDateFormat("MMM d, h:mm a");

    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_ONLY_SEPARATOR = new SimpleDateFormat("M'/'d");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_TIME = new SimpleDateFormat("MMM d - h:mm a");
    public static SimpleDateFormat DATE_FORMATTER_MONTH_DAY_YEAR_TIME = new SimpleDateFormat("MMM d, yyyy, h:mm a");
    public static SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("h':'mm a");
    public static SimpleDateFormat TIME_FORMATTER_TZ = new SimpleDateFormat("h':'mm a z");

    public static Date parseIso8601 (String date_string)
            throws ParseException
    {
        // A SimpleDateFormat keeps parse state inside the instance, so the lock makes concurrent
        // callers of this method parse one at a time.
        synchronized (DATE_PARSER_ISO_8601)
        {
            return DATE_PARSER_ISO_8601.parse (date_string);
        }
    }

    public static String formatTime (Date date, boolean show_time_zone)
            throws ParseException
    {
        return ((show_time_zone) ? TIME_FORMATTER_TZ : TIME_FORMATTER).format (date);
    }

    public static String formatDate (Date date, boolean inc_day_of_week)
            throws ParseException
    {
        return ((inc_day_of_week) ? DATE_FORMATTER_DOW : DATE_FORMATTER).format (date);
    }

    public static String formatDate (Date date, SimpleDateFormat dateFormatter)
            throws ParseException
    {
        return (dateFormatter.format (date));
    }

    public static String formatShortDate (long ts)
            throws ParseException
    {
        return DATE_FORMATTER_DOW_SHORT.format(new Date(ts));
    }

    public static String formatNumericDate (Date date)
            throws ParseException
    {
        return DATE_FORMATTER_NUMERIC.format(date);
    }

    public static String formatDateMonthDayOnly(Date date)
    {
        return DATE_FORMATTER_MONTH_DAY_ONLY.format (date);
    }

    public static String formatDateCustom (Date date, String formatCode)
        throws ParseException
    {
        // A new formatter is built on each call, so an invalid pattern throws
        // IllegalArgumentException here.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatCode);
        return dateFormat.format(date);
    }

    public static String formatDateToString(long oldstamp) throws ParseException
    {
        Date date = new Date(oldstamp);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        // Integer division below truncates. A diff of 30000 ms gives NOW, 150000 ms gives 2 MINS
        // AGO and 5400000 ms gives 1 HR AGO. A future timestamp makes diff negative, which passes
        // the first check and gives NOW.
        long diff = System.currentTimeMillis() - oldstamp;

        if (withinMinute(diff))
            return "NOW";
        else if (withinHour(diff))
            return (diff / DateUtils.MINUTE_IN_MILLIS) + " MINS AGO";
        else if (within24Hours(diff))
        {
            long numHrs = (diff / DateUtils.HOUR_IN_MILLIS);
            // Uses the singular label only when exactly one whole hour has passed.
            if (numHrs == 1)
                return numHrs + " HR AGO";
            else
                return numHrs + " HRS AGO";
        }
        else
        {
            // Applies at 24 hours or more, so the label becomes an abbreviated month, day and
            // year.
            return DATE_FORMATTER_MONTH_SHORT.format(date);
        }
    }

    private static boolean within24Hours(long diff)
    {
        return diff < DateUtils.DAY_IN_MILLIS;
    }

    private static boolean withinHour(long diff)
    {
        return diff < DateUtils.HOUR_IN_MILLIS;

    }

    private static boolean withinMinute(long diff)
    {
        return diff < DateUtils.MINUTE_IN_MILLIS;

    }

}
