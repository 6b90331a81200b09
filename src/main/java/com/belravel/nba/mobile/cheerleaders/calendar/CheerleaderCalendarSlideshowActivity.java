/*
 * Shows a horizontally flung slideshow of calendar or gallery photos passed in through intent
 * extras, keeping bitmaps only for pages near the selected one and recycling the rest. onCreate
 * reads the extras, populateViews builds one page per photo (a full page for the first three or
 * for subscribers, a locked page otherwise), and onSelectedChildChanged drives
 * updateScrollingPhotos, whose ImageCache requests return through onImageRetreived to fill views
 * looked up by URL. The selectedIndex field links the fling position to the tap, download and
 * share handlers, each of which reads photos.get(selectedIndex). Downloads ask for confirmation,
 * fetch through WallpaperCache, then write the cached bytes to external storage on a new thread.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.belravel.common.android.activity.landscape.LandscapeEligibleActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.SizeChangeListener;
import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.ui.flinger.HorizontalFlingerLayout;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.ImageSaver;
import com.belravel.common.android.util.MediaFileScanner;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.WallpaperCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.DownloadWebActivity;
import com.belravel.nba2kleague.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself is the fling, image-cache, click, share, save and size-change listener, so
 * every callback below runs against the same fields.
 */
public class CheerleaderCalendarSlideshowActivity extends LandscapeEligibleActivity implements FlingerListener, ImageCache.ImageCacheListener, View.OnClickListener, Shareable, ImageSaver, SizeChangeListener{

	/**
	 * Deserialized from EXTRA_PHOTOS in onCreate; list order sets each photo's counter, and so its
	 * page position, in populateViews.
	 */
	private ArrayList<CheerleaderCalendarPhoto> photos;
	private String title;
	/**
	 * EXTRA_SLIDESHOW_TYPE must hold the name of a CalendarSlideshowType constant, because
	 * onCreate passes it straight to valueOf.
	 */
	public static final String EXTRA_PHOTOS = "Photo slideshow activity extra photos", EXTRA_TITLE = "photo slideshow activity extra title", EXTRA_SLIDESHOW_TYPE = "photo slideshow activity extra slideshow type", EXTRA_DATE = "photo slideshow activity extra date", EXTRA_START_INDEX = "phto slidehow activity extra start index";
	public static final String EXTRA_PLAYER_ID = "photo slideshow activity extra player id", EXTRA_GALLERY_ID = "photo slideshow activity extra gallery id";
	/**
	 * Bitmaps whose photo counter is more than this many pages from the selected index are
	 * recycled; with 2 and index 5, pages 3 through 7 keep theirs.
	 */
	private static final int PHOTO_RANGE = 2;
	private String date;
	private Timer spinner_timer;
	/**
	 * startingIndex comes from the intent and only positions the first page; selectedIndex follows
	 * the page currently shown and is updated on each fling.
	 */
	private int startingIndex, selectedIndex;
	/**
	 * Keyed by image or overlay URL and filled only for unlocked pages, so a retrieved bitmap
	 * finds its target view from its URL alone.
	 */
	private Map<String, ImageView> imageViews;
	/**
	 * Bitmaps currently shown, under the same URL keys as imageViews, so recycleDistantBitmaps can
	 * find both the bitmap and the view showing it.
	 */
	private Map<String, Bitmap> bitmaps;
	private HorizontalFlingerLayout frame;
	private View dlButton, button;
	private CalendarSlideshowType type;
	/**
	 * Reference to this activity for use inside anonymous Runnables and the timer task, where this
	 * would mean the inner object.
	 */
	private Activity self;
	/**
	 * Pending load-timeout task, or null; each initiateSpinner call replaces it.
	 */
	private SpinnerTimerTask timer_task;
	private int windowHeight, windowWidth;
	/**
	 * Thirty seconds, in milliseconds to match Timer.schedule delays.
	 */
	private static final long LOAD_TIMEOUT = 30000;
	
	/**
	 * Runs on the Timer's thread, so it posts to the UI thread before touching any view or popup.
	 */
	public class SpinnerTimerTask extends TimerTask{
		
