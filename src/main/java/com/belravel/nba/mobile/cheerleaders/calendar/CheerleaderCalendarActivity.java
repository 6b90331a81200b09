/*
 * Shows calendar photos as a paged set of thumbnails and runs the subscription purchase prompts
 * for the calendar feature. Photo lists arrive either as intent extras in onCreate or from the
 * loaded XML node in loadWithNode. populate then splits them into pages of up to twenty and
 * builds, for the current page, one cover row followed by rows of two thumbnails. Each thumbnail
 * is either drawn at once from the image cache or filled in later by onImageRetreived, which finds
 * its view through photoToView. onClick routes taps to sibling screens, page changes, the
 * slideshow, purchase or info, and the billing callbacks answer purchase events with popups.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.billing.Consts;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarPhoto;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the image cache's callback target for asynchronous thumbnails and as the billing user
 * interface, which onCreate registers with SubscriptionManager.
 */
public class CheerleaderCalendarActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface {
	
	/*
	 * ========================================================================
	 * STATIC VARS
	 * ========================================================================
	 */
	
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	
	/**
	 * Both extra keys carry an ArrayList of photos; onClick forwards whichever lists are present
	 * when switching to the gallery or videos screen.
	 */
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";
	
	public static boolean FEATURE_ENABLED = false;
	
	/**
	 * Passed as the product id to SubscriptionManager.requestPurchase, so it must be assigned
	 * before the purchase dialog's Purchase action runs.
	 */
	public static String SUBSCRIPTION_SKU;
	
	public static final String BILLING_NOT_SUPPORTED_MESSAGE = "Subscription services are currently not supported with your current configuration.  Ensure that you have at least version 3.0 of the Google Play Store app installed.";
	public static final String ALREADY_AUTHORIZED_MESSAGE = "You are already subscribed to this feature!";
	public static final String GENERIC_PROBLEM_MESSAGE = "There was a problem trying to initiate this purchase request.  Please try again later.";
	

	public static final int MAX_PREVIEW_COUNT = 3;
	
	/**
	 * Page size for thumbnails; with the cover row plus rows of two, a full page of 20 gives one
	 * cover and ten rows.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 20;
	
	
	/*
	 * ========================================================================
	 * MEMBER VARS
	 * ========================================================================
	 */

	protected CheerleaderCalendarData galleryData;
	
	protected CheerleaderCalendarData calendarData; 
	
	private View buttonLeft, buttonCenter, buttonRight;
	
	private View pageLeft, pageRight;
	
	private View buyButton, infoButton;
	
	private Titlebar groupBar;
	
	private ViewGroup rowsFrame;
	
	/**
	 * Maps each photo on the current page to the ImageView that shows it, so an asynchronous image
	 * can be routed back to its view.
	 */
	private Map <CheerleaderCalendarPhoto, ImageView> photoToView;
	
	/**
	 * Photos of the current page only; slideshow extras and the tapped photo's start index are
	 * taken from this list.
	 */
	private ArrayList <CheerleaderCalendarPhoto> showing_photos;
	
	//list of lists of photos to be shown on each page
	private ArrayList <ArrayList <CheerleaderCalendarPhoto>> photos_for_page;
	
	private int gallery_photo_count;
	
	/**
	 * Stays 1 unless populate finds more than PAGE_MAX_THUMB_COUNT photos; current_page is
	 * 1-based, so list lookups use current_page - 1.
	 */
	private int page_count = 1;
	
	private int current_page = 1;
	
	
	private CropData thumbCrop;
	
	private boolean resizeThumbs = false;
	
	/**
	 * Guards the automatic purchase prompt in populate so it appears at most once per activity
	 * instance.
	 */
	private boolean prompted_user;
	
	
	/*
	 * ========================================================================
	 * OVERRIDDEN METHODS
	 * ========================================================================
	 */
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		
		// Extras are read before super.onCreate so the data fields are already set if the
		// superclass's creation calls overridden hooks such as loadRequired.
		Intent intent = getIntent();
		
