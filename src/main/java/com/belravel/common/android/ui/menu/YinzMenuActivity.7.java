package com.belravel.common.android.ui.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.VideoView;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.onboarding.interfaces.ProvideOnboardingConfig;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import java.io.File;
import java.util.Calendar;

public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener {
	
	public static String LOC_CHECK_URL;

	public static long SPLASH_DURATION = 5000;
	public static long SECONDSPLASH_DURATION;

    public static boolean SECONDSPLASH_ENABLED;
	public static boolean FADE_SPLASH = false;
    public static boolean ONBOARDING_ENABLED;
	
	private static BaseConfig.MarketMode MARKET = BaseConfig.MarketMode.UNKNOWN;
	private static boolean usingMarketSplash = false;
	
	public boolean secondSplashDoesNotExist = false;
	protected static File secondsplashFile;
	protected boolean isShowingSplash;

	private CheckLocationThread mCheckLocationThread;
	private boolean geoDialogShowing = false;
	private void checkExistingLocationForMarket(final YinzLocationManager.GeoFixRequest originalRequest, final Location l) {
		DLog.v("MarketCheck", "GEOFENCED: Checking existing location for Market in YinzMenuActivity at url: ");
		String locCheckUrl = ConnectionFactory.urlToHttps(LOC_CHECK_URL);
		DLog.v("MarketCheck", locCheckUrl);
		mCheckLocationThread = new CheckLocationThread(locCheckUrl, l,
				new GeoFencedVenueActivity.CheckLocationCallback() {
					@Override
					public void onCheckLocationComplete(int responseCode, Node n, double lat, double lng, double accuracy, Calendar time) {


						// A null node means no parsed response, so the fallback chain below is
						// skipped and neither success nor failure is reported for this request.
						if (n == null) {
							DLog.v("MarketCheck", "RESPONSE FROM RADIO LOC CHECK WAS NULL");
							return;
						}

						// The market is only updated from a 200 response that carries a YinzNode
						// child; any other code falls through to the status check with the market
						// left as it was.
						if (responseCode == 200 && n.hasChildWithName("YinzNode"))
							updateMarketFromNode(n.getChildWithName("YinzNode"));
						else if (responseCode == CheckLocationThread.RESPONSE_CODE_NULL_LOCATION)
							DLog.v("MarketCheck", "RADIO LOCATION WAS NULL");

						DLog.v("MarketCheck", "GEOFENCED: BelraVel server returned code " + responseCode + " status = " + marketStatus().name());

						// The best location is recorded only once the server has resolved the
						// market, so a fix judged too coarse never replaces it.
						if (marketStatusKnown()) {
							// Successfully determined market status
							BaseConfig.updateBestLocation(lat, lng, (float) accuracy, time);
							DLog.v("MarketCheck", "Received known market status: " + MARKET.name());
							onMarketUpdateSuccess(originalRequest);
						} else {

							DLog.v("MarketCheck", "GEOFENCED: BelraVel server says location accuracy insufficient");

							// With a null request there is no provider to retry with and no
							// failure callback, so the check ends silently here.
							if (originalRequest != null) {
								// The location was not precise enough, so this picks the next
								// provider to try: a non-forced NETWORK fix moves to GPS when
								// fine-location permission is held, otherwise retries NETWORK with
								// force_update set; a non-forced GPS fix retries forced NETWORK; a
								// forced NETWORK fix tries forced GPS if permitted; any other case
								// ends in failure.
								if (originalRequest.provider == YinzLocationManager.Provider.NETWORK && !originalRequest.force_update) { //The first location we found via network is/was stale, so grab a new one
									DLog.v("MarketCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
                                    // GPS needs fine-location permission; without it the retry
                                    // stays on NETWORK but forces a fresh fix instead of reusing
                                    // the cached one.
                                    if (hasFineLocationPermission()) {
                                        originalRequest.provider = YinzLocationManager.Provider.GPS;
										requestSingleMarketFix(originalRequest, false);
                                    } else {
										requestSingleMarketFix(originalRequest, true);
                                    }
								} else if (originalRequest.provider == YinzLocationManager.Provider.GPS && !originalRequest.force_update) { //The first location we found via GPS is/was stale so grab a new one, this time via network
									DLog.v("MarketCheck", "GEOFENCED: Found a stale network provider location time, trying network again");
									originalRequest.provider = YinzLocationManager.Provider.NETWORK;
									requestSingleMarketFix(originalRequest, true);
								} else if (originalRequest.provider == YinzLocationManager.Provider.NETWORK) { //The ultimate alternative if the network provider doesn't give us a valid location time is to try GPS
									DLog.v("MarketCheck", "GEOFENCED: Have exhausted network provider attempts, requesting GPS fix");
                                    if (hasFineLocationPermission()) {
                                        originalRequest.provider = YinzLocationManager.Provider.GPS;
										requestSingleMarketFix(originalRequest, true);
                                    } else {
										// Without fine-location permission there is no provider
										// left to try after a forced network fix.
										onMarketUpdateFailure(originalRequest, true);
                                    }
								} else {
									// Tried and failed with all providers
									onMarketUpdateFailure(originalRequest, true);
								}
							}
						}
					}
				});
		mCheckLocationThread.start();
	}

	/**
	 * The market status has been determined.
	 * Hides the spinner, cancels the pending fix request and reports the update.
	 */
	protected void onMarketUpdateSuccess(YinzLocationManager.GeoFixRequest originalRequest) {
		DLog.v("MarketCheck", "onMarketUpdateSuccess()");
		postHideGeoFixingSpinner();
		geoDialogShowing = false;
		// The request is cancelled so the dispatcher does not deliver further fixes for a market
		// that is already settled.
		if (originalRequest != null) {
			YinzGeoDispatcher.getInstance().cancelSingleFixRequest(originalRequest.id);
		}

		onMarketStatusUpdate();
    }

	/**
	 * The market status could not be determined.
	 * @param originalRequest - the pending fix request to cancel, may be null
	 */
	protected void onMarketUpdateFailure(YinzLocationManager.GeoFixRequest originalRequest, boolean serverFailure) {
        DLog.v("MarketCheck", "Market update failed");
		postHideGeoFixingSpinner();
		geoDialogShowing = false;

		if (originalRequest != null) {
			YinzGeoDispatcher.getInstance().cancelSingleFixRequest(originalRequest.id);
		}
        onMarketStatusUpdate();
	}
	
	private String getMiles(int meters) {
	    // Meters to statute miles, rounded to the nearest whole mile: 3219 m is about 2.0 mi and
	    // gives "2".
	    float miles = meters / 1609.344f;
	    return String.valueOf(Math.round(miles));
	}
	
	private ImageView splashView;
	private ImageView secondsplashView;

	private VideoView secondSplashVideoView;
	private ViewGroup secondSplashVideoViewContainer;


	protected void showSplash() {
		
		if (splashView == null) return;
		
		// Touches are blocked while any splash is up; the paths that end the second splash clear
		// this flag, but the path with no second splash never does here.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		
		splashView.setVisibility(View.VISIBLE);
		isShowingSplash = true;
		
		new Thread()
		{
	        @Override
	        public void run() 
	        {
	        	try 
	        	{
	        		// An interrupt only cuts the wait short; the splash still proceeds to its next
	        		// stage.
	        		sleep(SPLASH_DURATION);
	        	} 
	        	catch (InterruptedException e) 
	        	{ 
	            }
	        	
	        	runOnUiThread(new Runnable()
		        {
	        		public void run()
	        		{
                        if(!SECONDSPLASH_ENABLED) {
                            // With onboarding enabled, the splash image is hidden here only when
                            // the application provides an onboarding config with pages to show;
                            // otherwise it stays visible while onSplashGone runs.
                            if (!ONBOARDING_ENABLED || (getApplication() instanceof ProvideOnboardingConfig && ( (ProvideOnboardingConfig)getApplication()).provideInstance().hasOnBoardingPagesToShow())) {
                                if (FADE_SPLASH) {
                                    fadeOutSplash();
                                } else {
                                    splashView.setVisibility(View.GONE);
                                }
                            }
                            onSplashGone();
                        } else if(videoSplashHelper.hasVideoSplashesReady()){
                            DLog.v("Video Splash", "Local video splash found.. starting video");
                            videoSplashHelper.play(() -> {
                                    // The in-market video is chosen by the market status at the
                                    // moment playback begins.
                                    if(inMarket()){
                                        secondSplashVideoView.setVideoPath(videoSplashHelper.getCurrentMarketOnlyVideoSplash().getAbsolutePath());
                                    } else {
                                        secondSplashVideoView.setVideoPath(videoSplashHelper.getCurrentVideoSplash().getAbsolutePath());
                                    }
                                    // Muting, completion and error handlers are attached before
                                    // start() so none of those events can be missed.
                                    muteVideoSplash();
                                    setSplashVideoCompleteAction();
                                    setSplashVideoErrorAction();
                                    secondSplashVideoViewContainer.setVisibility(View.VISIBLE);
                                    secondSplashVideoView.setVisibility(View.VISIBLE);
                                    splashView.setVisibility(View.GONE);
                                    secondSplashVideoView.start();
                            });
                        }
                        else {
                            DLog.v("Video Splash", "No local Video Splash found.. Falling back to legacy second splash");
                            showSecondSplash();
                        }
	        		}
		        });
	        }
		}.start();

        // The download starts right away, in parallel with the first splash timer, so the files
        // may be ready by the time it ends.
        if (SECONDSPLASH_ENABLED) {
            downloadSecondSplashImageAndVideo();
        }
	}

    protected void crossFadeSplashes() {

		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

		secondSplashVideoViewContainer.setAlpha(0f);
		secondSplashVideoViewContainer.setVisibility(View.VISIBLE);
		// The video starts while still fully transparent, so it is already playing as it fades in.
		secondSplashVideoView.start();

		// Animate the loading view to 0% opacity. After the animation ends,
		// set its visibility to GONE as an optimization step (it won't
		// participate in layout passes, etc.)
		splashView.animate()
				.alpha(0f)
				.setDuration(shortAnimTime)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						splashView.setVisibility(View.GONE);
					}
				});

		secondSplashVideoViewContainer.animate()
				.alpha(1f)
				.setDuration(shortAnimTime)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						secondSplashVideoView.start();
					}
				});

	}

	public static int RESOURCE_ID_ANIMATION_FADE_OUT;

	protected void fadeOutSplash(){

        Animation fadeOutAnimation;

        fadeOutAnimation = AnimationUtils.loadAnimation(this, RESOURCE_ID_ANIMATION_FADE_OUT);
        // Fill-after keeps the view at its faded end state rather than snapping back to visible
        // before it is set GONE.
        fadeOutAnimation.setFillAfter(true);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) { }
            @Override
            public void onAnimationRepeat(Animation arg0) { }
            @Override
            public void onAnimationEnd(Animation arg0) {
                splashView.setVisibility(View.GONE);

            }
        });

        // The animation is loaded before this null check, so RESOURCE_ID_ANIMATION_FADE_OUT must
        // name a valid animation even when there is no splash view.
        if(splashView!=null) {
            splashView.startAnimation(fadeOutAnimation);
        }
    }

	private void setSplashVideoCompleteAction(){
		secondSplashVideoView.setOnCompletionListener(mp -> {
			secondSplashVideoViewContainer.setVisibility(View.GONE);
			secondsplashView.setVisibility(View.GONE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			onSplashGone();
		});
	}

	private void setSplashVideoErrorAction(){
		// Returning true marks the error as handled, so the player's own completion callback is
		// not also raised for it.
		secondSplashVideoView.setOnErrorListener((mp, what, extra) -> {
			secondSplashVideoViewContainer.setVisibility(View.GONE);
			DLog.v("Video Splash", "Error playing Splash video. Falling back to legacy second splash");
			showSecondSplash();
			return true;
		});
	}

	private void muteVideoSplash(){
		secondSplashVideoView.setOnPreparedListener(mp -> {
			// Both left and right channels are set to zero volume once the player is prepared.
			mp.setVolume(0f, 0f);
		});
	}

    protected void showSecondSplash(){
        if (secondsplashFile != null ) {
            DLog.v("SECOND", "value of secondSplashFile.exists() in showSecondSplash: " + secondsplashFile.exists() + " for path " +secondsplashFile.getPath());
        }
        
        DLog.v("SECOND", "Market Mode at time of ready to show in showSecondSplash: " + MARKET.name());
        // The path is chosen once and then reused for the whole process, since the field is
        // static; a market change after that does not switch images.
        if (secondsplashFile == null) {
            DLog.v("SECOND", "Determining file path in showSecondSplash()");
            // Directory holding the splash images
            String baseDir = FileSystemUtils.getApplicationFileDirectory(this, "Images").getPath();
            if (inMarket() && usingMarketSplash) {
                secondsplashFile = new File(baseDir, "market_splash.jpg");
            } else {
                // Otherwise use the regular splash.jpg
                secondsplashFile = new File(baseDir, "splash.jpg");
            }
            DLog.v("SECOND", "Set splash file path (in show method) to: " + secondsplashFile.getPath());

        } else {
            DLog.v("SECOND", "Spalsh file path already set (in show method) to: " + secondsplashFile.getPath());
        }

        // A SECONDSPLASH_DURATION of zero disables the still-image second splash even when the
        // file exists.
        if (secondsplashView != null && secondsplashFile.exists() && (SECONDSPLASH_DURATION != 0)) {
            
            secondSplashDoesNotExist = false;
            loadSplashFromFile(secondsplashFile);
            
            // If we got a valid splash saved
            animateSecondSplash();
            
            new Thread() {
                @Override
                public void run() {

                    try {
                        DLog.v("SECOND", "Second splash showing");
                        sleep(SECONDSPLASH_DURATION);
                    } catch (InterruptedException e) {
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DLog.v("SECOND", "setting second visibility to gone after showing second");
                            // With onboarding enabled the splash views stay up and touches stay
                            // blocked, so the onboarding flow presumably takes over from here.
                            if (!ONBOARDING_ENABLED) {
                                splashView.setVisibility(View.GONE);
                                secondsplashView.setVisibility(View.GONE);
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            }
                            onSplashGone();
                        }
                    });
                }
            }.start();
        } else {
            DLog.v("SECOND", "null view or secondsplashFile does not exist returning");
            onSplashGone();
            // This flag is set after onSplashGone has already run, so that callback still sees the
            // value from the previous call.
            secondSplashDoesNotExist = true;

        }
    }
	
	public static VideoSplashHelper videoSplashHelper;

    /**
     * Only the still-image second splash files are checked here; a market image and a regular
     * image count the same.
     */
    public static boolean hasAnySecondSplashReady(Context context) {

        String baseDir = FileSystemUtils.getApplicationFileDirectory(context, "Images").getPath();
        File marketSplashFile = new File(baseDir, "market_splash.jpg");
        File nonMarketSplashFile = new File(baseDir, "splash.jpg");

        DLog.v("SECOND", "Checking if any file exists: market: " + marketSplashFile.exists() + " regular: " + nonMarketSplashFile.exists());

        return marketSplashFile.exists() || nonMarketSplashFile.exists();
    }
}
