/*
 * Plays one media item, optionally preceded by an IMA preroll ad, and reports viewing analytics.
 * onCreate reads the intent extras, setup inflates the layout and resolves redirects on the stream
 * URL, and initVideoPlayer then works in one of two ways. It either fetches the preroll config
 * first, running setup again once it arrives, or uses the play counter to choose between showing
 * the ad and starting content at once. onAdComplete starts content tracking and a background
 * thread that reports the 25, 50 and 75 percent milestones; onContentComplete reports the end and
 * finishes the activity. The preroll config, its ready flag, the play counter and the last
 * position are static and carry over between instances, while the resume position is kept in
 * default SharedPreferences under a title-plus-id key.
 */
package com.belravel.nba.mobile.video.ima;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsAction.ActionType;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.RxAsyncNetworkTask;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.chromecast.LocalPlayerActivity;
import com.belravel.nba2kleague.R;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import static com.belravel.common.android.analytics.AnalyticsAction.ActionType.VOD_25;
import static com.belravel.common.android.analytics.AnalyticsAction.ActionType.VOD_50;
import static com.belravel.common.android.analytics.AnalyticsAction.ActionType.VOD_75;
import static com.belravel.common.android.analytics.AnalyticsAction.ActionType.VOD_BEGIN;

/**
 * Activity used to play videos with an IMA preroll ad
 */
public class ImaVideoPlayerActivity extends YinzActivity implements VideoPlayerInterface.PlayerCallback, ImaVideoPlayer.OnContentCompleteListener, ImaVideoPlayer.OnAdCompleteListener, AdobeManager.LoadingAdobeTracker, MediaPlayer.OnSeekCompleteListener {

    /*
       Video player activity extra media item
     */
    public static final String EXTRA_ITEM = "Video player activity extra media item";
    /*
    Video player activity extra analytics major res
     */
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
    /*
    Video player activity extra analytics minor res
     */
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
    /*
    Video player activity extra boolean is live
     */
    public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";

    /**
     * Set only by initPreroll and shared by every instance; the ad decision, getPlaysSinceAd and
     * incrementPlaysSinceAd dereference it, so they must run after it is set.
     */
    private static PrerollConfig PREROLL_CONFIG;
    /**
     * Set to true together with the config in initPreroll; while false, initVideoPlayer fetches
     * the config instead of building the player.
     */
    public static boolean IMA_INITIALIZED = false;

    /*
    Video player preroll config pref file
     */
    public static final String PREROLL_CONFIG_PREF_FILE = "Video player preroll config pref file ";
    /*
    Video player preroll played count
     */
    public static final String PREROLL_VIDEO_PLAYS_VALUE = "Video player preroll played count";

    /**
     * The media item to play
     */
    private MediaItem mediaItem;

    /**
     * Analytics major res
     */
    private String analyticsMajorRes;
    /**
     * Analytics minor res
     */
    private String analyticsMinorRes;

    /**
     * The video view container
     */
    private ImaVideoView videoView;

    /**
     * The spinner video ui
     */
    private ProgressSpinner spinner;
    /**
     * Parent of the spinner; toggling its visibility shows or hides the whole loading overlay.
     */
    private View spinnerFrame;
    /**
     * Hosts the ad UI handed to ImaController and, when casting is enabled, the "TAP TO CAST"
     * overlay.
     */
    private ViewGroup adContainer;

    /**
     * True if video is streaming else vod
     */
    private boolean isLiveStream;
    private boolean isVodReferrer;

    /**
     * Pending preroll config fetch, unsubscribed in onDestroy so its callbacks cannot run setup
     * after the activity is gone.
     */
    private Subscription subscription;

    /**
     * Media title, or an empty string when no item was passed; used in the resume-position key and
     * as the Adobe page detail.
     */
    private String video_title;
    /**
     * Created only in initVideoPlayer after the URL is resolved and the config is ready, so the
     * lifecycle methods null-check it until then.
     */
    private ImaController imaController;

    /**
     * Wall-clock milliseconds when content started or when the last milestone was reported; reset
     * at each of those points.
     */
    private long startTime;
    /**
     * In-memory play counter used when the config does not persist it; being static it survives
     * across activity instances, but not a process restart.
     */
    public static  int PLAYS_SINCE_AD = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A state bundle is present only when the activity is recreated, for example after
        // rotation; the position stored by onSaveInstanceState is read back here.
        if(savedInstanceState != null){
            positionRightNow =  savedInstanceState.getInt("CURRENT_POSITION");
            Log.d("Vid_Debug", "Got Value as : "+positionRightNow);
        }

