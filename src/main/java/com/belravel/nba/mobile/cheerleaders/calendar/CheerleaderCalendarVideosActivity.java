/*
 * Shows the videos tab of a cheerleader calendar screen. Once loadWithNode receives a section
 * node, the videos are parsed into a list, split into pages of at most 50 and shown as tappable
 * thumbnail rows. Gallery and calendar data from the start intent are only kept so they can be
 * forwarded when the segmented buttons switch to the sibling calendar or gallery screens. One
 * onClick serves every listener, and thumbnails not yet cached are fetched asynchronously and
 * matched back to their ImageView through a map keyed by MediaItem. Videos after the first three
 * need an authorized subscription, and purchase state changes are reported in popups.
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
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.billing.Consts;
import com.belravel.nba.mobile.billing.SubscriptionManager;
import com.belravel.nba.mobile.cheerleaders.calendar.data.CheerleaderCalendarData;
import com.belravel.nba.mobile.cheerleaders.roster.CropData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CheerleaderCalendarVideosActivity extends LoadingActivity implements ImageCache.ImageCacheListener, SubscriptionManager.BillingUserInterface{

	/**
	 * Keys read in onCreate and reused in onClick to pass the same data on to the sibling screens.
	 */
	public static final String EXTRA_GALLERY_DATA = "Cheerleader calendar activity extra gallery data";
	public static final String EXTRA_CALENDAR_DATA = "Cheerleader calendar activity extra calendar data";

	/**
	 * Stays null until loadWithNode runs, and loadRequired treats that null as the sign that
	 * loading is still needed.
	 */
	protected ArrayList<MediaItem> videoData;

	private View buttonCenter, buttonLeft, buttonRight;
	private View buyButton, infoButton;

	private Titlebar groupBar;
	private View pageLeft, pageRight;

	private ViewGroup rowsFrame;

	protected CheerleaderCalendarData galleryData;
	protected CheerleaderCalendarData calendarData;

	/**
	 * Lets onImageRetreived find the view for an image that arrives later; each populateRows call
	 * puts one entry per row, so an item shown again maps to its newest view.
	 */
	private Map<MediaItem, ImageView> videoToView;

	/**
	 * Holds videoData's size, set in loadWithNode, and decides whether paging is used.
	 */
	private int gallery_photo_count;

	/**
	 * Both counters are 1-based; page_count stays 1 when there are 50 or fewer videos.
	 */
	private int page_count = 1;
	private int current_page = 1;
	private static final int PAGE_MAX_THUMB_COUNT = 50;
	/**
	 * Built only in the paging branch of populate and null otherwise, which is safe because the
	 * page arrows only get listeners when paging is on.
	 */
	private ArrayList<ArrayList<MediaItem>> items_for_page;
	private ArrayList<MediaItem> showing_items;
	private boolean resizeThumbs = false;


	private CropData thumbCrop;

	@Override
	protected void onCreate(Bundle icicle) {

		Intent startIntent = getIntent();
		// Both a present key and a non-null value are required before the serialized list is
		// wrapped in a new CheerleaderCalendarData.
		if (startIntent.hasExtra(EXTRA_GALLERY_DATA) && startIntent.getSerializableExtra(EXTRA_GALLERY_DATA) != null){
			galleryData = new CheerleaderCalendarData((ArrayList) startIntent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		if (startIntent.hasExtra(EXTRA_CALENDAR_DATA) && startIntent.getSerializableExtra(EXTRA_CALENDAR_DATA) != null){
			calendarData = new CheerleaderCalendarData((ArrayList) startIntent.getSerializableExtra(EXTRA_CALENDAR_DATA));
		}

		// Makes this activity the target for the billing callbacks implemented at the end of the
		// class.
		SubscriptionManager.setUserInterfaceListener(this);

		// The data fields are already set when the superclass runs, so any overrides it calls can
		// see them.
		super.onCreate(icicle);
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();		

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		View v = inflate.inflate(R.layout.cheerleader_calendar_activity_titlebar_segmented, null);
		titlebar.setCenterView(v);		

		buttonCenter = v.findViewById(R.id.button_segmented_center);
		buttonLeft = v.findViewById(R.id.button_segmented_left);
		buttonRight = v.findViewById(R.id.button_segmented_right);

		buttonLeft.setOnClickListener(this);
		buttonCenter.setOnClickListener(this);
		buttonRight.setOnClickListener(this);

		// The right segment stands for this videos screen, so it is marked selected and tapping it
		// does nothing in onClick.
		buttonRight.setSelected(true);
	}

	@Override
	protected void populateViews() {		
		setContentView(R.layout.cheerleader_calendar_videos_activity);

		View subBar = findViewById(R.id.calendar_sub_bar);
		buyButton = subBar.findViewById(R.id.calendar_sub_bar_buy);
		buyButton.setOnClickListener(this);
		infoButton = subBar.findViewById(R.id.calendar_sub_bar_info);
		infoButton.setOnClickListener(this);

		groupBar = (Titlebar)findViewById(R.id.cheerleader_calendar_group_bar);
		View gt = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(gt);
		groupBar.setBackgroundResource(R.drawable.titlebar);
		pageLeft = gt.findViewById(R.id.titlebar_arrows_left);
		// Both arrows stay hidden unless populate finds more than one page.
		pageLeft.setVisibility(View.INVISIBLE);
		pageRight = gt.findViewById(R.id.titlebar_arrows_right);		
		pageRight.setVisibility(View.INVISIBLE);

		rowsFrame = (ViewGroup)findViewById(R.id.calendar_video_thumbs_frame);

		videoToView = new HashMap<MediaItem, ImageView>();
	}


	@Override
	protected boolean loadRequired() {
		return videoData == null;
	}

	@Override
	protected void loadWithNode(Node sectionNode) {
		MediaData vids = new MediaData(sectionNode);
		// Only the first group parsed by MediaData is used, and an empty result becomes an empty
		// list so later size and paging code never meets null.
		if (vids.size() > 0){
			videoData = (ArrayList)vids.get(0);
		} else {
			videoData = new ArrayList<MediaItem>();
		}
		this.gallery_photo_count = videoData.size();
		DLog.v("Calendar VIDEO count: " + gallery_photo_count);
	}	

	@Override 
	protected void populate(){
		/*
		 * At this point all data is loaded, so the videos can be split into pages.
		 */
		if (this.gallery_photo_count > PAGE_MAX_THUMB_COUNT){
			//Paging
			page_count = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
			// Rounds the page count up: 120 videos give 120 / 50 = 2 with remainder 20, so 3
			// pages, while 100 videos give exactly 2.
			page_count = ((gallery_photo_count % PAGE_MAX_THUMB_COUNT) == 0) ? page_count : page_count + 1;
			items_for_page = divvyUpPhotos(videoData, page_count, PAGE_MAX_THUMB_COUNT);

			// current_page is 1-based, so the list index is one less.
			showing_items = items_for_page.get(current_page - 1);
			setGroupTitle();
		} else {
			// With 50 or fewer videos the whole list is one page.
			showing_items = videoData;
		}
		populateRows(showing_items);

		if (page_count > 1){
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);

			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		} else {
			groupBar.setVisibility(View.GONE);
		}

		// The title is set even when the group bar is hidden, which keeps it current if the bar is
		// shown later.
		setGroupTitle();
	}

	private void populateRows(ArrayList<MediaItem> data){
		// Clearing first makes a page switch replace the rows instead of adding to them.
		rowsFrame.removeAllViews();

		for (int i = 0; i < data.size(); i ++){
			rowsFrame.addView(getThumbRow(data.get(i), videoToView));
		}
	}

	private View getThumbRow(MediaItem vid, Map<MediaItem, ImageView> map){
		View row = inflate.inflate(R.layout.cheerleader_calendar_cover_row, null);
		ImageView iv = (ImageView)row.findViewById(R.id.calendar_cover_image);
		
		// A cached bitmap is applied at once; otherwise the fetch carries the MediaItem as its
		// tag, and onImageRetreived later uses that tag to find the view.
		if (ImageCache.containsImageForUrl(vid.featureImageUrl)){
			Bitmap imageBitmap = ImageCache.cachedImageForUrl(vid.featureImageUrl);

			format.formatImageView(iv, imageBitmap);	
			LogoFactory.antiAliasLogo(iv);
		} else {
			ImageCache.retreiveImage(mainHandler, vid.featureImageUrl, this, vid);
		}		

		map.put(vid, iv);
		// The tag is how onClick recognises a thumbnail and learns which video was tapped.
		iv.setTag(vid);
		iv.setOnClickListener(this);
		return row;
	}

	private void setGroupTitle(){
		groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
	}

	/**
	 * Fills each page until the running item counter reaches a multiple of the page size, so 120
	 * items with 3 pages of 50 become pages of 50, 50 and 20.
	 */
	private ArrayList<ArrayList<MediaItem>> divvyUpPhotos(ArrayList<MediaItem> items, int pageCount, int max_thumb_per_page){
		ArrayList<ArrayList<MediaItem>> nestedArrayList = new ArrayList<ArrayList<MediaItem>>(pageCount);
		int currentPhoto = 0;

		for (int i = 0; i < pageCount; i ++){
			ArrayList<MediaItem> newPage = new ArrayList<MediaItem>(max_thumb_per_page);

			while (currentPhoto < items.size()){
				newPage.add(items.get(currentPhoto));
				currentPhoto++;
				// currentPhoto counts across all pages, so a multiple of the page size marks where
				// the current page ends.
				if ((currentPhoto % max_thumb_per_page) == 0){
					break;
				}
			}
			nestedArrayList.add(newPage);
		}

		return nestedArrayList;
	}

	@Override
	public void onClick(View v) {

		//All click listeners are set to 'this', so identify the clicked view here.
		if (v.equals(buttonLeft)){
			// Replaces this screen with the calendar screen and carries over whichever data sets
			// are present.
			Intent i = new Intent(this, CheerleaderCalendarActivity.class);
			if (galleryData != null){
				i.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if (calendarData != null){
				i.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			NavigationManager.replaceTopActivity(this, i);
		} else if (v.equals(buttonCenter)){
			Intent i = new Intent(this, CheerleaderCalendarGalleryActivity.class);
			if (galleryData != null){
				i.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if (calendarData != null){
				i.putExtra(EXTRA_CALENDAR_DATA, calendarData);
			}
			NavigationManager.replaceTopActivity(this, i);
		} else if (v.equals(buttonRight)) return;

		else if (v.equals(pageLeft)){
			// The guards keep current_page within 1..page_count, so the list lookups in
			// decrementPage and incrementPage stay in range.
			if (current_page == 1) return;
			decrementPage();
		} else if (v.equals(pageRight)){
			if (current_page == page_count) return;
			incrementPage();
		} else if (v.equals(buyButton)) {
			CheerleaderCalendarActivity.onBuyButtonPressed(this);
		} else if (v.equals(infoButton)) {
			CheerleaderCalendarActivity.launchInfoPage(this);
		}


		else if (v.getTag() instanceof MediaItem){
			MediaItem vid = (MediaItem)v.getTag();
			if (vid == null) return;
			// The index is taken in the full list, not the current page, so the free limit counts
			// from the very first video; an item missing from the list is ignored.
			int index = videoData.indexOf(vid);
			if (index == -1) return;

			// Indexes 0 to 2 always play; index 3, the fourth video, is the first that needs a
			// subscription.
			if (index >= 3 && !SubscriptionManager.isSubscriptionAuthorized()){
				Popup.popup(this, "Not Authorized", "To view this video you must purchase this calendar.");
			} else {
				MediaActivity.playMediaItem(this, vid, getResources().getString(R.string.analytics_res_major_video_vod));
			}
			
		} 

		else { //If it's not any of our tagged items, maybe it's a titlebar item...
			// Any other view, such as a title bar item, is handled by the superclass.
			super.onClick(v);
		}
	}

	@Override
	public synchronized void onImageRetreived(String imageUrl, Bitmap image,
			Object tag) {
		// The tag is the MediaItem passed to retreiveImage in getThumbRow.
		MediaItem item = (MediaItem)tag;
		// Images for items that have no view in the map are dropped.
		if (videoToView.containsKey(item)){
			ImageView iv = videoToView.get(item);
			format.formatImageView(iv, image);		
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_cheerleader_media;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CHEERLEADER_MEDIA;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

	private void decrementPage(){
		current_page -= 1;
		// showing_items is updated before the UI work is posted, so the runnable draws the new
		// page.
		showing_items = items_for_page.get(current_page - 1);

		// Clicks arrive on the UI thread, where runOnUiThread runs the rows rebuild immediately.
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				populateRows(showing_items);
				setGroupTitle();
			}
		});	
	}

	private void incrementPage(){
		current_page += 1;
		showing_items = items_for_page.get(current_page - 1);

		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				populateRows(showing_items);
				setGroupTitle();
			}
		});	
	}

	@Override
	public void startBuyPageActivity(PendingIntent pendingIntent,
			Intent intent) {
		try {
			// Launches the billing page from the pending intent, with no extra flags.
			startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0,
					0);
		} catch (IntentSender.SendIntentException e) {
			// If the sender cannot be started, the user is told in a popup and the exception is
			// printed.
			Popup.popup(this, "Problem Launching Billing Page", "There was a problem launching the Google Play billing page for this subscription offering.  Please try again later.");
			e.printStackTrace();
		}		
	}

	@Override
	public void onPurchaseStateChanged(Consts.PurchaseState state) {
		// Each known state gets its own popup, and any other state is ignored.
		switch (state){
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
			break;
		}
	}

}
