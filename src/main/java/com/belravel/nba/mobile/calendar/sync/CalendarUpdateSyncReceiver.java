/*
 * Refreshes the schedule copy in the device calendar from broadcasts. A boot broadcast only
 * re-arms the daily alarm, because alarms set through AlarmManager are cleared when the device
 * restarts. Every other broadcast, the alarm's own included, runs one update through
 * CalendarUpdateSyncAdapter.updateCalendar for the first calendar sync account.
 * scheduleCalendarUpdates is the only place the alarm is set, so it must run once before any daily
 * update can happen.
 */
package com.belravel.nba.mobile.calendar.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.DLog;
import com.belravel.nba2kleague.R;

/**
 * Keeps the subscribed schedule in the device calendar up to date: once scheduled, an alarm
 * wakes this receiver about once a day, and each wake copies the schedule again. Enabled by the
 * calendar screen after a successful subscription.
 */
public class CalendarUpdateSyncReceiver extends BroadcastReceiver {

    /**
     * The alarm's intent carries this action, but onReceive never checks it, so any intent that is
     * not a boot broadcast starts an update.
     */
    public static final String ACTION_UPDATE_CALENDAR = "com.belravel.nba.mobile.calendar.sync.UPDATE_CALENDAR";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            scheduleCalendarUpdates(context);
            return;
        }
        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccountsByType(context.getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));
        if (accounts.length == 0) {
            DLog.v("CalendarSync", "No calendar sync account, nothing to update");
            return;
        }
        // goAsync lets the update finish after onReceive returns; the listener below calls finish
        // once the update reports back, whether or not it succeeded.
        final PendingResult pending = goAsync();
        CalendarUpdateSyncAdapter.updateCalendar(context, accounts[0], new CalendarSyncListener() {
            @Override
            public void onCalendarSyncComplete(boolean successful) {
                DLog.v("CalendarSync", "Scheduled calendar update finished: " + successful);
                pending.finish();
            }
        }, System.currentTimeMillis(), true);
    }

    /** Sets the daily alarm that wakes this receiver. */
    public static void scheduleCalendarUpdates(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, CalendarUpdateSyncReceiver.class).setAction(ACTION_UPDATE_CALENDAR);
        // Request code 0 with the same component and action gives the same PendingIntent on every
        // call, so calling again replaces the existing alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // RTC does not wake the device, so a due alarm waits until the device is awake. The first
        // firing comes one day after this call.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
