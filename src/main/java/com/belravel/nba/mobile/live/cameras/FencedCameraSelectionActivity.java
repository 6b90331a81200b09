/*
 * Shows a grid of venue camera angles to users whose location puts them inside the venue, and
 * starts a video player for the angle they tap. onCreate reads the intent extras to choose Live or
 * Replay mode, then starts a venue location check; its callback updates the out-of-venue overlay
 * and the ad, and reloads the data. loadWithNode parses the feed root twice: once into CameraData
 * for the grid, and once into a CustomCameraAngle list for the custom player. In hidden mode it
 * skips the grid and opens the default angle at once. populate builds rows of two buttons and
 * records them in buttonMap and thumbMap, which onClick and onImageRetreived then read to find the
 * tapped angle and the view for each thumbnail.
 */
package com.belravel.nba.mobile.live.cameras;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.nativemedia.app.MulticastPlayerActivity;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CustomCameraData;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.video.CustomVideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.VideoTestPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba2kleague.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the camera angles of the venue, which are only available to users inside the venue,
 * and opens the matching video player for the chosen angle.
 */
public class FencedCameraSelectionActivity extends GeoFencedVenueActivity implements View.OnClickListener, ImageCache.ImageCacheListener
{
    private static final String TAG = FencedCameraSelectionActivity.class.getSimpleName();
    /**
     * Intent extra keys read in onCreate; the replay id extra alone is what switches the screen
     * into Replay mode.
     */
    public static final String EXTRA_REPLAY_PATH = "Camera selection extra replay path";
    public static final String EXTRA_REPLAY_ID = "Camera selection extra replay id";
    public static final String EXTRA_REPLAY_TITLE = "Camera selection extra replay title";
    public static final String EXTRA_GAME_ID = "Camera selection activity extra game id";
    public static String LIVE_CAMERAS_TITLE;
    public static boolean SOBEK_TRACKING_ENABLED = true;
    /**
     * Body text shown above the angle grid by populateViews; while it is empty the text view is
     * hidden.
     */
    public static String DESCRIPTION_TEXT = "";
    /**
     * When set, getLoadingUrl falls back to a fixed demo feed, loadWithNode renumbers angle
     * indexes, and live angles flagged for multicast open in MulticastPlayerActivity.
     */
    public static boolean MULTICAST_DEMO = false;

    /**
     * Extra holding a path that getLoadingUrl appends to Config.getBaseUrl(); only the second
     * buildIntent overload sets it.
     */
    private static final String KEY_PATH = "key_path";

    public static final String EXTRA_TITLE = "Camera selection extra title";
    /**
     * Maps each angle button made by populate to its angle, so onClick can tell angle taps from
     * other clicks; it is created in onCreate so containsKey never runs on null.
     */
    private Map<View, CameraAngle> buttonMap;
    /**
     * Boolean extra; when true and the user is in the venue, loadWithNode skips the grid and opens
     * the default camera directly.
     */
    private static final String HIDE_ACTIVITY = "Hide fenced activity";

    private ViewGroup buttonFrame;
    private TextView  titlebarButtonLeft;
    private TextView  titlebarButtonCenter;
    private TextView  titlebarButtonRight;

    /**
     * Prefix of the analytics video title in Replay mode, giving for example "Final - Baseline".
     */
    private String replayTitle;
    private Mode mode;
    private String path;

    private String replayId;
    private String gameId;
    private CameraData data;

    /**
     * Maps each angle to the ImageView that shows its thumbnail; populate rebuilds it, and
     * thumbnail callbacks do nothing while it is still null.
     */
    private Map<CameraAngle, ImageView> thumbMap;

    /**
     * The feed's angles as CustomCameraAngle, passed whole to CustomVideoPlayerActivity with the
     * index of the chosen angle.
     */
    private ArrayList<CustomCameraAngle> mediaData;
    private Boolean hideActivity = false;

    /**
     * Replay when EXTRA_REPLAY_ID was supplied, otherwise Live; it picks the loading id, the
     * analytics resources and the player extras.
     */
    private enum Mode
    {
        Live,
        Replay
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // All extras are read before super.onCreate is called, so mode is set if the overridden
        // getters run during it; a switch on a null mode would throw.
        Intent intent = super.getIntent();
        hideActivity = intent.getBooleanExtra(HIDE_ACTIVITY, false);

