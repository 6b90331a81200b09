/*
 * Groups the venue events parsed by EventsData into per-day lists keyed by EventDate, creating a
 * list on each day's first event, so events keep feed order within a day. Every event also goes
 * into the events list, which is sorted by time once all are in. VenueEvent always has a date, so
 * none is skipped.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.CalendarData;
import com.belravel.nba.mobile.calendar.data.Event;

import java.util.ArrayList;

/**
 * The venue's calendar: every Event element of the feed (events and games), grouped by day in
 * feed order.
 */
public class VenueCalendarData extends CalendarData<ArrayList<VenueEvent>, VenueEvent> {

    private static final long serialVersionUID = 3341089213009871250L;

    public VenueCalendarData(Node root) {
        for (VenueEvent event : new EventsData(root)) {
            Event.EventDate key = new Event.EventDate(event.date_cal);
            ArrayList<VenueEvent> day = get(key);
            if (day == null) {
                day = new ArrayList<VenueEvent>();
                put(key, day);
            }
            day.add(event);
            addEvent(event);
        }
        sortEvents();
    }
}
