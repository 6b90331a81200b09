/*
 * Lists cheerleader media as a flat list of group header rows and item rows, and plays an item
 * when its row is tapped. onCreate takes any roster and gallery data passed in the intent and
 * reads a raw XML config that picks either a two-segment title bar with labels from the config and
 * no gallery button, or the three-segment roster, gallery and media bar. After loadWithNode turns
 * the loaded node into MediaData, populate flattens it into the adapter. Row images arrive through
 * onImageRetreived, and the segment buttons swap this screen for the roster or gallery screen,
 * forwarding whichever data sets are present.
 */
package com.belravel.nba.mobile.cheerleaders.media;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.cheerleaders.gallery.CheerleaderGalleryActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterActivity;
import com.belravel.nba.mobile.cheerleaders.roster.CheerleaderRosterData;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class CheerleaderMediaActivity extends LoadingActivity implements AdapterView.OnItemClickListener, ImageCache.ImageCacheListener
{
	/**
	 * Intent extra keys; the gallery screen also sends its data under these same constants.
	 */
	public static final String EXTRA_ROSTER_DATA = "Cheerleader roster activity extra roster data";
	public static final String EXTRA_GALLERY_DATA = "Cheerleader roster activity extra gallery data";
	public static final String EXTRA_MEDIA_DATA = "Cheerleader roster activity extra media data";
	
	private ListView list;
	private MediaListAdapter listAdapter;
	
	private View buttonGallery;
	private View buttonMedia;
	private View buttonRoster;

	/**
	 * Set from the CombinedMedia config entry; it selects the two-segment title bar, in which
	 * buttonGallery is never assigned and stays null.
	 */
	private boolean combinedMedia;

	private String leftLabel;
	private String rightLabel;

	protected MediaData mediaData;
	protected CheerleaderRosterData rosterData;
	protected CheerleaderRosterData galleryData;

	@Override
	protected void onCreate(Bundle savedInstance) 
	{
		Intent intent = getIntent();		
		// Each extra is used only when present and non-null; the serialized list is wrapped in a
		// new CheerleaderRosterData.
		if(intent.hasExtra(EXTRA_GALLERY_DATA) && intent.getSerializableExtra(EXTRA_GALLERY_DATA) != null)
		{
			this.galleryData = new CheerleaderRosterData((ArrayList)intent.getSerializableExtra(EXTRA_GALLERY_DATA));
		}
		if(intent.hasExtra(EXTRA_ROSTER_DATA) && intent.getSerializableExtra(EXTRA_ROSTER_DATA) != null)
		{
			this.rosterData = new CheerleaderRosterData((ArrayList)intent.getSerializableExtra(EXTRA_ROSTER_DATA));
		}

		// combinedMedia and the two tab labels are read before super.onCreate, because
		// populateTitlebar depends on them.
		Node nodeFile = NodeFactory.nodeFromRawXmlResource(this, R.raw.cheerleader_roster_config);

		combinedMedia = nodeFile.getBooleanChildWithName("CombinedMedia");

		leftLabel = nodeFile.getTextForChild("LeftTab");

		rightLabel = nodeFile.getTextForChild("RightTab");

		super.onCreate(savedInstance);
	}
	
	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.list_loading_activity);
		list = (ListView)findViewById(R.id.list);
		list.setOnItemClickListener(this);
		listAdapter = new MediaListAdapter(this, new ArrayList<MediaRow>());
		// This activity is the cache listener, so finished row images come back to
		// onImageRetreived.
		listAdapter.setCacheListener(this, mainHandler);
		list.setAdapter(listAdapter);
	}
	
	@Override
	protected void populateTitlebar() 
	{
		super.populateTitlebar();
		
		
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		if (combinedMedia)
		{
			// Two segments only: roster on the left and media on the right, with their texts taken
			// from the config.
			View segmentedBar = inflate.inflate(R.layout.cheerleader_activity_titlebar_2_segmented, null);
			titlebar.setCenterView(segmentedBar);
			buttonRoster = segmentedBar.findViewById(R.id.button_segmented_left);
			buttonMedia = segmentedBar.findViewById(R.id.button_segmented_right);
			((TextView)buttonRoster).setText(leftLabel);
			((TextView)buttonMedia).setText(rightLabel);
			buttonRoster.setOnClickListener(this);
			buttonMedia.setOnClickListener(this);
			buttonMedia.setSelected(true);
		}
		else
		{
			View segmentedBar = inflate.inflate(R.layout.cheerleader_activity_titlebar_segmented, null);
			titlebar.setCenterView(segmentedBar);
			buttonGallery = segmentedBar.findViewById(R.id.button_segmented_center);
			buttonRoster = segmentedBar.findViewById(R.id.button_segmented_left);
			buttonMedia = segmentedBar.findViewById(R.id.button_segmented_right);
			buttonRoster.setOnClickListener(this);
			buttonMedia.setOnClickListener(this);
			buttonGallery.setOnClickListener(this);
			buttonMedia.setSelected(true);
		}
	}
	
	@Override
	protected void loadWithNode(Node result) 
	{
		mediaData = new MediaData(result);
	}

	@Override
	protected void populate() 
	{
		// Each group adds one header row followed by one row per item, so groups of 3 and 1 items
		// give 6 rows at positions 0 to 5; positions in onItemClick index into this same order.
		ArrayList<MediaRow> items = new ArrayList<>();
		for (MediaGroup group : mediaData) 
		{
			items.add(new MediaRow(group));
			for (MediaItem item : group) 
			{
				items.add(new MediaRow(item, mediaData.hasLargeImages, mediaData.topCropImages));
			}
		}

		listAdapter.setItems(items);
		// Forces the visible rows to redraw with the new items.
		list.invalidateViews();
	}

	@Override
	public void onClick(View v) 
	{
		// In the combined layout buttonGallery is null, so this test is false there.
		if (v.equals(buttonGallery))
		{
			Intent intent = new Intent(this, CheerleaderGalleryActivity.class);

			if (galleryData != null)
			{
				intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
			}
			if (rosterData != null)
			{
				intent.putExtra(EXTRA_ROSTER_DATA, rosterData);
			}

			NavigationManager.replaceTopActivity(this, intent);
		}
		else if (!v.equals(buttonMedia))
		{
			if (v.equals(buttonRoster))
			{
				Intent intent = new Intent(this, CheerleaderRosterActivity.class);

				if (galleryData != null)
				{
					intent.putExtra(EXTRA_GALLERY_DATA, galleryData);
				}
				if (rosterData != null)
				{
					intent.putExtra(EXTRA_ROSTER_DATA, rosterData);
				}

				NavigationManager.replaceTopActivity(this, intent);

			}
			else
			{
				// Any other view goes to the inherited click handler.
				super.onClick(v);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		MediaRow row = listAdapter.itemAtIndex(position);
		Resources resources = getResources();
		
		
		// Header rows fall through with no action.
		if (isMedia(row.type)) 
		{
			// Exclusive items play only when the device carrier equals Config.EXCLUSIVE_CARRIER,
			// otherwise a popup names that carrier; non-exclusive items, and every item when the
			// exclusive check is off, play directly.
			if(Config.EXCLUSIVE_CARRIER_ENABLED)
			{				
				if(row.item.exclusive)
				{						
					if(CarrierData.getCarrier() == Config.EXCLUSIVE_CARRIER)
					{
						MediaActivity.playMediaItem(this, row.item, resources.getString(R.string.analytics_res_major_cheerleader_vod));
					}
					else
					{
						Popup.popup(this, CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER) + " Exclusive Content", MediaActivity.getCarrierMessage(this));
					}
				}
				else
				{
					MediaActivity.playMediaItem(this, row.item, resources.getString(R.string.analytics_res_major_cheerleader_vod));
				}
				
			}
			else
			{
				MediaActivity.playMediaItem(this, row.item, resources.getString(R.string.analytics_res_major_cheerleader_vod));	
			}
		}
		
	}
	
	/**
	 * HEADER and any type not listed give false; the news, audio, video and photo types, large or
	 * not, give true.
	 */
	private boolean isMedia(MediaRow.Type type)
    {
    	switch(type)
    	{
    		case HEADER:
    			return false;
    		case NEWS:
    		case NEWS_LG:
    		case AUDIO:
    		case AUDIO_LG:
    		case VIDEO:
    		case VIDEO_LG:
    		case PHOTOS:
    		case PHOTOS_LG:
    			return true;
    	}
    	return false;
    	
    }
	
	@Override
	public void onImageRetreived(String imageUrl, Bitmap image, Object caller) 
	{
		MediaItem item = (MediaItem)caller;
		
		// Rows are found by a tag equal to the item id; a row not currently in the list view is
		// not found and the image is dropped, as is a null image.
		View rowView = list.findViewWithTag(item.id);
		if (rowView != null && image != null) 
		{
			format.formatImageView(rowView, R.id.media_item_image, image, true);
		}
	}
	
	@Override
	protected int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_cheerleader_media;
	}
	
	@Override
	protected int getLoadingPath()
	{
		return R.string.LOADING_PATH_CHEERLEADER_MEDIA;
	}
}
