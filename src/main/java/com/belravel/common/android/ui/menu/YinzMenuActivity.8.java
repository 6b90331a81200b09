package com.belravel.common.android.ui.menu;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.FramedProgressSpinner;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener {

	protected View radioTitlebarButton;
	private static Stream currentRadioStream;
	public static int RESOURCE_ID_ANIMATION_FADE_OUT;
	
	protected boolean isShowingSplash;	
	
	public static String SECONDSPLASH_URL;
	public static String SECONDSPLASH_CONFIGSERVER_URL;
	public static long SECONDSPLASH_DURATION;
	private static boolean usingMarketSplash = false;
	protected static File secondsplashFile;
	private Bitmap secondsplashImage;
	private ImageView secondsplashView;
	private ImageView splashView;

	public boolean secondSplashDoesNotExist = false;
	
	protected View spinnerFrame;
	protected ProgressSpinner spinner;
	
	protected View frame_spinnerFrame;
	protected FramedProgressSpinner frame_spinner;
	
	public static boolean USE_FRAME_ANIMATION_SPINNER;
	
	public static VideoSplashHelper videoSplashHelper;
	
	public enum AdSource {
		DOUBLECLICK, // fetch from DoubleClick
		BELRAVEL, // fetch from BelraVel
		NONE; // do not fetch ad 
		
		/**
		 * "DC" gives DOUBLECLICK, "YC" or an empty string gives BELRAVEL, and anything else gives
		 * NONE; a null argument throws.
		 */
		public static AdSource fromString(String s){
			if (s.equals("DC")){
				return DOUBLECLICK;
			}else if (s.equals("YC") || s.equals("")){
				return BELRAVEL;
			}else{
				return NONE;
			}	
		}
	}

	/**
	 * Runs the config fetch and file work on a background thread; image results come back through
	 * mainHandler.
	 */
	protected void downloadSecondSplashImageAndVideo(){
		
		new Thread(){
			@Override
			public void run(){
				DLog.v("SECOND", "Network Requesting file...");
				Connection connection = ConnectionFactory.getConnection(SECONDSPLASH_CONFIGSERVER_URL, ConnectionFactory.RequestMethod.GET, null, null, null, true, true,true);
				
                if(connection.successfulResponse()){
                	DLog.v("SECOND", "Network Response received");
                	Node configNode = NodeFactory.nodeFromBytes(connection.data);
                	ArrayList<Node> items = configNode.getChildrenWithName("Item");
                	// Select Image
                	Node landscapeSplashNode = new Node();
                	Node portraitSplashNode = new Node();
                	
                	String tabletSplashOrientation = isLandscapeOrientation()? "Landscape" : "Portrait";
                	
                	// Start from empty nodes so the lookups below don't hit null when no item matches.
        			 
                	for(Node item : items){
                		if(!BaseConfig.isTABLET){
	                		if(item.getAttributeWithName("Platform").equals("Android")){
	                			if(item.getBooleanAttributeWithName("MarketOnly")){
	                				landscapeSplashNode = item;
	                			}else{
	                				portraitSplashNode = item;
	                			}
	                		}
                		}else{
                			if(item.getAttributeWithName("Platform").equals("AndroidTablet") && item.getAttributeWithName("Orientation").equals(tabletSplashOrientation)){
                				if(item.getBooleanAttributeWithName("MarketOnly")){
	                				landscapeSplashNode = item;
	                			}else{
	                				portraitSplashNode = item;
	                			}
                			}
                		}
                			
                		
                	}
                	String marketSplashUrl = landscapeSplashNode.getTextForChild("Url");
                	String defaultSplashUrl = portraitSplashNode.getTextForChild("Url");
                	String videoSplashUrl = portraitSplashNode.getTextForChild("VideoUrl");
                	String videoSplashMarketOnlyUrl = landscapeSplashNode.getTextForChild("VideoUrl");
                	String videoSplashVersion = portraitSplashNode.getAttributeWithName("Version");
                	String videoSplashMarketOnlyVersion = landscapeSplashNode.getAttributeWithName("Version");
                	
                	// With no market-only video given, the market-only slot reuses the regular
                	// video and its version, so both caches stay in step.
                	if(!TextUtils.isEmpty(videoSplashUrl) && TextUtils.isEmpty(videoSplashMarketOnlyUrl)){
                		videoSplashMarketOnlyUrl = videoSplashUrl;
                		videoSplashMarketOnlyVersion = videoSplashVersion;
                	}
                	
                	videoSplashHelper.setVideoSplashVersion(videoSplashVersion);
                	videoSplashHelper.setVideoMarketOnlySplashVersion(videoSplashMarketOnlyVersion);
                	
                	// A new video is fetched only when the configured version differs from the one
                	// stored; an empty URL with a changed version clears that cache instead.
                	if(!videoSplashHelper.getVideoSplashVersion().equals(videoSplashHelper.getCurrentVideoSplashVersion())){
                		if(!videoSplashUrl.isEmpty()){
                			DLog.v("Video Splash", "Downloading new Video Splash");
                			videoSplashHelper.downloadVideoSplash(videoSplashUrl, false);
                		}else{
                			videoSplashHelper.clearVideoSplashCache();
                		}
                	}
                	
                	if(!videoSplashHelper.getVideoMarketOnlySplashVersion().equals(videoSplashHelper.getCurrentMarketOnlyVideoSplashVersion())){
                		if(!videoSplashMarketOnlyUrl.isEmpty()){
                			DLog.v("Video Splash", "Downloading new Market Only Video Splash");
                			videoSplashHelper.downloadVideoSplash(videoSplashMarketOnlyUrl, true);
                		}else{
                			videoSplashHelper.clearMarketOnlyVideoSplashCache();
                		}
                	}
                	
                	boolean inMarket = inMarket();
                	DLog.v("SECOND", "Deciding on Splash now. In Market as of right now: " + inMarket);
                	String imageVersion;
                	// The market splash is used only while inMarket() is true and a market URL is
                	// present; otherwise the default splash and its duration apply.
                	if (inMarket && marketSplashUrl.length() > 0) {
                		SECONDSPLASH_URL = marketSplashUrl;
						// Duration is read in seconds and stored in milliseconds, defaulting to 4
						// (4000 ms) when the attribute is absent.
						SECONDSPLASH_DURATION = landscapeSplashNode.getIntAttributeWithName("Duration", 4) * 1000;
                		imageVersion = landscapeSplashNode.getAttributeWithName("Version");
                		usingMarketSplash = true;
                	}
                	else {
                		DLog.v("SECOND", "Didnt find sponsor url : " + marketSplashUrl);
                		SECONDSPLASH_URL = defaultSplashUrl;
						SECONDSPLASH_DURATION = portraitSplashNode.getIntAttributeWithName("Duration", 4) * 1000;
                		imageVersion = portraitSplashNode.getAttributeWithName("Version");
                		usingMarketSplash = false;
                	}
                	
					// The file path is fixed once per process because secondsplashFile is static,
					// so a later switch between market and default splash keeps writing to the
					// first chosen file.
					if(secondsplashFile==null){
						DLog.v("SECOND", "Determining file path in downloadSecondSplash()");
						String directoryPath = FileSystemUtils.getApplicationFileDirectory(YinzMenuActivity.this, "Images").getPath();
        				//If we toggle MarketOnly Splashes on and off and on again, we need to make sure that we are using the currect file cache
        				if(usingMarketSplash){
        					secondsplashFile = new File(directoryPath, "market_splash.jpg");
        				}else{
        					secondsplashFile = new File(directoryPath, "splash.jpg");
        				}
        				DLog.v("SECOND", "Set splash file path (in downlaod method) to: " + secondsplashFile.getPath());
					}
						
                	
	                // The image is fetched again when the cached file is missing or its stored
	                // version no longer matches the configured one.
	                if(!secondsplashFile.exists() || !imageVersion.equals(getCurrentSplashVersion())){//If the file doesn't exist, or if the version has changed, see if we need to download a new one.
	                	if(SECONDSPLASH_URL != null){//If there is a url to grab the image from, then grab it
	                		// Copied into a final local so the callback, which runs later on
	                		// mainHandler, can record the version it actually downloaded.
	                		final String version = imageVersion;
	                		ImageCache.retreiveImage(mainHandler, SECONDSPLASH_URL, new ImageCache.ImageCacheListener(){
	                        	@Override
	                            public void onImageRetreived(String key, Bitmap image, Object extras){
	                                secondsplashImage = image;
	                                // The version is stored only after a successful write, so a
	                                // failed download is retried on the next launch.
	                                writeSecondSplash(secondsplashImage,version);
	                            }
	                		}, null);
	                	}
	                	else if(!imageVersion.equals(getCurrentSplashVersion()) && secondsplashFile.exists()){//No url but the version changed: drop both cached splash files
	                		
	                		// Both the market and default files are removed, since either may have
	                		// been the cached one.
	                		String path = FileSystemUtils.getApplicationFileDirectory(YinzMenuActivity.this, "Images").getPath();
	                		
							File file = new File(path, "market_splash.jpg");
							if(file.exists()){
								file.delete();
							}
							
							file = new File(path, "splash.jpg");
							
							if(file.exists())
								file.delete();
	                				                		
	                	}                                                   
	                }	                
                }else{
                	// On a failed response the cached files and stored versions are left
                	// unchanged.
                	Log.d("SECOND", "Data from config url was not valid");
                }			
			}
		}.start();
		
	}
	
	/**
	 * Returns an empty string when no splash has been written yet, which never equals a nonempty
	 * configured version.
	 */
	protected String getCurrentSplashVersion(){
		SharedPreferences taskSharedPreferences = getSharedPreferences("SplashPrefs", MODE_PRIVATE);
        return taskSharedPreferences.getString("SplashVersion", "");
	}
	
	
	protected void setCurrentSplashVersion(String version){
		SharedPreferences taskSharedPreferences = getSharedPreferences("SplashPrefs", MODE_PRIVATE);
		SharedPreferences.Editor taskEditor = taskSharedPreferences.edit();
		taskEditor.putString("SplashVersion", version);
		// commit() writes synchronously, so the version is on disk before the caller continues.
		taskEditor.commit();
		
	}
	
	/**
	 * A null image deletes the cached file instead of writing it; any I/O error is logged and
	 * leaves the stored version as it was.
	 */
	protected void writeSecondSplash(Bitmap image, String version){

		try{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();	
			if(image != null){
				// Compressed fully into memory first so a failed compress never truncates the
				// existing file.
				Boolean successfulWrite = image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);				
				if(successfulWrite){
					OutputStream fo = new FileOutputStream(secondsplashFile);
					fo.write(bytes.toByteArray());
					fo.close();
					
					setCurrentSplashVersion(version);
				}

			}else{
				secondsplashFile.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
			Log.d("SECOND", "FILE NOT FOUND");
			
		}     		                   
	}
	
	/**
	 * On a missing file the first splash is hidden, so the screen does not stay stuck on it.
	 */
	protected void loadSplashFromFile(File file){
		FileInputStream fis = null;
		
		try{
			fis = new FileInputStream(file);
			if(file != null)
				DLog.v("SECOND", "Retriveing splash from local file path: "+file.getPath());
			Bitmap bitmapToShow = BitmapFactory.decodeStream(fis);
			
			secondsplashView.setImageBitmap(bitmapToShow);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			Log.d("SECOND", "Couldn't decode the bitmap");
			splashView.setVisibility(View.GONE);
		}		
		
	}
	
	protected void animateSecondSplash(){
		// Hidden without fade while the first splash is removed; the touch block stays on unless
		// secondSplashDoesNotExist is set.
		hideSplash(this.splashView, true, false);
		Log.d("SECOND", "Set secondsplashView to visible");
		secondsplashView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Pending video splash files are swapped in only after the splash is gone, so the file being
	 * shown is never replaced.
	 */
	protected void onSplashGone(){
		hideSplashScreens(true);
		isShowingSplash=false;
        
		if(videoSplashHelper.newVideoSplashAvailable){
			videoSplashHelper.updateFile(false);
		}
		if(videoSplashHelper.newVideoMarketOnlySplashAvailable){
			videoSplashHelper.updateFile(true);
		}
	}
	
	protected void hideSplashScreens(boolean fade){
		
			
		if(splashView.getVisibility() == View.VISIBLE)
			hideSplash(splashView, fade, false);
        
		if(secondsplashView != null){
			if(secondsplashView.getVisibility() == View.VISIBLE)
				hideSplash(secondsplashView, fade, true);
        }
	}
	
	
	/**
	 * Touches are unblocked only when the second splash goes away, or when there is none, so the
	 * user cannot act behind a splash still showing.
	 */
	private void hideSplash(final ImageView view, boolean fade, final boolean isSecondSplashScreen){
		if(fade){
			Animation fadeOut = AnimationUtils.loadAnimation(this, RESOURCE_ID_ANIMATION_FADE_OUT);
			// Fill-after keeps the view transparent until onAnimationEnd sets it GONE, avoiding a
			// flash at full opacity.
			fadeOut.setFillAfter(true);
			view.startAnimation(fadeOut);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
                          
				public void onAnimationStart(Animation a) {
				}
				public void onAnimationRepeat(Animation a){
				}
				public void onAnimationEnd(Animation a){
					view.setVisibility(View.GONE);
					// Drops the bitmap reference so the large splash image can be collected.
					view.setImageBitmap(null);
					view.clearAnimation();
					System.gc();
					
					if(isSecondSplashScreen || secondSplashDoesNotExist){
						YinzMenuActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
					}
					
				}
			});
		}else{
			view.setVisibility(View.GONE);	
			view.setImageBitmap(null);
			System.gc();
			
			if(isSecondSplashScreen || secondSplashDoesNotExist){
				YinzMenuActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			}
		}
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// The frame animation is started here because it cannot run before the window has focus;
		// showLoadingSpinner only marks it ready.
		if(USE_FRAME_ANIMATION_SPINNER){
			if(frame_spinnerFrame == null){
				
				return;
			}
			
			if(frame_spinner == null){
				
				return;
			}
			
			if (frame_spinner.shouldBeAnimating()) {
				frame_spinnerFrame.setVisibility(View.VISIBLE);
				frame_spinner.startFrameAnimation();
	
			}
		
		}
		super.onWindowFocusChanged(hasFocus);
		
	}
	
	
	protected void showLoadingSpinner(){
		
		if(USE_FRAME_ANIMATION_SPINNER){
			if(frame_spinnerFrame == null || frame_spinner == null)
				return;
			
			// Only flags readiness; the animation starts when focus arrives.
			frame_spinner.setReadyForAnimation(true);
		}
		else{
			
	
			if(spinnerFrame == null || spinner == null)
				return;
			spinnerFrame.setVisibility(View.VISIBLE);
			spinner.startAnimation();
		}

	}
	
	
	/**
     * Display the activity spinner
     */
    public void showSpinner(){
    	if(USE_FRAME_ANIMATION_SPINNER){
    		if(frame_spinnerFrame == null || frame_spinner == null)
				return;
			frame_spinnerFrame.setVisibility(View.VISIBLE);
			frame_spinner.startFrameAnimation();
    	}
    	else{
    		showLoadingSpinner();
    	}

    }
	
	/**
     * Hide the activity spinner
     */
    public void hideSpinner(){
    	
    	if(USE_FRAME_ANIMATION_SPINNER){
    		if(frame_spinnerFrame == null || frame_spinner == null)
    			return;
    		frame_spinnerFrame.setVisibility(View.GONE);
    		frame_spinner.stopFrameAnimation();
    	}else{
        	if(spinnerFrame == null || spinner == null)
    			return;
    		spinnerFrame.setVisibility(View.GONE);
    		spinner.stopAnimation();
    	}
    	


	}
    
    /**
    * This calls showSpinner() via runOnUiThread().
    * Implemented for convenience when you need to do this off the UI thread to ensure 
    * the toggle is done in sequence with other tasks.
    */
    public void postShowSpinner(){
    	
    	runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			showSpinner();
    		}
    	});
    }
    
    /**
    * This calls hideSpinner() via runOnUiThread().
    * Implemented for convenience when you need to do this off the UI thread to ensure 
    * the toggle is done in sequence with other tasks.
    */
    public void postHideSpinner(){
    	
    	runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			hideSpinner();
    		}
    	});
    }
    

    
    private ProgressDialog geoDialog;
    private boolean geoDialogShowing = false;
    private boolean userDismissedGeoCheck;
    
    protected void showGeoFixingSpinner(){
        	
		try{
			if(geoDialog == null){
				
			
        		// Back press clears geoDialogShowing and records that the user dismissed the
        		// location check.
        		geoDialog = new ProgressDialog(this){
        			@Override
        			public void onBackPressed() {
        				DLog.v("Calling on back pressed in geo dialog");
        				if(geoDialogShowing){
        					DLog.v("Found dialog showing and setting bools");
        					geoDialogShowing = false;   					
        					userDismissedGeoCheck = true;			
        				}
        				super.onBackPressed();
        			}
        		};
        		geoDialog.setIndeterminate(true);
        		geoDialog.setMessage("Checking Location...");
        		geoDialog.setCancelable(true);
			}
    		// An already showing dialog is dismissed first so show() is not stacked on itself.
    		if(geoDialogShowing){
    			geoDialog.dismiss();
    		}
			geoDialog.show();
			geoDialogShowing = true;
		}
		catch(WindowManager.BadTokenException e1){
			e1.printStackTrace();
		}
        
    }

	protected void hideGeoFixingSpinner(){
		if(geoDialog !=null)
		{
			try{
				geoDialog.dismiss();
				// Cleared so the next show builds a fresh dialog.
				geoDialog = null;
				geoDialogShowing = false;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public void postShowGeoFixingSpinner(){
		runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    		}
    	});
	}
	
	public void postHideGeoFixingSpinner(){
		runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			hideGeoFixingSpinner();
    		}
    	});
	}
	
