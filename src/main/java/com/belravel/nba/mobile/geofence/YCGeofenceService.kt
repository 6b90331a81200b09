/*
 * Runs one geofence check for a location result delivered by intent, under a minimal foreground
 * notification. onStartCommand puts the service in the foreground, takes the newest location from
 * the intent and passes it to GeofenceManager.onLocationUpdate with the application context. It
 * then removes the notification and stops itself.
 */
package com.belravel.nba.mobile.geofence

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.belravel.nba2kleague.R
import com.google.android.gms.location.LocationResult

/**
 * Started by [LocationReceiver] with a location result: checks the newest location against the
 * geofences ([GeofenceManager.onLocationUpdate]) in the foreground and stops.
 */
class YCGeofenceService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This runs first so the service is in the foreground before the check; buildNotification
        // also creates the channel the notification needs.
        startForeground(NOTIFICATION_ID, buildNotification())
        // A null intent, or one without a location result, gives no location; the service then
        // skips the check but still stops.
        val location = intent?.let { LocationResult.extractResult(it) }?.lastLocation
        if (location != null) {
            GeofenceManager.onLocationUpdate(applicationContext, location)
        }
        // true also removes the notification. stopSelf(startId) stops the service only if no newer
        // start has arrived, and START_NOT_STICKY keeps the system from recreating it without an
        // intent after it is killed.
        stopForeground(true)
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun buildNotification(): android.app.Notification {
        // Channels exist only from Android O, so older devices rely on the builder's PRIORITY_MIN
        // instead; the channel is created only when it is not registered yet.
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null &&
            manager.getNotificationChannel(CHANNEL_ID) == null
        ) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.geofence_notification_channel), NotificationManager.IMPORTANCE_MIN)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle(getString(R.string.geofence_notification_text))
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .build()
    }

    companion object {
        private const val CHANNEL_ID = "geofence_check"
        private const val NOTIFICATION_ID = 4712
    }
}