		if (intent.hasExtra(EXTRA_GALLERY_DATA) && 
				intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null) {
			
			galleryData = new CheerleaderCalendarData((ArrayList <CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		
		if (intent.hasExtra(EXTRA_CALENDAR_DATA) && 
				intent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null) {
			
			calendarData = new CheerleaderCalendarData((ArrayList <CheerleaderCalendarPhoto>) intent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}
		
		// Registers this activity to receive startBuyPageActivity and onPurchaseStateChanged
		// callbacks.
		SubscriptionManager.setUserInterfaceListener(this);
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void populateTitlebar () {

		super.populateTitlebar();
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Builds a three-segment control: left is this screen, center opens the gallery and right
		// opens videos, all handled in onClick.
		View segmentedBar = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		
		titlebar.setCenterView(segmentedBar);
		buttonCenter = segmentedBar.findViewById(R.id.button_segmented_center);
		buttonLeft = segmentedBar.findViewById(R.id.button_segmented_left);
		buttonRight = segmentedBar.findViewById(R.id.button_segmented_right);
		
		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
	}

	@Override
	protected void populateViews() {
		
		setContentView(R.layout.cheerleader_calendar_activity);
		
		View subBar = this.findViewById(R.id.calendar_sub_bar);
		buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);
		
		groupBar = (Titlebar) this.findViewById(R.id.cheerleader_calendar_group_bar);
		
		View paggingBar = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(paggingBar);
		groupBar.setBackgroundResource(R.drawable.titlebar);
		pageLeft = paggingBar.findViewById(R.id.titlebar_arrows_left);
		// Paging arrows start invisible and get listeners only in populate, once more than one
		// page is known.
		pageLeft.setVisibility(View.INVISIBLE);
		pageRight = paggingBar.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);
		
		rowsFrame = (ViewGroup) this.findViewById(R.id.calendar_thumbs_frame);
		
		photoToView = new HashMap <CheerleaderCalendarPhoto, ImageView> ();
	}
	


	@Override
	protected boolean loadRequired() {
		// Calendar data passed in through the intent skips loading; gallery_photo_count is then
		// taken from that data in populate.
		return calendarData == null;
	}

	@Override
	protected void loadWithNode(Node root_node) {
		
		// Builds the calendar list from the downloaded XML when nothing was passed in; populate
		// recomputes the count from the same list.
		calendarData = new CheerleaderCalendarData(root_node);
		gallery_photo_count = calendarData.size();
		
		DLog.v("Calendar photo count: " + gallery_photo_count);
	}
	
	@Override
	protected void populate() {
		gallery_photo_count = calendarData.size();
		// Worked example: 45 photos give 45 / 20 = 2 full pages, remainder 5 adds a third, so
		// page_count is 3 and the pages hold 20, 20 and 5 photos.
		if (gallery_photo_count > PAGE_MAX_THUMB_COUNT) {
			
			//set up page count and subing data
			page_count = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
			if (gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0) {
				page_count += 1;
			}
			
			photos_for_page = divvyUpPhotos(calendarData, page_count, PAGE_MAX_THUMB_COUNT);
			showing_photos = photos_for_page.get(current_page - 1);
			
			setGroupTitle();
		}
		else {
			// Twenty or fewer photos fit on one page, so the whole list is shown without splitting
			// and the group bar is hidden below.
			showing_photos = calendarData;
		}
		
		populateRows(showing_photos);
		
		if (page_count > 1) {
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);
			
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		}
		else {
			groupBar.setVisibility(View.GONE);
		}
		
		setGroupTitle();
		
		/*
		 * Check billing status and prompt user to purchase if not purchased.
		 */
		if (!prompted_user) {
			// Passing false keeps an already subscribed user from seeing a popup; only
			// unsubscribed users are prompted here.
			prompted_user = true;
			onBuyButtonPressed(this, false);
		}
	}
	
	private void populateRows (ArrayList <CheerleaderCalendarPhoto> photos) {
		
		// Clearing first lets paging rebuild the frame for a new page; photo 0 becomes the cover
		// row and the rest are laid out in pairs.
		rowsFrame.removeAllViews();
		
		if (photos.size() > 0) {
			rowsFrame.addView(getCoverRow(photos.get(0), photoToView));
		}
		
		// The loop steps by two from index 1, so a page of 5 photos yields the cover plus rows for
		// indices 1-2 and 3-4.
		for (int i = 1; i < photos.size(); i+=2) {
			rowsFrame.addView(getThumbsRow(photos, i, photoToView));
		}
	}
	
	private View getCoverRow (CheerleaderCalendarPhoto g_photo, Map <CheerleaderCalendarPhoto, ImageView> photos_view) {
		
		View row = inflate.inflate( R.layout.cheerleader_calendar_cover_row, null );
		ImageView thumbView = (ImageView) row.findViewById( R.id.calendar_cover_image );
		
		// A cached bitmap is drawn immediately; otherwise retrieval is started with the photo as
		// tag, and the result arrives in onImageRetreived.
		if (ImageCache.containsImageForUrl( g_photo.thumbUrl )) {
			Bitmap image = ImageCache.cachedImageForUrl( g_photo.thumbUrl );
			format.formatImageView(thumbView, image);			
		}
		else {
			ImageCache.retreiveImage( mainHandler, g_photo.thumbUrl, this, g_photo );
		}
		
		// The entry is stored even while the image is still loading, so the later callback can
		// find this view.
		photos_view.put(g_photo, thumbView);
		 
		// The photo tag is what onClick uses to recognize a thumbnail tap and find the photo.
		thumbView.setTag( g_photo );
		thumbView.setOnClickListener( this );
		
		return row;
	}
	
	private View getThumbsRow (ArrayList <CheerleaderCalendarPhoto> photos, int index, Map <CheerleaderCalendarPhoto, ImageView> photos_view) {
		
		View row = inflate.inflate( R.layout.cheerleader_calendar_row, null  );
		
		int thumbViewIds[] = { R.id.calendar_image_left, R.id.calendar_image_right };
		
		for( int k = 0; k < thumbViewIds.length; k++ ) {
			
			int tid = thumbViewIds[ k ];
			
			// With an even page size the last pair can be incomplete, as with 20 photos, where
			// index 19 fills the left slot and the right slot is skipped.
			if (index + k >= photos.size()) {
				continue;
			}
			
			//get current photo
			CheerleaderCalendarPhoto g_photo = photos.get(index + k);
			
			ImageView thumbView = (ImageView) row.findViewById( tid ) ;
			
			if (ImageCache.containsImageForUrl( g_photo.thumbUrl )) {
				Bitmap image = ImageCache.cachedImageForUrl( g_photo.thumbUrl );
				format.formatImageView(thumbView, image);
			}
			else {
				ImageCache.retreiveImage( mainHandler, g_photo.thumbUrl, this, g_photo );
			}
			
			photos_view.put(g_photo, thumbView);
			
			thumbView.setTag( g_photo );
			thumbView.setOnClickListener( this );
		}
		
		return row;
	}
	
	
	private void setGroupTitle () {
		// For example, the second of three pages reads "Group 2 of 3".
		String t = "Group " + this.current_page + " of " + this.page_count;
		groupBar.setCenterTitle(t);
	}
	
	
	private ArrayList <ArrayList <CheerleaderCalendarPhoto>> divvyUpPhotos (ArrayList <CheerleaderCalendarPhoto> gallery_photos, 
			int page_count, int page_max_thumbs) {
		
		ArrayList <ArrayList <CheerleaderCalendarPhoto>> photos_for_pages = 
			new ArrayList <ArrayList <CheerleaderCalendarPhoto>> (page_count);
		
		int phot_index = 0;
		for (int i = 0; i < page_count; i++) {
			
			ArrayList <CheerleaderCalendarPhoto> page_photos = 
				new ArrayList <CheerleaderCalendarPhoto> (page_max_thumbs);
			
			// phot_index is shared across pages, so each page resumes where the previous one
			// stopped.
			for (; phot_index < gallery_photos.size(); phot_index++) {
				page_photos.add(gallery_photos.get(phot_index));
				if ((phot_index + 1) % page_max_thumbs == 0) {
					// Breaking skips the loop's own increment, so the index is advanced here; with
					// a page size of 20, photo 19 ends page one and page two starts at photo 20.
					phot_index += 1;
					break;
				}
			}
			
			photos_for_pages.add(page_photos);
		}
		
		return photos_for_pages;
	}
	
	
	@Override
	public void onClick(View v) {

		// Fixed views are matched first; any other view carrying a photo tag is a thumbnail, and
		// everything else falls through to the superclass.
		if (v.equals(buttonLeft)) {
			//do nothing since we're already here
		}
		else if (v.equals(buttonCenter)) {
			Intent intent = new Intent(this, CheerleaderCalendarGalleryActivity.class);
			
			if (galleryData != null) {
				intent.putExtra(CheerleaderCalendarActivity.EXTRA_GALLERY_DATA, galleryData);
			}
			
			if (calendarData != null) {
				intent.putExtra(CheerleaderCalendarActivity.EXTRA_CALENDAR_DATA, calendarData);
			}
			
			// Replaces this screen with the gallery instead of stacking it, passing along the same
			// photo lists.
			NavigationManager.replaceTopActivity(this, intent);
		}
		else if (v.equals(buttonRight)) {
			Intent i = new Intent(this, CheerleaderCalendarVideosActivity.class);
			
			if (galleryData != null) {
				i.putExtra(CheerleaderCalendarActivity.EXTRA_GALLERY_DATA, galleryData);
			}
			
			if (calendarData != null) {
				i.putExtra(CheerleaderCalendarActivity.EXTRA_CALENDAR_DATA, calendarData);
			}
			
			NavigationManager.replaceTopActivity(this, i);
		}
		
		else if (v.equals(pageLeft)) {
			// The bounds checks keep current_page within 1 to page_count, so the page list lookup
			// in decrementPage and incrementPage stays in range.
			if (current_page == 1) {
				return;
			}
			else {
				decrementPage();
			}
		}
		else if (v.equals(pageRight)) {
			if (current_page == page_count) {
				return;
			}
			else {
				incrementPage();
			}
		}
		
		else if (v.equals(buyButton)) {
			onBuyButtonPressed(this);
		}
		else if (v.equals(infoButton)) {
			launchInfoPage(this);
		}
		
		else if (v.getTag() instanceof CheerleaderCalendarPhoto) {

			CheerleaderCalendarPhoto g_photo = (CheerleaderCalendarPhoto) v.getTag();
			
			Intent i = new Intent( this, CheerleaderCalendarSlideshowActivity.class );
			// The slideshow gets only the current page's photos, and the start index is the tapped
			// photo's position within that page.
			i.putExtra( "Photo slideshow activity extra photos", showing_photos);
			i.putExtra( "photo slideshow activity extra title", "Cheerleaders");
			i.putExtra( "phto slidehow activity extra start index", this.showing_photos.indexOf(g_photo));
			i.putExtra( "photo slideshow activity extra date", "");
			i.putExtra( "photo slideshow activity extra slideshow type", 
					CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.CALENDAR.name());
			
			super.startActivity(i);
		}
		
		else {
			super.onClick(v);
		}
	}
	
	
	public static void launchInfoPage (Activity activity) {
		
		Intent i = new Intent( activity, WebActivity.class );
		i.putExtra( "Web activity extra title", "CHEERLEADERS");
		
		String url = "http://smarturl.it/xrfkrf";
		i.putExtra( "Web activity extra url", url);
		i.putExtra( "Web activity extra analytics major res", activity.getResources().getString(R.string.analytics_res_major_cheer_calendar_info));
		i.putExtra( "Web activity extra analytics minor res", "");
		
		activity.startActivity( i );
	}
	
	
	public static void onBuyButtonPressed (Activity activity) {
		onBuyButtonPressed(activity, true);
	}
	
	
	/**
	 * Unsubscribed users get either a not-supported popup or the purchase dialog; subscribed users
	 * see a popup only when showAlreadySubscribed is true.
	 */
	public static void onBuyButtonPressed (final Activity activity, boolean showAlreadySubscribed) {
		if (!SubscriptionManager.isSubscriptionAuthorized()) {
			
			if (!SubscriptionManager.isSubscriptionBillingSupported()) {
				Popup.popup(activity, "Subscriptions Not Supported", BILLING_NOT_SUPPORTED_MESSAGE);
			}
			else {
				launchBuyDialog(activity);
			}
		}
		else if (showAlreadySubscribed) {
			Popup.popup(activity, "Already Subscribed", ALREADY_AUTHORIZED_MESSAGE);
		}
	}
	
	
	private static void launchBuyDialog (final Activity activity) {
		// The Purchase action starts the subscription request of type "subs"; the Free Preview
		// action closes the dialog without doing anything.
		Popup.actionPopup(activity, "Not Purchased", "Purchase this feature for $1.99?", new Runnable() {
			@Override
			public void run () {
				
				// purchase the requested item
                if (!SubscriptionManager.requestPurchase(activity, SUBSCRIPTION_SKU, "subs", null /* devloperPayload */)) {
					// When requestPurchase fails, billing support is checked again so the popup
					// tells an unsupported configuration apart from other failures.
					if (!SubscriptionManager.isSubscriptionBillingSupported()) {
						Popup.popup(activity, "Subscriptions Not Supported", BILLING_NOT_SUPPORTED_MESSAGE);
					}
					else {
						Popup.popup(activity, "Problem with Purchase", GENERIC_PROBLEM_MESSAGE);
					}
                }
			}
		}, "Purchase", new Runnable () {
			@Override
			public void run () {
				/*
				 * Do nothing
				 */
			}
		}, "Free Preview");
	}
	
	
	@Override
	public synchronized void onImageRetreived (String photo_url, Bitmap bitmap, Object tag) {
		
		// The tag is the photo given to ImageCache.retreiveImage; a photo with no entry in
		// photoToView is ignored.
		CheerleaderCalendarPhoto g_photo = (CheerleaderCalendarPhoto) tag;
		
		if (photoToView.containsKey(g_photo)) {
			ImageView imageView = photoToView.get(g_photo);
			format.formatImageView(imageView, bitmap);
		}
	}
	
	
	
	private void decrementPage () {

		// The page list and index are updated first, then the rows are rebuilt and retitled on the
		// UI thread.
		this.current_page -= 1;
		this.showing_photos = this.photos_for_page.get(current_page - 1);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run () {
				populateRows(showing_photos);
				setGroupTitle();
			}
		});
	}
	
	
	private void incrementPage () {

		this.current_page += 1;
		this.showing_photos = this.photos_for_page.get(current_page - 1);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateRows(showing_photos);
				setGroupTitle();
			}
		});
	}
	
	
	/*
	 * Billing methods
	 */
	
	private static final Class[] START_INTENT_SENDER_SIG = new Class[] {
	    IntentSender.class, Intent.class, int.class, int.class,
	    int.class
	};

    /**
     * Holds the five argument slots matching START_INTENT_SENDER_SIG for a reflective call of
     * startIntentSender.
     */
    private Object[] mStartIntentSenderArgs = new Object[5];
    private Method mStartIntentSender;
	
	/**
	 * Looks up startIntentSender by reflection and leaves mStartIntentSender null when the method
	 * is absent or access is denied.
	 */
	private void initCompatibilityLayer() {
        try {
            mStartIntentSender = getClass().getMethod("startIntentSender",
                    START_INTENT_SENDER_SIG);
        } catch (SecurityException e) {
            mStartIntentSender = null;
        } catch (NoSuchMethodException e) {
            mStartIntentSender = null;
        }
    }

	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
		    // Sends the billing PendingIntent with this activity as context and the given intent
		    // as fill-in; a cancelled intent is only logged.
		    pendingIntent.send(this, 0, intent);
		} catch (PendingIntent.CanceledException e) {
			DLog.e("ERROR starting activity for in app purchase", e);
		}
	}

	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState state) {
		// Each of the four listed states shows its own popup; any other state is ignored.
		switch (state) {
		case PURCHASED:
			Popup.popup(this, "Purchase Successful", "You have successfully purchased the calendar subscription.");
			break;
			
		case CANCELED:
			Popup.popup(this, "Purchase Cancelled", "You have canceled the calendar subscription purchase and will not be charged.");
			break;
			
		case REFUNDED:
			Popup.popup(this, "Purchase Refunded", "Your calendar subscription purchase was recently refunded.  You should still have access to the calendar content until the end of the billing cycle.");
			break;
			
		case EXPIRED:
			Popup.popup(this, "Purchase Expired", "Your calendar subscription has expired and you have opted out of renewal.  You can repurchase the subscription at any time.");
			break;
		
		default:
			// do nothing
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheer_calendar;
	}
	
	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_CALENDAR;
	}
	
	/**
	 * Turns on the inherited refresh button, which can run loading and populate again;
	 * prompted_user keeps the purchase prompt from repeating.
	 */
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

}
