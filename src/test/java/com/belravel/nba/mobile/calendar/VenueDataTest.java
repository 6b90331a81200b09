/*
 * Parses small inline XML feeds into the venue event model and checks the parse rules, plus the
 * day grouping and lookups of VenueCalendarData, without opening any screen. The calendar test
 * takes its years from the current year, so its "future" and "past" events stay so whenever it
 * runs.
 */
package com.belravel.nba.mobile.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.events.EventsData;
import com.belravel.nba.mobile.calendar.events.VenueCalendarData;
import com.belravel.nba.mobile.calendar.events.VenueEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

/** Reading venue events and the day and month rules the calendars rest on. */
@RunWith(RobolectricTestRunner.class)
public class VenueDataTest {

    /**
     * Encodes the string as UTF-8 and parses it into the Node tree that the data classes read.
     */
    private static Node xml(String s) {
        return NodeFactory.nodeFromBytes(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void venueEventsReadTheirTypeDetailAndResultRules() {
        // Each of the three events exercises its own rules: an id as attribute or child element,
        // three kinds of Type text, an absent or present ShortResult and ShowTime, and an
        // unparseable date.
        EventsData events = new EventsData(xml("<Root><Events Title='All'>"
                + "<Event Id='1' Type='final'><Date>2020-03-01T19:00:00Z</Date><Result>W 90-80</Result><ShowTime>false</ShowTime></Event>"
                + "<Event Type='GAME'><Id>2</Id><Date>2020-03-02T19:00:00Z</Date><DetailType>web</DetailType><ShortResult>W</ShortResult><Result>W 1-0</Result></Event>"
                + "<Event Type='concert'><Date>not a date</Date><Title>Show</Title></Event>"
                + "</Events></Root>"));
        assertEquals("All", events.title);
        // The event whose date is "not a date" is still counted, so a bad date does not drop the
        // entry.
        assertEquals(3, events.size());
        VenueEvent finalGame = events.get(0);
        // The Type text "final" gives FINAL_GAME, "GAME" gives SCHEDULED_GAME, and other text such
        // as "concert" falls back to EVENT.
        assertEquals(VenueEvent.Type.FINAL_GAME, finalGame.type);
        // With no DetailType element, the event defaults to NATIVE.
        assertEquals(VenueEvent.DetailType.NATIVE, finalGame.detail_type);
        assertEquals("W 90-80", finalGame.short_result); // no ShortResult: the result stands in
        assertFalse(finalGame.show_time);
        VenueEvent game = events.get(1);
        assertEquals("2", game.id); // the id may be a child element
        assertEquals(VenueEvent.Type.SCHEDULED_GAME, game.type);
        assertEquals(VenueEvent.DetailType.WEB, game.detail_type);
        assertEquals("W", game.short_result);
        assertTrue(game.show_time); // shown unless the feed says otherwise
        // The short month and the day come from the parsed date: day 02 of month 03 yields "MAR"
        // and "2".
        assertEquals("MAR", game.month_short);
        assertEquals("2", game.day);
        assertEquals(VenueEvent.Type.EVENT, events.get(2).type);
    }

    @Test
    public void calendarDataGroupsDaysAndFindsTheNextAndLastEventsAndMonths() {
        // Years relative to now keep "late" and the two May events in the future and "past" in the
        // past, whatever year the test runs in.
        GregorianCalendar now = new GregorianCalendar();
        int year = now.get(GregorianCalendar.YEAR);
        // The feed lists its events out of date order, so the next and latest lookups below show
        // that the data sorts them by date.
        VenueCalendarData data = new VenueCalendarData(xml("<Events>"
                + "<Event Id='late'><Date>" + (year + 2) + "-06-02T12:00:00Z</Date></Event>"
                + "<Event Id='past'><Date>" + (year - 2) + "-01-10T12:00:00Z</Date></Event>"
                + "<Event Id='a'><Date>" + (year + 1) + "-05-10T12:00:00Z</Date></Event>"
                + "<Event Id='b'><Date>" + (year + 1) + "-05-10T20:00:00Z</Date></Event>"
                + "</Events>"));
        // events of one day are kept together in feed order
        GregorianCalendar may10 = new GregorianCalendar(year + 1, GregorianCalendar.MAY, 10);
        // Both May-10 events, at 12:00Z and 20:00Z, land under one EventDate key, so the key is
        // the day rather than the instant; "a" comes first as in the feed.
        assertEquals(2, data.get(new Event.EventDate(may10)).size());
        assertEquals("a", data.get(new Event.EventDate(may10)).get(0).id);
        // sorted by date: the next is the first on or after today, the latest the last one
        assertEquals("a", data.getNextFutureEvent().id);
        assertEquals("late", data.getLatestEvent().id);
        // "past" lies in an earlier month and "late" in a later one, so May 10 has neighbours on
        // both sides.
        assertTrue(data.hasEventBeforeMonth(may10));
        assertTrue(data.hasEventAfterMonth(may10));
        // No event lies after the month of "late", the last event.
        assertFalse(data.hasEventAfterMonth(new GregorianCalendar(year + 2, GregorianCalendar.JUNE, 1)));
        // No event falls in the current month: they lie two years back, one year ahead or two
        // years ahead.
        assertFalse(data.hasEventInCurrentMonth());

        // An empty feed gives null for both lookups and reports no earlier month, instead of
        // throwing.
        VenueCalendarData empty = new VenueCalendarData(xml("<Events/>"));
        assertNull(empty.getNextFutureEvent());
        assertNull(empty.getLatestEvent());
        assertFalse(empty.hasEventBeforeMonth(may10));
    }
}
