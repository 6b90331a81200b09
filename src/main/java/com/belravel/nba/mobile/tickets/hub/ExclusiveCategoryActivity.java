/*
 * Lists the items of one exclusive category, passed in through the launching intent, as rows that
 * each show a title and a preview image, and opens the item that is tapped. onCreate stores the
 * item list before handing off to super.onCreate, and populateViews later builds one row per item
 * from that list. Every row carries its item as its view tag, and the one shared onClick reads the
 * tag back to choose among URL resolution, an image viewer and a video player. If the account is
 * not authorized, onStart opens the login screen and finishes this one.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.tickets.hub.data.ExclusiveItem;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class ExclusiveCategoryActivity extends YinzMenuActivity implements View.OnClickListener  {
	public static final String EXTRA_CATEGORY_DATA = "Exclusive category activity category data";
	
	private LinearLayout list;
	private ArrayList<ExclusiveItem> items;
	
	protected void onCreate(Bundle savedInstanceState) {
		Intent i = getIntent(); 
		// The cast is unchecked, so the extra must hold an ArrayList of ExclusiveItem. If the
		// extra is missing, items stays null and the loop in populateViews has nothing to iterate.
		items = (ArrayList<ExclusiveItem>) i.getSerializableExtra(EXTRA_CATEGORY_DATA);
		super.onCreate(savedInstanceState);
	}
	
	protected void onStart() {
		// This redirect starts the login screen and finishes this activity, but super.onStart
		// still runs in both cases.
		if (!TicketmasterManager.isAuthorized()){
			Intent in = new Intent(this, TicketmasterLoginActivity.class);
			startActivity(in);
			finish();
		}
		super.onStart();
	}
	
	protected void populateViews(){
		setContentView(R.layout.table_list);
		
		list = (LinearLayout) findViewById(R.id.table_list_frame);
		// The list stays hidden while its rows are rebuilt and is shown only after every item has
		// been added.
		list.setVisibility(View.INVISIBLE);

		// Clearing first means a second call rebuilds the list instead of adding a duplicate row
		// for each item.
		list.removeAllViews();
		for (ExclusiveItem item : items){
			list.addView(getItemView(item));
		}
		list.setVisibility(View.VISIBLE);
		
	}
	
	private View getItemView(ExclusiveItem item){
		View view = inflate.inflate(R.layout.exclusive_item_row, null);
		
		format.formatTextView(view, R.id.exclusive_item_title, item.title);
		
		ImageView icon = (ImageView) view.findViewById(R.id.exclusive_item_bg);
		// A cached preview is shown at once; otherwise it is fetched and handed to an
		// ImageCacheSetter bound to this row's icon, with the item passed as the context object.
		if (ThumbnailCache.containsImageForUrl(item.previewUrl)){
			format.formatImageView(icon, ThumbnailCache.cachedImageForUrl(item.previewUrl), true);
		}else{
			ThumbnailCache.retreiveImage(null, item.previewUrl, new ImageCacheSetter(icon), item);
		}
		
		// The tag is the only link between a row and its item; onClick depends on it.
		view.setTag(item);
		view.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		ExclusiveItem item = (ExclusiveItem)v.getTag();
		// downloadUrl means something different for each type: a YCUrl to resolve, an image
		// address, or a media URL. Any other type does nothing.
		switch (item.type){
		case YCURL:
			YCUrl url = new YCUrl(item.downloadUrl);
			YCUrlResolver.get().resolveUrl(url, this, URLResolver.LaunchType.PUSH_TOP);
			break;
		case IMAGE: {
			Intent image = new Intent(this, ExclusiveImageActivity.class);
			image.putExtra(ExclusiveImageActivity.EXTRA_IMAGE_URL, item.downloadUrl);
			image.putExtra(ExclusiveImageActivity.EXTRA_TITLE, item.title);
			this.startActivity(image);
			break;
		}
		case VIDEO: {
			Intent video = new Intent(this, ImaVideoPlayerActivity.class);
			MediaItem item1 = new MediaItem(item.downloadUrl);
			item1.ad_channel = item.ad_channel;
			item1.title = item.title;
			video.putExtra("Video player activity extra media item", item1);
			video.putExtra("Video player activity extra analytics major res", getString(R.string.analytics_res_major_exclusive_video));
			// The item id is sent as the minor analytics resource, next to a fixed major resource
			// string.
			video.putExtra("Video player activity extra analytics minor res", item.id);
			this.startActivity(video);
			break;
		}
		default:
			break;
		}
	}
	
	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("EXCLUSIVES");
		}
	
	protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_content_category;
    }
	
}