		/**
		 * -1 matches no page, so a task whose index was never set shows nothing.
		 */
		public int index = -1;
		
		@Override
		public void run(){
			self.runOnUiThread(new Runnable(){
				
				@Override
				public void run(){
					// The popup appears only if the user is still on the page the timeout was
					// scheduled for; flinging away silences it.
					if(index == selectedIndex){
						Popup.popup(self, "Image Load Timeout", "The image failed to load.  Try pressing refresh or go back and reload the gallery.");
					}
				}
			});
		}
	}
	
	private static boolean CANNED_SLIDESHOW = true;
	
	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		
		Intent intent = getIntent();
		// valueOf throws when the extra is missing or names no constant, so every caller has to
		// supply a valid type name.
		type = CalendarSlideshowType.valueOf(intent.getStringExtra(EXTRA_SLIDESHOW_TYPE));
		
		// Unchecked cast; populateViews iterates this list without a null check, so the extra has
		// to be present.
		photos = (ArrayList<CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_PHOTOS);
		title = intent.getStringExtra(EXTRA_TITLE);
		date = intent.getStringExtra(EXTRA_DATE);
		// Defaults to the first page when the extra is absent.
		startingIndex = intent.getIntExtra(EXTRA_START_INDEX, 0);
		// createInstance must run before the getInstance calls in onResume and onPause.
		CookieSyncManager.createInstance(this);
		self = this;
		// The fields above are assigned before this call, so they are ready if the base class
		// builds the title bar or views during it.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		outState.putSerializable(EXTRA_PHOTOS, photos);
		outState.putString(EXTRA_TITLE, title);
		// Also written back into the launching intent, so a recreated activity, which reads
		// getIntent() in onCreate, reopens on the page the user left instead of the original start
		// page.
		outState.putSerializable(EXTRA_START_INDEX, selectedIndex);
		getIntent().putExtra(EXTRA_START_INDEX, selectedIndex);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onResume(){
		// Started on resume and stopped on pause, so cookie syncing only runs while the activity
		// is in front.
		CookieSyncManager.getInstance().startSync();
		super.onResume();
	}
	
	@Override
	protected void onPause(){
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}
	
