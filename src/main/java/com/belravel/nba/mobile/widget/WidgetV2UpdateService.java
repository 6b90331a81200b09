/*
 * A start command sets the period and schedules one self-repeating task on the main handler. Each
 * run broadcasts an update to every placed widget instance and schedules the next run. The service
 * stops itself once no widget is placed.
 */
package com.belravel.nba.mobile.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belravel.common.android.util.DLog;

/**
 * Keeps the home screen widget current while it shows a game: once started it asks the widget
 * to update every period (60 seconds unless the start intent gives "WidgetV2UpdateService
 * setData period" in milliseconds), until it is stopped.
 */
public class WidgetV2UpdateService extends Service {

    public static final String EXTRA_PERIOD = "WidgetV2UpdateService setData period";
    public static final long DEFAULT_PERIOD = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long period = DEFAULT_PERIOD;

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            requestWidgetUpdate();
            // period is read on every run, so a newer start command changes the spacing of later
            // runs.
            handler.postDelayed(this, period);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long requested = intent != null ? intent.getLongExtra(EXTRA_PERIOD, DEFAULT_PERIOD) : DEFAULT_PERIOD;
        // A missing, zero or negative period falls back to 60 seconds.
        period = requested > 0 ? requested : DEFAULT_PERIOD;
        DLog.v(AppWidgetV2.TAG, "Widget autoupdate every " + period + " ms");
        // Removing any pending run first keeps repeated starts from running two loops. The first
        // update comes one period after the start, not at once.
        handler.removeCallbacks(updateTask);
        handler.postDelayed(updateTask, period);
        // With START_STICKY the system may recreate the service after it is killed, passing a null
        // intent, which the check above handles.
        return START_STICKY;
    }

    private void requestWidgetUpdate() {
        Class<?> widgetClass = AppWidgetV2.getWidgetClass();
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(new ComponentName(this, widgetClass));
        // No placed widget means nothing to refresh, so the service ends itself.
        if (ids == null || ids.length == 0) {
            stopSelf();
            return;
        }
        Intent update = new Intent(this, widgetClass);
        update.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(update);
    }

    @Override
    public void onDestroy() {
        // The pending run is dropped so that no update fires after the service is gone.
        handler.removeCallbacks(updateTask);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