        if (intent.hasExtra(EXTRA_REPLAY_PATH)) {
            path = intent.getStringExtra(EXTRA_REPLAY_PATH);
        }

        if (intent.hasExtra(EXTRA_REPLAY_ID)) {
            this.mode = Mode.Replay;
            this.replayId = intent.getStringExtra(EXTRA_REPLAY_ID);
            this.replayTitle = intent.getStringExtra(EXTRA_REPLAY_TITLE);
        } else {
            this.mode = Mode.Live;
            // Live mode stores empty strings rather than null, so later string joins and getters
            // never see null.
            this.replayId = "";
            this.replayTitle = "";
        }

        if (intent.hasExtra(EXTRA_GAME_ID)) {
            this.gameId = intent.getStringExtra(EXTRA_GAME_ID);
        }
        else {
            // With no game id extra an empty string is forwarded to HighlightActivity.
            this.gameId = "";
        }

        buttonMap = new HashMap<View, CameraAngle>();
        super.onCreate(savedInstanceState);
        // The location check starts only after super.onCreate has set up the base activity.
        initiateVenueCheck();
    }

    /**
     * Returns early only when the venue has 4G, the cached location is younger than
     * CACHE_EXPIRATION_MILLIS and the user already counts as inside. The inverted flag is passed
     * as useCache, so a user not yet inside is checked against the cache, while an inside user
     * without 4G is checked with useCache false.
     */
    private void initiateVenueCheck() {

        boolean initialVenueCheck = !userIsInVenue();

        if (BaseConfig.VENUE_HAS_4G && !LocationCache.isExpired(this, CACHE_EXPIRATION_MILLIS) && !initialVenueCheck) {
            return;
        }

        performVenueCheck(true, true, initialVenueCheck);
    }

