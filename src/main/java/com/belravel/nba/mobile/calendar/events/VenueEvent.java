/*
 * Reads one Event element into an Event whose date comes from its Date child, then fills the
 * display fields. Text from the feed is taken first, with values derived from the date as the
 * fallback. Type and DetailType turn loose strings into fixed values, Opponent reads the opposing
 * team, and Buttons children become the buttons list. Id and Type may come as attributes or as
 * child elements, and the attribute wins.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One happening at the venue: an event (concert, show...) or a game of the team, from an Event
 * element of the venue and event feeds:
 * <pre>
 * &lt;Event Id="12" Type="EVENT|FINAL_GAME|SCHEDULED_GAME"&gt;
 *   &lt;Title/&gt; &lt;Date&gt;2024-03-01T19:00:00Z&lt;/Date&gt; &lt;DateFormatted/&gt; &lt;TimeFormatted/&gt; &lt;DowTime/&gt;
 *   &lt;ShowTime&gt;true&lt;/ShowTime&gt; &lt;SubVenue/&gt; &lt;IconUrl/&gt; &lt;ImageUrl/&gt;
 *   &lt;DetailType&gt;NATIVE|WEB&lt;/DetailType&gt; &lt;Url/&gt; &lt;TicketsUrl/&gt;
 *   &lt;Home&gt;true&lt;/Home&gt; &lt;Result/&gt; &lt;ShortResult/&gt; &lt;Opponent Name="" TriCode=""/&gt;
 * &lt;/Event&gt;
 * </pre>
 * Id and Type may also be child elements.
 */
public class VenueEvent extends Event {

    private static final long serialVersionUID = 7706423829146103307L;

    public enum Type {
        EVENT, FINAL_GAME, SCHEDULED_GAME;

        /**
         * Case and surrounding spaces are ignored: " final " gives FINAL_GAME, "Game" or
         * "scheduled" gives SCHEDULED_GAME, and null, empty or any other text gives EVENT.
         */
        public static Type fromString(String s) {
            String v = s == null ? "" : s.trim().toUpperCase(Locale.US);
            if (v.equals("FINAL_GAME") || v.equals("FINAL")) return FINAL_GAME;
            if (v.equals("SCHEDULED_GAME") || v.equals("GAME") || v.equals("SCHEDULED")) return SCHEDULED_GAME;
            return EVENT;
        }
    }

    public enum DetailType {
        NATIVE, WEB;

        public static DetailType fromString(String s) {
            // Only WEB, in any case, selects the web detail; null and everything else fall back to
            // NATIVE.
            return s != null && s.trim().equalsIgnoreCase("WEB") ? WEB : NATIVE;
        }
    }

    /** The opposing team of a game event. */
    public static class Opponent implements java.io.Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String tricode;

        public Opponent(Node n) {
            // For both name and tricode, the attribute is read first and the child text is used
            // when the attribute is empty.
            name = n.getAttributeWithName("Name");
            if (name.length() == 0) name = n.getTextForChild("Name");
            tricode = n.getAttributeWithName("TriCode");
            if (tricode.length() == 0) tricode = n.getTextForChild("TriCode");
        }
    }

    public String id;
    public Type type;
    public DetailType detail_type;
    public String title;
    public String subVenue;
    public String date_formatted;
    public String time_formatted;
    public String dow_time;
    public String month_short;
    public String day;
    public boolean show_time;
    public String icon_url;
    public String image_url;
    public String url;
    public String tickets_url;
    public boolean is_home;
    public String result;
    public String short_result;
    public Opponent opponent;
    public final java.util.ArrayList<com.belravel.nba.mobile.schedule.data.ScheduleGame.Button> buttons = new java.util.ArrayList<>();

    public VenueEvent(Node n) {
        // The date is parsed before super runs, so date and date_cal are set before any field
        // below reads them. parseDate never returns null.
        super(parseDate(n.getTextForChild("Date")));
        id = attributeOrChild(n, "Id");
        type = Type.fromString(attributeOrChild(n, "Type"));
        detail_type = DetailType.fromString(n.getTextForChild("DetailType"));
        title = n.getTextForChild("Title");
        subVenue = n.getTextForChild("SubVenue");
        try {
            date_formatted = n.getTextForChild("DateFormatted");
            // Feed text is preferred; only empty text is replaced by a formatted form of date.
            if (date_formatted.length() == 0) {
                date_formatted = DateFormatter.formatDate(date, DateFormatter.DATE_FORMATTER_DOW_SHORT);
            }
            time_formatted = n.getTextForChild("TimeFormatted");
            if (time_formatted.length() == 0) {
                time_formatted = DateFormatter.formatTime(date, false);
            }
            dow_time = n.getTextForChild("DowTime");
            if (dow_time.length() == 0) {
                dow_time = DateFormatter.formatDate(date, DateFormatter.DATE_FORMATTER_DOW_TIME_SHORT_NO_YEAR);
            }
        } catch (java.text.ParseException e) {
            // formatting a parsed Date does not fail; the formatter only declares it
        }
        // Month and day are formatted in the default locale, and the short month name is
        // upper-cased, so an English locale shows March as MAR and the 5th as 5.
        month_short = new SimpleDateFormat("MMM", Locale.getDefault()).format(date).toUpperCase(Locale.getDefault());
        day = new SimpleDateFormat("d", Locale.getDefault()).format(date);
        // A missing ShowTime means the time is shown; only a ShowTime that is present is read as a
        // boolean.
        show_time = !n.hasChildWithName("ShowTime") || n.getBooleanChildWithName("ShowTime");
        icon_url = n.getTextForChild("IconUrl");
        image_url = n.getTextForChild("ImageUrl");
        url = n.getTextForChild("Url");
        tickets_url = n.getTextForChild("TicketsUrl");
        is_home = n.getBooleanChildWithName("Home");
        result = n.getTextForChild("Result");
        short_result = n.getTextForChild("ShortResult");
        // An empty short result falls back to the full result, so both may end up empty.
        if (short_result.length() == 0) {
            short_result = result;
        }
        opponent = new Opponent(n.getChildWithName("Opponent"));
        for (Node b : n.getChildWithName("Buttons").getChildrenWithName("Button")) {
            buttons.add(new com.belravel.nba.mobile.schedule.data.ScheduleGame.Button(b));
        }
    }

    /**
     * Returns the attribute when it is non-empty, else the child's text.
     */
    private static String attributeOrChild(Node n, String name) {
        String value = n.getAttributeWithName(name);
        return value.length() > 0 ? value : n.getTextForChild(name);
    }

    /**
     * Null, empty or unparseable text all yield the current time, so an event with an unusable
     * date lands on today.
     */
    private static Date parseDate(String value) {
        try {
            if (value != null && value.length() > 0) {
                return DateFormatter.parseIso8601(value.trim());
            }
        } catch (Exception e) {
            // fall through
        }
        return new Date();
    }
}
