/*
 * Receives location-update broadcasts and hands each one that carries a LocationResult to
 * YCGeofenceService, which it starts as a foreground service. getPendingIntent builds the
 * broadcast PendingIntent aimed at this receiver.
 */
package com.belravel.nba.mobile.geofence

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.content.ContextCompat

import com.google.android.gms.location.LocationResult

class LocationReceiver : BroadcastReceiver() {
    var i: Int = 0
    private val TAG = "LocationReceiver"
    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts without a LocationResult are ignored.
        if (LocationResult.hasResult(intent)) {
            Log.d(TAG, "LocationReceiver triggered")
            val geofenceService = Intent(context, YCGeofenceService::class.java)
            // Copies all extras so the service can read the location result itself.
            geofenceService.putExtras(intent.extras!!)
            ContextCompat.startForegroundService(context, geofenceService)
        }
    }

    companion object {
        @JvmStatic
        fun getPendingIntent(context: Context): PendingIntent {
            val locationIntent = Intent(context, LocationReceiver::class.java);
            // A fixed request code 15 with FLAG_UPDATE_CURRENT makes repeated calls reuse one
            // PendingIntent and replace its extras.
            return PendingIntent.getBroadcast(context, 15, locationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }
}