    /**
     * Runs a superclass venue check; the callback posts its view work to the UI thread, where it
     * updates the overlay, hides the spinner, refreshes the ad when location ads are on, and calls
     * refresh(false, false).
     */
    private void performVenueCheck(boolean initial, boolean showSpinner, final boolean useCache) {

        super.venueCheck(initial, showSpinner, new GeoFencedVenueActivity.LocationUpdateListener() {
            @Override
            public void onLocationUpdated(boolean initialCheck, boolean useCache) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleOverlay();
                        hideSpinner();
                        if (AdService.LOCATION_ADS_ENABLED) {
                            updateAd(true);
                        }
                        FencedCameraSelectionActivity.this.refresh(false, false);
                    }
                });
            }
        }, useCache);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The sponsor image is hidden whenever the screen leaves the foreground; handleOverlay
        // shows it again when it applies.
        overlaySponsor.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Builds the loading url from the path extra, if one was given
     */
    @Override
    protected String getLoadingUrl()
    {

        Intent intent = getIntent();
        // A path extra takes priority over the multicast demo feed; with neither, null is
        // returned.
        if(intent != null && intent.hasExtra(KEY_PATH))
        {
            String url = intent.getStringExtra(KEY_PATH);
            return Config.getBaseUrl()+url;
        }
        else if (MULTICAST_DEMO)
        {
            return "http://resources.example/shared/xml/live_cameras_multicast_demo.xml";
        }
        else
        {
            return null;
        }
    }

    @Override
    protected String getLoadingId()
    {
        // Only Replay mode gives a non-empty id, the replay id from the intent.
        switch (this.mode) {
            case Live:
                return "";
            case Replay:
                return this.replayId;
            default:
                return "";
        }
    }

    @Override
    protected void loadWithNode(Node root)
    {
        // The same root is parsed twice: CameraData drives the grid, while CustomCameraData
        // supplies the player list and defaultCameraID.
        this.data = new CameraData(root);
        CustomCameraData dataTemp = new CustomCameraData(root);
        // Copied into an ArrayList because putParcelableArrayListExtra accepts only that type.
        this.mediaData = new ArrayList<>(dataTemp.size());
        for(CustomCameraAngle cData : dataTemp)
        {
            mediaData.add(cData);
        }
        // Hidden mode: when the activity was opened with the hide flag, the user is in the
        // venue and the feed has angles, the list is never shown and the default camera opens directly.
        if(hideActivity && userIsInVenue() && !mediaData.isEmpty()){
            Intent videoStream = new Intent(this, CustomVideoPlayerActivity.class);
            int selectedCameraIndex = 0;
            // Looks for the angle whose id matches defaultCameraID, ignoring case; with no match
            // the first angle, index 0, is used.
            for (int i=0;i<mediaData.size(); i++)
            {
                // For example, with ids cam1 and CAM2 and defaultCameraID cam2, the match ignores
                // case and index 1 is chosen.
                if (mediaData.get(i).id.equalsIgnoreCase(dataTemp.defaultCameraID)){
                    selectedCameraIndex = i;
                    break;
                }
                else
                {
                    selectedCameraIndex = 0;
                }
            }
            CustomCameraAngle angleSelected = dataTemp.get(selectedCameraIndex);
            videoStream.putExtra("Video player activity extra url", angleSelected.url);
            videoStream.putParcelableArrayListExtra("List of video url and title", mediaData);
            videoStream.putExtra("Selected camera angle", selectedCameraIndex);
            // Live adds the live flag and the bare angle title; Replay prefixes the title with
            // replayTitle and a dash.
            switch (mode) {
                case Live:
                    videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                    videoStream.putExtra("Video player activity extra analytics minor res", angleSelected.id);
                    videoStream.putExtra("Video player activity extra analytics video title", angleSelected.title);
                    videoStream.putExtra("Video player activity extra boolean is live", true);
                    break;

                case Replay:
                    videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                    videoStream.putExtra("Video player activity extra analytics minor res", angleSelected.id);
                    videoStream.putExtra("Video player activity extra analytics video title", replayTitle + " - " + angleSelected.title);
                    break;
                default:
                    videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                    videoStream.putExtra("Video player activity extra analytics minor res", angleSelected.id);
                    break;
            }
            super.startActivity(videoStream);
            // This screen finishes after starting the player, so going back does not return to the
            // hidden list; the demo renumbering below still runs.
            FencedCameraSelectionActivity.this.finish();

        }
        // Each angle's index is set to its position in feed order, 0, 1, 2 and so on.
        if (MULTICAST_DEMO) {
            int i = 0;
            for (CameraAngle angle : this.data) {
                angle.index = i++;
            }
        }
    }

    @Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();
    }

    /**
     * Highlights the segmented titlebar button at the given position
     * @param clicked the position of the button to select
     */
    private void setSegButtons(Titlebar.Position clicked)
    {
        switch(clicked)
        {
            case LEFT:
                titlebarButtonLeft.setSelected(true);
                // Only the centre button is null-checked; left and right must already be set when
                // this is called.
                if (null != this.titlebarButtonCenter) {
                    this.titlebarButtonCenter.setSelected(false);
                }
                titlebarButtonRight.setSelected(false);
                break;
            case CENTER:
                titlebarButtonLeft.setSelected(false);
                if (null != this.titlebarButtonCenter) {
                    this.titlebarButtonCenter.setSelected(true);
                }
                titlebarButtonRight.setSelected(false);
                break;
            case RIGHT:
                titlebarButtonLeft.setSelected(false);
                if (null != this.titlebarButtonCenter) {
                    this.titlebarButtonCenter.setSelected(false);
                }
                titlebarButtonRight.setSelected(true);
                break;
        }
    }

    @Override
    protected void populateViews()
    {
        // Builds the static layout; the spinner stays until the data arrives and populate fills
        // the grid.
        setContentView(R.layout.camera_selection_activity);

        // Configure Body Text
        TextView text = (TextView) findViewById(R.id.camera_selection_activity_text);
        if (DESCRIPTION_TEXT.length() > 0) {
            text.setVisibility(View.VISIBLE);
            text.setText(DESCRIPTION_TEXT);
        } else {
            text.setVisibility(View.GONE);
        }

        buttonFrame = (ViewGroup) findViewById(R.id.camera_selection_activity_frame);
        showLoadingSpinner();
    }

    /**
     * Populates the UI with camera angles and downloads their thumbnails
     */
    @Override
    protected void populate()
    {
        // Old rows are removed and both maps replaced, so buttons from an earlier populate no
        // longer map to angles.
        buttonFrame.removeAllViews();
        this.buttonMap = new HashMap<View, CameraAngle>();
        this.thumbMap = new HashMap<CameraAngle, ImageView>();
        // Two camera angles per row
        for (int counter = 0; counter < data.size(); counter+=2)
        {
            View row = inflate.inflate(R.layout.camera_angle_row, null);
            buttonFrame.addView(row);

            CameraAngle angleLeft = data.get(counter);
            format.formatTextView(row, R.id.camera_selection_row_label_left, angleLeft.title);
            format.formatImageView(row, R.id.camera_selection_row_thumb_left, angleLeft.thumb);
            thumbMap.put(angleLeft, (ImageView)row.findViewById(R.id.camera_selection_row_thumb_left));
            DLog.v("Angle url: "+angleLeft.url);
            View buttonLeft = row.findViewById(R.id.camera_selection_row_button_left);
            buttonLeft.setOnClickListener(this);
            buttonMap.put(buttonLeft, angleLeft);
            if(counter+1 < data.size())
            {
                CameraAngle angleRight = data.get(counter+1);
                format.formatTextView(row, R.id.camera_selection_row_label_right, angleRight.title);
                format.formatImageView(row, R.id.camera_selection_row_thumb_right, angleRight.thumb);
                thumbMap.put(angleRight, (ImageView)row.findViewById(R.id.camera_selection_row_thumb_right));
                View buttonRight = row.findViewById(R.id.camera_selection_row_button_right);
                buttonRight.setOnClickListener(this);
                buttonMap.put(buttonRight, angleRight);
            }
            else
            {
                // INVISIBLE rather than GONE keeps the empty right slot's space, so a lone left
                // button keeps its width.
                format.setViewVisibility(row, R.id.camera_selection_row_button_right, View.INVISIBLE);
            }
        }

        for (CameraAngle angle : data)
        {
            // Normally thumbnails load asynchronously with the angle as tag and arrive in
            // onImageRetreived; canned builds decode them at once from content URIs.
            if (!BaseConfig.CANNED) {
                ImageCache.retreiveImage(this.mainHandler, angle.thumbUrl, this, angle);
            }
            else
            {
                try {
                    angle.thumb = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.parse(angle.thumbUrl)));
                } catch (FileNotFoundException ex) {
                    // On a missing file the angle keeps its earlier thumb, which is still passed
                    // to formatImageView below.
                    DLog.e("Unable to load canned photo from ("+angle.thumbUrl+")", ex);
                }
                if (thumbMap == null) {
                    break;
                }
                ImageView locThumb = thumbMap.get(angle);
                format.formatImageView(locThumb, angle.thumb);
            }
        }

    }

    private void handleOverlay() {

        // Called from the venue-check callback; it shows or hides the overlay that covers the grid
        // for users outside the venue.
        DLog.v("***HANDLING overlay for venue status: "+ venueStatus());

        if (MULTICAST_DEMO) {
            // The demo hides the overlay first, but a user outside the venue still sees it again
            // below.
            this.overlayView.setVisibility(View.GONE);
        }
        if (userIsInVenue()) {
            Log.d(TAG, "User is in venue");
            overlayView.setVisibility(View.GONE);
            return;
        }
        else {
            Log.d(TAG, "User is not in venue");
            if (this.data != null) {
                // Once the feed has loaded, its own unavailable text replaces the built-in
                // message.
                overlayLabel.setText(this.data.unavailable_text);
            }
            else {
                overlayLabel.setText("This feature is only available inside the venue.");
            }
            overlayView.setVisibility(View.VISIBLE);
            // The branding image URL is found by resource name; a zero id skips sponsor and logo
            // handling entirely.
            int labelStringId = ResourceCache.retrieveStringResourceId(this, "live_video_overlay_branding_image");
            if (labelStringId != 0) {
                String label = getResources().getString(labelStringId);
                // The sponsor image is used when the config flag is on and the URL is non-empty;
                // otherwise the logo is shown from ThumbnailCache, straight away if cached, or
                // later once a non-null image arrives.
                if (Config.LIVE_VIDEO_OVERLAY_USE_SPONSOR && !TextUtils.isEmpty(label)) {
                    Picasso.get().load(label).into(overlaySponsor);
                    overlaySponsor.setVisibility(View.VISIBLE);
                } else {
                    overlaySponsor.setVisibility(View.GONE);
                    if (ThumbnailCache.containsImageForUrl(label)) {
                        overlayLogo.setImageBitmap(ThumbnailCache.cachedImageForUrl(label));
                        overlayLogo.setVisibility(View.VISIBLE);
                    } else {
                        ThumbnailCache.retreiveImage(mainHandler, label, new ImageCache.ImageCacheListener() {
                            @Override
                            public void onImageRetreived(String url, Bitmap image, Object tag) {
                                if (image != null) {
                                    overlayLogo.setImageBitmap(image);
                                    overlayLogo.setVisibility(View.VISIBLE);
                                }
                            }
                        }, null);
                    }
                }
            }
            // Taps on the overlay reach onClick, match none of its own checks, and so go only to
            // super.onClick.
            overlayView.setOnClickListener(this);
        }

    }

    /**
     * Handles clicks on the refresh button, the camera angle buttons and the titlebar buttons
     *
     * @param v the view the user clicked on
     */
    @Override
    public void onClick(final View v)
    {
        // The refresh button re-runs the venue check and also calls refresh(true, false) at once,
        // without waiting for the check's callback.
        if (v.equals(this.refreshButton)) {
            initiateVenueCheck();
            refresh(true, false);
        }
        else if (this.buttonMap.containsKey(v)) {
            Intent videoStream;
            CameraAngle angle = buttonMap.get(v);

            // The first matching branch picks the player: the test player when MP_VIDEO is on,
            // then the multicast player for live multicast angles in the demo, then the web
            // activity for rtmp URLs, then the custom player for the two app variants checked, and
            // otherwise the standard player.
            if (MediaActivity.MP_VIDEO) {
                videoStream = new Intent(this, VideoTestPlayerActivity.class);
                videoStream.putExtra("Video player activity extra url", angle.url);

                switch (mode) {
                    case Live:
                        videoStream.putExtra("Video player activity extra analytics major res",     getResources().getString(R.string.analytics_res_major_video_live_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;

                    case Replay:
                        videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                    default:
                        videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                }

            }

            else if (MULTICAST_DEMO && (mode == Mode.Live) && (angle.useMulticastPlayer)) {
                videoStream = new Intent(this, MulticastPlayerActivity.class);

                videoStream.putExtra(MulticastPlayerActivity.EXTRA_URL, angle.url);
                videoStream.putExtra("", false);
                videoStream.putExtra("", false);
            }

            else if (angle.url.startsWith("rtmp://")) {
                // rtmp angles always get the live analytics resource, whatever the mode.
                videoStream = new Intent(this, RtmpWebActivity.class);
                videoStream.putExtra("Web activity extra url", angle.url);
                videoStream.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                videoStream.putExtra("Web activity extra analytics minor res", angle.id);
            }
            else if (Config.isAllBlacksApp() || Config.isNRLApp())
            {
                videoStream = new Intent(this, CustomVideoPlayerActivity.class);
                int selectedCameraIndex = 0;
                // Finds the tapped angle in mediaData by id, ignoring case; with no match the
                // index falls back to 0 while the url extra still holds the tapped angle.
                for (int i=0;i<mediaData.size(); i++)
                {
                    if (mediaData.get(i).id.equalsIgnoreCase(angle.id)){
                        selectedCameraIndex = i;
                        break;
                    }
                    else
                    {
                        selectedCameraIndex = 0;
                    }
                }


                videoStream.putExtra("Video player activity extra url", angle.url);
                videoStream.putParcelableArrayListExtra("List of video url and title", mediaData);
                videoStream.putExtra("Selected camera angle", selectedCameraIndex);
                switch (mode) {
                    case Live:
                        videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        videoStream.putExtra("Video player activity extra analytics video title", angle.title);
                        videoStream.putExtra("Video player activity extra boolean is live", true);
                        break;

                    case Replay:
                        videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        videoStream.putExtra("Video player activity extra analytics video title", replayTitle + " - " + angle.title);
                        break;
                    default:
                        videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                }

            }
            else {
                videoStream = new Intent(this, VideoPlayerActivity.class); videoStream.putExtra("Video player activity extra url", angle.url);

                switch (mode) {
                    case Live:
                        videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_live_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        videoStream.putExtra("Video player activity extra analytics video title", angle.title);
                        videoStream.putExtra("Video player activity extra boolean is live", true);
                        break;

                    case Replay:
                        videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        videoStream.putExtra("Video player activity extra analytics video title", replayTitle + " - " + angle.title);
                        break;
                    default:
                        videoStream.putExtra("Video player activity extra analytics major res", getResources().getString(R.string.analytics_res_major_video_replay_play));
                        videoStream.putExtra("Video player activity extra analytics minor res", angle.id);
                        break;
                }
            }
            DLog.v("Url for replay: "+angle.url);
            // Unlike hidden mode, this screen stays open beneath the player.
            super.startActivity(videoStream);
        }

        // These titlebar checks run whether or not the click was an angle button, and do nothing
        // unless the segmented feature is on.
        if (v.equals(titlebarButtonLeft))
        {
            if (HighlightActivity.SEGMENTED_FEATURE)
            {
                setSegButtons(Titlebar.Position.LEFT);
            }
        }
        else if (v.equals(titlebarButtonRight))
        {
            if(HighlightActivity.SEGMENTED_FEATURE)
            {
                setSegButtons(Titlebar.Position.RIGHT);
                // The right segment replaces this screen at the top of the stack with highlights
                // for the same game id.
                Intent headline = new Intent(this, HighlightActivity.class);
                headline.putExtra("Highlight activity extra game id", this.gameId);
                NavigationManager.replaceTopActivity(this, headline);
            }
        }

        // Every click is passed on to the superclass after the handling above.
        super.onClick(v);
    }

    @Override
    public void onImageRetreived(String url, Bitmap photo, Object tag)
    {
        // The tag is the CameraAngle passed to ImageCache.retreiveImage in populate.
        CameraAngle angle = (CameraAngle) tag;
        // The bitmap is kept on the angle even before the grid exists, so a later populate shows
        // it through formatImageView.
        angle.thumb = photo;
        if (thumbMap == null) {
            return;
        }
        ImageView thumb = thumbMap.get(angle);
        format.formatImageView(thumb, angle.thumb);
    }

    @Override
    protected boolean requestPositionFixWithLoad() {
        // Asks for a position fix together with the load only when the 4G venue check mode is
        // configured.
        return BaseConfig.MODE_4G_VENUE_CHECK;
    }

    /* Analytics section */

    @Override
    protected int getAnalyticsMajorResource() {
        // Any mode other than Live uses the replay camera resource.
        switch (this.mode) {
            case Live:
                return R.string.analytics_res_major_cameras_live;
            default:
                return R.string.analytics_res_major_cameras_replay;
        }
    }

    @Override
    public String getAnalyticsMinorString() {
        switch (this.mode) {
            case Live:
                return "";
            case Replay:
                // Replay analytics carry the replay id; Live sends an empty string.
                return this.replayId;
            default:
                return "";
        }
    }

    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_CAMERAS;
    }

    /**
     * Opens the camera list, with hide choosing whether the default camera should open at once.
     */
    public static Intent buildIntent(Context context, Boolean hide) {
        Intent intent = new Intent(context, FencedCameraSelectionActivity.class);
        intent.putExtra(HIDE_ACTIVITY, hide);
        return intent;
    }

    /**
     * Adds a feed path that getLoadingUrl appends to the base URL.
     */
    public static Intent buildIntent(Context context, String path, Boolean hide) {
        Intent intent = new Intent(context, FencedCameraSelectionActivity.class);
        intent.putExtra(KEY_PATH, path);
        intent.putExtra(HIDE_ACTIVITY, hide);
        return intent;
    }

    @Override
    public boolean shouldAutoupdate() {
        // No periodic reload; the data is refreshed by the venue-check callback and the refresh
        // button.
        return false;
    }

    @Override
    protected boolean reportLocationParameters() {
        // Location parameters are reported with the load, which the venue fencing relies on.
        return true;
    }

    @Override
    protected boolean useHttpCachePolicy() {
        return false;
    }

    @Override
    protected boolean usesRefreshButton() {
        // Turns on the refresh button that onClick handles first.
        return true;
    }

    @Override
    protected boolean shouldRefreshOnResume() {
        // Resuming does not reload; onResume only defers to the superclass.
        return false;
    }

}
