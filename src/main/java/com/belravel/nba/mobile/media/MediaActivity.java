/*
 * Loads a media feed whose URL is built from intent extras and parses it into MediaData. It then
 * shows the feed's groups and items either in a staggered-grid RecyclerView or in a ListView,
 * filtered by a row of type buttons. config and selectedType are set before super.onCreate so the
 * overridden hooks can use them. populate sorts rows into one list per SelectedType in the rows
 * map, and selectType hands the chosen list to whichever adapter is active. Inline ads from an Rx
 * subscription started in onResume are spliced into every list, now or after populate, guided by
 * readyForAds and populatedAds. Static helpers turn a MediaItem into the Intent that opens it and
 * record viewed ids in SQLite on a background thread.
 */
package com.belravel.nba.mobile.media;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.analytics.AdobeAnalyticsUtil;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.data.ButtonData;
import com.belravel.nba.mobile.media.data.ButtonItem;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.list.MediaListAdapter;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GalleryResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.web.NBAVideoWebActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * MediaActivity is an activity that displays all types of media in a list.
 * The class can launch media videos, audio, blogs, news, and galleries
 *
 */
public class MediaActivity extends LoadingActivity implements View.OnClickListener
{
	/**
	 * MediaActivity has several extra parameters.  
	 * String EXTRA_MEDIA_FEED_URL, if not "" overrides any other url
	 * String EXTRA_MEDIA_PATH is a path appended to the base url
	 * String EXTRA_MEDIA_PATH_RES_ID is a path appended to the base url.  It uses the ID as a string resource to get the path.
     * String EXTRA_MEDIA_TYPE is the name of a MediaItem.Type
	 * String EXTRA_SPONSOR_IMAGE_URL if not "" displays a sponsor logo
	 * String EXTRA_SCREEN_TITLE determines the name displayed in the titlebar, if "" the name of the screen is used
	 * boolean EXTRA_MEDIA_BLOGS marks the activity as a blogs screen.  It selects the blogs analytics resource. If EXTRA_SCREEN_TITLE is "" it also sets the name of the screen to Blogs
	 * boolean EXTRA_IS_LIVE marks the activity as showing live media
	 * boolean EXTRA_INCLUDE_LIVE if true the Titlebar adds a toggle between 'media' and 'live'
	 */
    
	public static boolean MP_VIDEO = false;
	
	/**
	 * Used in getIntentToPlayMediaItem for items whose video_type is TURNER. It is static, so
	 * replacing it affects every instance and every caller of the static play helpers.
	 */
	public static TurnerLauncherInterface turnerVideoLauncher = new DefaultTurnerLauncher();
    /**
     * While this is null, OOYALA videos yield no Intent, and exclusive items send unauthenticated
     * users to the landing page. Once it is set, playMediaItem skips that landing-page check
     * entirely.
     */
    public static OoyalaLauncherInterface ooyalaLauncherInterface = null;
    
    //settings
	public static int MAX_MEDIA_ITEM_COUNT = 30;
	/**
	 * Passed to setButtonSelection on every tab change.
	 */
	public static boolean INCLUDE_FANFEEDR = false;
	public static boolean USE_WIDE_THUMBNAILS = false;
	public static boolean USE_TRUE_SIZE_IMAGE = false;

	/**
	 * Static, so shared by every instance. populate appends each NEWS item it sees here, and the
	 * news branch of getIntentToPlayMediaItem serializes this whole list to a file.
	 */
	private static ArrayList<MediaItem> newsItems = new ArrayList<MediaItem>();
	
	/**
	 * The key strings are the literal values stored in the Intent. setup reads each one only when
	 * hasExtra reports it.
	 */
	public static final String EXTRA_MEDIA_FEED_URL = "Media Activity extra feed url";
	public static final String EXTRA_MEDIA_PATH = "Media Activity extra path";
	public static final String EXTRA_MEDIA_PATH_RES_ID = "Media Activity extra path string res id";
	public static final String EXTRA_MEDIA_TYPE = "Media Activity extra media type";
	public static final String EXTRA_SPONSOR_IMAGE_URL = "Media Activity extra sponsor image url";
	public static final String EXTRA_SCREEN_TITLE = "Media Activity screen title";
	
	public static final String EXTRA_MEDIA_BLOGS = "Extra boolean Media blogs";
	/**
	 * When present, this value becomes the analytics major resource and EXTRA_MEDIA_BLOGS is not
	 * read at all, so standalone_blogs stays false.
	 */
	public static final String EXTRA_ANALYTICS_MAJOR_RES = "Extra analytics major res";
	
	public static final String EXTRA_IS_LIVE = "Media Activity extra is live";
	public static final String EXTRA_INCLUDE_LIVE = "Media Activity extra include live media seg button";
	/**
	 * Appended verbatim after the path in getLoadingUrl, with a '?' added only when the path has
	 * none.
	 */
	public static final String EXTRA_PARAM_STRING = "Media Activity param string";
	
    private String analyticsMajorResource;
	
	/**
	 * Snapshot of the intent extras, built once by setup and read by the URL, titlebar, view and
	 * click code.
	 */
	public static class MediaConfig implements Serializable
	{
        private static final long serialVersionUID = 6383449112573248851L;
        
		public String path;
		public String feed_url;
		/**
		 * True only when the feed URL extra exists and is non-empty. getLoadingUrl tests feed_url
		 * itself rather than this flag.
		 */
		public boolean hasExtraUrl;
		/**
		 * Defaults to "" so populateViews can call equals on it without a null check.
		 */
		public String sponsor_image_url = "";
		public String param_string;
		public MediaItem.Type type;
		/**
		 * Defaults to "" so populateTitlebar can call length on it without a null check.
		 */
		public String title = "";
		public boolean is_live;
		public boolean include_live_media;
		public boolean hide_videos;
		public String path_res_id;
	}
	
	//Data
	private MediaData data;
	private MediaConfig config;
	/**
	 * One row list per filter type. populateViews seeds empty lists, populate replaces them, and
	 * populateInlineAds inserts ad rows into the same list objects.
	 */
	private Map<SelectedType,ArrayList<MediaRow>> rows;
	
