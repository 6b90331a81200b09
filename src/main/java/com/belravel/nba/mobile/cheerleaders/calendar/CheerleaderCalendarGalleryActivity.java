/*
 * Shows a cheerleader calendar's photo gallery as rows of three thumbnails, and splits more than
 * 27 photos into numbered groups that the group bar's arrows page through. Gallery data comes from
 * an intent extra or, when none arrived, from a loaded XML node. populate then builds the page
 * lists, fills the rows and sets the group title. Thumbnails come from the image cache or are
 * fetched asynchronously, and photoToView maps each photo to its ImageView so the fetch callback
 * can fill it. Segmented title buttons open the calendar and videos activities, a tapped thumbnail
 * opens a slideshow, and billing purchase states are reported as popups.
 */
package com.belravel.nba.mobile.cheerleaders.calendar;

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
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarGalleryActivity extends LoadingActivity
	implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface {
	
	/**
	 * Both keys are used to re-pack whatever data this screen holds when the left or right title
	 * button opens another activity.
	 */
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	
	/**
	 * Nine rows of three thumbnails per group.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 27;

	/**
	 * calendarData is only passed along to other activities here; galleryData drives what this
	 * screen shows.
	 */
	protected CheerleaderCalendarData calendarData;
	protected CheerleaderCalendarData galleryData;

	// Views
	private Titlebar groupBar;
	
	/**
	 * Both arrows start invisible and are shown only when there is more than one page.
	 */
	private View pageLeft;
	private View pageRight;
	
	private View buttonLeft;
	private View buttonCenter;
	private View buttonRight;
	
	private View buyButton;
	private View infoButton;
	
	// Cheerleader Data
	private int page_count = 1;
	/**
	 * 1-based, so the page list index is always current_page - 1.
	 */
	private int current_page = 1;
	private int gallery_photo_count;
	
	/**
	 * The photos of the current group, and the list handed to the slideshow.
	 */
	private ArrayList<CheerleaderCalendarPhoto> showing_photos;
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> photos_for_page;
	
	private ViewGroup rowsFrame;
	/**
	 * Keyed by photo so the asynchronous image callback, which receives the photo as its id, can
	 * find the view to fill.
	 */
	private Map<CheerleaderCalendarPhoto, ImageView> photoToView;
	
	private boolean resizeThumbs = false;
	private CropData thumbCrop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Both extras are read before super.onCreate so galleryData is already set when
		// loadRequired is checked.
		Intent myIntent = this.getIntent();
		if (myIntent.hasExtra(EXTRA_GALLERY_DATA) && myIntent.getSerializableExtra(EXTRA_GALLERY_DATA) != null) {
			// The extra is read as a raw list and wrapped in a new CheerleaderCalendarData.
			galleryData = new CheerleaderCalendarData((ArrayList) myIntent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		if (myIntent.hasExtra(EXTRA_CALENDAR_DATA) && myIntent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null) {
			calendarData = new CheerleaderCalendarData((ArrayList) myIntent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}
		
		// Registers this activity for billing callbacks, which arrive through startBuyPageActivity
		// and onPurchaseStateChanged.
		SubscriptionManager.setUserInterfaceListener(this);
		
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheerleader_gallery;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_GALLERY;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
	
	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// The title text is replaced by a three-segment control; the center segment is this
		// gallery, so it starts selected and its click does nothing.
		View tabs = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		
		titlebar.setCenterView(tabs);
		buttonCenter = tabs.findViewById(R.id.button_segmented_center);
		buttonLeft = tabs.findViewById(R.id.button_segmented_left);
		buttonRight = tabs.findViewById(R.id.button_segmented_right);
		
		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		
		buttonCenter.setSelected(true);
		
	}
	
	@Override
	protected void populateViews() {
		
		setContentView(R.layout.cheerleader_calendar_gallery_activity);
		
		View sub_bar = this.findViewById(R.id.calendar_sub_bar);
		
		//Populate the calendar subscription bar
		buyButton = sub_bar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = sub_bar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);

		//Group Bar
		groupBar = (Titlebar) findViewById(R.id.cheerleader_calendar_group_bar);
		View groupBarFrame = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(groupBarFrame);
		groupBar.setBackgroundResource(R.drawable.titlebar);
		
		pageLeft = groupBarFrame.findViewById(R.id.titlebar_arrows_left);
		pageLeft.setVisibility(View.INVISIBLE);
		pageRight = groupBarFrame.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);
		
		//Thumb Frame
		rowsFrame = (ViewGroup) this.findViewById(R.id.calendar_gallery_thumbs_frame);
		
		// A fresh map each time the views are built, so it only holds views from the current
		// layout.
		photoToView = new HashMap<CheerleaderCalendarPhoto, ImageView>();
		
	}

	@Override
	protected boolean loadRequired() {
		// A network load is needed only when no gallery data came in the intent.
		return galleryData == null;
	}
	
	@Override
	protected void loadWithNode(Node root) {
		
		galleryData = new CheerleaderCalendarData(root);
		
		// When the data arrives through the intent instead of a load, populate takes the count.
		gallery_photo_count = galleryData.size();
		DLog.v("Calendar photo count: " + gallery_photo_count);
		
	}
	
	@Override
	protected void populate() {
		// Recomputed here so the intent path, which skips loadWithNode, also gets a count.
		gallery_photo_count = galleryData.size();
		
		//Main Gallery
		if (gallery_photo_count > PAGE_MAX_THUMB_COUNT) {
			
			page_count = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
			
			//If there is a remainder page, increase page count
			if (gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0) {
				
				page_count++;
				
			}
			
			photos_for_page = divvyUpPhotos(galleryData, page_count, PAGE_MAX_THUMB_COUNT);
			showing_photos = photos_for_page.get(current_page - 1);
			
			setGroupTitle();
			
		}
		
		else {
		
			showing_photos = galleryData;
			
		}
		
		populateRows(showing_photos);
		
		// The group bar is hidden entirely for a single page.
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

	}
	
	/**
	 * One row per three photos: 7 photos give rows starting at 0, 3 and 6, and the last row fills
	 * only its left slot.
	 */
	private void populateRows(ArrayList<CheerleaderCalendarPhoto> photos) {
		
		int nRows = 3;
		rowsFrame.removeAllViews();

		for (int i = 0; i < photos.size(); i += nRows) {

			View view = getThumbsRow(photos, i, photoToView);
			rowsFrame.addView(view);

		}
		
	}
	
	private View getThumbsRow(ArrayList<CheerleaderCalendarPhoto> thumbs, int startPos, Map<CheerleaderCalendarPhoto, ImageView> storage) {
		
		View row = inflate.inflate(R.layout.cheerleader_calendar_gallery_row, null);
		
		int[] ids = {
				R.id.calendar_image_left,
				R.id.calendar_image_center,
				R.id.calendar_image_right
		};
		
		for (int i = 0; i < ids.length; i++) {
			
			int id = ids[i];
			int posInsideMast = startPos + i;

			// Slots past the end of the list are left as the row layout inflates them, with no tag
			// or click listener.
			if (posInsideMast < thumbs.size()) {
				
				CheerleaderCalendarPhoto thumb = thumbs.get(posInsideMast);

				ImageView image = (ImageView) row.findViewById(id);

				//If the image is in the cache, use it
				if (ImageCache.containsImageForUrl(thumb.thumbUrl)) {

					Bitmap bitmap = ImageCache.cachedImageForUrl(thumb.thumbUrl);

					this.format.formatImageView(image, bitmap);

				}

				else {

					ImageCache.retreiveImage(mainHandler, thumb.thumbUrl,
							this, thumb);

				}
				
				storage.put(thumb, image);
				
				// The tag is how onClick tells a thumbnail tap from the other buttons.
				image.setTag(thumb);
				image.setOnClickListener(this);
				
			}
			
		}
		
		return row;
		
	}

	private void setGroupTitle() {

		groupBar.setCenterTitle("Group " + current_page + " of " + page_count);

	}
	
	/**
	 * Walks the list once with an index j shared across pages, closing a page each time j reaches
	 * a multiple of photosPerPage. For 60 photos, 3 pages and 27 per page: page one takes 0 to 26,
	 * page two 27 to 53, and page three takes 54 to 59 and stops when the list runs out. Any
	 * surplus pages stay empty.
	 */
	private ArrayList<ArrayList<CheerleaderCalendarPhoto>> divvyUpPhotos(ArrayList<CheerleaderCalendarPhoto> list, int pages, int photosPerPage) {
		
		ArrayList<ArrayList<CheerleaderCalendarPhoto>> new_list = new ArrayList<ArrayList<CheerleaderCalendarPhoto>>(pages);
		
		for (int i = 0, j = 0; i < pages; i++) {
			
			ArrayList<CheerleaderCalendarPhoto> page_arr = new ArrayList<CheerleaderCalendarPhoto>(photosPerPage);
			
			while (j < list.size()) {
				
				page_arr.add(list.get(j));
				
				j++;
				
				if (j % photosPerPage == 0) {
					
					break;
					
				}
				
			}
			
			new_list.add(page_arr);
			
		}
		
		return new_list;
		
	}
	
	/**
	 * Checks the known views first; a view whose tag is a photo is a thumbnail, and anything else
	 * goes to the base class.
	 */
	public void onClick(View v) {
		
		if (v.equals(buttonLeft)) {
			
			Intent intent = new Intent(this, CheerleaderCalendarActivity.class);
			if (galleryData != null) {intent.putExtra(EXTRA_GALLERY_DATA, galleryData);}
			if (calendarData != null) {intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);}
			NavigationManager.replaceTopActivity(this, intent);
			
		}
		
		else if (v.equals(buttonCenter)) {
			
		} 
		
		else if (v.equals(buttonRight)) {
			
			Intent intent = new Intent(this, CheerleaderCalendarVideosActivity.class);
			if (galleryData != null) {intent.putExtra(EXTRA_GALLERY_DATA, galleryData);}
			if (calendarData != null) {intent.putExtra(EXTRA_CALENDAR_DATA, calendarData);}
			NavigationManager.replaceTopActivity(this, intent);
			
		}
		
		else if (v.equals(pageLeft)) {
			
			// These bounds checks keep current_page within 1 to page_count, so the page list index
			// stays valid.
			if (current_page == 1) {
				return;
			}
			
			decrementPage();
			
		}
		
		else if (v.equals(pageRight)) {
			
			if (current_page == page_count) {
				return;
			}
			
			incrementPage();
			
		}
		
		else if (v.equals(buyButton)) {
			
			CheerleaderCalendarActivity.onBuyButtonPressed(this);
			
		}
		
		else if (v.equals(infoButton)) {
			
			CheerleaderCalendarActivity.launchInfoPage(this);
			
		}
		
		else if (v.getTag() instanceof CheerleaderCalendarPhoto) {
			
			CheerleaderCalendarPhoto calendarPhoto  = (CheerleaderCalendarPhoto) v.getTag();
			
			Intent intent = new Intent(this, CheerleaderCalendarSlideshowActivity.class);

			// The slideshow gets only the current group's photos, and the start index is the
			// position within that group, not within the whole gallery.
			intent.putExtra("Photo slideshow activity extra photos", showing_photos);
			intent.putExtra("photo slideshow activity extra title", "Cheerleaders");
			// The key strings must match the ones the slideshow activity reads, spelling included.
			intent.putExtra("phto slidehow activity extra start index", showing_photos.indexOf(calendarPhoto));
			intent.putExtra("photo slideshow activity extra date", "");
			intent.putExtra("photo slideshow activity extra slideshow type", CheerleaderCalendarSlideshowActivity.CalendarSlideshowType.GALLERY.name());

			super.startActivity(intent);
			
		}
		
		else {
			
			super.onClick(v);
			
		}
		
	}
	
	/**
	 * Ignores photos with no map entry; the id is always the photo passed to retreiveImage in
	 * getThumbsRow.
	 */
	public synchronized void onImageRetreived(String url, Bitmap image, Object id) {
		
		CheerleaderCalendarPhoto thumb = (CheerleaderCalendarPhoto) id;

		if (photoToView.containsKey(thumb)) {

			ImageView view = photoToView.get(thumb);
			format.formatImageView(view, image);

		}
		
	}
	
	private void decrementPage() {
		
		current_page--;
		
		// The page index and showing_photos are updated first, then the rows and title are redrawn
		// on the UI thread.
		showing_photos = photos_for_page.get(current_page - 1);
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				populateRows(showing_photos);
				setGroupTitle();
				
			}
			
		});
		
	}
	
	private void incrementPage() {
		
		current_page++;
		
		showing_photos = photos_for_page.get(current_page - 1);
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				populateRows(showing_photos);
				setGroupTitle();
				
			}
			
		});
		
	}
	
	/**
	 * Opens the Google Play purchase page from the pending intent the billing code supplies; if
	 * sending fails, a popup asks the user to retry.
	 */
	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		
		// Start an intent sender for the pending intent
		try {
			this.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
			
		} catch (IntentSender.SendIntentException e) {
			
			Popup.popup(CheerleaderCalendarGalleryActivity.this, "Problem Launching Billing Page", 
					"There was a problem launching the Google Play billing page for this subscription offering.  Please try again later.");
			e.printStackTrace();
			
		}
		
	}
	
	public void onPurchaseStateChanged(Consts.PurchaseState purchaseState) {
		
		// Any state other than these four shows no popup.
		switch (purchaseState) {
		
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
		
		}
		
		
	}
	
	

}
