/*
 * Holds a calendar's per-day values in the map itself and every dated event in a separate list.
 * Subclass constructors parse a feed, put each day's value, pass each event to addEvent and call
 * sortEvents last. The next, latest and month queries read the list by position, so they depend on
 * that sort having run. findNodes lets a subclass pull named elements out of feeds that nest them
 * at different depths.
 */
package com.belravel.nba.mobile.calendar.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * What a calendar shows on each day (keyed by EventDate), and the events in date order for
 * moving between months. V is what one day holds (a game, or a list of them); E the events.
 */
public abstract class CalendarData<V, E extends Event> extends HashMap<Event.EventDate, V> implements Serializable {

    private static final long serialVersionUID = 2811906402125066851L;

    /**
     * Kept in ascending date order once sortEvents has run; getEvents hands out this same list,
     * not a copy.
     */
    protected final ArrayList<E> events = new ArrayList<E>();

    /**
     * Keeps the event for the month and next/latest queries; call sortEvents once all are in.
     */
    protected void addEvent(E event) {
        // Null events and null dates are dropped here, which lets the comparator in sortEvents
        // dereference date without checks.
        if (event != null && event.date != null) {
            events.add(event);
        }
    }

    protected void sortEvents() {
        Collections.sort(events, new Comparator<E>() {
            @Override
            public int compare(E a, E b) {
                return a.date.compareTo(b.date);
            }
        });
    }

    /**
     * The Game (or other named) elements of the feed: children of the root, or of its
     * sections, days and schedules, down to three levels.
     */
    protected static ArrayList<Node> findNodes(Node root, String name) {
        ArrayList<Node> found = new ArrayList<Node>();
        collect(root, name, found, 0);
        return found;
    }

    /**
     * Depth 0 scans the root's children. A child that does not match is searched in turn while
     * depth is below 3, so the deepest call made has depth 3. A matching node's own children are
     * never searched.
     */
    private static void collect(Node node, String name, ArrayList<Node> found, int depth) {
        for (Node child : node.children) {
            if (name.equals(child.name)) {
                found.add(child);
            } else if (depth < 3) {
                collect(child, name, found, depth + 1);
            }
        }
    }

    public ArrayList<E> getEvents() {
        return events;
    }

    /** The first event on or after today, or null. */
    public E getNextFutureEvent() {
        // Compares whole days, not instants, so an event earlier today still counts as next. The
        // first match is the earliest such event because the list is sorted.
        Event.EventDate today = new Event.EventDate(new GregorianCalendar());
        for (E e : events) {
            if (new Event.EventDate(e.date_cal).compareTo(today) >= 0) {
                return e;
            }
        }
        return null;
    }

    /** The last event, or null. */
    public E getLatestEvent() {
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    /**
     * Counts months from year zero so that month comparisons work across years: March 2024 gives
     * 2024 * 12 + 2 = 24290, and February 2024 gives 24289.
     */
    private static int monthIndex(Calendar cal) {
        return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
    }

    /** True when an event falls in a month before the one given. */
    public boolean hasEventBeforeMonth(GregorianCalendar month) {
        int m = monthIndex(month);
        // Only the first, earliest event needs checking because the list is sorted, and an empty
        // list answers false. hasEventAfterMonth does the same with the last event.
        return !events.isEmpty() && monthIndex(events.get(0).date_cal) < m;
    }

    /** True when an event falls in a month after the one given. */
    public boolean hasEventAfterMonth(GregorianCalendar month) {
        int m = monthIndex(month);
        return !events.isEmpty() && monthIndex(events.get(events.size() - 1).date_cal) > m;
    }

    /** True when an event falls in this month (today's). */
    public boolean hasEventInCurrentMonth() {
        int m = monthIndex(new GregorianCalendar());
        for (E e : events) {
            if (monthIndex(e.date_cal) == m) {
                return true;
            }
        }
        return false;
    }
}
