/*
 * Plays one home-screen video inline at a time, deciding on each play whether to run a preroll ad
 * through ImaController or to load the content straight into the video view. Callers chain init,
 * setVideoView, setVideoViewContainer, initImaController and the behavior setters, then call
 * loadPrerollConfigAndPlay, which fetches the preroll config and calls play when the fetch
 * completes. The playback position is stored in default shared preferences under a title-plus-id
 * key and restored on the first prepare after init. A ProgressReportingThread polls the shared
 * video view for percentage analytics and Adobe heartbeat time.
 * stopVideoPlayBackAndReleaseResources tears this down and clears the singleton's state for the
 * next video.
 */
package com.belravel.nba.mobile.home.recycler.inlinevideoplayer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.ViewGroup

import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.PrerollConfig
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsAction
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.radio.RadioService
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.rewards.LoyaltyManager
import com.belravel.nba.mobile.video.ima.ImaController
import com.belravel.nba.mobile.video.ima.ImaVideoPlayer
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity
import com.belravel.nba.mobile.video.ima.ImaVideoView
import com.belravel.nba.mobile.video.ima.VideoPlayerInterface
import com.belravel.nba2kleague.R

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Provides a singleton that handles preroll ads and video playback for inline on home videos
 */

object ImaInlineVideoPlayer {
    private var TAG = "IMAInlineVideoPlayer"

    /**
     * Holds the preroll config fetch so that stopping playback can cancel a fetch still in flight.
     */
    private var subscription: Subscription? = null

    /**
     * Kept until stopVideoPlayBackAndReleaseResources nulls it; preference reads and writes and
     * analytics lookups depend on it being set.
     */
    private var context: Context? = null
    private var mediaItem: MediaItem? = null

    private var imaController: ImaController? = null
    private var imaVideoView: ImaVideoView? = null
    private var imaVideoViewContainer: ViewGroup? = null

    /**
     * These lateinit actions must be set through their setters before loadPrerollConfigAndPlay, a
     * prepared callback or a stop runs; reading one that was never assigned throws.
     */
    private lateinit var showSpinnerAction: () -> Unit
    private lateinit var hideSpinnerAction: () -> Unit

    private lateinit var onPauseAction: () -> Unit

    private lateinit var showFullScreenToggleAction: () -> Unit
    private lateinit var hideFullScreenToggleAction: () -> Unit

    /**
     * Null until the config observable emits; play does nothing while it is null. init does not
     * clear it, so a config from an earlier video stays until a new one arrives.
     */
    private var prerollConfig: PrerollConfig? = null

    private var reportThread: ProgressReportingThread? = null

    /**
     * Reset to true by every init so that only the first onPrepared for a video restores the saved
     * position; later prepares do not seek again.
     */
    private var initialSeek = true

    /**
     * Set true as soon as the config fetch starts, not when frames appear, and set false only at
     * the end of a stop.
     */
    private var isPlaying = false

    /**
     * A video that is still active is stopped with false, so its current position is saved before
     * this player's state is replaced. A running RadioService is stopped so the two do not play
     * audio together.
     */
    fun init(mediaItem: MediaItem, context: Context): ImaInlineVideoPlayer {
        if (isPlaying) {
            stopVideoPlayBackAndReleaseResources(false)
        }

        if (radioServiceIsRunning(context)) {
            context.stopService(Intent(context, RadioService::class.java))
        }

        this@ImaInlineVideoPlayer.mediaItem = mediaItem
        this@ImaInlineVideoPlayer.context = context
        this@ImaInlineVideoPlayer.initialSeek = true

        return this@ImaInlineVideoPlayer
    }

    /**
     * The player callbacks are attached here, so later changes to the view field do not move them
     * to another view.
     */
    fun setVideoView(imaVideoView: ImaVideoView): ImaInlineVideoPlayer {
        this@ImaInlineVideoPlayer.imaVideoView = imaVideoView
        configureVideoView()

        return this@ImaInlineVideoPlayer
    }

    fun setVideoViewContainer(imaVideoViewContainer: ViewGroup): ImaInlineVideoPlayer {
        this@ImaInlineVideoPlayer.imaVideoViewContainer = imaVideoViewContainer

        return this@ImaInlineVideoPlayer
    }

