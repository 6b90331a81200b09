package com.belravel.common.android.ui.menu;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.model.DynamicTitleBarData;
import com.belravel.common.android.radio.PulseRadioButtonListener;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.DynamicTitlebarInflater;
import com.belravel.common.android.ui.FramedProgressSpinner;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import java.util.ArrayList;

/**
 * The base class for all navigatable screens.
 */
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener {
    public static int RESOURCE_LAYOUT;

    public static int RESOURCE_SIDE_ROOT;
    public static boolean EXPAND_MENU_MODE = false;

    public static int RESOURCE_ID_SIDE_MENU, RESOURCE_ID_SIDE_MENU_CONTAINER, RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT, RESOURCE_ID_ACTIVITY_TAB_BAR, RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE;
    public static int RESOURCE_ID_TITLEBAR;
    public static int RESOURCE_ID_FRAME;
    public static int RESOURCE_ID_SPINNER;
    public static int RESOURCE_ID_SPINNER_FRAME;
    public static int RESOURCE_ID_FRAME_SPINNER;
    public static int RESOURCE_ID_FRAME_SPINNER_FRAME;
    public static int RESOURCE_ID_ALERT;
    public static int RESOURCE_ID_SPLASH;
    public static int RESOURCE_ID_SECONDSPLASH;
    public static int RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH;
    public static int RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER;

    public static int RESOURCE_ID_SPONSOR_IMAGE;

    public static int RESOURCE_ID_TITLEBAR_DEFAULT_LOGO;

    public static boolean USE_FRAME_ANIMATION_SPINNER = false;

    public static boolean has_titlebar_radio = false;

    public static int RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL, RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER,
            RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY, RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP, RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO;

    //whether to use the pulsating radio ui
    public static boolean RADIO_ANIM_PULSE = false;

    //the resource id of a string that holds the URL of an image file for custom radio branding
    public static int RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = 0;
    protected View radioTitlebarButton;
    protected ImageView radioLogoView;
    private ImageView radioTitlebarBuffer;
    private ImageView radioTitlebarPlay;
    private ImageView radioTitlebarStop;
    private TextView radioTitlebarLabel;


    /*
        overlayView layout elements
     */
    public static int RESOURCE_ID_OVERLAY, RESOURCE_ID_OVERLAY_HEADER, RESOURCE_ID_OVERLAY_LABEL, RESOURCE_ID_OVERLAY_LOGO, RESOURCE_ID_OVERLAY_SPONSOR;
    public static int RESOURCE_ID_FULL_OVERLAY, RESOURCE_ID_FULL_OVERLAY_LABEL;

    /*
        ad IDs
     */

    public static int RESOURCE_ID_AD_BUTTON, RESOURCE_ID_FULL_PAGE_AD_BUTTON, RESOURCE_ID_FULL_SCREEN_AD_BUTTON, RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW, RESOURCE_ID_FULL_SCREEN_AD_FRAME, RESOURCE_ID_WEB_AD_VIEW, RESOURCE_ID_AD_FRAME, RESOURCE_ID_AD_VIEW, RESOURCE_ID_AD_IMAGE_FRAME, RESOURCE_ID_FULL_PAGE_AD_FRAME, RESOURCE_ID_FULL_PAGE_AD_VIEW, RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME;


    public YinzToolbar titlebar;

    private RadioButtonListener radioTitlebarListener;
    private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<>();

    private static Stream currentRadioStream;

    protected View alert, frame_spinnerFrame, fullOverlayView;
    protected FramedProgressSpinner frame_spinner;
    protected TextView overlayLabel, overlayHeader, fullOverlayLabel;

    // ************ Ad related items ****************
    /*
        basic ad frame and view
     */
    private FrameLayout frame;
    private ViewGroup adFrame;
    private ViewGroup adImageFrame;
    private ViewGroup fullPageAdFrame;
    private ViewGroup fullPageAdImageFrame;
    private ViewGroup fullScreenAdFrame;
    private ImageView adView;
    private ImageView fullPageAdView;
    private WebView fullScreenAdWebView;

    private View adButton;
    private View fullPageAdButton;
    private View fullScreenAdButton;

    private boolean lowLevelFeature;

    protected int menuPosition;

    /*
        the title text
     */
    private String mTitle = "";

    public View setUpRadioButtonInDynamicTitleBar() {
        // ************************** radio titlebar button ********************************
        if (has_titlebar_radio) {
            DLog.v("Found has titlebar radio");
            // The titlebar radio button is built only when the class-wide flag is on and this
            // screen enables it; if the flag is on but the screen does not, the previously held
            // button (possibly null) is returned unchanged.
            if (childScreenTitlebarRadioEnabled()) {
                Log.d("DynamicTitlebar", "Found child titlebar radio enabled");
                // The button starts hidden; updateRadioButtonStates() at the end of this block
                // decides its visibility.
                radioTitlebarButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, null);
                radioTitlebarBuffer = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
                radioTitlebarPlay = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
                radioTitlebarStop = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
                radioTitlebarLabel = (TextView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL);
                radioTitlebarButton.setOnClickListener(this);
                radioTitlebarButton.setVisibility(View.GONE);


                // One listener is kept for the whole activity: the first call creates it and
                // records it in radioButtonListeners, later calls only rebind it to the freshly
                // inflated views so the list never gets duplicates.
                if (radioTitlebarListener == null) {
                    if (RADIO_ANIM_PULSE)
                        radioTitlebarListener = new PulseRadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                    else
                        radioTitlebarListener = new RadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                    radioButtonListeners.add(radioTitlebarListener);
                }  else {
                    radioTitlebarListener .setButtonData(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                }

                // A zero value means no branding is configured, so both the string resource and
                // the logo view id must be set before the logo is looked up.
                if (RESOURCE_STRING_RADIO_BRANDING_LOGO_URL != 0 && RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO != 0) {
                    // check for custom logo URL
                    radioLogoView = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO);

                    String logoUrl = getResources().getString(RESOURCE_STRING_RADIO_BRANDING_LOGO_URL);

                    // A cached logo is shown at once; otherwise it is fetched on mainHandler and
                    // the view is only made visible if a bitmap actually arrives.
                    if (ThumbnailCache.containsImageForUrl(logoUrl))
                    {
                        radioLogoView.setImageBitmap(ThumbnailCache.cachedImageForUrl(logoUrl));
                        radioLogoView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // attempt to load branding logo image
                        ThumbnailCache.retreiveImage(mainHandler, logoUrl, new ImageCache.ImageCacheListener() {
                                                         @Override
                                                         public void onImageRetreived(String url, Bitmap bitmap, Object indexKey) {
                                                             if (bitmap != null) {
                                                                 radioLogoView.setImageBitmap(bitmap);
                                                                 radioLogoView.setVisibility(View.VISIBLE);
                                                             }
                                                         }
                                                     }
                                , null);
                    }

                }

                updateRadioButtonStates();
            }
            return radioTitlebarButton;
        }
        return null;
    }

    public void showTitlebar() {
        titlebar.setVisibility(View.VISIBLE);
    }

    public void hideTitlebar() {
        titlebar.setVisibility(View.GONE);
    }

    /**
     * Colors are always applied; the titlebar content is rebuilt only when dynamic titlebar data
     * is given, removing all existing children first.
     */
    public void applyTitlebarStyling(int toolbarColor, int titleTextColor, DynamicTitleBarData titleBar) {

        titlebar.setBackgroundColor(toolbarColor);
        titlebar.setTitleTextColor(titleTextColor);
        if (titleBar != null) {
            titlebar.removeAllViews();
            DynamicTitlebarInflater dynamicTitlebarInflater = new DynamicTitlebarInflater(YinzMenuActivity.this, titleBar);
            // Building the title bar also rebuilds the radio button, which may be null and is
            // passed through as such.
            View childTitleBar = dynamicTitlebarInflater.constructTitlebar(titlebar, mTitle, titleTextColor, toolbarColor, RESOURCE_ID_TITLEBAR_DEFAULT_LOGO, setUpRadioButtonInDynamicTitleBar());
            if (childTitleBar != null) {
                titlebar.addView(childTitleBar);
            }
        }
    }

    protected boolean lowLevelFeature() {
        return lowLevelFeature;
    }

    protected void setupViews() {
        try {
            // If the layout resource is not found, the configuration is reloaded and inflation
            // tried once more; a second failure propagates to the caller.
            super.setContentView(RESOURCE_LAYOUT);
        } catch (Resources.NotFoundException ex) {
            // reload the configuration and retry
            BaseApplication.loadConfiguration();
            super.setContentView(RESOURCE_LAYOUT);
        }

        frame = (FrameLayout) super.findViewById(RESOURCE_ID_FRAME);

        sponsorImage = (ImageView) super.findViewById(RESOURCE_ID_SPONSOR_IMAGE);

        topSponsorImage = (ImageView) super.findViewById(R.id.yinz_menu_activity_sponsor_header_top);


        splashView = (ImageView) super.findViewById(RESOURCE_ID_SPLASH);
        secondsplashView = (ImageView) super.findViewById(RESOURCE_ID_SECONDSPLASH);
        secondSplashVideoView = (VideoView) super.findViewById(RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH);
        secondSplashVideoViewContainer = (ViewGroup) super.findViewById(RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER);

        // Radio button states are refreshed once the splash views are bound.
        updateRadioButtonStates();

        alert = super.findViewById(RESOURCE_ID_ALERT);

        //setup branded animations
        spinner = (ProgressSpinner) super.findViewById(RESOURCE_ID_SPINNER);
        this.spinnerFrame = super.findViewById(RESOURCE_ID_SPINNER_FRAME);
        if (USE_FRAME_ANIMATION_SPINNER) {
            frame_spinner = (FramedProgressSpinner) super.findViewById(RESOURCE_ID_FRAME_SPINNER);
            this.frame_spinnerFrame = super.findViewById(RESOURCE_ID_FRAME_SPINNER_FRAME);
        }

        overlayView = super.findViewById(RESOURCE_ID_OVERLAY);
        overlayLabel = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_LABEL);
        overlayHeader = (TextView) super.findViewById(RESOURCE_ID_OVERLAY_HEADER);
        overlayLogo = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_LOGO);
        overlaySponsor = (ImageView) super.findViewById(RESOURCE_ID_OVERLAY_SPONSOR);

        fullOverlayView = super.findViewById(RESOURCE_ID_FULL_OVERLAY);
        fullOverlayLabel = (TextView) super.findViewById(RESOURCE_ID_FULL_OVERLAY_LABEL);

        /*
        setup ad views
         */
        adFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_FRAME);
        adImageFrame = (ViewGroup) super.findViewById(RESOURCE_ID_AD_IMAGE_FRAME);
        adView = (ImageView) super.findViewById(RESOURCE_ID_AD_VIEW);

        fullPageAdFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_FRAME);
        fullPageAdImageFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME);
        fullPageAdView = (ImageView) super.findViewById(RESOURCE_ID_FULL_PAGE_AD_VIEW);

        fullScreenAdFrame = (ViewGroup) super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_FRAME);
        fullScreenAdWebView = (WebView) super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW);
        fullScreenAdButton = super.findViewById(RESOURCE_ID_FULL_SCREEN_AD_BUTTON);

        webAdView = (WebView) super.findViewById(RESOURCE_ID_WEB_AD_VIEW);
        adButton = super.findViewById(RESOURCE_ID_AD_BUTTON);

        fullPageAdButton = super.findViewById(RESOURCE_ID_FULL_PAGE_AD_BUTTON);

        sideActivityFrame = super.findViewById(RESOURCE_SIDE_ROOT);

        DLog.v("Menu", "LOOKING FOR MENU");
        // Expandable mode is used when forced by EXPAND_MENU_MODE or when the view found under
        // RESOURCE_ID_SIDE_MENU already is an ExpandableNavigationMenu; with the flag forced, that
        // view must still be of that type or the cast below throws.
        if (EXPAND_MENU_MODE || superFindViewById(RESOURCE_ID_SIDE_MENU) instanceof ExpandableNavigationMenu) {
            DLog.v("Menu", "EXPAND MENU FOUND");
            sideMenu = (ExpandableNavigationMenu) superFindViewById(RESOURCE_ID_SIDE_MENU);
            sideMenuContainer = (FrameLayout) super.findViewById(RESOURCE_ID_SIDE_MENU_CONTAINER);
            // In bottom-nav mode the menu is aligned right and may show a background image;
            // otherwise it is aligned left.
            if (ExpandableNavigationMenu.isBottomNav()) {
                sideMenu.setForegroundGravity(Gravity.RIGHT);
                sideMenuBackGroundImage = (ImageView) super.findViewById(RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE);
                // The image load is skipped for a null or empty URL, leaving the background view
                // untouched.
                if (!TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())) {
                    Picasso.get().load(ExpandableNavigationMenu.getBackgroundImageUrl()).into(sideMenuBackGroundImage);
                }
            } else {
                sideMenu.setForegroundGravity(Gravity.LEFT);
            }
        } else {
            DLog.v("Menu", "SIDE MENU FOUND");
        }

        // sideMenu is only assigned in this class on the expandable path, so on the plain
        // side-menu path it must already be set or this dereference fails before the null check
        // further down.
        menuPosition = sideMenu.getPosition();
        /*
            show the more-tab bottom bar
         */
        if (ExpandableNavigationMenu.isBottomNav()) {
            tabBarLayout = super.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT);
            tabBar = (YinzBottomTabBar) tabBarLayout.findViewById(RESOURCE_ID_ACTIVITY_TAB_BAR);
            tabBar.setOnMoreButtonClickedListener(this);

            tabBarLayout.setVisibility(View.VISIBLE);
            tabBar.setVisibility(View.VISIBLE);
        }
        // A nonzero ALTERNATE_TOOLBAR_ID means another toolbar is used, so the default titlebar is
        // only hidden and never assigned or set up here; titlebar stays null on that path.
        if (ALTERNATE_TOOLBAR_ID == 0) {
            titlebar = (YinzToolbar) super.findViewById(RESOURCE_ID_TITLEBAR);
            setUpTitlebar();
        } else if (super.findViewById(RESOURCE_ID_TITLEBAR) != null) {
            super.findViewById(RESOURCE_ID_TITLEBAR).setVisibility(View.GONE);

        }

        DLog.v("Menu", "Menu position: " + menuPosition);
        if (sideMenu != null) {
            sideMenu.setListener(this);
        }
    }

    public void refreshMenuItemViews() {

        Log.d("YinzMenuActivity", "refreshMenuItemViews() called");
        // Entries are reloaded only for bottom-nav menus; the reload runs on the UI thread because
        // it touches views.
        if (sideMenu == null || !ExpandableNavigationMenu.isBottomNav()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sideMenu.loadEntries();
                // Existing tabs are cleared first so loadTabs() does not append to the previous
                // set.
                if (tabs != null) {
                    tabs.clear();
                }
                loadTabs();
                if (ExpandableNavigationMenu.is3dMoreMenu()) {
                    setUp3DMenu();
                }
            }
        });
    }

    public void setUpTitlebar() {
        if ( titlebar != null ) {
            setSupportActionBar( titlebar );
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // Bottom-nav mode removes the navigation icon, since navigation goes through the
                // bottom tab bar rather than the drawer.
                if (ExpandableNavigationMenu.isBottomNav()) {
                    titlebar.setNavigationIcon(null);
                } else {
                    titlebar.setNavigationIcon(RESOURCE_ID_MENU_ICON);
                }
                getSupportActionBar().setDisplayShowCustomEnabled(true);
            }
        }

        // The drawer is optional: without a drawer layout in the content view, USES_NAV_DRAWER is
        // left as it was and no toggle is created.
        mDrawerLayout = (DrawerLayout) super.findViewById(RESOURCE_ID_DRAWER_LAYOUT);
        if (mDrawerLayout != null) {
            USES_NAV_DRAWER = true;
            mDrawerToggle = new ActionBarDrawerToggle(
                    this,
                    mDrawerLayout, titlebar,
                    RESOURCE_ID_STRING_DRAWER_OPEN,
                    RESOURCE_ID_STRING_DRAWER_CLOSE
            ) {
                @Override
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Each drawer opening is reported to analytics and, when a third-party
                    // listener is set, tracked as the "menu" event.
                    AnalyticsManager.registerMenuOpened();
                    if (thirdPartyAnalyticsListener != null) {
                        thirdPartyAnalyticsListener.trackEvent("menu");
                    }
                }
            };
            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // In bottom-nav mode the drawer keeps working but its hamburger indicator is turned
            // off, matching the removed navigation icon.
            if (ExpandableNavigationMenu.isBottomNav()) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            }
        }
    }

    /**
     * Defaults to the non-forced variant of updateAd.
     */
    protected void updateAd() {
        updateAd(false);
    }

}
