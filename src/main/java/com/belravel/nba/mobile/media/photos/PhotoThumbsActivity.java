/*
 * Shows a photo gallery as a grid of thumbnails, four per row, and splits it into pages of at most
 * PAGE_MAX_THUMB_COUNT when it is larger. The extras read in onCreate set the gallery type, which
 * picks the loading URL, path and id. loadWithNode parses the response into data, and populate
 * then builds the pages and rows. Missing thumbnails and the banner arrive later through
 * onImageRetreived, which uses photoToView to find the view to update. Tapping a thumbnail opens
 * the slideshow over the current page's photos only.
 */
package com.belravel.nba.mobile.media.photos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.media.photos.data.Photo;
import com.belravel.nba.mobile.media.photos.data.PhotoData;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This activity displays a collection of thumbnails representing a {@link PhotoData}; selecting
 * a thumb launches the {@link PhotoSlideshowActivity} starting at that photo. If the count of
 * thumbs exceeds the specified maximum, they are paginated over multiple pages.
 */
public class PhotoThumbsActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

	public static final String EXTRA_GALLERY_ID = "Photo thumbs activity extra gallery id";
	public static final String EXTRA_DATE = "Photo thumbs activity extra date";
	public static final String EXTRA_PLAYER_ID = "Photo thumbs activity extra player id";
	public static final String EXTRA_NAME = "Photo thumbs activity extra name";
	public static final String EXTRA_GALLERY_TYPE = "Photo thumbs activity extra gallery type";
	public static final String EXTRA_PATH = "Photo thumbs activity extra path";

	/**
	 * Largest number of thumbnails on one page; a larger gallery is split into pages of this size.
	 */
	public static int PAGE_MAX_THUMB_COUNT = 16;

	private static boolean CANNED_THUMBS = true; // false for loading real thumbs

	public enum GalleryType{
		MEDIA, PLAYER, CHEER_GALLERY, CHEER_ROSTER, INSTAGRAM;
        /**
         * An empty string maps to MEDIA, and any unrecognised string falls through to
         * CHEER_ROSTER.
         */
        public static GalleryType fromString(String s){
            if(s.equalsIgnoreCase("MEDIA") || s.equalsIgnoreCase("")){
                return GalleryType.MEDIA;
            }else if(s.equalsIgnoreCase("PLAYER")){
                return GalleryType.PLAYER;
            }else if (s.equalsIgnoreCase("INSTAGRAM")) {
                return GalleryType.INSTAGRAM;
			}else if (s.equalsIgnoreCase("CHEER_GALLERY")) {
                return GalleryType.CHEER_GALLERY;
            }else {
                return GalleryType.CHEER_ROSTER;
            }
        }
	};

	private PhotoData data;
	private String galleryId, date, playerId, name, path;
    private GalleryType type;
	/**
	 * Set from data.size() in loadWithNode and read by populate to decide whether to paginate.
	 */
	private int gallery_photo_count;
	/**
	 * Stays 1 when the gallery fits on one page, which keeps the title-bar arrows hidden.
	 */
	private int page_count = 1;
	private int current_page = 1;
	/**
	 * Running index given to each Photo built on the current page; populateRows resets it to 0.
	 */
	private int counter = 0;
	private ImageView bannerView;
	private ArrayList<Photo> showing_photos;
	/**
	 * One list per page; it is only built when the gallery exceeds one page.
	 */
	private ArrayList<ArrayList<Photo>> photos_for_page;
	/**
	 * Lets onImageRetreived find the ImageView for a Photo whose thumbnail arrives later.
	 */
	private Map<Photo,ImageView> photoToView;

	private ViewGroup rowsFrame;
	private View pageLeft;
	private View pageRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The fields are set before super.onCreate; getLoadingUrl, getLoadingPath and getLoadingId
        // all read them.
        Intent in = getIntent();
        galleryId = in.getStringExtra(EXTRA_GALLERY_ID);
        date = in.getStringExtra(EXTRA_DATE);
        playerId = in.getStringExtra(EXTRA_PLAYER_ID);
        name = in.getStringExtra(EXTRA_NAME);
        type = GalleryType.fromString(in.getStringExtra(EXTRA_GALLERY_TYPE));
		if(in.hasExtra(EXTRA_PATH)){
			path = in.getStringExtra(EXTRA_PATH);
		}else{
			path = null;
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getLoadingUrl() {
		// A URL is built only when a path extra was passed; the id, if any, is appended directly, so for
		// INSTAGRAM the path is followed by "?teamId=...". Returning null leaves the loading path
		// to getLoadingPath.
		if(this.path != null){
			String id = getLoadingId();
			return BaseConfig.getBaseUrl(getOverrideLeagueString()) + this.path + (id != null ? id : "");
		}else{
			return null;
		}
	}
	
	@Override
	protected int getLoadingPath() {
		// CHEER_GALLERY and CHEER_ROSTER reach the default and load from the general photos path.
		switch (type) {
		case PLAYER:
			return R.string.LOADING_PATH_PLAYER_PHOTOS;
		case MEDIA:
			return R.string.LOADING_PATH_PHOTOS;
		case INSTAGRAM:
			return  R.string.LOADING_PATH_INSTAGRAM;
		default:
			return R.string.LOADING_PATH_PHOTOS;
		}
	}

	@Override
	protected String getLoadingId() {
		// The CHEER types have no id, so they return null.
		switch (type) {
		case PLAYER:
			return playerId;
		case MEDIA:
			return galleryId;
		case INSTAGRAM:
			return galleryId!=null?"?teamId="+galleryId:null;
		default:
			return null;
		}

	}

	@Override
	protected void loadWithNode(Node node) {
		data = new PhotoData(node);
		gallery_photo_count = data.size();
	}

	@Override
	protected void populateTitlebar() {
		super.populateTitlebar();

		// The arrow view is placed on the left of the title bar, and both arrows stay invisible
		// until populate finds more than one page.
		View rightView = inflate.inflate(R.layout.titlebar_split_arrows, null);
		titlebar.setLeftView(rightView);
		pageLeft = rightView.findViewById(R.id.titlebar_arrows_left);
		pageLeft.setVisibility(View.INVISIBLE);
		pageRight = rightView.findViewById(R.id.titlebar_arrows_right); 
		pageRight.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.photo_thumbs_activity);
		rowsFrame = (ViewGroup) findViewById(R.id.photo_thumbs_frame);
		bannerView = (ImageView) findViewById(R.id.photo_thumbs_banner);
	}

	@Override
	protected void populate() {
		// The banner stays hidden until onImageRetreived gets a bitmap that scales successfully.
		bannerView.setVisibility(View.GONE);
		if(data.replay_photos){
			if(ImageCache.containsImageForUrl(data.bannerUrl)){
				Bitmap bmap = ImageCache.cachedImageForUrl(data.bannerUrl);
				format.formatImageView(bannerView, bmap);
			}else{
				ImageCache.retreiveImage(mainHandler, data.bannerUrl, this, null);
			}
		}

		photoToView = new HashMap<Photo, ImageView>();
        if(gallery_photo_count > PAGE_MAX_THUMB_COUNT){
            // Rounds up: 35 photos with a maximum of 16 gives 35 / 16 = 2 with remainder 3, so 3
            // pages.
            page_count = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
            if(gallery_photo_count % PAGE_MAX_THUMB_COUNT != 0) page_count++;
            photos_for_page = divvyUpPhotos(data, page_count, PAGE_MAX_THUMB_COUNT);
            showing_photos = photos_for_page.get(current_page-1);
            setTitle("Group " + current_page + " of " + page_count);
        }else{
            // The whole parsed list is used as the single page, so the gallery title is shown
            // instead of a group count.
            showing_photos = data;
            setTitle(data.title);
        }
        populateRows(showing_photos);
        if(page_count > 1){
            pageLeft.setVisibility(View.VISIBLE);
            pageRight.setVisibility(View.VISIBLE);
            pageLeft.setOnClickListener(this);
            pageRight.setOnClickListener(this);
        }


	}

	/**
	 * Fills pages in order and stops each page when the running count reaches a multiple of
	 * maxThumbs. With 35 photos and 3 pages of 16, page 1 gets photos 0 to 15, page 2 gets 16 to
	 * 31 and page 3 gets 32 to 34.
	 */
	private ArrayList<ArrayList<Photo>> divvyUpPhotos(ArrayList<Photo> photos, int pageCount, int maxThumbs){
		ArrayList<ArrayList<Photo>> pages = new ArrayList<ArrayList<Photo>>(pageCount);
		int photo_counter = 0;
		for(int page_counter = 0; page_counter < pageCount; page_counter++){
			ArrayList<Photo> page_photos = new ArrayList<Photo>(maxThumbs);
			while(photo_counter < photos.size()){
                page_photos.add(photos.get(photo_counter++));
                if(photo_counter % maxThumbs == 0){
                    break;
                }
            }
			pages.add(page_photos);
		}
		return pages;
	}

	private void populateRows(ArrayList<Photo> photos){
		// Clears the previous page's rows before adding new ones, so paging replaces the grid
		// rather than adding to it.
		rowsFrame.removeAllViews();
		counter = 0;
        int i = 0;
        // Adds one row per four photos: 10 photos give rows starting at 0, 4 and 8, and the last
        // row holds two thumbs.
        while(i < photos.size()){
			View row = getThumbsRow(photos, i, photoToView);
			rowsFrame.addView(row);
			i += 4;
		}
	}

	private View getThumbsRow(ArrayList<Photo> photos, int start, Map<Photo,ImageView> photoToView){
		View v = inflate.inflate(R.layout.photo_thumbs_row, null);
		int[] views = {R.id.photo_thumbs_row_thumb_0, R.id.photo_thumbs_row_thumb_1, R.id.photo_thumbs_row_thumb_2, R.id.photo_thumbs_row_thumb_3}; 
		for(int i = 0; i < 4; i++){
			int viewId = views[i];
			// Slots past the end of the list are left as the layout leaves them, so a last row can
			// be short.
			if(start + i < photos.size()){
				Photo ph = photos.get(start + i);
				ph.counter = counter;
				counter++;
				ImageView thumbView = (ImageView) format.formatImageView(v, viewId, ph.thumb);
				thumbView.setOnClickListener(this);
				if(!ph.isAd && !TextUtils.isEmpty(ph.description)) {
					thumbView.setContentDescription(ph.description);
				}
				photoToView.put(ph, thumbView);
				// The tag is how onClick recognises a thumbnail and finds its Photo.
				thumbView.setTag(ph);
				// A thumb kept on the Photo from an earlier fetch is reused when the page is shown
				// again, so only missing ones are requested.
				if(ph.thumb == null){
					if(Config.CANNED && CANNED_THUMBS){
						loadCannedThumb(ph);
					}else{
						ThumbnailCache.retreiveImage(mainHandler, ph.thumbUrl, this, ph);
					}
				}
			}
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// The arrows do nothing at the first or last page, so current_page stays within 1 to
		// page_count.
		if(v.equals(pageLeft)){
			if(current_page == 1){
				return;
			}
			decrementPage();
			titlebar.setCenterTitle("Group " + current_page + " of " + page_count);
		}else if(v.equals(pageRight)){
			if(current_page == page_count){
				return;
			}
			incrementPage();
			titlebar.setCenterTitle("Group " + current_page + " of " + page_count);
		}else if (v.getTag() instanceof Photo){
            Photo ph = (Photo) v.getTag();
            ArrayList<SlideshowPhoto> list = new ArrayList<SlideshowPhoto>();
            // The slideshow gets only the photos on the current page, and the start index is the
            // tapped photo's position within that page.
            for(Photo p : showing_photos){
                SlideshowPhoto sp = new SlideshowPhoto(p);
                list.add(sp);
            }
            Intent in = new Intent(this, PhotoSlideshowActivity.class);
            in.putExtra("Photo slideshow activity extra photos", list);
			in.putExtra("photo slideshow activity extra title", data.title);
            in.putExtra("phto slidehow activity extra start index", showing_photos.indexOf(ph));
            in.putExtra("photo slideshow activity extra date", date != null ? date : "");
            if(playerId != null){
                in.putExtra("photo slideshow activity extra player id", playerId);
            }
            if(galleryId != null){
                in.putExtra("photo slideshow activity extra gallery id", galleryId);
            }
            in.putExtra("photo slideshow activity extra slideshow type", type.toString());
			super.startActivity(in);
		}
		// Called for every click, including the arrow clicks that returned early above.
		super.onClick(v);
	}

	private void decrementPage(){
		current_page--;
		// current_page is 1-based while the list is 0-based, so page 2 reads
		// photos_for_page.get(1).
		showing_photos = photos_for_page.get(current_page-1);
		runOnUiThread(new Runnable(){
			public void run() {
				populateRows(showing_photos);
			}
		});
	}

	private void incrementPage(){
		current_page++;
		showing_photos = photos_for_page.get(current_page-1);
		runOnUiThread(new Runnable(){
			public void run() {
				populateRows(showing_photos);
			}
		});
	}

	@Override
	public synchronized void onImageRetreived(String imageUrl, Bitmap bitmap, Object data) {
		// The field is named through this because the parameter data shadows it; the banner URL is
		// checked first, and any other image must carry its Photo.
		if(this.data != null && imageUrl.equals(this.data.bannerUrl)){
			boolean success = setBannerAdBitmap(bitmap);
			if(success) bannerView.setVisibility(View.VISIBLE);
		}else if(data instanceof Photo) {
			Photo ph = (Photo) data;
			// Stored on the Photo so the thumbnail survives paging away and back without a second
			// fetch.
			ph.thumb = bitmap;
			ImageView v = null;
			if(photoToView.containsKey(ph)){
				v = photoToView.get(ph);
				format.formatImageView(v, ph.thumb);
			}
		}
	}
	
	private boolean setBannerAdBitmap(Bitmap bitmap){
		if(bitmap != null){
			int width = Config.DISPLAY_WIDTH;
			// Keeps the aspect ratio at full display width: a 640x100 bitmap on a 1080-wide
			// display gives 1080 * 100 / 640 = 168 in integer division.
			int height = (width * bitmap.getHeight()) / bitmap.getWidth();
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if(scaled != null){
				bannerView.setImageBitmap(scaled);
				return true;
			}
		}
		return false;
	}

	private void loadCannedThumb(Photo ph){
		// In canned mode thumbUrl is a local file path rather than a URL.
		File f = new File(ph.thumbUrl);
		InputStream is = null;
		try {
			is = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			// Goes through the same callback as a network fetch; if the file is missing or
			// unreadable the exception is swallowed and the thumb stays empty.
			onImageRetreived(ph.thumbUrl, bitmap, ph);
		} catch (FileNotFoundException fnfex) {
		} catch (SecurityException sex) {
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource(){
		return type == GalleryType.PLAYER ? R.string.analytics_res_major_player_photo_thumbs : R.string.analytics_res_major_photo_thumbs;
	}
	
	@Override
	public String getAnalyticsMinorString(){
		// Matches the major resource above: player galleries report the player id, all others the
		// gallery id.
		return type == GalleryType.PLAYER ? playerId : galleryId;
	}

	@Override
	public void onBackPressed() {
		// Clears the shared image cache before leaving this screen.
		ImageCache.clearCache();
		super.onBackPressed();
	}

	@Override
	public boolean shouldAutoupdate() {
		return false;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}
}
