/*
 * A single shared object plays one audio item at a time with a platform MediaPlayer inside an
 * inflated controller layout, updating a play/pause button, a scrubber and elapsed/remaining time
 * labels, and reporting playback milestones to analytics. The host calls
 * inflateAudioControllerView and sets the spinner and pause callbacks first, then init for a fresh
 * start or maintainVHInlinePlayingState to reattach a player that kept running. Playback starts on
 * the first playPauseAction: the player is prepared asynchronously, and onPrepared starts it and
 * seeks to the position saved in shared preferences. A background ProgressUpdateThread moves the
 * scrubber every 500 ms. Stopping saves or clears the position, then releases the player and drops
 * view references, while a list item detach keeps the player alive.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.squareup.picasso.Picasso
import com.belravel.common.android.analytics.AdobeManager
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.radio.RadioService
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba.mobile.rewards.LoyaltyManager
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba2kleague.R

import java.io.IOException
import java.util.Formatter

/* View to partially manage an inline audio player.
 */

object InlineAudioPlayer: InlineAudioManager, BackgroundAudioStateHandler,
    SeekBar.OnSeekBarChangeListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    private const val TAG = "InlineAudioPlayer"

    /**
     * Set by init or maintainVHInlinePlayingState and cleared on full stop; it is read with !!
     * throughout, so those calls must come first.
     */
    private var context: Context? = null
    private var mediaItem: MediaItem? = null
    private var activity: FragmentActivity? = null
    private var audioControllerContainer: ViewGroup? = null
    /**
     * Late-initialised callbacks: setOnPauseBehavior and the spinner setters must be called before
     * playback starts, or the first invocation throws.
     */
    internal lateinit var onPauseAction: () -> Unit
    private lateinit var showSpinnerAction: () -> Unit
    private lateinit var hideSpinnerAction: () -> Unit

    /**
     * Scrubber progress is on a 0..PROGRESS_MAX scale, not in milliseconds.
     */
    internal var scrubber: SeekBar? = null
    /**
     * False until the player is prepared and after a seek starts; while false, user drags snap
     * back to the current position.
     */
    internal var canSeek: Boolean = false
    /**
     * While true, the update thread leaves the scrubber alone so it does not fight the user's
     * finger.
     */
    internal  var  userSeeking: Boolean = false

    private var timeElapsed: TextView? = null
    private var timeRemaining: TextView? = null
    private var audioBGImage: ImageView? = null
    private var playButton: Button? = null
    private var player: MediaPlayer? = null
    private var isPlaying = false

    /**
     * Last scrubber value the user dragged to, applied as a seek only when the touch ends.
     */
    private var targetProgress = 0
    /**
     * Shared scale for the scrubber: the buffering callback multiplies percent by 100, so 37%
     * buffered becomes 3700 of 10000.
     */
    private val PROGRESS_MAX = 10000.0

    private var start: Long = 0
    /**
     * Decides whether playPauseAction starts the player or triggers preparation first.
     */
    private var prepared = false
    private var updateThread: ProgressUpdateThread? = null
    /**
     * Fraction from the previous progress change, used so each quartile event fires only on
     * crossing its threshold.
     */
    private var last_percent: Double = 0.0

    private var analyticsMajor = ""
    private var inlineAudioAnalyticsKey = ""

    /**
     * Tracks a user pause so that continueInlineAudioPlayBack can show the play icon instead of
     * restarting progress updates.
     */
    private var isPaused = false

    override fun init(context: Context, mediaItem: MediaItem): InlineAudioManager {
        this.mediaItem = mediaItem
        this.context = context
        // context is assigned just above, which radioServiceIsRunning needs, or it would always
        // return false.
        if (radioServiceIsRunning())
            context.stopService(Intent(context, RadioService::class.java))

        inlineAudioAnalyticsKey = AnalyticsManager.startPageView(context.resources.getString(R.string.analytics_res_major_inline_audio), mediaItem.id, null, null)

        if (AdobeManager.ADOBE_ENABLED) {
            AdobeManager.trackPageView(context.resources.getString(R.string.analytics_res_major_inline_audio), null, null)
        }
        DLog.v(TAG, "Page view started")

        LoyaltyManager.reportAction(context, LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LISTEN_POD, mediaItem.title, mediaItem.id))

        // Resets state for a new item so a stale prepared flag does not make playPauseAction call
        // start on an unprepared player.
        userSeeking = false
        canSeek = false
        prepared = false
        isPaused = false
        start = System.currentTimeMillis()

        // Needs the views from inflateAudioControllerView; the player is only created here, and
        // preparation waits for the first play.
        setUpAudioControllerViews()
        setUpMediaPlayer()
        return this
    }

    /**
     * Reattaches a new view holder to a player that kept playing after
     * continueAudioPlayBackAndReleaseResources; unlike init, it creates no player and reports no
     * loyalty action.
     */
    override fun maintainVHInlinePlayingState(context: Context, mediaItem: MediaItem): InlineAudioManager {
        this.mediaItem = mediaItem
        this.context = context

        inlineAudioAnalyticsKey = AnalyticsManager.startPageView(context.resources.getString(R.string.analytics_res_major_inline_audio), mediaItem.id, null, null);

        if (AdobeManager.ADOBE_ENABLED) {
            AdobeManager.trackPageView(context.resources.getString(R.string.analytics_res_major_inline_audio), null, null);
        }
        DLog.v(TAG, "Page view started");

        setUpAudioControllerViews()
        reuseMediaPlayer()
        return this
    }

    private fun initAudioPlayer() {
        try {
            // The matching hideSpinnerAction runs in onPrepared or onError.
            showSpinnerAction()
            player?.let {
                DLog.v(TAG, "Trying url: ${mediaItem!!.url}")
                // reset() returns the player to the idle state so setDataSource can be called,
                // also on a retry from the play button.
                if (Config.CANNED) {
                    it.reset()
                    it.setDataSource(context!!, Uri.parse(mediaItem!!.url))
                } else {
                    it.reset()
                    it.setDataSource(mediaItem!!.url)
                }
                // Asynchronous: control returns at once and the result arrives in onPrepared or
                // onError.
                it.prepareAsync()
            }

        } catch (e: IllegalArgumentException) {
            DLog.e("Error setting data source", e)
        } catch (e: IllegalStateException) {
            DLog.e("Error setting data source", e)
        } catch (e: IOException) {
            DLog.e("Error setting data source", e)
        }
    }

    override fun inflateAudioControllerView(inflater: LayoutInflater, container: ViewGroup): View {
        val audioView = inflater.inflate(R.layout.layout_inline_audio, container, false)
        audioControllerContainer = audioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_player_background) as LinearLayout
        audioBGImage = audioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_background);
        playButton = audioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_button_play) as Button
        scrubber = audioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_scrubber) as SeekBar
        timeElapsed = audioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_time_elapsed) as TextView
        timeRemaining = audioView.findViewById(com.belravel.nba.mobileapp.R.id.audio_time_remaining) as TextView

        return audioView
    }

    private fun setUpAudioControllerViews() {
        playButton!!.setOnClickListener { playPauseAction() }

        // A missing or blank thumbnail falls back to a generic audio bitmap.
        if (!mediaItem!!.thumbUrl.isNullOrBlank()) Picasso.get().load(mediaItem!!.thumbUrl).into(audioBGImage)
        else audioBGImage!!.setImageBitmap(MediaIconFactory.getGenericBitmap(context, MediaItem.Type.AUDIO))
    }

    private fun setUpMediaPlayer() :InlineAudioPlayer {
        player = MediaPlayer()
        player!!.setOnErrorListener(this)
        player!!.setOnPreparedListener(this)
        player!!.setOnSeekCompleteListener(this)
        player!!.setOnCompletionListener(this)
        player!!.setOnInfoListener(this)
        player!!.setOnBufferingUpdateListener { _, percent -> scrubber?.secondaryProgress = percent * 100 }

        return this
    }

    /**
     * Assumes the player kept by continueAudioPlayBackAndReleaseResources is non-null and already
     * prepared, so it marks it prepared and seekable without preparing again.
     */
    private fun reuseMediaPlayer():InlineAudioPlayer{
        player!!.setOnErrorListener(this)
        player!!.setOnPreparedListener(this)
        player!!.setOnSeekCompleteListener(this)
        player!!.setOnCompletionListener(this)
        player!!.setOnInfoListener(this)
        player!!.setOnBufferingUpdateListener { _, percent -> scrubber?.secondaryProgress = percent * 100 }
        prepared = true
        canSeek = true
        // Shows the pause icon because reuse only happens while audio is still playing.
        playButton!!.setBackgroundResource(R.drawable.audio_pause_state)
        audioControllerContainer!!.show()
        startUpdateThread()
        scrubber?.setOnSeekBarChangeListener(this)
        AnalyticsManager.registerAction("POD_IMP", "", analyticsMajor, mediaItem!!.id);
        return this
    }

    override fun setOnPauseBehavior(behavior: () -> Unit): InlineAudioManager {
        onPauseAction = behavior
        return this
    }

    override fun setShowSpinnerAction(behavior: () -> Unit): InlineAudioManager {
        showSpinnerAction = behavior
        return this
    }

    override fun setHideSpinnerAction(behavior: () -> Unit): InlineAudioManager {
        hideSpinnerAction = behavior
        return this
    }

    override fun setParentActivity(parent: FragmentActivity?): InlineAudioManager {
        this.activity = parent
        return this
    }

    override fun play() {
        isPlaying = true
        playPauseAction()
    }

    /**
     * Called when the list view comes back; a paused player keeps its play icon and gets no update
     * thread.
     */
    override fun continueInlineAudioPlayBack(){
        isPlaying = true
        if(!isPaused) {
            startUpdateThread()
        }else{
            playButton!!.setBackgroundResource(R.drawable.audio_play_state)
            playButton!!.contentDescription = context!!.getString(R.string.acc_audio_activity_play)
        }
    }

    /**
     * Three cases: pause a playing player, start a prepared one, or begin preparation, which ends
     * in onPrepared starting playback.
     */
    fun playPauseAction() {
        if (player!!.isPlaying) {
            playButton!!.setBackgroundResource(R.drawable.audio_play_state)
            playButton!!.contentDescription = context!!.getString(R.string.acc_audio_activity_play)
            player!!.pause()
            isPaused = true;
            AdobeManager.trackAudioHeartbeatPause()
            stopUpdateThread()
        } else if (prepared) {
            playButton!!.setBackgroundResource(R.drawable.audio_pause_state)
            playButton!!.contentDescription = context!!.getString(R.string.acc_audio_actiivty_pause)
            player!!.start()
            isPaused = false
            AdobeManager.trackAudioHeartbeatPlay()
            startUpdateThread()
        } else {
            initAudioPlayer()
        }
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        hideSpinnerAction()
        DLog.v(TAG, "Error: what: $what extra: $extra")
        // Returning true marks these two error code pairs as handled; for any other error the
        // listener returns false, so the platform goes on to call onCompletion, which clears the
        // saved position and releases the player.
        if(what == -38) {
            DLog.v(TAG, "Found error -38.  Not showing popup.")
            return true
        }
        if (what == 1 && extra == -1010) {
            DLog.v(TAG, "Found error 1, -1010.  Not showing popup.")
            return true;
        }
        return false
    }

    /**
     * Runs once preparation succeeds, so it both starts playback and restores any saved position.
     */
    override fun onPrepared(mp: MediaPlayer) {
        DLog.v(TAG, "Calling onPrepared():  : ${mp.hashCode()} : ${(System.currentTimeMillis() - start)} : ${Thread.currentThread()}")
        prepared = true
        canSeek = true

        AdobeManager.trackAudioHeartbeatLoad(analyticsMajor, mediaItem!!.title, mediaItem!!.CMSId, player!!.duration.toDouble())
        playButton!!.setBackgroundResource(R.drawable.audio_pause_state)
        // With no saved position, labels show 00:00 and the full duration; otherwise the seek
        // below triggers progress updates that set them.
        if (PreferenceManager.getDefaultSharedPreferences(context!!).getInt(buildKey(), 0) == 0) {
            timeElapsed!!.text = timeText(0)
            timeRemaining!!.text = "-${timeText(player!!.duration)}"
        }
        player!!.start()
        hideSpinnerAction()
        audioControllerContainer!!.show()
        startUpdateThread()
        scrubber?.setOnSeekBarChangeListener(this)
        // Seeking after start resumes from the position stored under buildKey, in milliseconds; 0
        // plays from the beginning.
        player!!.seekTo(PreferenceManager.getDefaultSharedPreferences(context!!).getInt(buildKey(), 0))
        AnalyticsManager.registerAction("POD_IMP", "", analyticsMajor, mediaItem!!.id)
        AdobeManager.trackAudioHeartbeatPlay()
    }

    override fun onSeekComplete(mp: MediaPlayer) {
        canSeek = true
        hideSpinnerAction()
    }

    override fun onCompletion(mp: MediaPlayer) {
        DLog.v("Calling onComplete()")
        AnalyticsManager.registerAction("POD_100", "", analyticsMajor, mediaItem!!.id)
        AdobeManager.trackAudioHeartbeatComplete()
        // true clears the saved position, so the next play of this item starts from zero.
        stopAudioPlayBackAndReleaseResources(true)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        var progress = progress
        if (fromUser) {
            // A drag is only recorded here; the actual seek happens in onStopTrackingTouch.
            if (this!!.canSeek) {
                targetProgress = progress
            } else {
                // don't allow seeking if player is not yet prepared
                val percent = player!!.currentPosition.toDouble() / player!!.duration * this.PROGRESS_MAX
                scrubber!!.progress = percent.toInt()
            }
        }

        val percent = progress.toDouble() / this.PROGRESS_MAX

        // Converts scale to whole seconds: progress 5000 of a 180000 ms clip gives 0.5, then 90 s,
        // so elapsed is 90000 and remaining 90000, both shown as 01:30.
        progress = (player!!.duration * percent).toInt() / 1000
        val remaining = (player!!.duration / 1000 - progress) * 1000
        val elapsed = progress * 1000
        timeElapsed!!.text = timeText(elapsed)
        timeRemaining!!.text = "-${timeText(remaining)}"


        // The branches are exclusive, so one call registers at most one event; a jump from 0.1 to
        // 0.8 registers only POD_25.
        if (percent >= .25 && this.last_percent < .25) {
            AnalyticsManager.registerAction("POD_25", "", analyticsMajor, mediaItem!!.id)
        } else if (percent >= .50 && this.last_percent < .50) {
            AnalyticsManager.registerAction("POD_50", "", analyticsMajor, mediaItem!!.id)
        } else if (percent >= .75 && this.last_percent < .75) {
            AnalyticsManager.registerAction("POD_75", "", analyticsMajor, mediaItem!!.id)
        }
        this.last_percent = percent
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        this.userSeeking = true
        AdobeManager.trackAudioHeartbeatSeekStart()
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        this.userSeeking = false
        // Example: targetProgress 2500 on a 200000 ms clip seeks to 50000 ms.
        val percent = targetProgress / this.PROGRESS_MAX
        val targetPos = percent * player!!.duration
        player!!.seekTo(targetPos.toInt())
        AdobeManager.trackAudioHeartbeatSeekEnd()
        // The spinner shown here is hidden by onSeekComplete.
        showSpinnerAction()
    }

    /**
     * Minutes are not wrapped into hours: 125000 ms gives 02:05 and 3725000 ms gives 62:05.
     */
    private fun timeText(milliseconds: Int): String {
        val builder = StringBuilder()
        val mFormatter = Formatter(builder)
        val totalSeconds = milliseconds / 1000

        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        return mFormatter.format("%02d:%02d", minutes, seconds).toString()

    }

    /**
     * Returning false leaves these events unconsumed.
     */
    override fun onInfo(mediaPlayer: MediaPlayer, what: Int, extra: Int): Boolean {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            showSpinnerAction();
            AdobeManager.trackAudioHeartbeatBufferStart()
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            hideSpinnerAction();
            AdobeManager.trackAudioHeartbeatBufferEnd()
        }
        return false
    }

    override fun stopCurrentAudioPlayBackIfExists(){
        if(isPlaying)
            stopAudioPlayBackAndReleaseResources(false);
    }

    /**
     * When not complete, a position above 0 is saved so the item resumes there later; on
     * completion the stored value is reset to 0.
     */
    private fun stopAudioPlayBackAndReleaseResources(isAudioPlaybackComplete: Boolean){
        DLog.v(TAG, "On destroy called for Media item +" + mediaItem!!.id)
        player?.let {
            if(isAudioPlaybackComplete) {
                PreferenceManager.getDefaultSharedPreferences(context!!).edit().putInt(buildKey(), 0).apply(); // Clear any recorded positions saved in shared pref
            }
            else if (it.currentPosition > 0) {
                PreferenceManager.getDefaultSharedPreferences(context!!).edit().putInt(buildKey(), player!!.currentPosition).apply()
            }
        }

        // Only posts to the UI thread when an activity was set through setParentActivity.
        activity?.runOnUiThread { onPauseAction() };

        stopUpdateThread()
        AdobeManager.trackAudioHeartbeatUnload()
        AnalyticsManager.endPageView(inlineAudioAnalyticsKey)
        DLog.v(TAG, "Page view ended")

        // After release the player is nulled, which also ends the update thread loop at its next
        // check.
        player?.let {
            it.release()
            player = null
        }

        scrubber = null
        timeElapsed = null
        timeRemaining = null
        audioBGImage = null
        // Clearing mediaItem makes getPlayingMediaItemId return an empty string until the next
        // init.
        mediaItem = null
        context = null
        isPlaying = false
        activity = null;
        audioControllerContainer = null;
    }

    /**
     * Used when the list item scrolls away: views are dropped and progress updates stop, but
     * player, mediaItem, context and isPlaying stay so playback goes on.
     */
    private fun continueAudioPlayBackAndReleaseResources(){
        onPauseAction()
        stopUpdateThread()

        AnalyticsManager.endPageView(inlineAudioAnalyticsKey)
        DLog.v(TAG, "Page view ended")

        //Release resources but keep Player for mini player and background playback
        scrubber = null
        timeElapsed = null
        timeRemaining = null
        audioBGImage = null
        activity = null
        audioControllerContainer = null;
    }

    override fun stopAudioPlayBack(){
        if(isPlaying){
            stopAudioPlayBackAndReleaseResources(false)
        }
    }

    override fun isPlaying():Boolean {
        return isPlaying;
    }

    override fun getPlayingMediaItemId():String {
        // Empty string when nothing is loaded; handleViewHolderDetachedAction rejects empty ids,
        // so it never matches.
        return if(mediaItem?.id!=null) mediaItem!!.id else "";
    }

    /**
     * Key for the saved position in default shared preferences, built from title followed by id.
     */
    private fun buildKey(): String = "${mediaItem!!.title}${mediaItem!!.id}"

    override fun handleViewHolderDetachedAction(mediaItemId: String) {
        // Only the view holder that owns the playing item may detach the controller.
        if (isPlaying() && mediaItemId.isNotEmpty() && getPlayingMediaItemId() == mediaItemId) {
            continueAudioPlayBackAndReleaseResources()
        }
    }

    private fun radioServiceIsRunning() : Boolean {
        context?.let {
            val manager = it.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
            if (manager != null) {
                // Scans every running service for RadioService by class name so inline audio does
                // not play over the radio.
                for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (RadioService::class.java.name == service.service.className) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Polls the shared player and posts scrubber updates to the UI thread; it ends on interrupt,
     * once player is null, or when reading the position throws.
     */
    internal class ProgressUpdateThread : Thread() {
        override fun run() {
            while (player != null) {
                try {
                    Thread.sleep(ProgressUpdateThread.updatePeriodMillis)
                } catch (e: InterruptedException) {
                    break
                }

                // Re-read after sleeping because release may have nulled the player meanwhile.
                val p = player ?: return

                val position: Int
                val percent: Double
                try {
                    position = p.currentPosition
                    // Example: position 45000 of a 180000 ms clip gives 2500 on the scrubber
                    // scale.
                    percent = position.toDouble() / p.duration * PROGRESS_MAX
                } catch (e: IllegalStateException) {
                    return
                }
                activity?.runOnUiThread {
                    if (!userSeeking) scrubber?.progress = percent.toInt()
                }

                AdobeManager.updateAudioHeartbeatTime(position)
            }
        }

        companion object {
            const val updatePeriodMillis: Long = 500
        }
    }

    /**
     * Interrupts any running thread first so only one updater writes to the scrubber.
     */
    private fun startUpdateThread() {
        if (this.updateThread != null) {
            stopUpdateThread()
        }
        this.updateThread = ProgressUpdateThread()
        this.updateThread!!.start()
    }

    /**
     * Interrupt wakes the thread from its sleep, and it exits through the InterruptedException
     * branch.
     */
    private fun stopUpdateThread() {
        if (updateThread != null) {
            updateThread!!.interrupt()
            updateThread = null
        }
    }
}
