/*
 * An AsyncTask that takes a media id and checks the viewed-media database for a row with that id
 * on a worker thread. On the main thread it then sets the overlay view visible or gone. Only the
 * first execute argument is read.
 */
package com.belravel.nba.mobile.home.recycler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;

import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;

import java.lang.ref.WeakReference;

/**
 * Looks up, off the main thread, whether a media item was viewed before, and shows the item's
 * "read" overlay if so (hides it otherwise).
 */
public class IsItemReadTask extends AsyncTask<String, Void, Boolean> {

    /**
     * The overlay is held weakly so the task does not keep a recycled or destroyed view alive. If
     * the view is gone by onPostExecute, nothing is changed.
     */
    private final WeakReference<View> overlayRef;
    private final Context context;

    public IsItemReadTask(View readOverlay, Context context) {
        this.overlayRef = new WeakReference<>(readOverlay);
        this.context = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(String... ids) {
        if (ids == null || ids.length == 0 || ids[0] == null) {
            return false;
        }
        try {
            ViewedMediaDbHelper helper = new ViewedMediaDbHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor c = db.rawQuery("Select * from entry where mediaid = ?", new String[]{ids[0]});
            // Any matching row counts as read; for example, two rows for the same id still give
            // true. A null id or a failing query gives false, which hides the overlay.
            boolean read = c.getCount() > 0;
            c.close();
            db.close();
            return read;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean read) {
        View overlay = overlayRef.get();
        if (overlay != null) {
            overlay.setVisibility(Boolean.TRUE.equals(read) ? View.VISIBLE : View.GONE);
        }
    }
}