private ProgressDialog subscriptionDialog;
    
    /**
     * Created on first use without a title, non-cancelable, then made cancelable afterwards.
     */
    protected void showSubscriptionSpinner(){
    	try{
    		if(subscriptionDialog == null)
    			subscriptionDialog = ProgressDialog.show(this, "", "Checking Subscription...", true, false);
    		else
    			subscriptionDialog.show();
    	}
    	catch(WindowManager.BadTokenException e){
    		DLog.e("Token exception trying to show SubscriptionDialog", e);
    	}
    	if(subscriptionDialog != null)
			subscriptionDialog.setCancelable(true);				
    }

	protected void hideSubscriptionSpinner(){
		
		if(subscriptionDialog !=null)
		{
			try{
				subscriptionDialog.dismiss();
				// Cleared only when dismiss succeeds; on failure the old dialog is kept.
				subscriptionDialog = null;
			}catch(Exception e){
				DLog.e("Token exception trying to hide SubscriptionDialog", e);
			}
		}
	}
	
	public void postShowSubscriptionSpinner(){
		runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			showSubscriptionSpinner();
    		}
    	});
		
	}
	
	public void postHideSubscriptionSpinner(){
		runOnUiThread(new Runnable(){
    		@Override
			public void run(){
    			hideSubscriptionSpinner();
    		}
    	});
	}
	
	@Override
	public void onLowMemory() {
		// Frees cached images when the system reports low memory.
		ImageCache.clearCache();
	}

	// Ad Stuff

	private ViewGroup adFrame, fullPageAdFrame, fullScreenAdFrame;
	private View adButton, fullPageAdButton, fullScreenAdButton;
	private ImageView adView, fullPageAdView;

	private AdsData.Ad dynamic_ad, fullPageAd;
	private String fullPageAdKey;
	
	protected AdSource defaultAdSource() {
		return AdSource.BELRAVEL;
	}


	
	@Override
	public void onClick(View v) {
		if(v.equals(adButton))
			adFrame.setVisibility(View.GONE);
		else if(v.equals(fullPageAdButton)){
			fullPageAdFrame.setVisibility(View.GONE);
			// The full-page and full-screen close buttons both end the same analytics view keyed
			// by fullPageAdKey.
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		}
		else if(v.equals(fullScreenAdButton)){
			fullScreenAdFrame.setVisibility(View.GONE);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		}
		else if(v.equals(adView)){
			handleAdClick(dynamic_ad);
		}
		else if(v.equals(fullPageAdView)){
			handleAdClick(fullPageAd);
			AnalyticsManager.endFullPageAdView(fullPageAdKey);
		}
		else if(v.equals(radioTitlebarButton)){
			// The radio button does nothing until a stream has been set.
			if(currentRadioStream != null)
				toggleRadio();
		}
            
	}
}
