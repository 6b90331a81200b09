/*
 * Loads the exclusive-content categories from a loading path and shows each one as a tappable row
 * with a title and an icon. loadWithNode parses the node into TicketHubData, and populate then
 * builds the rows from its categories, so populate depends on loadWithNode having run first.
 * populateViews only sets the layout and hides the list; populate makes it visible. Tapping a row
 * opens ExclusiveCategoryActivity with that category attached.
 */
package com.belravel.nba.mobile.tickets.hub;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.ticketmaster.TicketmasterLoginActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.tickets.hub.data.ExclusiveCategory;
import com.belravel.nba.mobile.tickets.hub.data.TicketHubData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba2kleague.R;

public class ExclusiveContentHomeActivity extends LoadingActivity {
	
	private TicketHubData hubData;
	private LinearLayout list;

	protected void onStart() {
		// If the account is not authorized, this opens the login screen and finishes this
		// activity, but super.onStart is still called afterwards.
		if (!TicketmasterManager.isAuthorized()){
			Intent in = new Intent(this, TicketmasterLoginActivity.class);
			startActivity(in);
			finish();
		}
		super.onStart();
	}

	protected void populateTitlebar() {
		super.populateTitlebar();
		setTitle("EXCLUSIVES");
	}

	protected void populateViews() {
		setContentView(R.layout.table_list);
		list = (LinearLayout) findViewById(R.id.table_list_frame);
		list.setVisibility(View.INVISIBLE);
	}

	protected void loadWithNode(Node n) {
		hubData = new TicketHubData(n);
	}

	protected void populate() {
		// Removing the old rows keeps a repeated populate from showing each category twice.
		list.removeAllViews();
		for (ExclusiveCategory category : hubData.categories){
			list.addView(getItemView(category));
		}
		list.setVisibility(View.VISIBLE);
	}

	/**
	 * The category is final so that the anonymous click listener below can capture it for its own
	 * row.
	 */
	private View getItemView(final ExclusiveCategory c){
		View view = inflate.inflate(R.layout.exclusive_category_row, null);
		
		format.formatTextView(view, R.id.exclusive_category_title, c.title);
		
		ImageView icon = (ImageView) view.findViewById(R.id.exclusive_category_icon);
		// A cached icon is used directly; otherwise an ImageCacheSetter fills in the icon once it
		// arrives, with the category as the context object.
		if (ThumbnailCache.containsImageForUrl(c.imageUrl)){
			format.formatImageView(icon, ThumbnailCache.cachedImageForUrl(c.imageUrl), true);
		}else{
			ThumbnailCache.retreiveImage(null, c.imageUrl, new ImageCacheSetter(icon), c);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ExclusiveContentHomeActivity.this, ExclusiveCategoryActivity.class);
				// ExclusiveCategoryActivity reads this extra back with getSerializableExtra and
				// casts it to an ArrayList of ExclusiveItem.
				intent.putExtra(ExclusiveCategoryActivity.EXTRA_CATEGORY_DATA, c);
				startActivity(intent);
			}
		});
		
		return view;
	}

	protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_exclusive_content;
    }

	protected int getLoadingPath(){
		return R.string.LOADING_PATH_EXCLUSIVE_OFFERS;
	}
	
	/**
	 * Returning true asks the loading base class to load data; returning false from
	 * usesRefreshButton below turns off its refresh button.
	 */
	protected boolean loadRequired() {
		return true;
	}
	
	protected boolean usesRefreshButton() {
		return false;
	}

}
