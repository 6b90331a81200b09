/*
 * WorkManager worker that applies geofence push-tag additions and removals from its input Data
 * through BetterC2DMManager. It submits a sync only when either call returns true.
 * dataFromPushTags builds the matching input Data.
 */
package com.belravel.nba.mobile.geofence

import android.content.Context

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.belravel.nba.mobile.c2dm.BetterC2DMManager

class PushTagSyncWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {
    private val data = workerParameters.inputData
    override fun doWork(): Result {
        val addedTags = data.getStringArray(KEY_ADDED_TAGS)
        var reconnect = false
        // A missing key yields null and skips that step. Results are OR-ed, so either list alone
        // can trigger the sync.
        addedTags?.let {
            reconnect = reconnect or BetterC2DMManager.addMultipleGeofenceTags(applicationContext,
                it.asList())
        }
        val removedTags = data.getStringArray(KEY_REMOVED_TAGS)
        removedTags?.let {
            reconnect = reconnect or BetterC2DMManager.removeMultipleGeofenceTags(applicationContext,
                it.asList())
        }
        // A failed sync returns retry so WorkManager reschedules the work. With no change, the
        // worker succeeds without syncing.
        return if (reconnect) {
            if (BetterC2DMManager.submitSync(applicationContext, false)) {
                Result.success()
            } else {
                Result.retry()
            }
        } else Result.success()
    }

    companion object {
        val KEY_ADDED_TAGS = "addedTags"
        val KEY_REMOVED_TAGS = "removedTags"

        @JvmStatic
        fun dataFromPushTags(addedTags: List<String>, removedTags: List<String>) : Data {
            // Data.Builder.build throws IllegalStateException when the data exceeds its size
            // limit. Data.EMPTY is returned then, so the worker finds neither key and succeeds
            // without syncing.
            return try {
                Data.Builder().putStringArray(
                    KEY_ADDED_TAGS,
                    addedTags.toTypedArray()
                ).putStringArray(
                    KEY_REMOVED_TAGS,
                    removedTags.toTypedArray()
                ).build()
            } catch (e : IllegalStateException) {
                Data.EMPTY
            }
        }
    }
}
