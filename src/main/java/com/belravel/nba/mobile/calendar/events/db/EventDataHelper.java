/*
 * Keeps venue events in one SQLite table keyed by event id, through a single shared helper built
 * on the application context. updateEvents writes a batch in one transaction and replaces rows
 * that have the same id. getEventTitle reads one title back by id. The Observable wraps a write so
 * it runs on whatever scheduler the subscriber picks. A schema version change drops the table and
 * recreates it empty.
 */
package com.belravel.nba.mobile.calendar.events.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belravel.nba.mobile.calendar.events.VenueEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Local store of the venue events the user has seen on the calendar (id, title, time, links),
 * kept so they can be looked up without the feed. Values always go in as parameters.
 */
public class EventDataHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "venue_events.db";
    /**
     * Raising this makes onUpgrade drop every stored event.
     */
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_EVENTS = "events";
    public static final String COLUMN_ID = "event_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_IMAGE_URL = "image_url";
    public static final String COLUMN_SUB_VENUE = "sub_venue";

    private static EventDataHelper instance;

    /**
     * Synchronized so that concurrent first callers share one instance; holding the application
     * context keeps a passed-in activity from being retained.
     */
    public static synchronized EventDataHelper getInstance(Context context) {
        if (instance == null) {
            instance = new EventDataHelper(context.getApplicationContext());
        }
        return instance;
    }

    private EventDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // event_id is the primary key, which lets updateEvents replace a row by id; date holds
        // milliseconds since the epoch.
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " ("
                + COLUMN_ID + " TEXT PRIMARY KEY, "
                + COLUMN_TITLE + " TEXT, "
                + COLUMN_DATE + " INTEGER, "
                + COLUMN_TYPE + " TEXT, "
                + COLUMN_URL + " TEXT, "
                + COLUMN_IMAGE_URL + " TEXT, "
                + COLUMN_SUB_VENUE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored rows are discarded on any version change, not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(db);
    }

    /**
     * Stores (or replaces) the events; events without an id are skipped.
     *
     * @return true when the store was written
     */
    public boolean updateEvents(List<VenueEvent> events) {
        // Null or empty input writes nothing and reports false.
        if (events == null || events.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole batch. setTransactionSuccessful commits all rows
        // together; an exception thrown in the loop ends the transaction without it, which rolls
        // back every row.
        db.beginTransaction();
        try {
            for (VenueEvent event : events) {
                // Rows without an id cannot be keyed, so they are skipped; a batch in which every
                // event is skipped still returns true.
                if (event == null || event.id == null || event.id.length() == 0) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(COLUMN_ID, event.id);
                values.put(COLUMN_TITLE, event.title);
                // A null date stores 0, and a null type stores SQL NULL.
                values.put(COLUMN_DATE, event.date != null ? event.date.getTime() : 0L);
                values.put(COLUMN_TYPE, event.type != null ? event.type.name() : null);
                values.put(COLUMN_URL, event.url);
                values.put(COLUMN_IMAGE_URL, event.image_url);
                values.put(COLUMN_SUB_VENUE, event.subVenue);
                // CONFLICT_REPLACE deletes any row with the same event_id and inserts this one, so
                // repeated saves update a row instead of failing.
                db.insertWithOnConflict(TABLE_EVENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /** The title stored for the event id, or null. */
    public String getEventTitle(String eventId) {
        // The id goes in as a bound argument. The first matching row's title is returned, or null
        // when no row matches.
        Cursor c = getReadableDatabase().query(TABLE_EVENTS, new String[]{COLUMN_TITLE},
                COLUMN_ID + " = ?", new String[]{eventId}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even if reading throws.
            c.close();
        }
    }

    /**
     * Stores the events when subscribed (on the subscriber's scheduler) and emits whether
     * anything was written. A day without events (null) emits false.
     */
    public static Observable<Boolean> getUpdateEventListObservable(final Context context, final ArrayList<VenueEvent> events) {
        // Captures the application context because the observable can outlive the caller.
        final Context appContext = context.getApplicationContext();
        // fromCallable defers the write until subscription and repeats it on every subscription.
        // An exception from the database reaches the subscriber's onError.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return getInstance(appContext).updateEvents(events);
            }
        });
    }
}