    /**
     * Reads context, view, container and mediaItem as they stand, so init, setVideoView and
     * setVideoViewContainer must come first or ImaController receives nulls. On content completion
     * the saved position is reset to 0.
     */
    fun initImaController(): ImaInlineVideoPlayer {
        imaController = ImaController(context, imaVideoView, imaVideoViewContainer)

        imaController?.setAnalyticsData(mediaItem?.resourceMajor, mediaItem?.resourceMinor)

        imaController?.setOnContentCompleteListener(ImaVideoPlayer.OnContentCompleteListener {
            stopVideoPlayBackAndReleaseResources(true)
        })

        imaController?.setOnAdCompleteListener(onAdCompleteAction)

        imaController?.setContentVideo(mediaItem?.url)

        return this@ImaInlineVideoPlayer
    }

    fun setOnPauseBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        onPauseAction = behavior

        return this@ImaInlineVideoPlayer
    }

    fun setShowSpinnerBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        showSpinnerAction = behavior

        return this@ImaInlineVideoPlayer
    }

    fun setHideSpinnerBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        hideSpinnerAction = behavior

        return this@ImaInlineVideoPlayer
    }

    fun setShowFullScreenToggleBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        showFullScreenToggleAction = behavior

        return this@ImaInlineVideoPlayer
    }

    fun setHideFullScreenToggleBehavior(behavior: () -> Unit): ImaInlineVideoPlayer {
        hideFullScreenToggleAction = behavior

        return this@ImaInlineVideoPlayer
    }

    /**
     * On the first prepare, a saved position greater than 0 is sought to. The info listener then
     * waits for the first buffering-end event, hides the spinner, shows the fullscreen toggle and
     * removes itself, so later rebuffering does not call those actions again.
     */
    fun configureVideoView() {
        imaVideoView?.addPlayerCallback(object : VideoPlayerInterface.PlayerCallback {
            override fun onError() {
                DLog.v(TAG, "on error: ")
            }

            override fun onCompletion() {
                stopVideoPlayBackAndReleaseResources(true)
            }

            override fun onPrepared() {
                if (initialSeek) {
                    // A position is restored only for items with a title, although buildKey is
                    // also used for saves when the title is null.
                    if (mediaItem != null && mediaItem!!.title != null) {
                        val start = PreferenceManager.getDefaultSharedPreferences(context).getInt(buildKey(), 0)
                        if (start > 0) {
                            imaVideoView?.seekTo(start)
                        }
                    }
                    initialSeek = false
                }

                imaVideoView?.setOnInfoListener { mp, what, extra ->
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        hideSpinnerAction()
                        showFullScreenToggleAction()
                        mp.setOnInfoListener(null)
                        return@setOnInfoListener true
                    }

                    false
                }
            }
        })

        // After a user seek, the report thread recomputes its next milestone so that percentages
        // jumped over are not reported late.
        imaVideoView?.setOnSeekCompleteListener {
            reportThread?.onSeekComplete()
        }
    }

    /**
     * Runs only when a config is present. Loyalty analytics are sent on every such call, whether
     * or not an ad is shown. The interval is the channel's entry in channel_interval when that map
     * has the item's ad_channel, otherwise default_interval.
     */
    fun play() {
        if (prerollConfig != null) {
            registerLoyaltyAnalytics()

            val adData = Bundle()
            adData.putString("ad unit id", prerollConfig!!.ad_unit_id)
            adData.putString("ad size", prerollConfig!!.size)
            adData.putString("channel", mediaItem?.ad_channel)
            adData.putString("ad tag url", mediaItem?.ad_tag_url)

            val defaultInterval: Int?

            // If the channel has a custom interval i.e. we set the ad play count
            // for this particular channel to be different than the default one, set it here
            defaultInterval = if (prerollConfig!!.channel_interval != null) {
                if (prerollConfig!!.channel_interval.containsKey(mediaItem?.ad_channel)) {
                    prerollConfig!!.channel_interval[mediaItem?.ad_channel]
                } else {
                    prerollConfig!!.default_interval
                }
            } else {
                prerollConfig!!.default_interval
            }

            DLog.v(
                    "Preroll",
                    ("Channel = " + prerollConfig!!.persist_counter
                            + " -- " + getPlaysSinceAd())
            )
            DLog.v(
                    "Preroll",
                    "Channel = " + mediaItem?.ad_channel
                            + " with interval " + defaultInterval
            )

            // A true result plays content only; a false result plays the ad. Example with interval
            // 3, grace 2 and persist_counter true: 0 and 1 plays go to content, 2 plays reaches
            // the grace boundary and shows an ad, 3 plays shows an ad, 4 and 5 go to content, 6
            // shows an ad. Without persist_counter, 0 plays gives 0 % 3 == 0 and shows an ad. An
            // interval of 0 never shows an ad, and a null interval always does.
            if (defaultInterval != null &&
                    (defaultInterval == 0 ||
                            // Is user still in the grace period of the particular channel
                            (prerollConfig!!.persist_counter && getPlaysSinceAd() < prerollConfig!!.initial_grace_period) ||
                            // Unless the user has just reached the end of the grace period,
                            // an ad is only shown when the play count hits the interval
                            (!(prerollConfig!!.persist_counter && getPlaysSinceAd() == prerollConfig!!.initial_grace_period) &&
                                    getPlaysSinceAd() % defaultInterval != 0))
            ) {
                // Content goes straight into the view here, bypassing the controller.
                imaVideoView?.setVideoPath(mediaItem?.url)
            } else {
                // The ad parameters assembled above reach the controller only on this branch.
                imaController?.setAdData(adData)
                imaController?.play()
            }
        }
    }

    /**
     * The spinner and isPlaying are set before the fetch so the UI reacts at once. The fetch
     * subscribes on the io scheduler and delivers on the main thread. onNext stores the config,
     * onCompleted starts play, and an error stops playback while keeping the position.
     */
    fun loadPrerollConfigAndPlay() {
        showSpinnerAction()

        isPlaying = true

        subscription =
                AdService.getPrerollConfigObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { prerollConfig = it },
                                {
                                    stopVideoPlayBackAndReleaseResources(false)
                                },
                                { play() }
                        )
    }

    /**
     * Reads context, mediaItem and the controller before nulling them at the end, so this order
     * must be kept. After a stop, the report thread's loop ends because imaVideoView is null.
     */
    fun stopVideoPlayBackAndReleaseResources(isVideoPlaybackComplete: Boolean) {
        DLog.v(TAG, "On destroy called for ImaInlineVideoPlayer +" + mediaItem?.id)

        imaController?.let {
            // Resetting to 0 makes a finished video start from the beginning next time.
            if (isVideoPlaybackComplete) {
                PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .edit()
                        .putInt(buildKey(), 0)
                        .apply()
            } else {
                // A position of 0 leaves any earlier saved position in place rather than
                // overwriting it.
                if (it.currentPosition > 0) {
                    PreferenceManager
                            .getDefaultSharedPreferences(context)
                            .edit()
                            .putInt(buildKey(), imaController!!.currentPosition)
                            .apply()
                }
            }
        }

        hideFullScreenToggleAction()
        onPauseAction()

        // Each comparison with false skips the abort event when the controller is null, as well as
        // when the ad finished or was clicked.
        if (imaController?.adFinishedPlaying == false) {
            if (imaController?.adClickedAndNotResumed == false) {
                imaController?.registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_ABORT)
            }
        }

        stopReportThread()

        AdobeManager.trackHeartbeatVideoUnload()
        imaController?.pause()
        imaVideoView?.stopPlayback()

        subscription?.unsubscribe()

        imaVideoView = null
        imaController = null
        imaVideoViewContainer = null
        context = null
        mediaItem = null

        isPlaying = false
    }

    fun isPlaying(): Boolean = isPlaying

    fun getPlayingMediaItemId(): String? = mediaItem?.id

    /**
     * Needs a non-null prerollConfig, and a non-null context when persist_counter is set;
     * otherwise the !! throws. The preferences file and key must match those in
     * incrementPlaysSinceAd.
     */
    fun getPlaysSinceAd(): Int {
        return if (prerollConfig!!.persist_counter) {
            context?.getSharedPreferences("Video player preroll config pref file ", Context.MODE_PRIVATE)!!.getInt("Video player preroll played count", 0)
        } else {
            ImaVideoPlayerActivity.PLAYS_SINCE_AD
        }
    }

    /**
     * The in-memory counter always increases. The persisted count is read, increased by one and
     * written with commit, which writes synchronously on the calling thread.
     */
    fun incrementPlaysSinceAd() {
        ImaVideoPlayerActivity.PLAYS_SINCE_AD++

        if (prerollConfig!!.persist_counter) {
            val newCount = getPlaysSinceAd() + 1
            context?.getSharedPreferences("Video player preroll config pref file ", Context.MODE_PRIVATE)!!.edit().putInt("Video player preroll played count", newCount).commit()
        }
    }

    /**
     * Concatenates title and id, for example title "Dunk" and id "42" give "Dunk42". It returns ""
     * when no item is set, so callers must build the key before mediaItem is cleared.
     */
    internal fun buildKey(): String =
            mediaItem?.let {
                it.title + it.id
            } ?: ""

    /**
     * Only 25, 50 and 75 map to progress events; any other value, including 100, yields VOD_BEGIN.
     */
    private fun getActionTypeFromPercent(percent: Int): AnalyticsAction.ActionType =
            when (percent) {
                25 -> AnalyticsAction.ActionType.VOD_25
                50 -> AnalyticsAction.ActionType.VOD_50
                75 -> AnalyticsAction.ActionType.VOD_75
                else -> AnalyticsAction.ActionType.VOD_BEGIN
            }

    /**
     * Returns silently when the context is gone, which is the case after a stop.
     */
    fun registerAnalyticsAction(type: AnalyticsAction.ActionType) {
        if (AnalyticsManager.hasCurrentSession()) {
            val session = AnalyticsManager.currentSession
            val eventMajor = context?.resources?.getString(R.string.analytics_res_major_inline_video) ?: return

            AnalyticsManager.registerAction(session.getEvent(type,
                                                             eventMajor,
                                                             mediaItem?.id,
                                                             null,
                                                             null))
        }
    }

    @Suppress("DEPRECATION")
    private fun registerLoyaltyAnalytics() {
        context?.resources?.let { res ->
            val loyaltyMajorVideoVod = res.getString(R.string.analytics_res_major_video_vod)
            val loyaltyMajorLiveMediaVideo = res.getString(R.string.analytics_res_major_live_media_video)
            val loyaltyMajorVideoLivePlay = context!!.getString(R.string.analytics_res_major_video_live_play)
            val loyaltyMajorVideoReplayPlay = context!!.getString(R.string.analytics_res_major_video_replay_play)

            mediaItem?.let {
                if (it.resourceMajor == loyaltyMajorVideoVod) {
                    LoyaltyManager.reportAction(context, LoyaltyManager.UserAction(
                            LoyaltyManager.UserActionType.PLAY_VIDEO,
                            it.title,
                            it.resourceMinor))
                } else if (it.resourceMajor == loyaltyMajorLiveMediaVideo) {
                    LoyaltyManager.reportAction(context, LoyaltyManager.UserAction(
                            LoyaltyManager.UserActionType.LIVE_MEDIA,
                            it.title,
                            it.resourceMinor))
                } else if (it.resourceMajor == loyaltyMajorVideoLivePlay) {
                    LoyaltyManager.reportAction(context, LoyaltyManager.UserAction(
                            LoyaltyManager.UserActionType.LIVE_ANGLE,
                            it.title,
                            it.resourceMinor))
                } else if (it.resourceMajor == loyaltyMajorVideoReplayPlay) {
                    LoyaltyManager.reportAction(context, LoyaltyManager.UserAction(
                            LoyaltyManager.UserActionType.WATCH_REPLAY,
                            it.title,
                            it.resourceMinor))
                }
            }
        }
    }

    /**
     * Passed to the controller as the ad-complete listener and does nothing.
     */
    private val onAdCompleteAction: () -> Unit = {

    }

    /**
     * Any running thread is stopped first so that only one polls the view. Each start also counts
     * one play toward the preroll interval.
     */
    internal fun startReportThread() {
        if (reportThread != null) {
            stopReportThread()
        }

        incrementPlaysSinceAd()

        reportThread = ProgressReportingThread()
        reportThread!!.start()
    }

    /**
     * The interrupt makes the thread's sleep throw, which breaks its loop. If the interrupt
     * arrives while the thread is awake, the next sleep throws at once.
     */
    private fun stopReportThread() {
        if (reportThread != null) {
            reportThread!!.interrupt()
            reportThread = null
        }
    }

    /**
     * Checks every running service for a class name equal to RadioService's; a null context or
     * missing ActivityManager counts as not running.
     */
    private fun radioServiceIsRunning(context: Context?): Boolean {
        val activityManager = context?.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?

        if (activityManager != null) {
            for (service in activityManager.getRunningServices(Integer.MAX_VALUE)) {
                if (RadioService::class.java.name == service.service.className) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Polls the singleton's video view every updatePeriodMillis and reports the 25, 50 and 75
     * percent milestones once each. onSeekComplete realigns it after seeks.
     */
    class ProgressReportingThread : Thread() {
        companion object {
            /**
             * Poll interval: 500 ms between progress checks and heartbeat updates.
             */
            internal var updatePeriodMillis: Long = 500
                private set
        }

        private val progress_report_increment = 25

        @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
        private var current_percent = 0.0

        private var next_report_percent = 25
        private var report = true

        /**
         * Records milestones already sent, so a seek that moves next_report_percent back cannot
         * send the same milestone twice on this thread.
         */
        private var reportMap: HashMap<Int, Boolean>? = null

        @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
        override fun run() {
            val verbose = true
            DLog.v(TAG, "ProgressReportingThread started")

            reportMap = HashMap()

            // Runs until a stop nulls imaVideoView or the thread is interrupted.
            while (imaVideoView != null) {
                try {
                    sleep(updatePeriodMillis)
                } catch (e: InterruptedException) {
                    break
                }

                var playing = false

                try {
                    if (imaVideoView != null) {
                        // For example, 30000 ms of 120000 gives 25.0. An exception here is logged
                        // and the loop keeps going with the previous percentage.
                        current_percent = imaVideoView!!.currentPosition.toDouble() / imaVideoView!!.duration.toDouble() * 100
                        playing = imaVideoView!!.isPlaying
                    } else {
                        break
                    }
                } catch (e: Exception) {
                    DLog.v(TAG, "EXCEPTION caught in ProgressReportingThread")
                    e.printStackTrace()
                }

                if (verbose) {
                    DLog.v(
                            TAG,
                            "Reporting thread setData: Is playing: " + playing + " current progress: " + current_percent + " next setData: " + next_report_percent
                    )
                }
                // Sends at most one milestone per poll, and only after strictly passing it: with
                // current 52 and next 25, it reports 25 and moves next to 50; the next poll
                // reports 50. A value of exactly 25.0 is not yet reported.
                if (playing && report) {
                    if (current_percent > next_report_percent) {
                        if (current_percent < 100) {
                            if (!reportMap!!.containsKey(next_report_percent)) {
                                DLog.v(TAG, "REPORT " + next_report_percent)
                                registerAnalyticsAction(getActionTypeFromPercent(next_report_percent))
                                reportMap!!.put(next_report_percent, true)
                            }
                            next_report_percent += progress_report_increment
                        }
                    }
                }

                // Also update Adobe heartbeat
                imaVideoView?.let { AdobeManager.updateHeartbeatPlaybackTime(it.currentPosition) }
            }
        }

        /**
         * Runs on the thread that delivers the seek callback. It raises next to the first
         * milestone at or above the current position, so a seek to 60% moves next from 25 to 75,
         * and 25 and 50 are never reported. The report flag is cleared during the recalculation.
         */
        fun onSeekComplete() {
            if (imaVideoView != null) {
                report = false

                next_report_percent = 25
                current_percent =
                        imaVideoView!!.currentPosition.toDouble() / imaVideoView!!.duration.toDouble() * 100

                while (current_percent > next_report_percent && current_percent < 100) {
                    next_report_percent += progress_report_increment
                }

                report = true

                // Also update Adobe heartbeat
                AdobeManager.updateHeartbeatPlaybackTime(imaVideoView!!.currentPosition)
            }
        }
    }
}
