/*
 * Shows the cheerleader gallery photos as a grid of thumbnails, four per row, split into pages of
 * at most twelve when there are more than twelve. After loadWithNode builds galleryData, populate
 * works out the page count, slices the list with divvyUpPhotos and hands the current page to
 * populateThumbs, which feeds the thumbnail URLs to the PhotoThumbsView. The fields current_page,
 * page_count, photos_for_page and showing_photos are shared state: the arrow handlers change
 * current_page and showing_photos, and a thumbnail tap opens a slideshow of showing_photos only.
 * The segmented title bar swaps this screen for the roster or media screen, passing along any data
 * already held.
 */
package com.belravel.nba.mobile.cheerleaders.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.cheerleaders.PhotoThumbsView;
import com.belravel.nba.mobile.cheerleaders.media.CheerleaderMediaActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterPhoto;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.media.photos.slideshow.SlideshowPhoto;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class CheerleaderGalleryActivity extends CheerleaderRosterActivity implements View.OnClickListener, PhotoThumbsView.PhotoThumbsListener, PhotoThumbsView.PhotoThumbsViewAdapter
{
	private View buttonGallery;
	private View buttonMedia;
	private View buttonRoster;

	private View pageLeft;
	private View pageRight;

	private YinzToolbar groupBar;

	/**
	 * Twelve thumbnails per page, which with thumbsPerRow returning 4 fills three rows.
	 */
	private static final int PAGE_MAX_THUMB_COUNT = 12;

	/**
	 * One inner list per page, built only when there are more than twelve photos; otherwise it
	 * stays null and the arrows are never shown.
	 */
	private ArrayList<ArrayList<CheerleaderRosterPhoto>> photos_for_page;
	/**
	 * The photos of the page on screen; thumbnail taps index into this list, not into galleryData.
	 */
	private ArrayList<CheerleaderRosterPhoto> showing_photos;
	private int gallery_photo_count;
	/**
	 * page_count and current_page are 1-based, so page n is photos_for_page.get(n - 1).
	 */
	private int page_count = 1;
	private int current_page = 1;

	@Override
	protected void onCreate(Bundle savedInstance)
	{
		ImageCache.clearCache();
		super.onCreate(savedInstance);
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.cheerleader_gallery_activity);

		groupBar = (YinzToolbar)findViewById(R.id.cheerleader_gallery_group_bar);
		final View leftView = inflate.inflate(R.layout.titlebar_split_arrows, null);
		groupBar.setLeftView(leftView);

		// The group bar and both arrows start hidden; populateThumbs shows them only when there is
		// more than one page.
		groupBar.setVisibility(View.GONE);

		pageLeft = leftView.findViewById(R.id.titlebar_arrows_left);
		pageLeft.setVisibility(View.INVISIBLE);

		pageRight = leftView.findViewById(R.id.titlebar_arrows_right);
		pageRight.setVisibility(View.INVISIBLE);

		thumbsView = (PhotoThumbsView)findViewById(R.id.cheerleader_gallery_thumbs_view);
		thumbsView.setPhotoThumbsAdapter(this);
		thumbsView.setPhotoThumbsListener(this);
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();

		getSupportActionBar().setDisplayShowTitleEnabled(false);

		View segmentedBar = inflate.inflate(R.layout.cheerleader_activity_titlebar_segmented, null);
		titlebar.setCenterView(segmentedBar);
		buttonGallery = segmentedBar.findViewById(R.id.button_segmented_center);
		buttonRoster = segmentedBar.findViewById(R.id.button_segmented_left);
		buttonMedia = segmentedBar.findViewById(R.id.button_segmented_right);

		buttonRoster.setOnClickListener(this);
		buttonMedia.setOnClickListener(this);
		buttonGallery.setOnClickListener(this);

		buttonGallery.setSelected(true);
	}

	@Override
	protected boolean loadRequired()
	{
		// Once galleryData is set, by loadWithNode or otherwise, no further load is asked for.
		return galleryData == null;
	}

	@Override
	protected void loadWithNode(Node result)
	{
		galleryData = new CheerleaderRosterData(result);
		gallery_photo_count = galleryData.size();
	}

	@Override
	protected void populate()
	{
		DLog.v("Got [" + galleryData.size() + "] urls");
		// The count is taken again here because galleryData may already be set when loadWithNode
		// never ran.
		gallery_photo_count = galleryData.size();

		if (gallery_photo_count > PAGE_MAX_THUMB_COUNT)
		{
			// Ceiling division: 30 photos gives 30 / 12 = 2 with remainder 6, so page_count
			// becomes 3.
			int totalPages = gallery_photo_count / PAGE_MAX_THUMB_COUNT;
			page_count = (gallery_photo_count%PAGE_MAX_THUMB_COUNT != 0 ? totalPages + 1 : totalPages);
			photos_for_page = divvyUpPhotos(galleryData, page_count, PAGE_MAX_THUMB_COUNT);
			showing_photos = photos_for_page.get(current_page-1);
			groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
		}
		else
		{
			// Twelve or fewer photos fit on one page, so the whole list is shown and page_count
			// stays 1.
			showing_photos = galleryData;
		}
		populateThumbs(showing_photos);
	}

	private void populateThumbs(ArrayList<CheerleaderRosterPhoto> photos)
	{
		ArrayList<String> thumbUrls = new ArrayList<>();
		for (CheerleaderRosterPhoto photo: photos)
			thumbUrls.add(photo.thumbUrl);

		thumbsView.setThumbUrls(thumbUrls);

		if (page_count > 1)
		{
			groupBar.setVisibility(View.VISIBLE);
			pageLeft.setVisibility(View.VISIBLE);
			pageRight.setVisibility(View.VISIBLE);

			// Arrow listeners are attached only here, when paging is possible.
			pageLeft.setOnClickListener(this);
			pageRight.setOnClickListener(this);
		}
		else
		{
			groupBar.setVisibility(View.GONE);
		}
		groupBar.setCenterTitle("Group " + current_page + " of " + page_count);
	}

	/**
	 * Fills totalNumPages lists in order by walking one shared index through photos and closing a
	 * page each time that index reaches a multiple of maxNumPerPage. With 30 photos, 3 pages and
	 * 12 per page, page one gets indices 0 to 11, page two 12 to 23 and page three 24 to 29, where
	 * the while loop ends because the list runs out. If totalNumPages is more than needed, the
	 * extra pages come back empty.
	 */
	private ArrayList<ArrayList<CheerleaderRosterPhoto>> divvyUpPhotos(ArrayList<CheerleaderRosterPhoto> photos, int totalNumPages, int maxNumPerPage)
	{
		ArrayList<ArrayList<CheerleaderRosterPhoto>> retPages = new ArrayList<>(totalNumPages);
		int pageCount = 0;

		for (int i = 0; i < totalNumPages; i++)
		{
			ArrayList<CheerleaderRosterPhoto> onePage = new ArrayList<>(maxNumPerPage);

			while (pageCount < photos.size())
			{
				onePage.add(photos.get(pageCount));
				// Pre-increment makes pageCount the number of photos placed so far, so the break
				// comes right after the 12th, 24th and later multiples.
				if (++pageCount % maxNumPerPage == 0)
					break;
			}
			retPages.add(onePage);
		}
		return retPages;
	}

	@Override
	public void clickedThumbForIndex(int index) 
	{		
		ImageCache.clearCache();
		
		Intent intent = new Intent(this, PhotoSlideshowActivity.class);	
		// The keys are literal strings used as they stand; the slideshow finds each extra only
		// under the exact same string.
		intent.putExtra("Photo slideshow activity extra photos", toSlideshowArray(showing_photos));
		intent.putExtra("photo slideshow activity extra title", "Cheerleaders");
		intent.putExtra("phto slidehow activity extra start index", index);
		intent.putExtra("photo slideshow activity extra slideshow type", PhotoThumbsActivity.GalleryType.CHEER_GALLERY.toString());
		
		super.startActivity(intent);
	}

	@Override
	public PhotoThumbsView.PhotoThumbViewWrapper viewForIndex(int index, View reusableView) 
	{
		PhotoThumbsView.PhotoThumbViewWrapper wrapper = new PhotoThumbsView.PhotoThumbViewWrapper();
		
		if (reusableView == null)
		{
			reusableView = inflate.inflate(R.layout.cheerleader_gallery_thumb_view, null);
		}
		wrapper.view = reusableView;
		wrapper.buttonView = reusableView;
		wrapper.photoView = (ImageView)reusableView.findViewById(R.id.cheerleader_gallery_thumb_view_thumb);
		wrapper.spinnerView = reusableView.findViewById(R.id.cheerleader_gallery_thumb_view_spinner);
		
		return wrapper;
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_cheerleader_gallery;
	}

	@Override
	protected int getLoadingPath() 
	{
		return R.string.LOADING_PATH_CHEERLEADER_GALLERY;
	}
	
	@Override
	public void onClick(View v) 
	{
		// Taps on the gallery segment do nothing, since this screen is already the gallery.
		if (!v.equals(buttonGallery))
		{
			if (v.equals(buttonMedia))
			{
				Intent intent = new Intent(this, CheerleaderMediaActivity.class);

				// Only data that is non-null is forwarded, so the next screen receives whatever is
				// already loaded.
				if (galleryData != null)
				{
					intent.putExtra(CheerleaderMediaActivity.EXTRA_GALLERY_DATA, galleryData);
				}
				if (rosterData != null)
				{
					intent.putExtra(CheerleaderMediaActivity.EXTRA_ROSTER_DATA, rosterData);
				}

				NavigationManager.replaceTopActivity(this, intent);
			}
			else if (v.equals(buttonRoster))
			{
				Intent intent = new Intent(this, CheerleaderRosterActivity.class);

				if (galleryData != null)
				{
					intent.putExtra(CheerleaderMediaActivity.EXTRA_GALLERY_DATA, galleryData);
				}
				if (rosterData != null)
				{
					intent.putExtra(CheerleaderMediaActivity.EXTRA_ROSTER_DATA, rosterData);
				}

				NavigationManager.replaceTopActivity(this, intent);

			}
			else if (v.equals(pageLeft))
			{
				// The arrows stop at the first and last page instead of wrapping around.
				if (current_page == 1) { return; }
				decrementPage();
			}
			else if (v.equals(pageRight))
			{
				if (current_page == page_count) { return; }
				incrementPage();
			}
			else
			{
				// Any other view goes to the inherited click handler.
				super.onClick(v);
			}
		}
	}

	/**
	 * Moves back one page: current_page and showing_photos change first, then the grid is rebuilt
	 * through runOnUiThread, whose Runnable reads showing_photos at the time it runs.
	 */
	private void decrementPage()
	{
		current_page -= 1;
		showing_photos = photos_for_page.get(current_page-1);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				populateThumbs(showing_photos);
			}
		});
	}

	/**
	 * Mirror of decrementPage, one page forward; onClick keeps current_page from passing
	 * page_count.
	 */
	private void incrementPage()
	{
		current_page += 1;
		showing_photos = photos_for_page.get(current_page-1);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				populateThumbs(showing_photos);
			}
		});
	}

	private ArrayList<SlideshowPhoto> toSlideshowArray(ArrayList<CheerleaderRosterPhoto> showing)
	{
		ArrayList<SlideshowPhoto> slideshowPhotos = new ArrayList<>();
		for (CheerleaderRosterPhoto photo: showing)
		{
			slideshowPhotos.add(new SlideshowPhoto(photo));
		}
		return slideshowPhotos;
	}

	@Override
	public int thumbsPerRow()
	{
		return 4;
	}
}
