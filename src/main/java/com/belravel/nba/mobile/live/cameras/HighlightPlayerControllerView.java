/*
 * Builds an on-screen playback controller overlay that is added to and removed from an anchor
 * ViewGroup, and that reads and drives playback only through the MediaPlayerControl interface.
 * setAnchorView inflates the layout and wires its buttons to this class; show and hide then attach
 * or detach the view, and a Handler runs the auto-hide timer (FADE_OUT) and a once-a-second
 * progress refresh (SHOW_PROGRESS). A static Mode (LOADING, START, PLAYING, END) decides which
 * buttons disableUnsupportedButtons makes visible, and clicks, seeks and stream notifications move
 * between modes. A camera-angle picker slides in and out with two ObjectAnimators, and
 * anglePickerVisible flips only when an animation ends. setCameraAngleData must run before angle
 * taps can be recognised, because it fills the map that onClick consults.
 */
package com.belravel.nba.mobile.live.cameras;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.nba.mobile.live.cameras.data.CameraAngle;
import com.belravel.nba.mobile.live.cameras.data.CameraData;
import com.belravel.nba2kleague.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Class responsible for handling the display and interactions for the controller of a highlight player.
 */
public class HighlightPlayerControllerView extends FrameLayout  
    implements View.OnClickListener, ImageCache.ImageCacheListener, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    
    /**
     * The controller touches the player only through this interface; most callers first check that
     * player is non-null and that isValid returns true.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        /**
         * The seek bar scales position against duration, and the progress handler times its
         * refresh as if positions were in milliseconds.
         */
        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        /**
         * setProgress multiplies this by 10 to place it on the bar's 0–1000 scale, so 0–100 is the
         * range it expects.
         */
        int getBufferPercentage();

        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
        
        /**
         * When this is false, key, click, seek and handler paths return without calling the
         * player.
         */
        boolean isValid();
        
        /**
         * Call to view to update the current highlight
         * @param highlightId the highlight to play
         */
        void changeReplay(String highlightId);
        
        /**
         * Call to view to update the current camera angle
         * @param angle the angle to view
         */
        void changeCameraAngle(CameraAngle angle);

        /**
         * Get the title of the previous highlight, if any is available
         * @return title of the previous highlight, or null
         */
        String getPreviousHighlightTitle();

        /**
         * Get the id of the previous highlight, if any is available
         * @return id of the previous highlight, or null
         */
        String getPreviousHighlightId();

        /**
         * Get the title of the next highlight, if any is available
         * @return the title of the next highlight, or null
         */
        String getNextHighlightTitle();

        /**
         * Get the id of the next highlight, if any is available
         * @return id of the next highlight, or null
         */
        String getNextHighlightId();
    }
    
    /**
     * Auto-hide delay in milliseconds used by show() and by most user interactions.
     */
    private static final int    DEFAULT_TIMEOUT = 3000;
    /**
     * Handler message codes: FADE_OUT hides the controller, and SHOW_PROGRESS refreshes the seek
     * bar and reschedules itself.
     */
    private static final int    FADE_OUT = 1;
    private static final int    SHOW_PROGRESS = 2;
    /**
     * A timeout equal to this schedules no FADE_OUT, so the controller stays until hide() runs.
     */
    private static final int    NO_TIMEOUT = 0;

    private MediaPlayerControl  player;
    private Context             context;
    private ViewGroup           anchor;
    private View                rootView;
    /**
     * True from the first show() that adds this view to the anchor until hide() runs; the progress
     * loop only reschedules while it is true.
     */
    private boolean             showing;
    /**
     * True while the user drags the seek bar; setProgress then returns 0 without touching the bar,
     * so the thumb is not pulled back to the playback position.
     */
    private boolean             dragging;
    /**
     * Sets the visibility of the fast-forward and restart buttons; the AttributeSet constructor
     * leaves it false.
     */
    private boolean             useFastForward;
    private Handler             handler;
    
    private View                cameraButton;
    private View                pauseButton;
    private ImageView           pauseButtonIcon;
    private View                ffwButton;
    private View                restartButton;
    private View                prevButton;
    private View                nextButton;
    private SeekBar             progressBar;
    private View                replayControls;
    private RelativeLayout      cameraLayout;
    private LinearLayout        cameraAngleList; 
    private View                overlay;
    
    /**
     * Maps each inflated angle item view to its angle; onClick uses this to tell angle taps apart
     * from other clicks.
     */
    private Map<View, CameraAngle> buttonMap;
    /**
     * Lets the asynchronous thumbnail callback find the ImageView that belongs to an angle.
     */
    private Map<CameraAngle, ImageView> thumbMap;
    
    /**
     * While true, hide() does nothing, so neither the fade timer nor the back key removes the
     * controller with the picker open.
     */
    private boolean             anglePickerVisible = false;
    
    /**
     * Static, so every instance shares them; each call to initControllerView replaces them with
     * animators bound to that call's camera layout.
     */
    private static ObjectAnimator moveCameraLayoutDown;
    private static ObjectAnimator moveCameraLayoutUp;
    
    /**
     * Current high level the media controller is monitoring
     */
    private static enum Mode {
        /**
         * setCameraAngleData and angle taps set START, notifySurfacePrepared and seeks set
         * PLAYING, notifyEndOfStream sets END, and prev/next taps set LOADING.
         */
        LOADING, START, PLAYING, END
    }
    
    /**
     * Stores the current mode
     */
    private static Mode currentMode = Mode.LOADING;

    /**
     * Puts text and bitmaps into child views of the inflated layouts.
     */
    protected ViewFormatter format;
    
    /**
     * 
     * @param context context
     * @param attrs collection of styling attributes
     */
    public HighlightPlayerControllerView(Context context, 
                                         AttributeSet attrs) {
        // Leaves useFastForward false, so the fast-forward and restart buttons are hidden; the
        // handler holds this view only weakly.
        super(context, attrs);
        this.context = context;
        handler = new MessageHandler(this);
        format = new ViewFormatter();
    }

    /**
     * Constructor for media controller view
     * 
     * @param context Context
     * @param useFastForward use fastforward option
     */
    public HighlightPlayerControllerView(Context context, 
                                         boolean useFastForward) {
        super(context);
        this.context = context;
        this.useFastForward = useFastForward;
        handler = new MessageHandler(this);
        format = new ViewFormatter();
    }

    /**
     * Constructor for media controller view. Auto-requests fastForward.
     * 
     * @param context Context
     */
    public HighlightPlayerControllerView(Context context) {
        // Delegates with fast-forward enabled.
        this(context, true);
    }

    /**
     * If the inflation of a view is necessary (i.e. when this MediaController is used via tag in XMl) we need to make some calls after the inflation.
     */
    @Override
    public void onFinishInflate() {
        // rootView is set only by makeControllerView, so this does nothing until setAnchorView has
        // built the controller.
        if (rootView != null)
            initControllerView(rootView);
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        // updatePausePlay returns early if the layout is not built yet, so calling this before
        // setAnchorView is harmless.
        updatePausePlay();
    }

    /**
     * Set the view that acts as the anchor for the control view. This can for example be a VideoView, or your Activity's main view.
     * 
     * @param view The view to which to anchor the controller when it is visible.
     */
    public void setAnchorView(ViewGroup view) {
        // Stores the anchor but does not attach this view to it; show() does that later.
        anchor = view;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Removing the old children first means repeated calls replace the controller layout
        // rather than stacking copies.
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    /**
     * Create the view that holds the widgets that control playback. Derived classes can override this to create their own.
     * 
     * @return The controller view.
     */
    protected View makeControllerView() {
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the frameParams passed to addView decide its size.
        rootView = inflate.inflate(R.layout.highlight_player_controller, null);
        // Taps on empty space reach onClick, which hides the controller or closes an open picker.
        rootView.setOnClickListener(this);
        initControllerView(rootView);
        return rootView;
    }
    
    public boolean isShowing() {
        return showing;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Show the controller on screen. It will go away automatically after 'timeout' milliseconds of inactivity.
     * 
     * @param timeout The timeout in milliseconds. Use 0 to show the controller until hide() is called.
     */
    public void show(int timeout) {
        // Only the first show() attaches the view, and only once an anchor is set; later calls
        // just refresh the buttons and reschedule the timer.
        if (!showing && anchor != null) {
            // Filling the seek bar before attaching means it never appears with a stale position.
            setProgress();
            if (pauseButton != null)
                pauseButton.requestFocus();

            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            anchor.addView(this, tlp);
            showing = true;
        }
        disableUnsupportedButtons();
        updatePausePlay();

        // cause the progress bar to be updated even if it is paused
        // this is to handle configuration changes
        handler.sendEmptyMessage(SHOW_PROGRESS);

        // Example: a touch schedules a hide 3000 ms later, and a second touch 2 s afterwards
        // removes that message and schedules a new one, so the hide happens 3 s after the last
        // touch.
        Message msg = handler.obtainMessage(FADE_OUT);
        // In END mode no fade is scheduled, so the end-of-stream controls stay visible.
        if (timeout != NO_TIMEOUT && currentMode != Mode.END) {
            handler.removeMessages(FADE_OUT);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    public void hide() {
        // Returning early while the picker is open keeps the controller attached; onAnimationEnd
        // calls hide() again once the picker has closed.
        if (anchor == null || anglePickerVisible)
            return;

        try {
            anchor.removeView(this);
            // Removing pending refreshes stops the SHOW_PROGRESS loop while the controller is off
            // screen.
            handler.removeMessages(SHOW_PROGRESS);
        } catch (IllegalArgumentException ex) {
            // removeView failing is logged instead of thrown, and showing is still cleared below.
            DLog.e("MediaController already removed", ex);
        }
        showing = false;
    }

    /**
     * Initialize the display of the overlays.
     * 
     * @param v The view from which this controller is "drawn".
     */
    private void initControllerView(View v) {

        cameraLayout = (RelativeLayout) v.findViewById(R.id.highlight_player_camera_layout);
        
        // Example: if the picker height resolves to 120 px, the layout gets a top margin of -120
        // and the down animation moves it from 0 to 120, which brings the picker on screen.
        int yDelta = (int) getResources().getDimension(R.dimen.highlight_player_angle_picker_height);
        
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cameraLayout.getLayoutParams();
        // The negative top margin lifts the camera layout by the picker height, so the picker
        // starts above the visible area.
        params.setMargins(0, -1 * yDelta, 0, 0);
        cameraLayout.setLayoutParams(params);
        cameraLayout.invalidate();
        
        cameraButton = v.findViewById(R.id.highlight_player_camera_button);
        cameraButton.setOnClickListener(this);
        
        cameraAngleList = (LinearLayout) v.findViewById(R.id.highlight_player_angle_picker_list);
        
        // Both animators report to this class: an animation's end flips anglePickerVisible, and
        // each frame triggers a layout of the anchor.
        moveCameraLayoutDown = ObjectAnimator.ofFloat(cameraLayout, "translationY", 0, yDelta);
        moveCameraLayoutDown.addListener(this);
        moveCameraLayoutDown.addUpdateListener(this);

        moveCameraLayoutUp = ObjectAnimator.ofFloat(cameraLayout, "translationY", yDelta, 0);
        moveCameraLayoutUp.addListener(this);
        moveCameraLayoutUp.addUpdateListener(this);
        
        pauseButton = v.findViewById(R.id.highlight_player_pause_button);
        pauseButtonIcon = (ImageView) v.findViewById(R.id.highlight_player_pause_button_icon);
        // Buttons that may be missing from the layout are checked for null before use.
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(this);
        }
        
        replayControls = v.findViewById(R.id.highlight_player_replay_controls);
        
        ffwButton = v.findViewById(R.id.highlight_player_ffw_button);
        if (ffwButton != null) {
            ffwButton.setOnClickListener(this);
            ffwButton.setVisibility(useFastForward ? View.VISIBLE : View.GONE);
        }
        
        restartButton = v.findViewById(R.id.highlight_player_restart_button);
        if (restartButton != null) {
            restartButton.setOnClickListener(this);
            restartButton.setVisibility(useFastForward ? View.VISIBLE : View.GONE);
        }
        
        prevButton = v.findViewById(R.id.highlight_player_prev_item);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
            // Previous and next start hidden; only END mode shows them, and only when the player
            // reports an id.
            prevButton.setVisibility(View.GONE);
        }
        
        overlay = v.findViewById(R.id.highlight_player_overlay);
        
        nextButton = v.findViewById(R.id.highlight_player_next_item);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
            nextButton.setVisibility(View.GONE);
        }

        progressBar = (SeekBar) v.findViewById(R.id.highlight_player_progress_bar);
        if (progressBar != null) {
            progressBar.setOnSeekBarChangeListener(seekListener);
            // The bar counts thousandths of the duration; setProgress and onProgressChanged both
            // use this 1000 scale.
            progressBar.setMax(1000);
        }
    }
    
    /**
     * Set the angle data for the camera angle picker. Must be done atleast once during the 
     * lifetime of the control, or angle control will not work.
     * @param cameraData camera angles to offer in the picker
     */
    public void setCameraAngleData(CameraData cameraData) {
        
        // Each new data set returns the controller to START, which hides the playback buttons
        // until the surface is prepared.
        currentMode = Mode.START;
        
        // Clearing the list and making new maps means a repeated call replaces the picker items
        // rather than adding to them.
        cameraAngleList.removeAllViews();
        
        buttonMap = new HashMap<View, CameraAngle>();
        thumbMap = new HashMap<CameraAngle, ImageView>();

        View angleItemView = null;
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (CameraAngle angle : cameraData) {
            angleItemView = inflate.inflate(R.layout.camera_angle_item, null);
            format.formatTextView(angleItemView, R.id.camera_angle_item_text, angle.title);
            // angle.thumb may already hold a bitmap stored by an earlier onImageRetreived, so it
            // can show before the fetch below completes.
            format.formatImageView(angleItemView, R.id.camera_angle_item_thumb, angle.thumb);
            
            thumbMap.put(angle, (ImageView)angleItemView.findViewById(R.id.camera_angle_item_thumb));
            
            // The angle is passed as the callback argument so onImageRetreived knows which angle
            // the bitmap belongs to.
            ThumbnailCache.retreiveImage(handler, angle.thumbUrl, this, angle);
            angleItemView.setOnClickListener(this);
            buttonMap.put(angleItemView, angle);
            
            cameraAngleList.addView(angleItemView);
            
        }
        
        // With an empty data set, buttonMap has no keys and selectButtonView selects nothing.
        selectButtonView(cameraAngleList.getChildAt(0));

    }
    
    public void notifySurfacePrepared() {
        // The switch to PLAYING comes before show(), so this show() displays the playback
        // controls.
        currentMode = Mode.PLAYING;
        // Switching to PLAYING first makes show() reveal the pause button and replay controls.
        show();
    }
    
    public void notifyEndOfStream() {
        DLog.v("End of stream reached");
        currentMode = Mode.END;
        // END together with a zero timeout means no FADE_OUT is queued, so the controller stays
        // until the user dismisses it.
        show(0);
    }
    
    private void disableUnsupportedButtons() {
        disableUnsupportedButtons(false, false);
    }

    private void disableUnsupportedButtons(boolean moveLeft, boolean moveRight) {
        // Without a player the buttons keep whatever visibility they already have.
        if (player == null) {
            return;
        }
        
        // Each mode sets the overlay, camera, previous, next, pause and replay-controls
        // visibility; the camera button is hidden only in LOADING.
        switch (currentMode) {
        case LOADING:
            overlay.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            replayControls.setVisibility(View.GONE);
            break;
        case START:
            overlay.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            replayControls.setVisibility(View.GONE);
            break;
        case PLAYING:
            overlay.setVisibility(View.GONE);
            cameraButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            replayControls.setVisibility(View.VISIBLE);
            break;
        case END:
            overlay.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            
            // Previous and next appear only when the player reports a non-empty id for them.
            formatPrevButton(player.getPreviousHighlightTitle(), player.getPreviousHighlightId());
            formatNextButton(player.getNextHighlightTitle(), player.getNextHighlightId());
            
            pauseButton.setVisibility(View.GONE);
            replayControls.setVisibility(View.VISIBLE);
            break;
        }
    }
    
    private void formatPrevButton(String title, String highlightId) {
        // A null or empty id hides the button; the title is passed on unchecked.
        if (highlightId != null && !"".equals(highlightId)) {
            format.formatTextView(prevButton, R.id.highlight_player_controller_nav_item_title, title);
            prevButton.setOnClickListener(this);
            prevButton.setVisibility(View.VISIBLE);
        }
        else {
            prevButton.setVisibility(View.GONE);
        }
    }
    
    private void formatNextButton(String title, String highlightId) {
        if (highlightId != null && !"".equals(highlightId)) {
            format.formatTextView(nextButton, R.id.highlight_player_controller_nav_item_title, title);
            nextButton.setOnClickListener(this);
            nextButton.setVisibility(View.VISIBLE);
        }
        else {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the current position, or 0 when there is no valid player or the user is dragging.
     */
    private int setProgress() {
        if (player == null || dragging || !player.isValid()) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            // Example: a position of 45000 and a duration of 90000 give 1000*45000/90000 = 500,
            // which is half the bar; a duration of 0 leaves the thumb where it is.
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // Example: a buffer of 75 percent sets the secondary progress to 750 of 1000.
            progressBar.setSecondaryProgress(percent * 10);
        }

        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch restarts the auto-hide timer and is consumed.
        show(DEFAULT_TIMEOUT);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(DEFAULT_TIMEOUT);
        // Returning false lets trackball events continue to other handlers after the controller is
        // shown.
        return false;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // With no valid player every key is consumed and ignored, including volume and back.
        if (player == null || !player.isValid()) {
            return true;
        }
        int keyCode = event.getKeyCode();
        // Acting only on the first ACTION_DOWN means a held key toggles once; repeats and key-up
        // events are still consumed.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                doPauseResume();
                show(DEFAULT_TIMEOUT);
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !player.isPlaying()) {
                player.start();
                updatePausePlay();
                show(DEFAULT_TIMEOUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && player.isPlaying()) {
                player.pause();
                updatePausePlay();
                show(DEFAULT_TIMEOUT);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            // Volume keys pass through without showing the controller.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                // hide() still does nothing while the angle picker is open.
                hide();
            }
            return true;
        } 

        // Any other key shows the controller, then goes on to normal dispatch.
        show(DEFAULT_TIMEOUT);
        return super.dispatchKeyEvent(event);
    }
    
    public void updatePausePlay() {
        if (rootView == null || pauseButton == null) {
            return;
        }

        if (player == null || !player.isValid()) {
            return;
        }
        // The icon shows the action a tap would take: pause while playing, play while paused.
        if (player.isPlaying()) {
            pauseButtonIcon.setImageResource(R.drawable.video_player_play_button_icon_pause);
        } else {
            pauseButtonIcon.setImageResource(R.drawable.video_player_play_button_icon_play);
        }
    }

    private void doPauseResume() {
        if (player == null || !player.isValid()) {
            return;
        }
        // Pausing keeps the controls up for the default 3000 ms, while resuming shortens that to
        // 1000 ms so they clear quickly once play restarts.
        if (player.isPlaying()) {
            player.pause();
            show();
        } else {
            player.start();
            show(1000);
        }
        updatePausePlay();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (ffwButton != null) {
            ffwButton.setEnabled(enabled);
        }
        if (restartButton != null) {
            restartButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        disableUnsupportedButtons();
        super.setEnabled(enabled);
    }

    /**
     * Click listener for all the camera controls.
     */
    @Override
    public void onClick(View view) {
        
        // Without a valid player, all clicks are ignored, including taps on the background.
        if (player == null || !player.isValid()) {
            return;
        }

        if (cameraButton.equals(view)) {
            
            // The direction comes from anglePickerVisible, which changes only when an animation
            // ends.
            if (anglePickerVisible) {
                moveCameraLayoutUp.start();
            }
            else {
                moveCameraLayoutDown.start();
            }
            
        }
        else if (pauseButton.equals(view)) {
            doPauseResume();
        }
        else if (buttonMap.containsKey(view)) {
            
            // Picking an angle closes an open picker, highlights the tapped item, asks the player
            // to switch, and returns to START until the surface is prepared again.
            if (anglePickerVisible) {
                moveCameraLayoutUp.start();
            }
            
            CameraAngle angle = buttonMap.get(view);
            selectButtonView(view);
            player.changeCameraAngle(angle);
            currentMode = Mode.START;
            
        }
        else if (restartButton.equals(view)) {
            // Restarting seeks to 0 and shows the controls for only 1000 ms.
            player.seekTo(0);
            currentMode = Mode.PLAYING;
            show(1000);
        }
        else if (ffwButton.equals(view)) {
            // Example: at position 12000 this seeks to 17000; setProgress then moves the bar right
            // away.
            int pos = player.getCurrentPosition() + 5000;
            player.seekTo(pos);
            currentMode = Mode.PLAYING;
            setProgress();
            show(DEFAULT_TIMEOUT);
        }
        else if (prevButton.equals(view)) {
            
            // LOADING hides every control until setCameraAngleData or notifySurfacePrepared
            // changes the mode.
            currentMode = Mode.LOADING;
            player.changeReplay(player.getPreviousHighlightId());
            hide();
        }
        else if (nextButton.equals(view)) {
            
            currentMode = Mode.LOADING;
            player.changeReplay(player.getNextHighlightId());
            hide();
        }
        else if (rootView.equals(view) && showing) {
            if (! anglePickerVisible) {
                hide();
            }
            else {
                moveCameraLayoutUp.start();
            }
        }
        
    }
    
    /**
     * Updates the view of the camera button item that is current
     * @param view camera angle view to set to current
     */
    private void selectButtonView(View view) {
        
        // Only the item's text view changes its selected state; exactly the matching item ends up
        // selected.
        for (View itemView : buttonMap.keySet()) {
            
            View textView = itemView.findViewById(R.id.camera_angle_item_text);
            
            if (itemView.equals(view)) {
                textView.setSelected(true);
            }
            else {
                textView.setSelected(false);
            }
        }
    }
    
    @Override
    public void onImageRetreived(String url, Bitmap thumb, Object arg) {
        
        CameraAngle angle = (CameraAngle) arg;
        // The bitmap is stored on the angle before the map check, so a later setCameraAngleData
        // can show it without fetching it again.
        angle.thumb = thumb;
        
        if (thumbMap == null) {
            return;
        }
        
        ImageView imageView = thumbMap.get(angle);
        
        format.formatImageView(imageView, thumb);
        
    }

    /**
     * Ties the seek bar to the player on the 0–1000 scale and pauses the refresh loop while the
     * user drags.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // 3600000 ms, one hour, keeps the controller up for the whole drag.
            show(3600000);

            dragging = true;

            // remove any queued operations
            handler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (player == null || !player.isValid()) {
                return;
            }

            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Example: with a duration of 90000 and progress 250, this seeks to 22500; the long
            // arithmetic keeps the product from overflowing int.
            long newposition = (long) player.getDuration() * progress / 1000L;
            player.seekTo((int) newposition);
            
            currentMode = Mode.PLAYING;
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing dragging first lets setProgress write the final position, and the controls
            // then stay for 1000 ms.
            dragging = false;
            setProgress();
            updatePausePlay();
            show(1000);

            // Ensure that progress is properly updated in the future.
            handler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Holds the view through a WeakReference, so queued delayed messages do not keep a discarded
     * view alive.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<HighlightPlayerControllerView> viewRef;

        MessageHandler(HighlightPlayerControllerView view) {
            viewRef = new WeakReference<HighlightPlayerControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            HighlightPlayerControllerView view = viewRef.get();
            // Messages that arrive after the view is gone or the player is invalid are dropped.
            if (view == null || view.player == null || !view.player.isValid()) {
                return;
            }

            int pos;
            switch (msg.what) {
            case FADE_OUT:
                // Keep the controller on screen once the stream has ended
                if (currentMode != Mode.END) {
                    view.hide();
                }
                break;
            case SHOW_PROGRESS:
                pos = view.setProgress();
                // Refreshing continues only while the controller is shown, not dragging and
                // playing, so pausing ends the loop until show() sends a new message.
                if (!view.dragging && view.showing && view.player.isPlaying()) {
                    msg = obtainMessage(SHOW_PROGRESS);
                    // Aligns the next refresh to the next whole second; example: at position 12340
                    // the delay is 1000 - 340 = 660.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
                break;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Nothing to do.
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Example: after opening, the flag becomes true and hide() returns at once; after closing,
        // it becomes false and hide() removes the controller.
        anglePickerVisible = !anglePickerVisible;
        hide();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Nothing to do.
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Nothing to do.
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Relayouts the anchor on every frame so the moving camera layout is redrawn along its
        // path.
        anchor.requestLayout();
    }
}
