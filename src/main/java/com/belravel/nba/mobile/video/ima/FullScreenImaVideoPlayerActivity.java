/*
 * Plays one media item full screen, with an optional preroll ad, and reports its playback to
 * analytics, heartbeat and loyalty services. onCreate reads the intent extras and calls setup,
 * which resolves the item's URL over the network; only a successful response leads to
 * initVideoPlayer. If no preroll config is loaded yet, initVideoPlayer fetches one and then runs
 * setup again; otherwise it either hands the ad to the ImaController or goes straight to content.
 * The first seek completion starts playback and a background thread that fires quarter-progress
 * events. The playback position is kept in default shared preferences under a title-plus-id key,
 * so a later launch of the same item resumes where it was paused.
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
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.RxAsyncNetworkTask;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.application.NBAMobileApplication;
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

public class FullScreenImaVideoPlayerActivity extends YinzActivity implements VideoPlayerInterface.PlayerCallback, 
																			  ImaVideoPlayer.OnContentCompleteListener,
																			  ImaVideoPlayer.OnAdCompleteListener,
																			  AdobeManager.LoadingAdobeTracker, MediaPlayer.OnSeekCompleteListener {
	/*****************************************/
	/*************** CONSTANTS ***************/
	/*****************************************/
	
    public static final String EXTRA_ITEM = "Video player activity extra media item";
    /**
     * Intent extra keys this activity reads in onCreate; the major and minor strings are also
     * forwarded to the cast activity.
     */
    public static final String EXTRA_ANALYTICS_MAJOR_RES = "Video player activity extra analytics major res";
    public static final String EXTRA_ANALYTICS_MINOR_RES = "Video player activity extra analytics minor res";
    public static final String EXTRA_IS_LIVE = "Video player activity extra boolean is live";
    public static final String IS_CALLED_FROM_INLINE_PLAYER = "Is called from Inline Player";

    /**
     * Key and file name for the play counter stored in shared preferences when the preroll config
     * asks for a persisted counter.
     */
    public static final String PREROLL_VIDEO_PLAYS_VALUE = "Video player preroll played count";
    public static final String PREROLL_CONFIG_PREF_FILE = "Video player preroll config pref file ";

    /**
     * Process-wide play counter, used for ad spacing when the counter is not persisted; it is
     * incremented on every non-inline play in either mode.
     */
    public static int PLAYS_SINCE_AD = 0;
    /**
     * Set only by initPreroll; while false, initVideoPlayer loads the preroll config before doing
     * anything else.
     */
    public static boolean IMA_INITIALIZED = false;
    private static PrerollConfig PREROLL_CONFIG;
    /**
     * Last known content position, updated in onPause and onDestroy and restored from saved
     * instance state in onCreate.
     */
    public static int positionRightNow=-1;
    /*****************************************/
    /********************************************/
    /*************** TYPE DEFINITIONS ***************/
    /********************************************/

    public class ProgressReportingThread extends Thread {
    	
        /**
         * Polls playback every half second and fires the 25, 50 and 75 percent events, each at
         * most once per thread.
         */
        static final long updatePeriodMillis = 500;
	    
        /**
         * The next threshold to report; it moves in steps of 25, so it only ever takes the values
         * 25, 50, 75 or 100.
         */
        private int next_report_percent = 25;
        private double current_percent;
        private int progress_report_increment = 25;
        private boolean report = true;
        /**
         * Thresholds already reported, so a threshold reached again after a backward seek is not
         * sent twice.
         */
        private HashMap<Integer, Boolean> reportMap;

		/**
		 * Runs on the player's callback after a user seek and moves the next threshold to the
		 * first multiple of 25 at or above the new position. For example, a seek to 60 percent
		 * steps 25 to 50 to 75, so 75 is the next one reported and 25 and 50 are skipped.
		 * Reporting is paused while the threshold is recomputed.
		 */
		public void onSeekComplete() {
			report = false;
			next_report_percent = 25;
			double position = videoView.getCurrentPosition();
			double progress = videoView.getDuration();
			current_percent = (position/progress) * 100d;
			while ((current_percent > next_report_percent) && (current_percent < 100.0 )) {
				next_report_percent += progress_report_increment;
			}
			report = true;
            AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());
		}
		
		@Override
	    public void run() {
	        DLog.v("VIDEO_TRACKING", "ProgressReportingThread started");
	        reportMap = new HashMap<>();
	        
	        // The loop runs until the thread is interrupted by stopReportThread, which makes sleep
	        // throw and return.
	        while (videoView != null) {
	        	try {
					this.sleep(updatePeriodMillis);
				} catch (InterruptedException e) {
					return;
				}
	            // This code will be executed once every 'updatePeriodMillis'
	        	
	        	if (videoView == null) {
	        		return;
	        	}

                boolean b = false;
                try {
                    int position = videoView.getCurrentPosition();
                    int duration = videoView.getDuration();
                    // If the duration is zero, the division gives NaN or Infinity, and neither
                    // passes the below-100 check further down.
                    current_percent = ((double) position / (double) duration) * 100d;

                    b = videoView.isPlaying();
                }
                catch (Exception e) {
                    DLog.v("VIDEO_TRACKING", "EXCEPTION caught in ProgressReportingThread");
                    e.printStackTrace();
                }

	            DLog.v("VIDEO_TRACKING", "Reporting thread setData: Is playing: " + b + " current progress: " + current_percent + " next setData: " + next_report_percent);

	            if (b && report) {
	                // The comparison is strict, so at exactly 50 percent nothing fires until
	                // playback moves past 50. Because the value must stay under 100, the threshold
	                // stops advancing once it reaches 100.
	                if ((current_percent > next_report_percent) && (current_percent < 100d)) {
	                	if(!reportMap.containsKey(next_report_percent)){
	                        DLog.v("VIDEO_TRACKING", "REPORT " + next_report_percent);
		                    String timeSpent = String.valueOf((new Date().getTime() - startTime) / 1000);
		                    registerAnalyticsAction(getActionTypeFromPercent(next_report_percent));
		                    reportMap.put(next_report_percent, true);
	                	}
	                    next_report_percent += progress_report_increment;
	                    // The start time is reset after each threshold, so it measures time since
	                    // the last progress event.
	                    startTime = new Date().getTime(); //reset start time
	                }
	            }
	            
	            AdobeManager.updateHeartbeatPlaybackTime(videoView.getCurrentPosition());
			}
	    }
	};


    /*****************************************/
	/******************** STATE ********************/
	/*****************************************/
    
    private ProgressReportingThread reportThread;
    /**
     * Wall-clock start of playback, or of the latest progress event, in milliseconds.
     */
    private long startTime;
    private MediaItem mediaItem;
    private String analyticsMajorRes;
    private String analyticsMinorRes;
    private String video_title;
    private boolean isCalledFromInlinePlayer;
    private boolean isVodReferrer;
    private boolean isLiveStream;
    /**
     * Set once the content finishes, so onPause does not store a resume position for a finished
     * video.
     */
    private boolean contentCompleted;
    
	/*****************************************/
	/***************** UI ELEMENTS ***************/
	/*****************************************/

    private ImaVideoView videoView;
    private ImaController imaController;
	private ProgressSpinner spinner;
	private View spinnerFrame;
	private ViewGroup adContainer;
    private Subscription subscription;
	
	/*****************************************/
	/******************* METHODS ******************/
	/*****************************************/

    public static void initPreroll(PrerollConfig config) {
        DLog.v("Preroll", "Setting AD_UNIT_ID to " +  config.ad_unit_id + " and SIZE to " + config.size);
        PREROLL_CONFIG = config;
        IMA_INITIALIZED = true;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {

        // The position saved by onSaveInstanceState under the same key is restored into the static
        // field.
        if (savedInstanceState != null) {
            positionRightNow = savedInstanceState.getInt("CURRENT_POSITION");
            Log.d("Vid_Debug", "Got Value as : "+ positionRightNow);
        }

        // A media item extra is required, because setup reads its URL. All extras, including the
        // page-view flag derived from the inline flag, are read before super.onCreate runs.
        Intent intent = getIntent();
        mediaItem = (MediaItem) intent.getSerializableExtra(EXTRA_ITEM);
        analyticsMajorRes = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
        analyticsMinorRes = intent.getStringExtra(EXTRA_ANALYTICS_MINOR_RES);
        isLiveStream = intent.getBooleanExtra(EXTRA_IS_LIVE, false);
        isCalledFromInlinePlayer = intent.getBooleanExtra(IS_CALLED_FROM_INLINE_PLAYER, false);
        shouldRecordPageView = !isCalledFromInlinePlayer;
        video_title = mediaItem != null ? mediaItem.title : "";
		super.onCreate(savedInstanceState);

        setup();
		
		String vodResource = getResources().getString(R.string.analytics_res_major_video_vod);
		String liveResource = getResources().getString(R.string.analytics_res_major_live_media_video);
		String liveAngle = getResources().getString(R.string.analytics_res_major_video_live_play);
		String replayResource = getResources().getString(R.string.analytics_res_major_video_replay_play);
		// The major analytics string is matched against four resource strings, and the first match
		// reports its loyalty action. A null or unmatched string reports nothing.
		if (analyticsMajorRes != null) {
			if (analyticsMajorRes.equals(vodResource)) {
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.PLAY_VIDEO, video_title, analyticsMinorRes));
			}else if(analyticsMajorRes.equals(liveResource)){
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_MEDIA, video_title, analyticsMinorRes));
			}
			else if(analyticsMajorRes.equals(liveAngle)){
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.LIVE_ANGLE, video_title, analyticsMinorRes));
			}
			
			else if(analyticsMajorRes.equals(replayResource)){
				LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.WATCH_REPLAY, video_title, analyticsMinorRes));
			}
		}
	}

	/**
	 * Called again after a preroll config arrives, which inflates the layout and resolves the URL
	 * a second time.
	 */
	private void setup() {
        setContentView(R.layout.video_player_activity_ima_preroll);

        spinner = (ProgressSpinner) super.findViewById(R.id.video_activity_spinner);
        spinnerFrame = super.findViewById(R.id.video_activity_spinner_frame);
		videoView = (ImaVideoView) this.findViewById(R.id.video_player_video);
        videoView.setOnSeekCompleteListener(this);

        adContainer = (ViewGroup) findViewById(com.belravel.nbamoji.R.id.ad_container);

        // Player setup continues asynchronously in followRedirects, and only after a successful
        // response.
        followRedirects(mediaItem.url);
        // FollowRedirects must call initVideoPlayer at the end
	}

    private void initVideoPlayer() {

        if (videoView == null) {
            return;
        }

        // With a config loaded, the controller is wired to this activity and the ad parameters are
        // gathered from the config and the media item.
        if (IMA_INITIALIZED) {
            Bundle data = new Bundle();
            videoView.addPlayerCallback(this);
            imaController = new ImaController(this, videoView, adContainer);
            imaController.setAnalyticsData(analyticsMajorRes, analyticsMinorRes);
            imaController.setOnContentCompleteListener(this);
            imaController.setOnAdCompleteListener(this);
            imaController.setContentVideo(mediaItem.url);

            data.putString("ad unit id", PREROLL_CONFIG.ad_unit_id);
            data.putString("ad size", PREROLL_CONFIG.size);
            data.putString("channel", mediaItem.ad_channel);
            data.putString("ad tag url", mediaItem.ad_tag_url);
            AdobeManager.setHeartbeatChannel(mediaItem.ad_channel);

            // The configured interval for the item's channel, or the default when the channel is
            // absent, is doubled. For example, a default of 3 gives an interval of 6.
            int interval = 2 * (PREROLL_CONFIG.channel_interval != null
                    && PREROLL_CONFIG.channel_interval.containsKey(mediaItem.ad_channel)?
                    PREROLL_CONFIG.channel_interval.get(mediaItem.ad_channel): PREROLL_CONFIG.default_interval);
            DLog.v("Preroll", "Channel = " + mediaItem.ad_channel +
                    " with interval " + interval);

            // The ad is skipped when the interval is zero, or when a persisted counter is still
            // below the grace period. Otherwise it is skipped unless the counter is a multiple of
            // the interval, or, with a persisted counter, exactly equals the grace period. With
            // grace 2 and interval 6, counts 0 and 1 skip, 2 plays, 3 to 5 skip and 6 plays.
            // Without persistence, counts 0 and 6 play.
            boolean skipAd = interval == 0
                    || (PREROLL_CONFIG.persist_counter &&
                    getPlaysSinceAd() < PREROLL_CONFIG.initial_grace_period)
                    || ((!PREROLL_CONFIG.persist_counter ||
                    getPlaysSinceAd() != PREROLL_CONFIG.initial_grace_period) &&
                    getPlaysSinceAd() % interval != 0);

            // Inline launches and skipped ads load the content directly and return before the
            // spinner is shown; onAdComplete here only logs.
            if (isCalledFromInlinePlayer || skipAd) {
                videoView.setVideoPath(mediaItem.url);
                onAdComplete();
                return;
            } else {
                imaController.setAdData(data);
                imaController.play();
            }

        } else {
            // The config is fetched on a new thread and delivered on the main thread. Success and
            // error both store a config and rerun setup, while completion does so only if no
            // config arrived, so setup runs again once.
            subscription = AdService.getPrerollConfigObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Action1<PrerollConfig>() {
                        @Override
                        public void call(PrerollConfig o) {
                            DLog.v("IMAVideo", "onNext action called for preroll");
                            initPreroll(o);
                            setup();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DLog.v("IMAVideo", "onError action called for preroll");
                            initPreroll(new PrerollConfig());
                            setup();
                        }
                    }, new Action0() {
                        @Override
                        public void call() {
                            DLog.v("IMAVideo", "onComplete action called for preroll");
                            if (PREROLL_CONFIG == null) {
                                initPreroll(new PrerollConfig());
                                setup();
                            }
                        }
                    });
        }
        // The spinner stays visible until onPrepared or onError hides it.
        showSpinner();
    }


    @Override
	protected void onResume() {
		Log.d("Vid_Debug", "Came in OnResume");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (imaController != null) {
			// Resumes at the position stored for this item, or at 0 if none is stored.
			imaController.resume(PreferenceManager.getDefaultSharedPreferences(this).getInt(buildKey(), 0));
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d("Vid_Debug", "Came in OnPause");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (imaController != null) {
			imaController.pause();
            // The position is stored only when it is positive and the content has not finished, so
            // a finished or unstarted video leaves no resume point.
            positionRightNow = imaController.getCurrentPosition();
            if (imaController.getCurrentPosition() > 0 && !contentCompleted) {
                SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
                preference.edit().putInt(buildKey(), imaController.getCurrentPosition()).apply();
            }


        }

		super.onPause();
	}

    @Override
    protected void onStop() {
        Log.d("Vid_Debug", "Came in OnStop");
        // An abort is recorded only if the ad neither finished nor is in the state of being
        // clicked and not yet resumed.
        if (imaController != null && !imaController.adFinishedPlaying && !imaController.adClickedAndNotResumed) {
            imaController.registerAnalyticsAction(AnalyticsAction.ActionType.AD_PREROLL_ABORT);
        }
        super.onStop();
    }

	@Override
	protected void onDestroy() {
		Log.d("Vid_Debug", "Came in OnDestroy");
		if (imaController != null) {
			positionRightNow = imaController.getCurrentPosition();
		}

        // The config subscription is dropped so its callbacks cannot rerun setup after the
        // activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        stopReportThread();
        AdobeManager.trackHeartbeatVideoUnload();
        // The page-view flag is restored for later screens, since onCreate turns it off for inline
        // launches.
        shouldRecordPageView = true;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
        if (imaController != null) {
            Log.d("Vid_Debug", "Came in onSaveInstanceState and put "+ imaController.getCurrentPosition());
            // Read back in onCreate under the same key when the activity is recreated.
            outState.putInt("CURRENT_POSITION", imaController.getCurrentPosition());
        }
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onBackPressed() {
		// The orientation is set to portrait before leaving so the previous screen is shown
		// upright.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onBackPressed();
	}

    @Override
    public void onPlay() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPlay called for activity");
    }

    @Override
    public void onPrepared() {
        DLog.v("ImaLifecycle", "PlayerCallback.onPrepared called for activity");
        // Once the ad is over, the content seeks to its stored position, and the first seek
        // completion starts playback in onSeekComplete.
        if (imaController.adFinishedPlaying) {
            videoView.seekTo(PreferenceManager.getDefaultSharedPreferences(this).getInt(buildKey(), 0));
        }
        postHideSpinner();
    }

    @Override
    public void onCompleted() {
        DLog.v("ImaLifecycle", "PlayerCallback.onCompleted called for activity");
    }

    @Override
    public void onError() {
        DLog.v("ImaLifecycle", "PlayerCallback.onError called for activity");
        postHideSpinner();
    }

	@Override
	public void onContentComplete() {
		DLog.v("ImaLifecycle", "onContentComplete() called for activity, finish()ing");
        DLog.v("VIDEO_TRACKING", "REPORT END");
        // The VOD_100 event and the complete heartbeat are sent here rather than by the progress
        // thread, which never reports 100.
        String timeSpent = String.valueOf((new Date().getTime() - startTime)/1000);
        AdobeManager.trackHeartbeatVideoComplete();
        registerAnalyticsAction(AnalyticsAction.ActionType.VOD_100);
        contentCompleted = true;
        // The resume key is removed so the next play of this item starts from the beginning.
        PreferenceManager.getDefaultSharedPreferences(this).edit().remove(buildKey()).apply();
        startTime = new Date().getTime();
        // For inline launches, the page view recorded for this item id is ended and removed, if
        // one exists.
        if ((isCalledFromInlinePlayer) && (NBAMobileApplication.inlineVideosViewed != null) && (NBAMobileApplication.inlineVideosViewed.containsKey(mediaItem.id))) {
            AnalyticsManager.endPageView(NBAMobileApplication.inlineVideosViewed.get(mediaItem.id));
            NBAMobileApplication.inlineVideosViewed.remove(mediaItem.id);
            DLog.v("INLINE_VIDEO", "Pageview ended");
        }
        NavigationManager.removeActivity(this);

        // get back to portrait orientation
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		finish();
	}

    protected void showSpinner() {
        // Both views must be found by setup; before that, these calls do nothing.
        if (spinnerFrame != null && spinner != null) {

            spinnerFrame.setVisibility(View.VISIBLE);
            spinner.startAnimation();
        }
    }

    protected void hideSpinner() {
        if (spinnerFrame != null && spinner != null) {
            spinnerFrame.setVisibility(View.GONE);
            spinner.stopAnimation();

        }

    }

    /**
     * These wrappers post to the UI thread so player callbacks on other threads can change the
     * spinner.
     */
    protected void postShowSpinner() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSpinner();
            }
        });
    }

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
    public HashMap<String, Object> getLoadedAdobeExtraVars() {
        return null;
    }

    @Override
	protected String getAdobePageDetail() {
		return video_title;
	}
	
	protected void registerAnalyticsAction(AnalyticsAction.ActionType type) {
		// Events are dropped when there is no current analytics session.
		if (AnalyticsManager.hasCurrentSession()) {
			AnalyticsManager.registerAction(AnalyticsManager.currentSession.getEvent(type, analyticsMajorRes, analyticsMinorRes, null, null));
		}
	}

	@Override
	public void onAdComplete() {
        DLog.v("VIDEO_TRACKING", "REPORT START");
	}

	/**
	 * Each start counts one play toward ad spacing, except inline launches, and replaces any
	 * running thread.
	 */
	private void startReportThread() {
		
		// stop the report thread if it's already started
		if (reportThread != null)
			stopReportThread();

        if (!isCalledFromInlinePlayer) {
            incrementPlaysSinceAd();
        }
		
		reportThread = new ProgressReportingThread();
		reportThread.start();
	}
	
	private void stopReportThread() {
		
		if (reportThread != null)
		{
			// The interrupt wakes the thread from sleep and makes run return.
			reportThread.interrupt();
			reportThread = null;
		}
	}

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // The first seek completion is the one requested in onPrepared. It loads and starts the
        // heartbeat with the duration, starts playback and begins tracking. Later completions come
        // from user seeks.
        if (initialSeek) {
            AdobeManager.trackHeartbeatVideoLoad(analyticsMajorRes, mediaItem.title,  mediaItem.adobeAnalyticsId, videoView.getDuration(), mediaItem.publisher);
            videoView.play();
            initialSeek = false;
            videoPlaybackAction();
        } else {
            if (reportThread != null) {
                reportThread.onSeekComplete();
            }
            AdobeManager.trackHeartbeatVideoSeekEnd();
        }
    }

    /**
     * True until the first seek completes, which separates the start-of-content seek from user
     * seeks.
     */
    private boolean initialSeek = true;

    public void videoPlaybackAction() {
        // Inline launches skip the play heartbeat and the VOD_BEGIN event.
        if (!isCalledFromInlinePlayer) {
            AdobeManager.trackHeartbeatVideoPlay();
            registerAnalyticsAction(AnalyticsAction.ActionType.VOD_BEGIN);
        }

        // When casting is enabled, a text button is added to the top right of the ad container. It
        // opens the cast activity with the same item and analytics strings, then closes this one.
        if (Config.CHROMECAST_ENABLED) {
            TextView t = new TextView(this);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            t.setLayoutParams(p);
            t.setBackgroundColor(getResources().getColor(android.R.color.black));
            t.setTextColor(getResources().getColor(android.R.color.white));
            t.setTextSize(20f);
            t.setText("TAP TO CAST");
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FullScreenImaVideoPlayerActivity.this, LocalPlayerActivity.class); // launch class to start casting;
                    intent.putExtra("chromecast plyaer activity media item extra", mediaItem);
                    intent.putExtra(EXTRA_ANALYTICS_MAJOR_RES, analyticsMajorRes);
                    intent.putExtra(EXTRA_ANALYTICS_MINOR_RES, analyticsMinorRes);
                    startActivity(intent);
                    finish();
                }
            });
            adContainer.addView(t);
        }

        // The report thread and the start time begin only once content is actually playing.
        startReportThread();
        startTime = new Date().getTime();
    }

    private AnalyticsAction.ActionType getActionTypeFromPercent(int percent) {
        
        // Only 25, 50 and 75 have their own events; any other value maps to VOD_BEGIN.
        switch (percent) {
            case 25:  return AnalyticsAction.ActionType.VOD_25;
            case 50:  return AnalyticsAction.ActionType.VOD_50;
            case 75:  return AnalyticsAction.ActionType.VOD_75;
            default: return AnalyticsAction.ActionType.VOD_BEGIN;
        }
    }
    
    public int getPlaysSinceAd() {
       // The persisted counter and the static one are read separately, so switching
       // persist_counter changes which count decides ads.
       if (PREROLL_CONFIG.persist_counter) {
           SharedPreferences prerollPrefs = getSharedPreferences(PREROLL_CONFIG_PREF_FILE, MODE_PRIVATE);
           return prerollPrefs.getInt(PREROLL_VIDEO_PLAYS_VALUE, 0);
       } else {
           return PLAYS_SINCE_AD;
       }
    }

    public void incrementPlaysSinceAd() {
        PLAYS_SINCE_AD++;
       // the stored counter is only updated when it is persisted
       if (PREROLL_CONFIG.persist_counter) {
           // The stored value is read, incremented and written synchronously with commit,
           // independently of the static counter above.
           int val = getPlaysSinceAd();
           val++;
           SharedPreferences prerollPrefs = getSharedPreferences(PREROLL_CONFIG_PREF_FILE, MODE_PRIVATE);
           prerollPrefs.edit().putInt(PREROLL_VIDEO_PLAYS_VALUE, val).commit();
       }
    }

    @Override
    public Object getAnalyticsExtraDataObject() {
        return mediaItem;
    }

    /**
     * Concatenates the title and the id without a separator, so "Game" and 7 give "Game7". The
     * same key is used for saving, seeking, resuming and clearing.
     */
    private String buildKey() {
        return video_title + mediaItem.id;
    }

    private void followRedirects(String url) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // A GET request to the item URL.
        new RxAsyncNetworkTask(request).execute(new RxAsyncNetworkTask.Callback() {
            @Override
            public void onResponse(Response response) {
                // The URL of the request that produced the final response replaces the item URL,
                // so the redirect target is what gets played. A failed or unsuccessful call shows
                // an error popup and the player is never set up.
                if (response.isSuccessful()) {
                    mediaItem.url = response.request().url().toString();
                    initVideoPlayer();
                } else {
                    Popup.popup(FullScreenImaVideoPlayerActivity.this, "Error", "Something went wrong! Please try again later.");
                }
            }

            @Override
            public void onFailure(IOException error) {
                Popup.popup(FullScreenImaVideoPlayerActivity.this, "Error", "Something went wrong! Please try again later.");
            }
        });
    }
}