	//Views
	private RecyclerView recyclerView;
	private ListView listView;
	private MediaRecyclerViewAdapter adapter;
	private MediaListAdapter listAdapter;
	private ImageView sponsorLogo;
	private LinearLayout listFilterButtonFrame;
	private ArrayList<View> listFilterButtons;

	int lastCount;
	int lastFirst;
	private int lastMax;
	private int lastMin;
	
	public enum SelectedType {ALL,NEWS,PHOTOS,VIDEO,AUDIO,FANFEEDR,BLOGS;
		/**
		 * Maps the single-letter type code of a feed button to a filter. Any code not listed falls
		 * to AUDIO, and a null code throws NullPointerException from the string switch.
		 */
		public static SelectedType fromString(String typeCode) {
			switch (typeCode) {
				case "L":
					return ALL;
					
				case "V":
					return VIDEO;
					
				case "N":
					return NEWS;
					
				case "G":
					return PHOTOS;
					
				case "B":
					return BLOGS;
					
				default:
					return AUDIO;
			}
		}
	}
	/**
	 * The current filter. It starts as ALL in onCreate and survives refreshes, so populate
	 * reselects the same tab.
	 */
	private SelectedType selectedType;

    //Media
    private View buttonLive;
    private View buttonMedia;
		
	
	/**
	 * Read only when no analytics major extra is supplied. It picks both the blogs analytics
	 * resource and the blogs title.
	 */
	private boolean standalone_blogs;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		// getIntent is already usable here, so config is filled before the base class's onCreate
		// runs.
		config = setup();
		selectedType = SelectedType.ALL;
        super.onCreate(savedInstanceState);
		
    }
	
	@Override
	public void onResume() {
		super.onResume();

		// Reset on every resume so the ads fetched for this resume are applied once populate has
		// built rows.
		populatedAds = false;
		readyForAds = false;

		// The work runs on the io scheduler and the result is delivered on computation. The
		// callback then hops to the UI thread, because it touches rows and the flag fields.
		subscriptions.add(AdService.getInlineAdsObservable(getAnalyticsMajorString(), getAnalyticsMinorString())
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.computation())
				.subscribe(new Action1<AdsData.InlineAds>() {
							@Override
							public void call(final AdsData.InlineAds inlineAds) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
								DLog.v("In MediaActivity " + "InlineAdsReceived");
								DLog.v("readyForAds = " + readyForAds);
								// When populate has already built rows and no ads are applied yet,
								// insert them now. Otherwise keep them for populate to apply after
								// it sets readyForAds.
								if (readyForAds && !populatedAds) {
									populateInlineAds(inlineAds);
									populatedAds = true;
								} else {
									//if we're not ready for ads, but ads are received, they are stored here and populated later
									MediaActivity.this.inlineAds = inlineAds;
									populatedAds = false;
									return;
								}
									}
								});
							}
						}
				));
	}
	private boolean populatedAds = false;
	private boolean readyForAds = false;
	
	@Override
	public void onPause() {
		super.onPause();


	}
	
	private MediaConfig setup()
	{
		// Each extra is optional; anything missing keeps MediaConfig's default (null, "", or
		// false).
		Intent intent = getIntent();
		MediaConfig config = new MediaConfig();
	    // feed_url is assigned inside the condition, so it holds the extra's value even when that
	    // value is "". In that case hasExtraUrl stays false.
	    if (intent.hasExtra(EXTRA_MEDIA_FEED_URL) && !(config.feed_url = intent.getStringExtra(EXTRA_MEDIA_FEED_URL)).equals("")) {
	        config.hasExtraUrl = true;
	    }
	    // A resource-name extra takes precedence here, so path is left null whenever both extras
	    // are given.
	    if(intent.hasExtra(EXTRA_MEDIA_PATH_RES_ID))
	    {
	    	config.path_res_id = intent.getStringExtra(EXTRA_MEDIA_PATH_RES_ID);
	    }
	    else
	    {
	    	if(intent.hasExtra(EXTRA_MEDIA_PATH))
	    	{
	    	    DLog.v("config.path = " + intent.getStringExtra(EXTRA_MEDIA_PATH));
	    		config.path = intent.getStringExtra(EXTRA_MEDIA_PATH);
	    	}
	    }
	    if(intent.hasExtra(EXTRA_PARAM_STRING))
	    {
	    	config.param_string = intent.getStringExtra(EXTRA_PARAM_STRING);
	    }
	    
	    if (intent.hasExtra(EXTRA_SPONSOR_IMAGE_URL)) {
	        config.sponsor_image_url = intent.getStringExtra(EXTRA_SPONSOR_IMAGE_URL);
	    }
	    
	    if (intent.hasExtra(EXTRA_SCREEN_TITLE)) {
	    	config.title = intent.getStringExtra(EXTRA_SCREEN_TITLE);
	    }
	    
	    DLog.v("Media Type found: " + intent.getStringExtra(EXTRA_MEDIA_TYPE));
	    if (intent.hasExtra(EXTRA_MEDIA_TYPE)) {
	        // valueOf throws IllegalArgumentException if the string does not name a MediaItem.Type
	        // constant.
	        config.type = MediaItem.Type.valueOf(intent.getStringExtra(EXTRA_MEDIA_TYPE));
	    }
	    
	    if (intent.hasExtra(EXTRA_IS_LIVE)) {
	        config.is_live = intent.getBooleanExtra(EXTRA_IS_LIVE, false);
	    }
	    
	    if(intent.hasExtra(EXTRA_ANALYTICS_MAJOR_RES)){
	        analyticsMajorResource = intent.getStringExtra(EXTRA_ANALYTICS_MAJOR_RES);
	    }
	    else{
		    standalone_blogs = getIntent().getBooleanExtra(EXTRA_MEDIA_BLOGS, false);
		    // Example: with no analytics extra and the blogs flag set true,
		    // analytics_res_major_media_blogs is used; otherwise analytics_res_major_media.
		    analyticsMajorResource = getString(standalone_blogs ? R.string.analytics_res_major_media_blogs : R.string.analytics_res_major_media); 
	    }
	    // Read without hasExtra because getBooleanExtra already defaults to false.
	    config.include_live_media = intent.getBooleanExtra(EXTRA_INCLUDE_LIVE, false);
	    return config;
	}
	
    @Override
    protected String getLoadingUrl() {
        if (config.feed_url != null && config.feed_url.length() > 0) {
            return config.feed_url;
        }
        
        // Load the url
        String path_str = getResources().getString(R.string.LOADING_PATH_MEDIA_LONG);
        
        if ( config.path != null && !"".equals(config.path) ) {
            path_str = config.path;
        }
        else if (config.path_res_id != null && !"".equals(config.path_res_id))
        {
            // The resource is looked up by its name through ResourceCache, then read as a string.
            path_str = getResources().getString(ResourceCache.retrieveStringResourceId(this, config.path_res_id));
        }
        
        //manually add the ? if paramstring is included
        if (!path_str.contains("?") && config.param_string != null)
        {
        	path_str += "?";
        }
        
        String param_string = "";
        if(config.param_string != null)
        {
        	param_string = config.param_string;
        }
        
        // getOverrideLeagueString picks the base URL, so the same path can resolve against a
        // different league host.
        String media_url = Config.getBaseUrl(getOverrideLeagueString()) + path_str + param_string;

        DLog.v("Loading media url: " + media_url);
        return media_url;
    }
	
    @Override
    protected void loadWithNode(Node n)
    {
    	// After this runs, data is non-null; until then selectType returns early without touching
    	// the adapters.
    	data = new MediaData(n);
    }
	
    @Override
    protected void populateTitlebar()
    {
    	super.populateTitlebar();
    	if(config.include_live_media)
    	{
    		// With live media included, a two-segment control replaces the text title, and
    		// config.title is ignored.
    		View seg = inflate.inflate(R.layout.media_activity_titlebar_segmented, null);
			
    		getSupportActionBar().setDisplayShowTitleEnabled(false);
    		titlebar.setCenterView(seg);
			
    		buttonMedia = seg.findViewById(R.id.media_titlebar_seg_l);
    		buttonMedia.setOnClickListener(this);
    		// Exactly one segment starts selected: media when not live, live when is_live.
    		buttonMedia.setSelected(!config.is_live);
    		buttonLive = seg.findViewById(R.id.media_titlebar_seg_r);
    		buttonLive.setOnClickListener(this);
    		buttonLive.setSelected(config.is_live);
    	}
    	else
    	{
    		if (config.title.length() > 0) {
    			setTitle(config.title);
    		}
    		else {
    			// Fallback used only when no title extra was given or it was empty.
    			setTitle(standalone_blogs ? getBlogsTitle(Config.APP_ID) : getResources().getString(R.string.MEDIA_SCREEN_TITLE));
    		}	
    	}
		
    }
    
    /**
     * One specific APP_ID gets its own blog title; every other id gets "Blogs".
     */
    private String getBlogsTitle(String app_id)
    {
    	if (app_id.equals("NHL_DET")) {
    		return "The Wheel Deal Blog";
    	} else {
    		return "Blogs";
    	}
    }
	
    /**
     * Kept across populateViews calls, so the logo is fetched once per activity instance.
     */
    private Bitmap sponsor_logo_bmp;
	@Override
	protected void populateViews()
	{   
	    setContentView(R.layout.media_activity);
	    
	    sponsorLogo = (ImageView) findViewById(R.id.media_activity_sponsor_logo);
	    sponsorLogo.setVisibility(View.GONE);
	    
	    // Display the sponsor logo, if the url is valid and is either not for in_market, or is for in_market and the current market is in_market
	    if ( !config.sponsor_image_url.equals("") && (!BaseConfig.IN_MARKET_SPONSOR || (BaseConfig.IN_MARKET_SPONSOR && inMarket()) )) {
	        sponsorLogo.setVisibility(View.VISIBLE);
        	DLog.v("Sponsor image url = " + config.sponsor_image_url);
        	if(sponsor_logo_bmp == null){
	    	    if(ImageCache.containsImageForUrl(config.sponsor_image_url)){
	    	    	sponsor_logo_bmp = ImageCache.cachedImageForUrl(config.sponsor_image_url);
	    	    	sponsorLogo.setImageBitmap(sponsor_logo_bmp);
	    	    	sponsorLogo.setVisibility(View.VISIBLE);
	    	    }
	    	    else{
			        // On a cache miss the image is fetched asynchronously; the view update is
			        // posted with runOnUiThread before setting the bitmap.
			        ImageCache.retreiveImage(mainHandler, config.sponsor_image_url, new ImageCache.ImageCacheListener(){
			        	@Override public void onImageRetreived(String u, Bitmap b, Object r){
			        		DLog.v("Retrieved sponsor logo");
			        	    sponsor_logo_bmp = b;
			        	    runOnUiThread(new Runnable() { public void run() { 
			        	    	sponsorLogo.setImageBitmap(sponsor_logo_bmp);
			        	    	sponsorLogo.setVisibility(View.VISIBLE);		    	    	
			        	    } });
			        	}
			        	
			        }, null);
	    	    }	
        	}
	    }
	    else{
	    	DLog.v("Sponsor image url is blank");
	    }
	    
	    listFilterButtonFrame = (LinearLayout) findViewById(R.id.media_filter_button_frame);
	    listFilterButtons = new ArrayList<View>();
	   		
   		// The layout holds both views. Only the one matching the app style is made visible and
   		// given an adapter.
   		recyclerView = (RecyclerView) findViewById(R.id.media_list);
   		listView = (ListView) findViewById(R.id.media_listview);
   		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				MediaRow row = (MediaRow) listAdapter.itemAtIndex(position);
				
    			// getResourceId supplies the VOD analytics resource for videos and null for other
    			// types. For videos the play helper also falls back to VOD when given null.
    			playMediaItem(MediaActivity.this, row.item, getResourceId(row.item.type));
			}
   		});
   		// Cards style uses a vertical staggered grid whose column count comes from the
   		// home_screen_span_count integer resource.
   		if(Config.isCardsStyleApp())
   		{
   			recyclerView.setVisibility(View.VISIBLE);
   			listView.setVisibility(View.GONE);
   			int colNum = getResources().getInteger(R.integer.home_screen_span_count);
   			StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(colNum, StaggeredGridLayoutManager.VERTICAL);
        	
        	adapter = new MediaRecyclerViewAdapter();

        	recyclerView.setLayoutManager(sglm);
        	recyclerView.setAdapter(adapter);
   		}
   		else
   		{
   			recyclerView.setVisibility(View.GONE);
   			listView.setVisibility(View.VISIBLE);
   			listAdapter = new MediaListAdapter(this, new ArrayList<MediaRow>());
   			listView.setAdapter(listAdapter);
   		}
   		
   		// Six types get an empty list; FANFEEDR has no entry.
   		rows = new HashMap<SelectedType,ArrayList<MediaRow>>();
   		rows.put(SelectedType.ALL, new ArrayList<MediaRow>());
   		rows.put(SelectedType.AUDIO, new ArrayList<MediaRow>());
   		rows.put(SelectedType.BLOGS, new ArrayList<MediaRow>());
   		rows.put(SelectedType.NEWS, new ArrayList<MediaRow>());
   		rows.put(SelectedType.PHOTOS, new ArrayList<MediaRow>());
   		rows.put(SelectedType.VIDEO, new ArrayList<MediaRow>());
	}

	@Override
	protected void populate()
	{
	    // Tabs are inflated only while the frame is empty, so later refreshes keep the first set
	    // of buttons.
	    if(listFilterButtonFrame.getChildCount() == 0){
	        inflateTabs(data.buttons);
	    }
	    
        DLog.v("Data buttons size = " + data.buttons.size());
        // With two or fewer buttons, both the filter bar and its spacer are hidden.
        if(data.buttons.size() <= 2){
        	findViewById(R.id.media_filter_bar_group).setVisibility(View.GONE);
        	findViewById(R.id.media_spacer).setVisibility(View.GONE);
        }
        else{
        	findViewById(R.id.media_filter_bar_group).setVisibility(View.VISIBLE);
        	findViewById(R.id.media_spacer).setVisibility(View.VISIBLE);
        }
        
        // Fresh lists on each populate keep a refresh from duplicating rows from the previous
        // load.
        ArrayList<MediaRow> mAll = new ArrayList<MediaRow>();
        ArrayList<MediaRow> mNews = new ArrayList<MediaRow>();
        ArrayList<MediaRow> mAudio = new ArrayList<MediaRow>();
        ArrayList<MediaRow> mGallery = new ArrayList<MediaRow>();
        ArrayList<MediaRow> mVideo = new ArrayList<MediaRow>();
        ArrayList<MediaRow> mBlogs = new ArrayList<MediaRow>();
        
        MediaItem lastNewsItem = null;
        
        for(MediaGroup group : data)
        {
        	// A single header row object is shared by every list whose flag is set, so the header
        	// precedes that group's items in each tab.
        	MediaRow groupRow = new MediaRow(group);
        	
        	// Non-short-circuit OR; the result is the same as ||, and a group with no flags set
        	// gets no header row anywhere.
        	if(group.hasAudio | group.hasBlogs | group.hasNews | group.hasPhotos | group.hasVideo){
        	   mAll.add(groupRow);
        	}
        	if(group.hasAudio){
        		mAudio.add(groupRow);
        	}
        	if(group.hasBlogs){
        		mBlogs.add(groupRow);
        	}
        	if(group.hasNews){
        		mNews.add(groupRow);	
        	}
        	if(group.hasPhotos){
        		mGallery.add(groupRow);
        	}
        	if(group.hasVideo){
        	    mVideo.add(groupRow);
        	}
        	
        	// index counts only the items kept in this group, giving analytics minor resources
        	// "0", "1", "2" and so on by position.
        	int index=0;
        	for(MediaItem item : group)
        	{
        	    
        		// Skipped videos do not advance index, so the minor resources stay consecutive.
        		if (item.type == MediaItem.Type.VIDEO && item.video_type == MediaItem.VideoType.TURNER && getAppCustomizations().hideTurnerVideos()) {
        			continue;
        		}
        		
                item.setResourceMajor(getAnalyticsMajorString());
        		item.setResourceMinor(Integer.toString(index));
        		index++;
        		
        		// A per-item thumbnailType wins; when it is null, the feed-wide hasLargeImages
        		// decides.
        		boolean isLarge = item.thumbnailType != null ? (item.thumbnailType == MediaItem.ThumbnailType.LARGE) : data.hasLargeImages;
        		boolean topCrop = data.topCropImages;
        		MediaRow itemRow = new MediaRow(item, isLarge,topCrop);
        		
        		// Every kept item goes into ALL, whatever its type.
        		mAll.add(itemRow);
        		switch (item.type)
        		{
        			case AUDIO:
        			  mAudio.add(itemRow);
        			  break;
        			case BLOG:
        			  mBlogs.add(itemRow);
        			  break;
        			case NEWS:
        	            // This links news items across groups in feed order. Example: for news A
        	            // then B, A.nextItem is null, and B.nextItem is A while A.prevItem is B.
        	            if(lastNewsItem != null){
        	                lastNewsItem.prevItem = item;
        	            }
        	            item.nextItem = lastNewsItem;
        	  			mNews.add(itemRow);
        	  			newsItems.add(item);
        	  			lastNewsItem = item;
        			  break;
        			case PHOTOS:
                      mGallery.add(itemRow);
                      break;
        			case VIDEO:
        			  mVideo.add(itemRow);
        			  break;
  			        // A MULTIPLE row goes into every list whose type bit is set. Example: a mask
  			        // with the AUDIO and VIDEO bits puts the same row in both the audio and video
  			        // lists.
  			        case MULTIPLE:
  			          if ((item.typeMask & MediaItem.Type.AUDIO.getBitmask()) != 0) {
  			            mAudio.add(itemRow);
  			          }
  			          if ((item.typeMask & MediaItem.Type.BLOG.getBitmask()) != 0) {
                        mBlogs.add(itemRow);
                      }
  			          if ((item.typeMask & MediaItem.Type.NEWS.getBitmask()) != 0) {
                        mNews.add(itemRow);
                      }
  			          if ((item.typeMask & MediaItem.Type.PHOTOS.getBitmask()) != 0) {
                        mGallery.add(itemRow);
                      }
  			          if ((item.typeMask & MediaItem.Type.VIDEO.getBitmask()) != 0) {
                        mVideo.add(itemRow);
                      }
  			          break;
        		}
        	}
        }
    	// Each empty tab gets one NO_MEDIA placeholder row. populateInlineAds never matches a
    	// NO_MEDIA row when choosing ad slots.
    	if(mAll.isEmpty())
    		mAll.add(new MediaRow(MediaRow.Type.NO_MEDIA));
    	if(mAudio.isEmpty())
    		mAudio.add(new MediaRow(MediaRow.Type.NO_MEDIA));
    	if(mBlogs.isEmpty())
    		mBlogs.add(new MediaRow(MediaRow.Type.NO_MEDIA));
    	if(mNews.isEmpty())
    		mNews.add(new MediaRow(MediaRow.Type.NO_MEDIA));
    	if(mGallery.isEmpty())
    		mGallery.add(new MediaRow(MediaRow.Type.NO_MEDIA));
    	if(mVideo.isEmpty())
    		mVideo.add(new MediaRow(MediaRow.Type.NO_MEDIA));
    	
        rows.put(SelectedType.ALL, mAll);
        rows.put(SelectedType.AUDIO, mAudio);
        rows.put(SelectedType.BLOGS, mBlogs);
        rows.put(SelectedType.NEWS, mNews);
        rows.put(SelectedType.PHOTOS, mGallery);
        rows.put(SelectedType.VIDEO, mVideo);
        
        // Set before the check, so ads that arrive later are inserted directly by the onResume
        // callback.
        readyForAds = true;
        if(!populatedAds && inlineAds != null)
        { 
        	populateInlineAds(inlineAds);
        }
       
        // Reapplies the remembered tab to the adapter, with the new rows and any ads.
        selectType(selectedType);
	}
	
	/**
	 * The first selectType call after creation is not reported as a tab change.
	 */
	boolean firstView = true;
	/**
	 * The frame is emptied first, then one equal-weight button is added per ButtonItem. Each
	 * button's tag is its SelectedType, which onClick and setButtonSelection rely on.
	 */
	private void inflateTabs(ButtonData buttons){
	    listFilterButtons.clear();
	    listFilterButtonFrame.removeAllViews();
	    
	    for(int i = 0; i < buttons.size(); i++){
    		SelectedType type = SelectedType.fromString(((ButtonItem) buttons.get(i)).type);

            View button = inflate.inflate(R.layout.media_filter_button, null);
            // Width 0 with weight 1 splits the frame evenly among all buttons.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            button.setTag(type);
            ((ImageView)button.findViewById(R.id.home_filter_button_icon)).setImageResource(getFilterIcon(type));
            button.setOnClickListener(this);
            button.setContentDescription(getFilterIconDescription(type));
            
            listFilterButtonFrame.addView(button);
            listFilterButtons.add(button);	                
    	}
	}

	@Override
	public void onClick(View v)
	{
		// Filter buttons are recognised by list membership; their tag gives the type.
		if (listFilterButtons.contains(v))
		{
			selectType((SelectedType)v.getTag());
		}
		else if (v.equals(buttonLive))
        {
        	buttonLive.setSelected(true);
        	buttonMedia.setSelected(false);
            // The activity is replaced only when the mode actually changes. A tap on the already
            // active segment just reselects it.
            if(config.is_live != true)
            {
                Intent intent = new Intent(MediaActivity.this, MediaActivity.class);
        		// The live screen loads LOADING_PATH_MEDIA_LIVE. The media intent below passes no
        		// path, so getLoadingUrl falls back to LOADING_PATH_MEDIA_LONG.
        		intent.putExtra(EXTRA_MEDIA_PATH, getResources().getString(R.string.LOADING_PATH_MEDIA_LIVE));
        		intent.putExtra(EXTRA_IS_LIVE, true);
        		intent.putExtra(EXTRA_INCLUDE_LIVE, config.include_live_media);
        		
        		NavigationManager.replaceTopActivity(this, intent);
            }
        }
        else if (v.equals(buttonMedia))
        {
        	buttonMedia.setSelected(true);
        	buttonLive.setSelected(false);
            if(config.is_live)
            {
                Intent intent = new Intent(MediaActivity.this, MediaActivity.class);
        		intent.putExtra(EXTRA_IS_LIVE, false);
        		intent.putExtra(EXTRA_INCLUDE_LIVE, config.include_live_media);
        		
        		NavigationManager.replaceTopActivity(this, intent);
            }
        }
		// Reached for every click, including filter and segment taps.
		super.onClick(v);
	}
	
	/**
	 * Records the filter, reports analytics, refreshes the button states and pushes that filter's
	 * rows to the active adapter.
	 */
	private void selectType(SelectedType type)
	{
	    if (data == null) {
           return;
        }
	    
	    this.selectedType = type;

	    if (null != analyticsInterface) {
	    	// Only ALL, NEWS and VIDEO send an analytics event; the other types send none.
	    	switch (type) {
		    	case ALL:
		    		analyticsInterface.trackEvent("news:all");
		    		break;
		    	case NEWS:
		    		analyticsInterface.trackEvent("news:news");
		    		break;
		    	case VIDEO:
		    		analyticsInterface.trackEvent("news:video");
		    		break;
		    }	
	    }
	    
	    
	    //the first selection is not registered as a tab change
	    if (this.firstView) {
	    	this.firstView = false;
	    } else {
	    	registerTabChange(type.name());
	    }
	    
	    
		setButtonSelection(INCLUDE_FANFEEDR);
        
        // This is the same list object populateInlineAds edits, so ads inserted there show after
        // the next call here.
        ArrayList<MediaRow> list = rows.get(selectedType);
        
        if(Config.isCardsStyleApp())
        {
            // The recycler adapter takes an array copy, while the list adapter takes the list
            // itself.
            adapter.setItems(list.toArray(new MediaRow[list.size()]));
            adapter.notifyDataSetChanged();
        }
        else
        {
        	listAdapter.setItems(list);
        	listAdapter.notifyDataSetChanged();
        	listView.invalidateViews();
        }
	}
	
	/**
	 * A button is selected exactly when its tag equals selectedType, so at most one button is
	 * selected at a time.
	 */
	private void setButtonSelection(boolean includeFanfeedr){
		for (View v : listFilterButtons) {
			v.setSelected(selectedType == v.getTag());
		}
	}
	
	private int getFilterIcon(SelectedType type) {
		switch (type) {
			case VIDEO: return R.drawable.icon_video;
			case NEWS: return R.drawable.icon_news;
			case ALL: return R.drawable.icon_all;
			case BLOGS: return R.drawable.icon_blogs;
			case AUDIO: return R.drawable.icon_audio;
			case PHOTOS: return R.drawable.icon_photo;
		}
		// Reached only for FANFEEDR, which falls back to the news icon.
		return R.drawable.icon_news;
	}
	
	private String getFilterIconDescription(SelectedType type) {
		switch (type) {
			case VIDEO: return "Video";
			case NEWS: return "News";
			case ALL: return "All Items";
			case BLOGS: return "Blogs";
			case AUDIO: return "Audio";
			case PHOTOS: return "Photo gallery";
		}
		return "News";
	}
	
	/**
	 * True for the four media row types and their large (_LG) variants; false for every other row
	 * type.
	 */
	private boolean isMedia(MediaRow.Type type)
	{
		switch (type)
		{
			case AUDIO:
			case AUDIO_LG:
			case NEWS:
			case NEWS_LG:
			case PHOTOS:
			case PHOTOS_LG:
			case VIDEO:
			case VIDEO_LG:
				return true;
		}
		return false;
	}
	
	private boolean isInlineAd(MediaRow.Type type)
	{
		switch (type)
		{
			case INLINE_AD:
				return true;
		}
		return false;
	}

	
	
	/**
	 * The first case returns one of two string resources. Any other carrier gets a built sentence
	 * naming Config.EXCLUSIVE_CARRIER's full name.
	 */
	public static String getCarrierMessage(Context context)
	{
		switch (CarrierData.getCarrier())
		{
			case VZW:
				if (CarrierData.getCarrier() == CarrierData.WirelessCarrier.U || CarrierData.getCarrier() == CarrierData.WirelessCarrier.ATT)
				{
					return context.getResources().getString(R.string.VZW_EXCLUSIVE_ANOTHER_CARRIER);
				}
				else
				{
					return context.getResources().getString(R.string.VZW_EXCLUSIVE_UNDETECTED_CARRIER);
				}
			default:
				return "The content you have selected is only available for " + CarrierData.WirelessCarrier.fullCarrierName(Config.EXCLUSIVE_CARRIER) + " customers.  If you have received this message in error please email support@mediaapp.example with your phone model.";
		}
	}
	
	/**
	 * 
	 * @param item MediaItem being read
	 */
	public static void markItemAsRead(MediaItem item, Context context){
		// The item id is preferred and groupId is the fallback. When both are empty, nothing is
		// recorded.
		String id = null;
		if(TextUtils.isEmpty(item.id)){			
			if(TextUtils.isEmpty(item.groupId)){
				id = null;
			}else{
				id = item.groupId;
			}
		}else{
			id = item.id;
		}
		if(id != null){
			MarkItemAsReadThread thread = new MarkItemAsReadThread(context,id);
			thread.start();
		}
	}

	/**
	 * Same as the four-argument form with no league override.
	 */
	public static void playMediaItem(Context _context, MediaItem item, String resourceMajor)
	{
		playMediaItem(_context, item, resourceMajor, null);
	}
	
	/**
	 * Exclusive items are gated first, and AFL apps return without doing anything. Otherwise the
	 * item is marked read (except for one app id), and the Intent built by
	 * getIntentToPlayMediaItem is started if non-null.
	 */
	public static void playMediaItem(Context _context, MediaItem item, String resourceMajor, String leagueId)
	{
		Resources res = _context.getResources();

		// The sign-in gate applies only while no OOYALA launcher is set.
		if (item.exclusive && !BelravelAccountManager.isUserAuthenticated() && ooyalaLauncherInterface == null)
		{
			Intent i = BelravelAccountManager.initLandingPage( _context, res.getString( R.string.default_exclusive_media_sso_feature ), null, false);
			_context.startActivity(i);
		}
        else if(Config.isAFLApp()){
        	return;
        }
		else
		{
			if(!Config.isAFLApp() && !Config.APP_ID.equalsIgnoreCase("AHL_LV")){
				String id = null;
				if(TextUtils.isEmpty(item.id)){			
					if(TextUtils.isEmpty(item.groupId)){
						id = null;
					}else{
						id = item.groupId;
					}
				}else{
					id = item.id;
				}
				if(id != null){
					MediaActivity.MarkItemAsReadThread thread = new MediaActivity.MarkItemAsReadThread(_context,id);
					thread.start();
				}
			}
			
			// A null Intent means nothing is started here. This happens after the empty-URL toast,
			// for OOYALA videos and for unmatched types.
			Intent intent = getIntentToPlayMediaItem(_context, item, resourceMajor);
			if(intent != null){
				if(leagueId != null){
					// When the play helper is called with a league id, it is added to the play
					// Intent under this key.
					intent.putExtra("YinzMenuActiivty override league param", leagueId);
				}
				_context.startActivity(intent);
			}
		}	
	}

    /**
     * WEBSITE subtypes open a web screen with title, URL and analytics extras. YCURL subtypes are
     * resolved without launching. Other subtypes get a type-specific screen. Returns null when no
     * branch builds an Intent.
     */
    public static Intent getIntentToPlayMediaItem(Context context, MediaItem item, String resourceMajor){
        Intent intent = null;
    	switch (item.type)
		{
			case NEWS:
				if (item.subtype == MediaItem.Subtype.WEBSITE)
				{
					intent = new Intent(context, WebActivity.class);
					intent.putExtra("Web activity extra title", item.title);
					intent.putExtra("Web activity extra url", item.url);
					intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_web_news));
					intent.putExtra("Web activity extra analytics minor res", item.id);
				}
				else if (item.subtype == MediaItem.Subtype.YCURL)
			    {	
					YCUrl yurl = new YCUrl(item.url);
					
					intent = YCUrlResolver.get().resolveUrl(yurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			    }
				else
				{
					intent = new Intent(context, NewsActivity.class);
	                intent.putExtra("news activity extra article id", item.id);
	                try {
		        		// newsItems is written to a file in the app files directory before the
		        		// Intent is returned. Any IOException is only printed, and the Intent is
		        		// still returned.
		        		FileOutputStream fos = new FileOutputStream(new File(new ContextWrapper(context).getFilesDir(), "list_of_mediaitems" ));
		        		ObjectOutputStream oos = new ObjectOutputStream(fos);
		        		oos.writeObject(newsItems); 
		        		oos.close();
		        	} 
		        	catch(EOFException eofex){
		        	    eofex.printStackTrace();
		        	} 
		        	catch (IOException ex)
		        	{
		        		ex.printStackTrace();
		        	}
	                if(Config.isAFLApp()){
	    				intent.putExtra("news activity extra media item",item);
	    			}
				}
				break;
				
			case AUDIO:
				if (item.subtype == MediaItem.Subtype.WEBSITE)
				{
					intent = new Intent(context, WebActivity.class);
					intent.putExtra("Web activity extra title", item.title);
					intent.putExtra("Web activity extra url", item.url);
					intent.putExtra("Web activity extra analytics major res", "WEB_POD");
					intent.putExtra("Web activity extra analytics minor res", item.id);
				}
				else
			    {
						intent = new Intent(context, AudioActivity.class);
						SerializableMediaItem media_item = new SerializableMediaItem(item);
						intent.putExtra("Audio activity extra item", media_item);
						intent.putExtra("Audio activity extra social share data", item.social);
			    }
				break;
				
			case BLOG:
				if(item.subtype == MediaItem.Subtype.WEBSITE){
					intent = new Intent(context, WebActivity.class);
					intent.putExtra("Web activity extra title", item.title);
					intent.putExtra("Web activity extra url", item.url);
					intent.putExtra("Web activity extra analytics major res", "WEB_BLOG");
					intent.putExtra("Web activity extra analytics minor res", item.id);
				}
				else if (item.subtype == MediaItem.Subtype.YCURL)
			    {	
					YCUrl yurl = new YCUrl(item.url);
					
					intent = YCUrlResolver.get().resolveUrl(yurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			    }
				else
				{
					intent = new Intent(context, NewsActivity.class);
	                intent.putExtra("news activity extra article id", item.id);
				}
				break;
				
			case PHOTOS:
                if (item.subtype == MediaItem.Subtype.WEBSITE) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("Web activity extra title", item.title);
                    intent.putExtra("Web activity extra url", item.url);
                    intent.putExtra("Web activity extra analytics major res", "WEB_GALLERY");
                    intent.putExtra("Web activity extra analytics minor res", item.id);
                } else if (item.subtype == MediaItem.Subtype.YCURL) {
                    YCUrl yurl = new YCUrl(item.url);
                    
                    intent = YCUrlResolver.get().resolveUrl(yurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                } else {
                    // Galleries without a special subtype are turned into a gallery URL and
                    // resolved, but not launched.
                    String url = GalleryResolver.buildURLFromMediaItem(item);
                    intent = YCUrlResolver.get().intentForUrl(url, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                }
                break;
			case VIDEO:
				Resources r = context.getResources();
				// A null or empty resourceMajor falls back to the VOD analytics resource.
				if (!(resourceMajor != null && !"".equals(resourceMajor))) {
					resourceMajor = r.getString(R.string.analytics_res_major_video_vod);
				}
			    if (item.subtype == MediaItem.Subtype.WEBSITE)
				{
					intent = new Intent(context, NBAVideoWebActivity.class);
					intent.putExtra("Web activity extra title", item.title);
					intent.putExtra("Web activity extra url", item.url);
					intent.putExtra("Web activity extra analytics major res", resourceMajor);
					intent.putExtra("Web activity extra analytics minor res", item.id);
			    }
				else if (item.subtype == MediaItem.Subtype.YCURL)
			    {	
					YCUrl yurl = new YCUrl(item.url);
					
					intent = YCUrlResolver.get().resolveUrl(yurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
			    }
				else
				{
					if (item.video_type == MediaItem.VideoType.NATIVE) {
						// rtmp URLs use the live-play analytics resource instead of the caller's
						// resourceMajor.
						if (item.url.startsWith("rtmp://")) {
							intent = new Intent(context, RtmpWebActivity.class);
							intent.putExtra("Web activity extra url", item.url);
							intent.putExtra("Web activity extra analytics major res", context.getResources().getString(R.string.analytics_res_major_video_live_play));
			                intent.putExtra("Web activity extra analytics minor res", item.id);
						} else {
							
							// An empty URL shows a toast and leaves the Intent null, so no
							// analytics id is added either.
							if (TextUtils.isEmpty(item.url)) {
								Toast.makeText(context, "Please check back again later!", Toast.LENGTH_LONG).show();
							} else {
                                    intent = new Intent(context, ImaVideoPlayerActivity.class);
	                                intent.putExtra("Video player activity extra media item", item);
	                                intent.putExtra("Video player activity extra analytics major res", resourceMajor);
	                                intent.putExtra("Video player activity extra analytics minor res", item.id);
							}
						}
					} else if (item.video_type == MediaItem.VideoType.YOUTUBE)
					{
						// When no installed app handles the vnd.youtube intent, the web fallback
						// below is used instead.
						try
						{
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + item.video_id + "?fs=1&autoplay=1"));
							// resolveActivity returns null when nothing can handle the app URI.
							// Throwing here routes that case into the same catch block as a real
							// ActivityNotFoundException.
							if (intent.resolveActivity(context.getPackageManager()) == null) {
								throw new ActivityNotFoundException();
							}
						}
						catch (android.content.ActivityNotFoundException anfe)
				    	{
				    		String url = "http://www.youtube.com/v/";
				    		url += item.video_id;
				    		
				    		url += "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34";
				    		intent = new Intent(Intent.ACTION_VIEW,
				    								Uri.parse(url));
				    	}	
					} else if (item.video_type == MediaItem.VideoType.TURNER) {
						// The launcher builds the Intent, which may be null; the false argument is
						// passed through unchanged.
						intent = turnerVideoLauncher.launchVideo(context, item, resourceMajor, false);
					}
					else if (item.video_type == MediaItem.VideoType.OOYALA) {
						if (ooyalaLauncherInterface != null) {
							// The launcher is responsible for the video here; intent stays null,
							// so playMediaItem starts nothing more.
							ooyalaLauncherInterface.launchVideo(context, item, resourceMajor);
						}
					}
					else if(item.video_type == MediaItem.VideoType.FACEBOOK) {
						// The item URL is opened with a plain ACTION_VIEW.
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.url));
					}
			    }
				break;

			case MULTIPLE:
				// MULTIPLE items are always resolved from their URL, whatever the subtype.
				YCUrl yurl = new YCUrl(item.url);
				intent = YCUrlResolver.get().resolveUrl(yurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
				break;
		}
        // Every non-null Intent carries the item's analytics id under the shared key.
        if(intent != null)
            intent.putExtra(AdobeAnalyticsUtil.EXTRA_ANALYTICS_ID, item.adobeAnalyticsId);
        
        return intent;
    	
    }
	
	/**
	 * Only VIDEO maps to a resource; every other type gets null.
	 */
	private String getResourceId(MediaItem.Type type) {
		switch (type) {
			case VIDEO: return getResources().getString(R.string.analytics_res_major_video_vod);
		}
		return null;
	}
	
	/**
	 * Thread
	 * Stores the id in the sqlite db.  
	 */
	static class MarkItemAsReadThread extends Thread {
		
		String id;
		Context context;
		
		/**
		 * Holds the context and the media id for one insert. The thread does nothing when the
		 * context is null.
		 */
		MarkItemAsReadThread(Context context,String id){
			this.id = id;
			this.context = context;
		}
		
		@Override
		public void run(){

			if(context == null){
				return;
			}
				
			ViewedMediaDbHelper helper = new ViewedMediaDbHelper(context);
	    	SQLiteDatabase db = helper.getWritableDatabase();
	    	// An insert happens only when no row exists for the id, so repeated views leave a
	    	// single row with isread set to 1.
	    	if(!dbContainsId(db,this.id)){
		    	ContentValues values = new ContentValues();
		        values.put("mediaid", id);
		        values.put("isread", 1);
		        db.insert("entry", null, values);
		    }
	    	// The database is closed once per run, after the check and any insert.
	    	db.close();
		}

	    /**
	     * Runs a parameterized query on mediaid and returns true when it returns at least one row.
	     * The cursor is closed before returning.
	     */
	    boolean dbContainsId(SQLiteDatabase db, String positionid){
	    	Cursor c = db.rawQuery("Select * from entry where mediaid = ?", new String[] { positionid });
	    	
	    	boolean hasEntries = true;
	    	
	    	if(c.getCount() <= 0)
	    		hasEntries = false;
	    	
	    	c.close();
	    	
	    	return hasEntries;
	    }
	}

    @Override
    public String getAnalyticsMajorString() {
        return analyticsMajorResource;
    }
    
    @Override
    public Object getAnalyticsExtraDataObject() {
        // The extra analytics data is the same major resource string.
        return getAnalyticsMajorString();
    }
    
    @Override
    protected boolean usesRefreshButton()
    {
    	return true;
    }
    
    /**
     * Holds ads that arrived before populate was ready; populate inserts them after building the
     * rows.
     */
    private AdsData.InlineAds inlineAds;
    
    /**
     * For each list, the ad slots are the starting index plus every later non-header,
     * non-placeholder index i where (starting_index + i) % frequency is 0. Example: starting_index
     * 2, frequency 4, ten item rows: slots are 2 and 6. An ad goes after row 2 (at 3), then offset
     * shifts the second to 8, just after the old row 6.
     */
    private void populateInlineAds(AdsData.InlineAds iads) {
    	
    	Map<SelectedType,ArrayList<MediaRow>> tmpRows = new HashMap<SelectedType,ArrayList<MediaRow>>();
    	
    	// This runs on the UI thread, from the ad subscription or on the populate path.
    	// In both cases it edits the lists held by rows directly.
    	for (Map.Entry<SelectedType,ArrayList<MediaRow>> e : rows.entrySet()) {
    		ArrayList<MediaRow> list = e.getValue();
    		
    		LinkedList<Integer> indexesForAds = new LinkedList<Integer>();
    		
    		// The starting index is always queued, even when frequency is 0 or that row is a
    		// header.
    		indexesForAds.add(iads.starting_index);
    		for (int i=iads.starting_index+1; i < list.size(); ++i) {
    			MediaRow row = list.get(i);
    			if (!(row.type == MediaRow.Type.HEADER || row.type == MediaRow.Type.NO_MEDIA) && iads.frequency != 0 && ((iads.starting_index+i)%iads.frequency == 0)) {
    				indexesForAds.add(list.indexOf(row));
    			}
    		}
    		
    		int offset = 0;
    		for (int index : indexesForAds) {
    			// offset counts slots already handled, so it compensates for the ads inserted
    			// earlier in this list.
    			int jumpIndex = index+offset+1;
    			
    			// Once a slot falls past the end of the list, the remaining slots for that list
    			// are dropped.
    			if (jumpIndex >= list.size()) {
    				break;
    			}
    			
    			// skip past headers, stopping at the last row
    			while (list.get(jumpIndex).type == MediaRow.Type.HEADER) {
            		if (jumpIndex + 1 >= list.size()) {
        				break;
        			}
            		++jumpIndex;
            	}
    			
    			// This stops a repeat pass from stacking a second ad where one already sits.
    			// offset still advances, so the ads array keeps cycling.
    			if (list.get(jumpIndex).type != MediaRow.Type.INLINE_AD) {
    				// Ads are used in order and wrap around. Example: with two ads, the slots get
    				// ads[0], ads[1], ads[0] and so on.
    				list.add(jumpIndex, new MediaRow(iads.ads[offset%iads.ads.length]));
            	}
    			++offset;
    		}
    	
    		// The map holds the same list objects as rows, now with the ads inserted in place.
    		tmpRows.put(e.getKey(), list);
    	}
    	
    	final Map<SelectedType,ArrayList<MediaRow>> map = tmpRows;
    	this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Swapping the map and reselecting the tab on the UI thread makes the adapter show
				// the ads.
				rows = map;
				selectType(selectedType);
			}
    	});
    	
	}

}
