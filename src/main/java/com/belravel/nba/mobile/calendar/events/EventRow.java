/*
 * Wraps a venue event for the events list and fixes its row layout type once: an empty or missing
 * image URL gives SIMPLE_EVENT, and anything else gives EVENT.
 */
package com.belravel.nba.mobile.calendar.events;

/**
 * One row of the events list: an event, shown with its image (EVENT) or without (SIMPLE_EVENT).
 */
public class EventRow {

    public enum Type {
        SIMPLE_EVENT, EVENT
    }

    public final Type type;
    public final VenueEvent event;

    public EventRow(VenueEvent event) {
        this.event = event;
        this.type = event.image_url == null || event.image_url.length() == 0 ? Type.SIMPLE_EVENT : Type.EVENT;
    }
}
