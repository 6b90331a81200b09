/*
 * Fetches the team's schedule feed, parses it into games, and writes each game as an event into a
 * calendar that the sync account owns in the Android calendar provider, creating that calendar on
 * first use. onPerformSync and the background updateCalendar both lead into updateCalendarSync,
 * which loads the feed, parses it, finds or creates the calendar, deletes earlier events when
 * asked, and then inserts the new ones. Every provider write goes through asSyncAdapter, so the
 * provider treats it as coming from the calendar's own sync adapter.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.gamestats.schedule.data.GameSection;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba2kleague.R;

import java.util.TimeZone;

/**
 * Copies the team's game calendar (the calendar feed) into a local calendar of the sync account
 * in the device's calendar provider, named after the team. Runs when the user subscribes on the
 * calendar screen, and again from the periodic update (CalendarUpdateSyncReceiver) or a system
 * sync.
 */
public class CalendarUpdateSyncAdapter extends AbstractThreadedSyncAdapter {

    /** Length given to a game in the device calendar. */
    private static final long GAME_DURATION_MS = 150L * 60L * 1000L;

    public CalendarUpdateSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // A system sync rewrites the whole calendar: a cutoff of 0 matches every event starting at
        // or after the epoch, so all of them are deleted and the full schedule is inserted again.
        boolean ok = updateCalendarSync(getContext(), account, 0L, true);
        if (!ok) {
            // Counting an I/O exception makes SyncResult report an error; a run that failed to
            // load or to find its calendar returns before deleting anything, so the calendar is
            // left untouched.
            syncResult.stats.numIoExceptions++;
        }
    }

    /**
     * Runs the copy on a background thread and tells the listener (may be null) how it went.
     *
     * @param sinceMillis games starting before this time are not copied (0 for all)
     * @param replaceExisting remove what an earlier copy put in the calendar from sinceMillis on first
     */
    public static void updateCalendar(final Context context, final Account account, final CalendarSyncListener listener,
                                      final long sinceMillis, final boolean replaceExisting) {
        // The application context keeps the worker thread from holding on to an Activity or other
        // short-lived context.
        final Context appContext = context.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                boolean ok;
                // Exceptions are caught here, unlike in onPerformSync, so the listener still hears
                // about a failure; it is called on this worker thread, not the main thread.
                try {
                    ok = updateCalendarSync(appContext, account, sinceMillis, replaceExisting);
                } catch (Exception e) {
                    DLog.e("Calendar sync failed", e);
                    ok = false;
                }
                if (listener != null) {
                    listener.onCalendarSyncComplete(ok);
                }
            }
        }.start();
    }

    static boolean updateCalendarSync(Context context, Account account, long sinceMillis, boolean replaceExisting) {
        if (account == null) {
            return false;
        }
        String url = BaseConfig.getBaseUrl() + context.getString(R.string.LOADING_PATH_CALENDAR);
        Connection connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null,
                ConnectionFactory.DEFAULT_PARAMETERS, true);
        // Anything but HTTP 200 with a body counts as a failed load, before the calendar provider
        // is touched.
        if (connection.code != 200 || connection.data == null) {
            DLog.v("CalendarSync", "Could not load " + url + " [" + connection.code + "]");
            return false;
        }
        Node root = NodeFactory.nodeFromBytes(connection.data);
        if (root == null) {
            return false;
        }
        // GameCalendarData supplies the team and ScheduleData the games, both read from the same
        // parsed root; with no non-empty team name, the app name is used in titles and in the
        // calendar name.
        GameCalendarData data = new GameCalendarData(root);
        ScheduleData schedule = new ScheduleData(root);
        String teamName = data.team != null && data.team.fullName != null && data.team.fullName.length() > 0
                ? data.team.fullName : context.getString(R.string.app_name);

        ContentResolver resolver = context.getContentResolver();
        // Calendars are matched by account name and calendar name, so if the team name changes a
        // second calendar is created and the old one keeps its events.
        long calendarId = findOrCreateCalendar(resolver, account, teamName + " Schedule");
        if (calendarId < 0) {
            return false;
        }
        // Only this calendar's events starting at or after sinceMillis are removed; with
        // sinceMillis at the current time, past games stay and upcoming ones are rewritten.
        // Without replaceExisting nothing is matched, and every qualifying game is added as a new
        // event.
        if (replaceExisting) {
            resolver.delete(asSyncAdapter(CalendarContract.Events.CONTENT_URI, account),
                    CalendarContract.Events.CALENDAR_ID + " = ? AND " + CalendarContract.Events.DTSTART + " >= ?",
                    new String[]{Long.toString(calendarId), Long.toString(sinceMillis)});
        }
        // Start and end are absolute epoch milliseconds; the device's zone only tells the calendar
        // how to show them.
        String timeZone = TimeZone.getDefault().getID();
        for (GameSection section : schedule) {
            for (ScheduleGame game : section) {
                // Games with no date cannot be placed, and games before the cutoff are kept out,
                // in step with the delete above.
                if (game.date == null || game.date.getTime() < sinceMillis) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
                // The title reads from the team's side: a home game becomes "Team A vs. Team B"
                // and an away game "Team A @ Team B".
                values.put(CalendarContract.Events.TITLE, teamName + (game.home ? " vs. " : " @ ") + game.opponent);
                values.put(CalendarContract.Events.DTSTART, game.date.getTime());
                // Each event lasts 150 minutes, so a game starting at 19:30 ends at 22:00 in the
                // calendar.
                values.put(CalendarContract.Events.DTEND, game.date.getTime() + GAME_DURATION_MS);
                values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone);
                if (game.venue != null && game.venue.length() > 0) {
                    values.put(CalendarContract.Events.EVENT_LOCATION, game.venue);
                }
                if (game.broadcasts != null && game.broadcasts.length() > 0) {
                    values.put(CalendarContract.Events.DESCRIPTION, game.broadcasts);
                }
                resolver.insert(asSyncAdapter(CalendarContract.Events.CONTENT_URI, account), values);
            }
        }
        return true;
    }

    /**
     * The calendar provider lets only sync adapters create calendars and write their sync columns;
     * it needs the caller flag together with the account name and type, and the type sent is
     * always the local account type, whatever the Account's own type is.
     */
    private static Uri asSyncAdapter(Uri uri, Account account) {
        return uri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
    }

    /**
     * Returns the id of the first calendar with this account name and name, or else creates one
     * owned by the account and takes the id from the new row's URI; returns -1 when the insert
     * fails or the URI does not end in a number.
     */
    private static long findOrCreateCalendar(ContentResolver resolver, Account account, String name) {
        Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + " = ? AND " + CalendarContract.Calendars.NAME + " = ?",
                new String[]{account.name, name}, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, account.name);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, account.name);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        Uri uri = resolver.insert(asSyncAdapter(CalendarContract.Calendars.CONTENT_URI, account), values);
        if (uri == null) {
            return -1;
        }
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