        // Extras are read before super.onCreate, so getAnalyticsMajorString,
        // getAnalyticsMinorString and getAdobePageDetail return them from the start, including
        // during the base class's own onCreate.
        Intent i = getIntent();
        mediaItem = (MediaItem) i.getSerializableExtra(EXTRA_ITEM);
        analyticsMajorRes = i.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = i.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        // Defaults to false, meaning video on demand, when the extra is absent.
        isLiveStream = i.getBooleanExtra(EXTRA_IS_LIVE, false);

        video_title = (mediaItem != null) ? mediaItem.title : "";

        super.onCreate(savedInstanceState);

        // setup only starts the redirect lookup; playback itself begins from that request's
        // callback.
        setup();

        //Report the loyalty action matching the kind of video being played, with the media item's name.
        final String vod_screen = getResources().getString(R.string.analytics_res_major_video_vod);
        // The major analytics string is compared with each of these four resource strings; a null
        // major string, or one that matches none of them, reports no loyalty action.
        final String media_screen = getResources().getString(R.string.analytics_res_major_live_media_video);
        final String live_screen = getResources().getString(R.string.analytics_res_major_video_live_play);
        final String replay_screen = getResources().getString(R.string.analytics_res_major_video_replay_play);
        if(analyticsMajorRes != null) {
            if (analyticsMajorRes.equals(vod_screen)) {
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.PLAY_VIDEO, video_title, analyticsMinorRes) );
            } else if(analyticsMajorRes.equals(media_screen)){
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_MEDIA, video_title, analyticsMinorRes) );
            } else if(analyticsMajorRes.equals(live_screen)){
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_ANGLE, video_title, analyticsMinorRes) );
            } else if(analyticsMajorRes.equals(replay_screen)){
                LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.WATCH_REPLAY, video_title, analyticsMinorRes) );
            }
        }
    }

    /**
     * Inflates the layout, looks up the views and starts resolving the stream URL. It also runs
     * again after the preroll config arrives, which inflates the layout a second time and
     * re-issues the redirect request for the already-resolved URL.
     */
    private void setup(){
        setContentView(R.layout.video_player_activity_ima_preroll);

        spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
        spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
        videoView = findViewById(R.id.video_player_video);
        // Seek completions are forwarded to the progress thread and the heartbeat tracker.
        videoView.setOnSeekCompleteListener(this);
        adContainer = findViewById(com.belravel.nbamoji.R.id.ad_container);
        // Needs mediaItem to be set; initVideoPlayer runs only after this request returns a
        // successful response.
        followRedirects(mediaItem.url);
    }

    /**
     * Expects the resolved URL in mediaItem.url. With a config present it builds the
     * ImaController, picks the ad interval and either plays the ad or starts content straight
     * away. Without one it subscribes for the config and lets the callback rerun setup, which
     * comes back here with IMA_INITIALIZED set.
     */
    private void initVideoPlayer() {
        // Returns before anything else runs, so the spinner is not shown either.
        if (videoView == null)
            return;

        if (IMA_INITIALIZED) {
            Bundle adData = new Bundle();

            // The activity is registered for prepare, error and completion callbacks before the
            // controller starts any playback.
            videoView.addPlayerCallback(this);
            imaController = new ImaController(this, videoView, adContainer);
            imaController.setAnalyticsData(analyticsMajorRes, analyticsMinorRes);
            imaController.setOnContentCompleteListener(this);
            imaController.setOnAdCompleteListener(this);
            // The content URL is handed to the controller so it can switch to content after the
            // ad.
            imaController.setContentVideo(mediaItem.url);

            adData.putString("ad unit id", PREROLL_CONFIG.ad_unit_id);
            adData.putString("ad size", PREROLL_CONFIG.size);
            adData.putString("channel", mediaItem.ad_channel);
            adData.putString("ad tag url", mediaItem.ad_tag_url);

            // The heartbeat channel is set from the item's ad channel on both the ad and the no-ad
            // paths.
            AdobeManager.setHeartbeatChannel(mediaItem.ad_channel);

            int adInterval;
            // A per-channel interval overrides the default only when the map exists and contains
            // the item's channel. Example: map {a=3}, channel b and default 4 give 4.
            if (PREROLL_CONFIG.channel_interval == null || !PREROLL_CONFIG.channel_interval.containsKey(mediaItem.ad_channel)) {
                adInterval = PREROLL_CONFIG.default_interval;
            } else {
                adInterval = PREROLL_CONFIG.channel_interval.get(mediaItem.ad_channel);
            }
            // Doubled before use, so a configured interval of 3 becomes 6.
            adInterval *= 2;

            DLog.v("Preroll", "Channel = " + mediaItem.ad_channel + " with interval " + adInterval);

            // An interval of 0 always skips, and because it is tested first the modulo never
            // divides by zero. Without persistence an ad plays only when the counter is a multiple
            // of the interval: configured 3, doubled to 6, gives ads at counts 0, 6 and 12. With
            // persistence and a grace period of 2, counts 0 and 1 skip, 2 plays an ad because it
            // equals the grace period, 3 to 5 skip and 6 plays one again.
            boolean skipAd = adInterval == 0
                    || (PREROLL_CONFIG.persist_counter && getPlaysSinceAd() < PREROLL_CONFIG.initial_grace_period)
                    || ((!PREROLL_CONFIG.persist_counter || getPlaysSinceAd() != PREROLL_CONFIG.initial_grace_period) && getPlaysSinceAd() % adInterval != 0);

            if (skipAd) {
                videoView.setVideoPath(mediaItem.url);
                videoView.play();
                // Without an ad the same completion path is called directly, so content analytics
                // and the progress thread still start.
                onAdComplete();
            } else {
                // With an ad, calling onAdComplete is left to the controller, for which this
                // activity was registered as listener above.
                imaController.setAdData(adData);
                imaController.play();
            }
        } else {
            // The fetch is subscribed on a new thread and observed on the main thread, so
            // initPreroll and setup run on the UI thread.
            subscription = AdService.getPrerollConfigObservable().observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread()).subscribe(new Action1<PrerollConfig>() {
                        @Override
                        public void call(PrerollConfig prerollConfig) {
                            DLog.v("IMAVideo", "onNext action called for preroll");
                            // Stores the config and sets the ready flag, so the rerun of setup
                            // reaches the ad-decision branch.
                            initPreroll(prerollConfig);
                            setup();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DLog.v("IMAVideo", "onError action called for preroll");
                            // A failed fetch falls back to a default PrerollConfig so the video
                            // still plays.
                            initPreroll(new PrerollConfig());
                            setup();
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            DLog.v("IMAVideo", "onComplete action called for preroll");
                            // Completion with no emitted value also falls back to defaults; if
                            // onNext already stored a config this does nothing, which avoids a
                            // second setup.
                            if(PREROLL_CONFIG == null) {
                                initPreroll(new PrerollConfig());
                                setup();
                            }
                        }
                    });
        }

        // Shown on both branches; onPrepared and onError hide it again through postHideSpinner.
        showSpinner();
    }

    /**
     * Being static, a call from anywhere sets the config for all later instances, which then skip
     * the fetch.
     */
    public static void initPreroll(PrerollConfig config) {
        DLog.v("Preroll", "Setting AD_UNIT_ID to " + config.ad_unit_id + " and SIZE to " + config.size);
        PREROLL_CONFIG = config;
        IMA_INITIALIZED = true;
    }

    @Override
    protected void onResume() {
        Log.d("Vid_Debug", "Came in OnResume");
        // The screen stays on while the player is in the foreground; onPause clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Resumes from the position saved under buildKey, or from 0 if none is stored; before the
        // controller exists there is nothing to resume.
        if(imaController != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            imaController.resume(prefs.getInt(buildKey(), 0));
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.d("Vid_Debug", "Came in OnPause");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The position is stored only when it is above 0, so a pause before playback starts does
        // not overwrite an earlier resume point.
        if (imaController != null) {
            imaController.pause();
            positionRightNow = imaController.getCurrentPosition();
            if (imaController.getCurrentPosition() > 0) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt(buildKey(), imaController.getCurrentPosition()).apply();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d("Vid_Debug", "Came in OnStop");
        if(imaController != null) {
            // Leaving the screen before the ad finished counts as an aborted preroll, unless the
            // user clicked the ad and has not come back yet.
            if(!imaController.adFinishedPlaying && !imaController.adClickedAndNotResumed)
                imaController.registerAnalyticsAction(ActionType.AD_PREROLL_ABORT);
        }

        super.onStop();
    }

    /**
     * The title followed by the item id, so title "Highlights" and id 42 give "Highlights42"; an
     * empty title leaves just the id.
     */
    private String buildKey() {
        return video_title + mediaItem.id;
    }

    @Override
    protected void onDestroy() {

        Log.d("Vid_Debug", "Came in OnDestroy");

        if(imaController != null)
            positionRightNow = imaController.getCurrentPosition();

        // Stops a config fetch still in flight so its callbacks do not call setup on a destroyed
        // activity.
        if(subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // Only a real exit resets the stored position to 0; a destroy for recreation, such as
        // rotation, keeps it for onResume.
        if(isFinishing()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(buildKey(), 0).apply();
        }

        // Interrupting the progress thread ends its polling loop before the heartbeat session is
        // unloaded.
        stopReportThread();
        AdobeManager.trackHeartbeatVideoUnload();
        super.onDestroy();
    }

    /**
     * Last captured playback position, -1 until onCreate restores one or onPause or onDestroy
     * records it; static, so shared by all instances.
     */
    public static int positionRightNow = -1;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imaController != null) {
            Log.d("Vid_Debug", "Came in onSaveInstanceState and put "+imaController.getCurrentPosition());
            // Saved under the key that onCreate reads back into positionRightNow.
            outState.putInt("CURRENT_POSITION", imaController.getCurrentPosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Forces portrait before leaving, so the screen being returned to is shown in portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onBackPressed();
    }

    @Override
    public void onPlay() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPlay called for activity");
    }

    @Override
    public void onPrepared() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPrepared called for activity");

        // The content load is tracked only once the controller reports the ad finished, and it
        // passes the view's duration.
        if (imaController.adFinishedPlaying) {
            AdobeManager.trackHeartbeatVideoLoad(getAnalyticsMajorString(), mediaItem.title, mediaItem.adobeAnalyticsId, videoView.getDuration(), mediaItem.publisher);
        }
        // runOnUiThread runs the hide at once when already on the UI thread and queues it
        // otherwise.
        postHideSpinner();
    }

    @Override
    public void onCompleted() {
        DLog.v("ImaLifecycle", "PlayerCallback.onCompleted called for activity");
    }

    @Override
    public void onError() {
        DLog.v("ImaLifecycle", "PlayerCallback.onError called for activity");
        // On a playback error only the spinner is hidden; the activity stays open.
        postHideSpinner();
    }

    /**
     * Reached when the controller reports that content ended: completion is reported, then the
     * activity leaves in portrait.
     */
    @Override
    public void onContentComplete() {
        DLog.v("ImaLifecycle", "onContentComplete() called for activity, finish()ing");
        DLog.v("VIDEO_TRACKING", "REPORT END");
        String temp_end_time = "" + ((new Date().getTime() - startTime) / 1000);
        AdobeManager.trackHeartbeatVideoComplete();
        // The 100 percent milestone is reported here because the progress thread's condition can
        // no longer hold once its next milestone reaches 100.
        registerAnalyticsAction(ActionType.VOD_100);

        startTime = new Date().getTime();

        // Removes itself from the navigation stack before finishing.
        NavigationManager.removeActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }

    /**
     * Show spinner
     */
    protected void showSpinner() {
        // The views exist only after setup, so calls made before then do nothing.
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.VISIBLE);
            spinner.startAnimation();
        }
    }

    /**
     * Hide spinner
     */
    protected void hideSpinner() {
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.GONE);
            spinner.stopAnimation();
        }
    }

    /**
     * Show spinner on UI thread
     */
    protected void postShowSpinner() {
        // Can be called from any thread; the spinner work itself runs on the UI thread.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSpinner();
            }
        });
    }

    /**
     * Hide spinner on UI thread
     */
    protected void postHideSpinner() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideSpinner();
            }
        });
    }

    @Override
    public String getAnalyticsMajorString() {
        return analyticsMajorRes;
    }

    @Override
    public String getAnalyticsMinorString() {
        return analyticsMinorRes;
    }

    @Override
    protected String getAdobePageDetail() {
        return video_title;
    }

    /**
     * Register video analytics action
     */
    protected void registerAnalyticsAction(ActionType actionType) {
        // Without a current analytics session the action is dropped.
        if (AnalyticsManager.hasCurrentSession()) {
            AnalyticsAction action = AnalyticsManager.currentSession.getEvent(actionType, analyticsMajorRes, analyticsMinorRes, null, null);
            AnalyticsManager.registerAction(action);
        }
    }

    /**
     * Starts content tracking, either from the controller after an ad or directly when the ad is
     * skipped; each call counts one play toward the ad interval.
     */
    @Override
    public void onAdComplete() {
        DLog.v("VIDEO_TRACKING", "REPORT START");

        AdobeManager.trackHeartbeatVideoPlay();
        registerAnalyticsAction(VOD_BEGIN);

        // When casting is enabled, a text button is added at the top right of the ad container.
        if(Config.CHROMECAST_ENABLED) {
            final TextView castText = new TextView(this);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            castText.setLayoutParams(params);
            castText.setBackgroundColor(getResources().getColor(android.R.color.black));
            castText.setTextColor(getResources().getColor(android.R.color.white));
            castText.setTextSize(20);
            castText.setText("TAP TO CAST");
            castText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast player receives the item with its already-resolved URL and the same
                    // analytics strings; this activity then finishes.
                    Intent startCastPlayer = new Intent(ImaVideoPlayerActivity.this, LocalPlayerActivity.class);
                    startCastPlayer.putExtra("chromecast plyaer activity media item extra", mediaItem);
                    startCastPlayer.putExtra(EXTRA_ANALYTICS_MAJOR_RES, analyticsMajorRes);
                    startCastPlayer.putExtra(EXTRA_ANALYTICS_MINOR_RES, analyticsMinorRes);
                    startActivity(startCastPlayer);
                    finish();
                }
            });
            adContainer.addView(castText);
        }

        // Restarts the progress thread, which also bumps the play counter.
        startReportThread();

        startTime = new Date().getTime();
    }

    /**
     * Any previous thread is stopped first so only one reports at a time; the play counter goes up
     * on every start.
     */
    private void startReportThread() {
        if(reportThread != null)
            stopReportThread();

        incrementPlaysSinceAd();
        reportThread = new ProgressReportingThread();
        reportThread.start();
    }

    private void stopReportThread() {
        if(reportThread != null) {
            // The interrupt makes the thread's sleep throw and the thread return; if it arrives
            // between sleeps, the next sleep throws at once because the interrupt flag stays set.
            reportThread.interrupt();
            reportThread = null;
        }
    }

    /**
     * The running progress thread, or null when none runs; onSeekComplete forwards to it.
     */
    private ProgressReportingThread reportThread;

    /**
     * Polls the view every 500 ms and reports each of the 25, 50 and 75 percent milestones at most
     * once per thread.
     */
    public class ProgressReportingThread extends Thread {
        private double current_percent;
        /**
         * Next milestone to report; moves up in steps of 25.
         */
        private int next_report_percent = 25;
        private int progress_report_increment = 25;
        /**
         * Milestones already reported, so seeking back does not report them again.
         */
        private HashMap<Integer, Boolean> reportMap;
        /**
         * False while onSeekComplete recomputes the next milestone, so the polling loop does not
         * report during that window.
         */
        private boolean report = true;

        static final long updatePeriodMillis = 500;

        /**
         * Runs on the caller's thread. Resets the next milestone and moves it just past the
         * current position, so milestones jumped over by a seek are not reported. Example: a seek
         * to 60 percent moves it from 25 to 50 to 75.
         */
        public void onSeekComplete() {
            report = false;
            next_report_percent = 25;
            double currentpos = videoView.getCurrentPosition();
            double total = videoView.getDuration();
            current_percent = (currentpos / total) * 100;

            // Stops at the first milestone not below the current percent; a position at or past
            // 100 leaves it at 25.
            while ((current_percent > next_report_percent) && (current_percent < 100)) {
                next_report_percent += progress_report_increment;
            }
            report = true;
            AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());
        }

        @Override
        public void run() {

            DLog.v("VIDEO_TRACKING", "ProgressReportingThread started");
            // The map starts empty for each thread, so a new play reports all milestones again.
            reportMap = new HashMap<>();

            while (videoView != null) {
                try {
                    // Sleeps first, so the first reading comes 500 ms after the start.
                    sleep(updatePeriodMillis);
                } catch (InterruptedException e) {
                    // An interrupt from stopReportThread ends the thread.
                    return;
                }

                if(videoView == null) {
                    return;
                }
                // Stays false if reading the view throws, so that tick reports nothing and
                // current_percent keeps its previous value.
                boolean temp_is_playing = false;
                try {
                    double currentpos = videoView.getCurrentPosition();
                    double total = videoView.getDuration();

                    // This is double division: a duration of 0 gives infinity or NaN instead of
                    // throwing, and both fail the checks below, so nothing is reported.
                    current_percent = (currentpos / total) * 100;
                    temp_is_playing = videoView.isPlaying();
                } catch (Exception e) {
                    DLog.v("VIDEO_TRACKING", "EXCEPTION caught in ProgressReportingThread");
                    e.printStackTrace();
                }
                DLog.v("VIDEO_TRACKING", "Reporting thread setData: Is playing: " + temp_is_playing + " current progress: " + current_percent + " next setData: " + next_report_percent);
                // Example: at 27 percent with the next milestone at 25, VOD_25 is reported and the
                // next becomes 50. At most one milestone advances per tick.
                if (temp_is_playing && report && (current_percent > next_report_percent) && (current_percent < 100)) {
                    // A milestone already in the map, for example after seeking back, is not
                    // reported again, but the threshold still advances.
                    if (!reportMap.containsKey(next_report_percent)) {
                        DLog.v("VIDEO_TRACKING", "REPORT " + next_report_percent);
                        String temp_end_time = "" + ((new Date().getTime() - startTime) / 1000);
                        registerAnalyticsAction(getActionTypeFromPercent(next_report_percent));
                        reportMap.put(next_report_percent, true);
                    }

                    next_report_percent += progress_report_increment;
                    startTime = new Date().getTime(); //reset start time for next time interval
                }

                // The heartbeat playback time is updated on every tick, whether or not the video
                // is playing.
                AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());

            }
        }
    }

    /**
     * Called by the video view after a seek; forwards to the thread only when one is running.
     */
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if(reportThread != null)
            reportThread.onSeekComplete();

        AdobeManager.trackHeartbeatVideoSeekEnd();
    }

    /**
     * Maps a milestone to its action; any value other than 25, 50 or 75 falls back to VOD_BEGIN.
     */
    private ActionType getActionTypeFromPercent(int percent){
        ActionType action_type;
        switch (percent) {
            case 25:
                action_type = VOD_25;
                break;
            case 50:
                action_type = VOD_50;
                break;
            case 75:
                action_type = VOD_75;
                break;
            default:
                action_type = VOD_BEGIN;
                break;
        }
        return action_type;
    }

    /**
     * Reads the counter from the named preferences file when the config persists it, otherwise
     * from the static field; the config must already be set.
     */
    public int getPlaysSinceAd() {
        return PREROLL_CONFIG.persist_counter ? getSharedPreferences(PREROLL_CONFIG_PREF_FILE, 0).getInt(PREROLL_VIDEO_PLAYS_VALUE, 0) : PLAYS_SINCE_AD;
    }

    /**
     * The static counter always goes up; with persistence the stored value also goes up by one and
     * is written synchronously with commit.
     */
    public void incrementPlaysSinceAd() {
        PLAYS_SINCE_AD++;

        if (PREROLL_CONFIG.persist_counter) {
            int temp = getPlaysSinceAd() + 1;
            getSharedPreferences(PREROLL_CONFIG_PREF_FILE, 0).edit().putInt(PREROLL_VIDEO_PLAYS_VALUE, temp).commit();
        }
    }

    /**
     * No extra Adobe variables are supplied.
     */
    @Override
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        return null;
    }

    /**
     * The media item is given as the extra analytics object.
     */
    @Override
    public Object getAnalyticsExtraDataObject() {
        return mediaItem;
    }

    /**
     * Sends a GET for the URL; on success mediaItem.url becomes the URL of the request that
     * produced the response, which is the final one after any redirects the client followed.
     */
    private void followRedirects(String m3u8_url) {

        final Request request = new Request.Builder()
                .url(m3u8_url)
                .get()
                .build();

        new RxAsyncNetworkTask(request).execute(new RxAsyncNetworkTask.Callback() {
            @Override
            public void onResponse(Response response) {
                // A non-successful status neither starts playback nor shows the error popup.
                if (response.isSuccessful()) {
                    mediaItem.url = response.request().url().toString();
                    initVideoPlayer();
                }
            }

            @Override
            public void onFailure(IOException exception) {
                // A network failure only shows a popup; the activity stays open without playback.
                Popup.popup(ImaVideoPlayerActivity.this, "Error", "Something went wrong! Please try again later.");
            }
        });

    }
}
