/*
 * Callback for the end of a calendar copy. successful is false on any failure, and the call
 * arrives on the worker thread.
 */
package com.belravel.nba.mobile.calendar.sync;

/**
 * Told when a copy of the team schedule into the device calendar has finished (on a background
 * thread).
 */
public interface CalendarSyncListener {

    void onCalendarSyncComplete(boolean successful);
}
