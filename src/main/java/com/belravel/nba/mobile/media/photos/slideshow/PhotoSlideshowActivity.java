/*
 * The Intent extras are read before super.onCreate, so the fields are already set if the base
 * class builds the title bar or views during that call. populateViews creates a ViewPager whose
 * adapter makes one Picasso-loaded ImageView per photo, and every page change refreshes the
 * caption and counter through showPhotoInfo. After recreation, the page saved in the instance
 * state wins over the Intent's start index. The analytics minor string is the gallery id, or the
 * player id when no gallery id extra is present.
 */
package com.belravel.nba.mobile.media.photos.slideshow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.squareup.picasso.Picasso;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * Shows the photos it is given one at a time, full screen, swiping between them. The caption and
 * the position ("3 of 12") of the current photo are shown under it.
 */
public class PhotoSlideshowActivity extends YinzMenuActivity implements ViewPager.OnPageChangeListener
{
	/**
	 * These are the Intent extra keys, and EXTRA_START_INDEX is also the key under which the
	 * current page is saved in the instance state.
	 */
	public static final String EXTRA_PHOTOS = "Photo slideshow activity extra photos";
	public static final String EXTRA_TITLE = "photo slideshow activity extra title";
	public static final String EXTRA_START_INDEX = "phto slidehow activity extra start index";
	public static final String EXTRA_DATE = "photo slideshow activity extra date";
	public static final String EXTRA_PLAYER_ID = "photo slideshow activity extra player id";
	public static final String EXTRA_GALLERY_ID = "photo slideshow activity extra gallery id";
	public static final String EXTRA_SLIDESHOW_TYPE = "photo slideshow activity extra slideshow type";

	private ArrayList<SlideshowPhoto> photos;
	private String title;
	private String galleryId;
	private int startIndex;

	private ViewPager pager;
	private TextView caption;
	private TextView counter;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		// A missing photos extra gives an empty list rather than null, so getCount and
		// showPhotoInfo need no null checks.
		photos = (ArrayList<SlideshowPhoto>) intent.getSerializableExtra(EXTRA_PHOTOS);
		if (photos == null)
			photos = new ArrayList<>();
		title = intent.getStringExtra(EXTRA_TITLE);
		// hasExtra decides, so a gallery id extra that is present with a null value still wins
		// over the player id.
		galleryId = intent.hasExtra(EXTRA_GALLERY_ID) ? intent.getStringExtra(EXTRA_GALLERY_ID) : intent.getStringExtra(EXTRA_PLAYER_ID);
		startIndex = intent.getIntExtra(EXTRA_START_INDEX, 0);
		// The saved page replaces the Intent's index, and getInt's default keeps the Intent value
		// when nothing was saved.
		if (savedInstanceState != null)
			startIndex = savedInstanceState.getInt(EXTRA_START_INDEX, startIndex);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// pager is null until populateViews has run; in that case no page is saved and the
		// Intent's index is used again.
		if (pager != null)
			outState.putInt(EXTRA_START_INDEX, pager.getCurrentItem());
	}

	@Override
	protected void populateTitlebar()
	{
		super.populateTitlebar();
		// A null or empty title falls back to the generic slideshow title.
		setTitle(TextUtils.isEmpty(title) ? getString(R.string.photo_slideshow_title) : title);
	}

	@Override
	protected void populateViews()
	{
		setContentView(R.layout.photo_slideshow_activity);
		pager = (ViewPager) findViewById(R.id.photo_slideshow_pager);
		caption = (TextView) findViewById(R.id.photo_slideshow_caption);
		counter = (TextView) findViewById(R.id.photo_slideshow_counter);

		pager.setAdapter(new SlideshowAdapter());
		pager.addOnPageChangeListener(this);
		// An out-of-range index is reset to 0, and with no photos every index is out of range. For
		// example, index 12 with 12 photos becomes 0, not the last photo.
		if (startIndex < 0 || startIndex >= photos.size())
			startIndex = 0;
		pager.setCurrentItem(startIndex, false);
		// Called directly so that the caption and counter are filled for the first page shown.
		showPhotoInfo(startIndex);
	}

	private void showPhotoInfo(int position)
	{
		// With no photos there is no page to describe, and photos.get would throw, so both texts
		// are cleared.
		if (photos.isEmpty())
		{
			caption.setText("");
			counter.setText("");
			return;
		}
		SlideshowPhoto photo = photos.get(position);
		caption.setText(photo.caption != null ? photo.caption : "");
		// A null or empty caption hides the caption view so it takes no space. Ad photos always
		// arrive with an empty caption.
		caption.setVisibility(TextUtils.isEmpty(photo.caption) ? View.GONE : View.VISIBLE);
		// The counter is 1-based: position 2 of 12 photos gives the format arguments 3 and 12.
		counter.setText(getString(R.string.photo_slideshow_counter, position + 1, photos.size()));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	@Override
	public void onPageSelected(int position)
	{
		showPhotoInfo(position);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
	}

	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_photo_slideshow;
	}

	@Override
	public String getAnalyticsMinorString()
	{
		return galleryId;
	}

	/**
	 * Each page is a plain ImageView created on demand and removed when the pager drops it. The
	 * view itself is the page's key object, which is why isViewFromObject compares by identity.
	 */
	private class SlideshowAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			SlideshowPhoto photo = photos.get(position);
			imageView.setContentDescription(photo.caption);
			// An empty url leaves the page blank instead of passing it to Picasso.
			if (!TextUtils.isEmpty(photo.url))
			{
				Picasso.get().load(photo.url).into(imageView);
			}
			container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
	}
}
