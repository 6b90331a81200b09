/*
 * Shows a two-column grid of camera angles built from loaded data and opens a player for the angle
 * the user taps. onCreate sets Live or Replay mode from whether the intent carries the replay id
 * extra, and that mode then chooses the loading id, canned resource, title, analytics values and
 * player extras. loadWithNode builds the CameraData that populate reads to lay out rows, fill
 * buttonMap and thumbMap and start thumbnail loads, whose results arrive in onImageRetreived.
 * handleOverlay covers the grid with an unavailable overlay when GeoFencedVenueActivity reports
 * the device is outside the venue.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba2kleague.R;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Activity that allows viewers to view the Live Camera feeds around the arena.
 */
@Deprecated
public class CameraSelectionActivity extends LoadingActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
	/**
	 * Shared by every instance and not final, so populateTitlebar shows whatever value it holds at
	 * that moment.
	 */
	public static String LIVE_CAMERAS_TITLE;
	/**
	 * The presence of EXTRA_REPLAY_ID alone switches the activity into Replay mode; the title
	 * extra is read only in that case.
	 */
	public static final String EXTRA_REPLAY_ID = "Camera seelction extra replay id";
	public static final String EXTRA_REPLAY_TITLE = "Camera seelction extra replay title";
	
	/**
	 * Set once in onCreate; every switch below keys off it.
	 */
	private static enum Mode{Live,Replay}
	private Mode mode;
	
	private String replayId;
	private String replayTitle;
	
	private CameraData dataCameras;
	private ViewGroup buttonFrame;
	
	/**
	 * buttonMap lets onClick tell camera buttons apart from other views such as the overlay, and
	 * thumbMap lets asynchronous thumbnail results find the ImageView for their angle.
	 */
	private Map<View, CameraAngle> buttonMap;
	private Map<CameraAngle, ImageView> thumbMap;

	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		// Mode is assigned before super.onCreate because the overrides below switch on it, and a
		// switch on a null enum throws NullPointerException.
		Intent i = super.getIntent();
		if(i.hasExtra(EXTRA_REPLAY_ID))
		{
			mode = Mode.Replay;
			replayId = i.getStringExtra(EXTRA_REPLAY_ID);
			replayTitle = i.getStringExtra(EXTRA_REPLAY_TITLE);
		}
		else
		{
			mode = Mode.Live;
			// Empty strings rather than null, so getLoadingId and getAnalyticsMinorString return
			// "" in Live mode.
			replayId = "";
			replayTitle ="";
		}
		
		// Created here so onClick's containsKey has a map even before populate builds the grid.
		buttonMap = new HashMap<View, CameraAngle>();
		super.onCreate(savedInstanceState);
    }
	
	@Override
	protected String getLoadingId() 
	{
		switch(mode)
		{
		case Live:
			return "";
		case Replay:
			return replayId;
		}
		return "";
	}
	
	@Override
	protected int getCannedLoadingId() {
		switch(mode)
		{
		case Live:
			return R.raw.live_cameras_sd;
		case Replay:
			// replayId is read as a 1-based number: id "3" selects index 2 of
			// HighlightActivity.canned_resources, and a non-numeric id throws
			// NumberFormatException.
			return HighlightActivity.canned_resources.get(Integer.parseInt(replayId)-1);
		}
		return 0;
	}

	@Override
	protected void loadWithNode(Node rootNode) 
	{
		dataCameras = new CameraData(rootNode);
	}
	
	@Override
	protected boolean requestPositionFixWithLoad(){
		// A position fix is requested with the load only when the 4G venue check flag is on.
		return BaseConfig.MODE_4G_VENUE_CHECK;
	}

	@Override
	protected void populateTitlebar() 
	{
		switch(mode)
		{
		case Live:
			setTitle(LIVE_CAMERAS_TITLE);
			break;
		case Replay:
			setTitle(replayTitle);
			break;
		}
	}

	@Override
	protected void populateViews() 
	{
		setContentView(R.layout.camera_selection_activity);
		
		buttonFrame = (ViewGroup)findViewById(R.id.camera_selection_activity_frame);
		overlayView.setOnClickListener(this);
	}

	@Override
	protected void populate() 
	{
		// Views are removed and both maps replaced, so a refresh does not leave old buttons mapped
		// to angles.
		buttonFrame.removeAllViews();
		buttonMap = new HashMap<View, CameraAngle>();
		thumbMap = new HashMap<CameraAngle, ImageView>();
		
		// Two angles per row: with 5 angles, rows start at i = 0, 2 and 4, and the last row has
		// only index 4, so its right button is made INVISIBLE, which keeps its layout space.
		for(int i=0; i<dataCameras.size(); i+=2)
		{
			View item = inflate.inflate(R.layout.camera_angle_row, null);
			buttonFrame.addView(item);
			final CameraAngle cameraLeft = dataCameras.get(i);
			// Locale.US keeps the upper-casing independent of the device locale.
			format.formatTextView(item, R.id.camera_selection_row_label_left, cameraLeft.title.toUpperCase(Locale.US));
			format.formatImageView(item, R.id.camera_selection_row_thumb_left, cameraLeft.thumb);
			thumbMap.put(cameraLeft, (ImageView)item.findViewById(R.id.camera_selection_row_thumb_left));
			item.findViewById(R.id.camera_selection_row_button_left).setOnClickListener(this);
			buttonMap.put(item.findViewById(R.id.camera_selection_row_button_left), cameraLeft);
			
			if(i+1 < dataCameras.size())
			{
				final CameraAngle cameraRight = dataCameras.get(i+1);
				format.formatTextView(item, R.id.camera_selection_row_label_right, cameraRight.title.toUpperCase(Locale.US));
				format.formatImageView(item, R.id.camera_selection_row_thumb_right, cameraRight.thumb);
				thumbMap.put(cameraRight, (ImageView)item.findViewById(R.id.camera_selection_row_thumb_right));
				item.findViewById(R.id.camera_selection_row_button_right).setOnClickListener(this);
				buttonMap.put(item.findViewById(R.id.camera_selection_row_button_right), cameraRight);
			}
			else
			{
				format.setViewVisibility(item, R.id.camera_selection_row_button_right, View.INVISIBLE);
			}
		}
		
		// This pass runs after every ImageView is in thumbMap; online, the angle is passed as the
		// tag and the bitmap comes back through onImageRetreived, while canned thumbUrl values are
		// decoded at once as content URIs.
		for(CameraAngle camera : dataCameras)
		{ 
			if(BaseConfig.CANNED == false)
			{
				ImageCache.retreiveImage(mainHandler, camera.thumbUrl, this, camera);
			}
			else
			{
				try 
				{
					camera.thumb = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(camera.thumbUrl)));
				} 
				catch (FileNotFoundException e) 
				{
					// On failure camera.thumb keeps its previous value, which is still passed to
					// formatImageView below.
					DLog.e("Unable to load canned photo from (" + camera.thumbUrl + ")", e);
				}
				
				if(thumbMap != null)
				{
					ImageView thumb = thumbMap.get(camera);
					format.formatImageView(thumb, camera.thumb);
				}
			}
		}
		
		handleOverlay();
	}
	
	private void handleOverlay()
	{
		// Inside the venue the grid is shown; outside, the overlay shows the data's
		// unavailable_text, or a fixed message when no data has loaded yet.
		if(GeoFencedVenueActivity.inVenue())
		{
			overlayView.setVisibility(View.GONE);
			buttonFrame.setVisibility(View.VISIBLE);
		}
		else
		{
			overlayView.setVisibility(View.VISIBLE);
			if (dataCameras!=null)
				overlayLabel.setText(dataCameras.unavailable_text);
			else
				overlayLabel.setText("This feature is currently unavailable.");
			// The overlay is not in buttonMap, so its clicks skip the player launch and reach only
			// super.onClick.
			overlayView.setOnClickListener(this);
			
			// Set a custom drawable for the overlay background for skinning
			int drawableResourceId = ResourceCache.retrieveDrawableResourceId(this, "unavailable_overlay_background");
			// The grid is hidden only when the skin drawable exists and the overlay has its
			// background ImageView; otherwise it stays visible beneath the overlay.
			if (drawableResourceId > 0)
			{
				ImageView imageView = (ImageView)overlayView.findViewById(R.id.yinz_menu_activity_overlay_background);
				if (imageView != null)
				{
					imageView.setImageResource(drawableResourceId);
					buttonFrame.setVisibility(View.INVISIBLE);
				}
			}
			
		}
	}

	@Override
	public void onClick(View v) 
	{
		// Every click, camera button or not, is also passed on to super.onClick below.
		if(buttonMap.containsKey(v))
		{
			CameraAngle selected = buttonMap.get(v);
			
			Intent y = null;
			if(MediaActivity.MP_VIDEO)
			{
				y = new Intent(this, VideoTestPlayerActivity.class);
				y.putExtra("Video player activity extra url", selected.url);
				// Replay and default both use the replay analytics string; the minor value is
				// always the angle id.
				switch(mode)
				{
				case Live:
					y.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
					y.putExtra("Video player activity extra analytics minor res", selected.id);
					break;
				case Replay:
					y.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
					y.putExtra("Video player activity extra analytics minor res", selected.id);
					break;
				default:
					y.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
					y.putExtra("Video player activity extra analytics minor res", selected.id);
				}
			} 
			else
			{
				if (selected.url.startsWith("rtmp://"))
				{
					// If the URL starts with the RTMP protocol, open it in a web view
					y = new Intent(this, RtmpWebActivity.class);
					y.putExtra("Web activity extra url", selected.url);
					y.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
					y.putExtra("Web activity extra analytics minor res", selected.id);
				}
				else
				{
					// If the URL does not start with the RTMP protocol, open it in the normal video player
					y = new Intent(this, VideoPlayerActivity.class);
					y.putExtra("Video player activity extra url", selected.url);
					switch(mode)
					{
					case Live:
						y.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
						y.putExtra("Video player activity extra analytics minor res", selected.id);
						break;
					case Replay:
						y.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
						y.putExtra("Video player activity extra analytics minor res", selected.id);
						break;
					default:
						y.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
						y.putExtra("Video player activity extra analytics minor res", selected.id);
						break;
					}
				}
			}
			DLog.v("Url for replay: " + selected.url);
			super.startActivity(y);
		}
		super.onClick(v);
	}

	@Override
	public void onImageRetreived(String url, Bitmap image, Object tag) 
	{	
		// The tag is the CameraAngle passed to ImageCache in populate; the bitmap is stored on it
		// and shown in its mapped ImageView.
		CameraAngle camera = (CameraAngle)tag;
		camera.thumb = image;
		
		if(thumbMap != null)
		{
			ImageView thumb = thumbMap.get(camera);
			format.formatImageView(thumb, camera.thumb);
		}
	}

	@Override
	protected int getAnalyticsMajorResource() 
	{
		// Any mode other than Live reports the replay cameras resource.
		switch(mode)
		{
		case Live:
			return R.string.analytics_res_major_cameras_live;
		default:
			return R.string.analytics_res_major_cameras_replay;
		}
	}

	@Override
	public String getAnalyticsMinorString() 
	{
		// Live reports an empty minor string; Replay reports the replay id.
		switch(mode)
		{
		case Live:
			return "";
		case Replay:
			return replayId;
		}
		return "";
	}

	/**
	 * A refresh button is enabled; useHttpCachePolicy below turns the HTTP cache policy off.
	 */
	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

	@Override
	protected boolean useHttpCachePolicy()
	{
		return false;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_CAMERAS;
	}
}