	@Override
	protected void populateTitlebar(){
		super.populateTitlebar();
		//Populate this with cheerleader specific assets
		titlebar.setCenterTitle("CHEERLEADERS");
		dlButton = titlebar.setRightIconButton(R.drawable.icon_downloads, this, BaseConfig.RESOURCE_VERSION);
		dlButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_cheerleader_download));
		// onClick tells this button apart from the slideshow button by reference.
		dlButton.setOnClickListener(this);
	}
	
	@Override
	protected void populateViews() {		
		setContentView(R.layout.cheerleader_calendar_slideshow_activity);
		button = findViewById(R.id.calendar_slideshow_button);
		button.setOnClickListener(this);
		
		// A static field, so whichever activity built its views last receives size notifications.
		HorizontalFlingerLayout.sizeChangeListener = this;
		
		frame = (HorizontalFlingerLayout) findViewById(R.id.calendar_slideshow_frame);
		frame.setFlingerListener(this);
		
		// Screen width in pixels; every page, image and overlay is held to exactly this width so
		// one page fills the screen.
		int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		
		imageViews = new HashMap<String, ImageView>();
		bitmaps = new HashMap<String, Bitmap>();
		int i = 0;
		DLog.v("Given " + photos.size() + " photo objects for this gallery");
		for(CheerleaderCalendarPhoto photo : photos){
			// Zero-based position in the list; pages are added in the same order, so counter
			// equals the page index reported by fling callbacks.
			photo.counter = i;
			PhotoFrame view;
			i++;
			// Counters 0, 1 and 2 are free; later photos need an authorized subscription,
			// otherwise a locked layout with no image views is added.
			if(photo.counter < 3 || SubscriptionManager.isSubscriptionAuthorized()){
				 view = (PhotoFrame)inflate.inflate( R.layout.cheerleader_calendar_slideshow_view, null);
				 ImageView overlay = (ImageView)view.findViewById(R.id.calendar_slideshow_overlay);
				 ImageView image = (ImageView)view.findViewById(R.id.calendar_slideshow_image);
				
				 overlay.setMinimumWidth(width);
				 overlay.setMaxWidth(width);
				 image.setMinimumWidth(width);
				 image.setMaxWidth(width);
				
				 view.setMinimumWidth(width);
				 String imageUrl;
				
				 // Calendar slideshows show slideUrl, galleries and any other type show imageUrl;
				 // the same choice is made in updateScrollingPhotos, recycleDistantBitmaps and
				 // onImageRetreived, and all must agree because the URL is the map key.
				 switch(type){
					case GALLERY:
						imageUrl = photo.imageUrl;
						break;
					case CALENDAR:
						imageUrl = photo.slideUrl;
						break;
					default:
						imageUrl = photo.imageUrl;
						break;
				 }
				imageViews.put(imageUrl, image);
				// An empty overlayUrl means no overlay; overlayUrl has to be non-null since
				// length() is called on it.
				if(photo.overlayUrl.length() > 0){
					imageViews.put(photo.overlayUrl, overlay);
				}
			} else {
				view = (PhotoFrame)inflate.inflate( R.layout.cheerleader_calendar_slideshow_view_unauthorized, null);
				view.setMinimumWidth(width);
			}
			
			// Added for locked and unlocked photos alike, which keeps page indexes aligned with
			// counters.
			frame.addView(view);
		}
		
		frame.setStartIndex(startingIndex);
		// Called directly so the bitmaps around the first page are requested as soon as the views
		// exist.
		onSelectedChildChanged(startingIndex);
	}
	
	/**
	 * Shows the spinner and schedules a load-timeout popup after the given delay
	 * @param millis delay before the timeout popup
	 */
	private void initiateSpinner(long millis, int index){
		// Cancels any earlier timeout first, so only the newest page's timeout can fire.
		if(timer_task != null){
			killSpinner();
			timer_task = null;
		}
		postShowSpinner();
		spinner_timer = new Timer();
		timer_task = new SpinnerTimerTask();
		timer_task.index = index;
		spinner_timer.schedule(timer_task, millis);
	}
	
	/**
	 * Kills the spinner and the associated timer
	 */
	private void killSpinner(){
		// The task is cancelled only if one exists, but the spinner is hidden either way.
		if(timer_task != null)
			timer_task.cancel();
		postHideSpinner();
	}

	@Override
	public void onSelectedChildChanged(int index){
		selectedIndex = index;
		// Each page change first recycles far bitmaps, then requests nearby ones.
		updateScrollingPhotos(selectedIndex);

	}
	
	@Override
	public void onChildCountChanged(int oldCount, int newCount){

	}

	private void updateScrollingPhotos(int index){
		
		recycleDistantBitmaps(index);
		
		for(CheerleaderCalendarPhoto photo : photos){
			String imageUrl;
			
			switch(type){
				case GALLERY:
					imageUrl = photo.imageUrl;
					break;
				case CALENDAR:
					imageUrl = photo.slideUrl;
					break;
				default:
					imageUrl = photo.imageUrl;
					break;
			 }
			// Strict bounds request five pages: for index 4, counters 2 through 6.
			// recycleDistantBitmaps keeps exactly index ± PHOTO_RANGE, the same five, so nothing
			// requested here is recycled in the same pass.
			if(photo.counter > (index - 3) && photo.counter < (index + 3)){
				// Locked pages get no requests, matching populateViews where they have no image
				// views.
				if(photo.counter < 3 || SubscriptionManager.isSubscriptionAuthorized()){
					// The photo goes along as the tag so onImageRetreived can tell which photo a
					// result belongs to.
					ImageCache.retreiveImage(mainHandler, imageUrl, this, photo);
					if(photo.overlayUrl.length() > 0){
						ImageCache.retreiveImage(mainHandler, photo.overlayUrl, this, photo);
					}
				}
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void recycleAllBitmaps(){
		for(CheerleaderCalendarPhoto photo : photos){
			Bitmap bitmap = bitmaps.get(photo);
			if(bitmap != null){
				bitmaps.remove(photo);
				bitmap.recycle();
				DLog.v("Recycing slideshow bitmap");
			}
		}
	}
	
	private void recycleDistantBitmaps(int index){
		for(CheerleaderCalendarPhoto photo : photos){
			// Same URL choice as the switch elsewhere: slideUrl for CALENDAR, imageUrl for any
			// other type.
			String imageUrl = (type == CalendarSlideshowType.CALENDAR) ? photo.slideUrl : photo.imageUrl;
			// Each photo is checked under both its main and overlay keys.
			for(String key : new String[]{imageUrl, photo.overlayUrl}){
				Bitmap bitmap = bitmaps.get(key);
				if(bitmap != null){
					// With index 5, counters 2 and 8 are recycled while 3 through 7 stay.
					if(photo.counter < (index - PHOTO_RANGE) || photo.counter > (index + PHOTO_RANGE)){
						bitmaps.remove(key);
						ImageView view = imageViews.get(key);
						if(view != null){
							// The view is cleared before recycle so it never draws a recycled
							// bitmap.
							view.setImageBitmap(null);
						}
						bitmap.recycle();
						DLog.v("Recycing slideshow bitmap");
					}
				}
			}
		}
	}

	@Override
	public void onFlingerClicked() {
		// A tap on the flinger acts like pressing the slideshow button, opening the detail view
		// for the current page.
		DLog.v("CAlling on click form onFLignerClicked()");
		this.onClick(button);
	}
	
	@Override
	public synchronized void onImageRetreived(String url, Bitmap bitmap, Object tag) {
		// The tag is the photo passed when the image was requested.
		CheerleaderCalendarPhoto photo = (CheerleaderCalendarPhoto) tag;
		String imageUrl;
		
		switch(type){
			case GALLERY:
				imageUrl = photo.imageUrl;
				break;
			case CALENDAR:
				imageUrl = photo.slideUrl;
				break;
			default:
				imageUrl = photo.imageUrl;
				break;
		 }
		
		// The overlay URL is tested first, so if it ever equals the main URL the bitmap goes to
		// the overlay view.
		if(url.equals(photo.overlayUrl)){
			ImageView overlay = imageViews.get(photo.overlayUrl);
			if(overlay != null){
				if(frame != null){
					// The target rectangle is Config.DISPLAY_WIDTH wide and as tall as the frame
					// is now; before layout that height is 0.
					ImageFormatter.fillInsidePortraitViewport(bitmap, overlay,
                            new Rect(0, 0, Config.DISPLAY_WIDTH, frame.getHeight()),
                            this);
				}
			}
			// A null bitmap still reaches the formatter but is not recorded, leaving nothing to
			// recycle later.
			if(bitmap != null){
				bitmaps.put(photo.overlayUrl, bitmap);
			}
		} else if(url.equals(imageUrl)){
			ImageView image = imageViews.get(imageUrl);
			if(image != null){
				if(frame != null){
					ImageFormatter.fillInsidePortraitViewport(bitmap, image,
                            new Rect(0, 0, Config.DISPLAY_WIDTH, frame.getHeight()),
                            this);
				}
			}
			if(bitmap != null){
				bitmaps.put(imageUrl, bitmap);
			}
		}
	}

	@Override
	public void onClick(View view) {
		DLog.v("Calling onClick()");
		if(view.equals(this.button)){
			DLog.v("Calling button");
			// Indexes the list by the current page, which matches because counters and pages share
			// positions.
			CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
			// On locked pages the tap does nothing.
			if(photo != null && (photo.counter < 3 || SubscriptionManager.isSubscriptionAuthorized()))
				this.launchDetailActivity(photo);
		} else if(view.equals(this.dlButton)){
			CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
			// Downloads need a subscription even on the three free pages; without one the buy flow
			// opens instead.
			if(photo != null && SubscriptionManager.isSubscriptionAuthorized()){
				// Falls back to imageUrl when downloadUrl is empty.
				String url = (photo.downloadUrl.length() > 0) ? photo.downloadUrl : photo.imageUrl;
				handleDownloadClick(url);
			} else {
				CheerleaderCalendarActivity.onBuyButtonPressed(this);
			}	
		}
		// The base class also receives every click, after the handling above.
		super.onClick(view);
	}
	
	/**
	 * Opens the image in DownloadWebActivity, using the same downloadUrl-or-imageUrl fallback as
	 * the download button.
	 */
	private void launchDetailActivity(CheerleaderCalendarPhoto photo){
		Intent intent = new Intent(this, DownloadWebActivity.class);
		intent.putExtra("Web activity extra title", "Cheerleaders");
		intent.putExtra("Web activity extra url", photo.imageUrl);
		intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_cheer_calendar_slideshow_detail));
		intent.putExtra("Web activity extra analytics minor res", photo.id);
		intent.putExtra("Web activity extra download url", (photo.downloadUrl.length() > 0) ? photo.downloadUrl : photo.imageUrl);
		startActivity(intent);
	}
	
	private void handleDownloadClick(final String downloadUrl){
		// Cancelling the popup runs this empty Runnable, so nothing is fetched.
		final Runnable doNothingOnCancel = new Runnable(){
			@Override
			public void run(){ }
		};
		final Runnable confirmSave = new Runnable(){
			@Override
			public void run(){
				postShowSpinner();
				// The bitmap itself is discarded; a non-null result is taken as success, after
				// which save reads the raw bytes for the same URL through cachedBytesForUrl.
				WallpaperCache.retreiveImage(mainHandler, downloadUrl, new ImageCache.ImageCacheListener(){

					@Override
					public void onImageRetreived(String url, Bitmap bitmap, Object tag) {
						
						postHideSpinner();
						if(bitmap != null)
							save(downloadUrl);
						else
							Popup.popup(self, "Problem Downloading Image", "There was a problem downloading the image.  Please try again.");
					}
					
				}, new Object());							
			}
			
		};
		
		//Popup the user to confirm their download.
		Popup.actionPopup(this, "Save Image", "Would you like to save this image to your device?", confirmSave, "OK", doNothingOnCancel, "Cancel");
	}
	
	private void save(final String wallpaperUrl){
		// The spinner is shown and the bytes are read on the calling thread; only the file write
		// runs on the new thread, so it does not block the UI.
		super.showSpinner();
		
		final byte[] data = WallpaperCache.cachedBytesForUrl(wallpaperUrl);
		
		new Thread(){
			public void run(){
				//Save the image!
				saveResultImageSync(data);
			}
		}.start();
	}
	
	private void saveResultImageSync(byte[] data){
		// Null data, meaning no cached bytes for the URL, ends with an error popup and a hidden
		// spinner.
		if(data == null){
			Popup.popup(this, "Unable to Save Image", "There was a problem saving the image.  Please try again.");
			super.postHideSpinner();
			return;
		}
		String state = Environment.getExternalStorageState();
		DLog.v("...External Storage state: " + state);
		boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    // Only MEDIA_MOUNTED passes the check below; read-only media or any other state aborts the
	    // save.
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    
	    if(!mExternalStorageAvailable || !mExternalStorageWriteable){
	    	DLog.v("Device storage media unavailable: state:" + state);
	    	Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
	    	super.postHideSpinner();
	    	return;
	    }
	    
		File storageDir = Environment.getExternalStorageDirectory();
		storageDir = new File(storageDir, getResources().getString(R.string.media_directory_name));
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The name uses the current time in milliseconds, so a value of 12345 gives
        // image12345.jpg.
        File imageFile = new File(storageDir, "image"+ timestamp +".jpg");
        try {
        	// If the directory cannot be created, opening the stream throws and lands in the catch
        	// below.
        	storageDir.mkdirs();
        	DLog.v("...Attempting to save file to : " + imageFile.getAbsolutePath());
            // On an IOException the failure is only logged and the user sees no message.
            OutputStream output = new FileOutputStream(imageFile);
            output.write(data);
            output.close();
            
            //Scan the new file so it can be seen as a picture.
            MediaFileScanner scanner = new MediaFileScanner(this, imageFile);
            // Scanning registers the file with the media store so it shows up as a picture.
            scanner.scanFile();
            
            Popup.popupAndPop(this, "Image Saved", "The image has been successfully saved to your " + getResources().getString(R.string.media_directory_name) + " media directory.");
        } catch (IOException ioex) {
            DLog.v("ExternalStorage Error writing " + imageFile + ": " + ioex.getMessage());
        }
        
        // Reached on success and on an IOException, so the spinner is hidden in both cases.
        super.postHideSpinner();
	}

	@Override
	public void shareOnTwitter() {
		// The tweet-submit event is logged here when composing starts, and onActivityResult logs
		// it again on RESULT_OK.
		String minor = getResources().getString(R.string.analytics_event_minor_tweet_submit);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
		
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
		TweetComposer.Builder builder = new TweetComposer.Builder(this)
				.text(photo.social.twitter);
		try {
			// A malformed social URL is ignored and the tweet is composed with text only.
			builder.url(new URL(photo.social.url));
		} catch (MalformedURLException e) {
		} //this is badly formed url
		final Intent intent = builder.createIntent();
		startActivityForResult(intent, TWEET_COMPOSER_REQUEST_CODE);
	}

	/**
	 * Identifies the composer's result in onActivityResult.
	 */
	private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only a successful tweet reports loyalty actions, one TWEET and one SHARE_CONTENT.
		if (requestCode == TWEET_COMPOSER_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			AnalyticsManager.registerEvent(getAnalyticsMajorString(),
					getAnalyticsMinorString(),
					getResources().getString(R.string.analytics_event_minor_tweet_submit));
			LoyaltyManager.reportAction(
					this,
					new LoyaltyManager.UserAction(
							LoyaltyManager.UserActionType.TWEET));
			LoyaltyManager.reportAction(
					this,
					new LoyaltyManager.UserAction(
							LoyaltyManager.UserActionType.SHARE_CONTENT));
		}
	}

	@Override
	public void shareOnFacebook() {
		// In canned mode the thank-you popup appears without anything being shared.
		if(Config.CANNED){
			Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
		} else {
			String minor = getResources().getString(R.string.analytics_event_minor_facebook_submit);
			AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);

			CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
			Resources res = getResources();
			String imageUrl = photo.imageUrl;
			// A null or empty imageUrl falls back to a default image from resources.
			if(imageUrl == null || imageUrl.equals("")){
				imageUrl = res.getString(R.string.facebook_url_default_image);
			}
			Bundle params = new Bundle();
			params.putString("description", photo.social.facebook);
			params.putString("picture", imageUrl);
			params.putString("link", photo.social.url);
			params.putString("name", title);

			// When the dialog cannot show link content, nothing is shared and no message appears.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				ShareLinkContent linkContent = new ShareLinkContent.Builder()
						.setContentTitle(title)
						.setContentDescription(photo.social.facebook)
						.setImageUrl(Uri.parse(imageUrl))
						.setContentUrl(Uri.parse(photo.social.url))
						.build();

				shareDialog.show(linkContent);
			}
		}
	}

	@Override
	public void shareInEmail() {
		String minor = getResources().getString(R.string.analytics_event_minor_email_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
		
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		
		String to="";
		String body = photo.social.text;
		String subject = getResources().getString(R.string.photo_email_share_subject);
		
		// The recipient is an empty string, so the email app opens with no address filled in.
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		startActivity(Intent.createChooser(emailIntent, "Send email via"));
	}

	@Override
	public void shareInTextMessage() {
		String minor = getResources().getString(R.string.analytics_event_minor_sms_share);
		AnalyticsManager.registerEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), minor);
		
		CheerleaderCalendarPhoto photo = photos.get(selectedIndex);
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		
		String to="";
		
		smsIntent.putExtra("address", to);
		smsIntent.putExtra("sms_body", photo.social.text);
		// This type makes the intent resolve to a messaging app, with the photo's social text as
		// the body.
		smsIntent.setType("vnd.android-dir/mms-sms");
		
		startActivity(smsIntent);
		
	}

	@Override
	public String getAnalyticsMinorString() {
		// An empty minor string is sent with every share event logged in this activity.
		return "";
	}

	@Override
	public void saveImage() {
	}
	
	/**
	 * Same storage check and write as saveResultImageSync but without its null-data guard, so data
	 * has to be non-null.
	 */
	private void saveImageSync(byte[] data){
		String state = Environment.getExternalStorageState();
		boolean mExternalStorageAvailable = false;
	    boolean mExternalStorageWriteable = false;
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        // We can read and write the media
	        mExternalStorageAvailable = mExternalStorageWriteable = true;
	    } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
	        // We can only read the media
	        mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
	    } else {
	        // Something else is wrong. It may be one of many other states, but all we need
	        //  to know is we can neither read nor write
	        mExternalStorageAvailable = mExternalStorageWriteable = false;
	    }
	    
	    if(!mExternalStorageAvailable || !mExternalStorageWriteable){
	    	DLog.v("Device storage media unavailable: state:" + state);
	    	Popup.popup(this, "Unable to Save Image", "Device storage media is currently unavailable.  Please check your removable media card and try again.");
	    	super.postHideSpinner();
	    	return;
	    }
	    
		File storageDir = Environment.getExternalStorageDirectory();
		storageDir = new File(storageDir, getResources().getString(R.string.media_directory_name));
        String timestamp = String.valueOf(System.currentTimeMillis());
        File imageFile = new File(storageDir, "image"+ timestamp +".jpg");
        try {
        	storageDir.mkdirs();
            OutputStream output = new FileOutputStream(imageFile);
            output.write(data);
            output.close();
            
            //Scan the new file so it can be seen as a picture.
            MediaFileScanner scanner = new MediaFileScanner(this, imageFile);
            scanner.scanFile();
            
            Popup.popupAndPop(this, "Image saved", "Image saved successfully in your " + getResources().getString(R.string.media_directory_name) + " directory!");
        } catch (IOException ioex) {
            DLog.v("ExternalStorage Error writing " + imageFile + ": " + ioex.getMessage());
        }
        
        super.postHideSpinner();
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheer_calendar_slideshow;
	}
	
	@Override
	public void onBackPressed(){
		//Clear cached images before going back.
		ImageCache.clearCache();
		// The image cache is cleared first, so bitmaps loaded here are released on the way back.
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Treats imageUrl as a local file path and feeds the decoded bitmap through onImageRetreived
	 * as if ImageCache had returned it; in CALENDAR mode it matches a view only when slideUrl
	 * equals imageUrl.
	 */
	private void loadCannedPhoto(CheerleaderCalendarPhoto photo){
		File f = new File(photo.imageUrl);
		InputStream input = null;
		try{
			input = new FileInputStream(f);
			// decodeStream gives null for data it cannot decode, and onImageRetreived then records
			// nothing.
			Bitmap mutable = BitmapFactory.decodeStream(input);

			this.onImageRetreived(photo.imageUrl, mutable, photo);
		} catch (FileNotFoundException fnfe){
			DLog.e("Unable to load canned photo from (" + photo.imageUrl + ")", fnfe);
		} catch (SecurityException se){
			DLog.e("Unable to load canned photo from (" + photo.imageUrl + ")", se);
		} finally {
			if(input != null){
				try {
					input.close();
				} catch (IOException io){}
			}
		}
	}
	
	/**
	 * Selects which URL field of each photo is shown: CALENDAR uses slideUrl, GALLERY uses
	 * imageUrl.
	 */
	public enum CalendarSlideshowType{
		GALLERY, CALENDAR
	}

	@Override
	public void notifySizeChange(int w, int h, int oldw, int oldh) {
		// Keeps only the latest width and height reported through the static sizeChangeListener.
		DLog.v("Activity size change notified: w: " + w + " h: " + h + " oldw: " + oldw + " oldh: " + oldh);
		windowHeight = h;
		windowWidth = w;
	}
}
