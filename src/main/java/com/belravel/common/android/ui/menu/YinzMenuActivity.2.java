package com.belravel.common.android.ui.menu;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.bus.events.NetworkMenuLoadComplete;
import com.belravel.common.android.integrations.ProximityIntegrationManager;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.CheckLocationThread;
import com.belravel.common.android.location.YinzGeoFenceListener;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.radio.PulseRadioButtonListener;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.residemenu.ResideMenu;
import com.belravel.residemenu.ResideMenuItem;
import java.util.ArrayList;
import java.util.List;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * The base Activity class for all BelraVel views
 *
 */
public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener {
    protected View radioTitlebarButton;
    private ImageView radioTitlebarBuffer;
    private ImageView radioTitlebarPlay;
    private ImageView radioTitlebarStop;
    private TextView radioTitlebarLabel;
    protected ImageView radioLogoView;

    protected Resources resources;

    private String mTitle = "";

    public static int RESOURCE_BOTTOM_BAR_ITEMS;

    public static int RESOURCE_ID_TITLEBAR_BACKROUND_ROOT;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_ICON;
    public static int RESOURCE_ID_TITLEBAR_SPONSOR_URL;
    public static boolean MULTIPLE_THEMES;

    public static int RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO;
    public static boolean RADIO_ANIM_PULSE = false;
    public static boolean has_titlebar_radio;

    public static int RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = 0;

    private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<>();

    private RadioButtonListener radioMenuListener;
    private RadioButtonListener radioTitlebarListener;
    private ThirdPartyAnalyticsInterface thirdPartyAnalyticsListener;
    private static Stream currentRadioStream;
    private static Intent radio_intent;

    public static VideoSplashHelper videoSplashHelper;

    protected int menuPosition;

    protected CompositeSubscription subscriptions;

    protected AdSource adSource;

    private String fullPageAdKey;
    private PublisherAdView gAdView;
    protected boolean isNBAFeature;
    protected boolean isNFLFeature;
    protected boolean isNHLFeature;
    private boolean lowLevelFeature;
    private CheckLocationThread mCheckLocationThread;
    private DrawerLayout mDrawerLayout;
    public ResideMenu resideMenu;
    protected ExpandableNavigationMenu sideMenu;
    protected YinzBottomTabBar tabBar;
    protected View tabBarLayout;
    protected List<NavigationSideMenuEntry> tabs;
    public YinzToolbar titlebar;
    public int titlebarColor;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Intent creationIntent = this.getIntent();
        // The color extra is read only when present, so a titlebarColor of 0 means no override and
        // the action bar keeps its themed background.
        if (creationIntent.hasExtra("YinzMenuActivity title bar color param")) {
            this.titlebarColor = creationIntent.getIntExtra("YinzMenuActivity title bar color param", 0xFF000000);
        }

        // Portrait locking applies to phone builds only; tablet builds keep free rotation.
        if (!BaseConfig.isTabletApp) {
            if (getLockToPortrait()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        if(this.getApplicationContext() instanceof ThirdPartyAnalyticsInterface){
            thirdPartyAnalyticsListener = (ThirdPartyAnalyticsInterface) this.getApplicationContext();
        }

        lowLevelFeature = creationIntent.getBooleanExtra("Yinz Menu Activity is low level feature", false);

        if(BaseConfig.MULTIPLE_URLS) {
            isNBAFeature = BaseConfig.isNBAFeature();
            isNHLFeature = BaseConfig.isNHLFeature();
            isNFLFeature = BaseConfig.isNFLFeature();
        }

        resources = this.getResources();

        adSource = defaultAdSource();

        subscriptions = new CompositeSubscription();

        setupViews();

        populateViews();

        // The radio service intent is static and shared by all instances of this activity, so it
        // is created only once.
        if(radio_intent == null) {
            radio_intent = new Intent(this, RadioService.class);
        }

        // The titlebar may be hidden per screen; only a visible titlebar is populated, so radio,
        // sponsor and theme setup are skipped when hideorshowTitlebar() returns false.
        if (hideorshowTitlebar() && titlebar != null) {
            titlebar.setVisibility(View.VISIBLE);
            populateTitlebar();
        } else {
            titlebar.setVisibility(View.GONE);
        }


        // Each activity instance registers its own handler, which rebuilds its menu item views
        // once the network menu finishes loading.
        RxBus.getInstance().register(NetworkMenuLoadComplete.class, new Action1<NetworkMenuLoadComplete>() {
            @Override
            public void call(NetworkMenuLoadComplete networkMenuLoadComplete) {
                Log.e("YinzMenuActivity", "received network menu relod complete in "+YinzMenuActivity.this.toString());
                YinzMenuActivity.this.refreshMenuItemViews();
            }
        });
    }

    @Override
    protected void onResume() {
        if (BitmapUtils.MEMORY_DEBUG) {
            BitmapUtils.memoryCheck(this);
        }
        // The radio listener is attached before super.onResume and the button states are refreshed
        // right away, so the titlebar button shows the current playback state, including a
        // buffering animation already in progress.
        if(has_titlebar_radio){
            // start the radio button listener
            RadioService.addRadioListener(radioServiceListener);
            updateRadioButtonStates();
            resumeRadioAnimationIfBuffering();
        }

        super.onResume();

        updateAd();

        sideMenu.setPosition(menuPosition);

        /**
         * Proximity Integration Indicator
         */
        ArrayList<View> indicatorViews = ProximityIntegrationManager.getIndicatorViews(this);
        // Every proximity indicator view is added to the right side of the titlebar; an empty list
        // adds nothing.
        if (indicatorViews.size() > 0) {
            for (View indicatorView : indicatorViews) {
                this.titlebar.setAdditionalRightView(this, indicatorView, true);
            }
        }


        if(sideMenu !=null) {
            if(ExpandableNavigationMenu.isBottomNav()){
                loadTabs();
            }
            if(ExpandableNavigationMenu.is3dMoreMenu()){
                setUp3DMenu();
            }
        }
    }

    public void loadTabs(){
        if(sideMenu == null || sideMenu.entries == null ){
            return;
        }

        // Tabs are built only once per activity; popEntries removes entries from the side menu, so
        // rebuilding would pop a second batch.
        if(tabs == null || tabs.isEmpty()) {
            int position = 0;
            boolean hasMenuOptions =  false;

            for(NavigationSideMenuEntry entry : sideMenu.entries){
                // position counts entries up to and including the first one whose URL contains
                // "MENU_OPEN". For example, if the third entry holds it, position is 3 and the
                // first three entries become tabs, ending with the menu opener.
                position++;
                if(entry.url.contains("MENU_OPEN")){
                    hasMenuOptions =  true;
                    break;
                }
            }
            // Exactly five entries with no menu opener fill the bar entirely, so all five are
            // popped and no "more" tab is added (the last argument to setTabs is false).
            if (sideMenu.entries.size() == 5 && !hasMenuOptions){
                tabs = sideMenu.popEntries(5);
                tabBar.setTabs(this, tabs, false);
            } else if ( position > 0 && hasMenuOptions){
                //AddingMenu at a certain position
                tabs = sideMenu.popEntries(position);
                tabBar.setTabs(this, tabs, false);
            }else {
                //Adding main Menu
                tabs = sideMenu.popEntries(getResources().getInteger(RESOURCE_BOTTOM_BAR_ITEMS));
                tabBar.setTabs(this, tabs, true);
            }

            // With bottom navigation the side drawer is locked closed, so the tab bar is the only
            // way into the menu.
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            if(hideorshowBottomNav()) {
                tabBar.setVisibility(View.VISIBLE);
                tabBarLayout.setVisibility(View.VISIBLE);
            }else{
                tabBar.setVisibility(View.GONE);
                tabBarLayout.setVisibility(View.GONE);
            }
            tabBarLayout.invalidate();
        }
    }

    private void setUp3DMenu(){
        DLog.v("residecheck","inside 3D menu");
        resideMenu = new ResideMenu(this);
        resideMenu.setUse3D(true);
        if(resideMenu!= null && !TextUtils.isEmpty(ExpandableNavigationMenu.getBackgroundImageUrl())) {
            resideMenu.setBackground(ExpandableNavigationMenu.getBackgroundImageUrl(), getApplicationContext());
        }
        // attach to current activity;
        resideMenu.attachToActivity(this);
        resideMenu.setScaleValue(0.6f);

        List<ResideMenuItem> menuItems = new ArrayList<>();
        // create menu items;
        for(final NavigationSideMenuEntry entry : sideMenu.entries){
            // An entry is shown only if it matches the device form factor (tablet entries on
            // tablets, mobile entries otherwise) and is marked for Android; null entries left by
            // an earlier header padding are skipped.
            if(entry != null && (!BaseConfig.isTABLET || entry.isTabletEntry()) && (BaseConfig.isTABLET || entry.isMobileEntry()) && entry.isAndroidEntry()){
                ResideMenuItem item = new ResideMenuItem(this,
                        entry.type.name(),entry.url, entry.icon_uri,entry.name,entry.getTintColorWhenIn3d());
                menuItems.add(item);
            }

        }
        if(!TextUtils.isEmpty(ExpandableNavigationMenu.headerImageUrl)){
            menuItems.add(0,new ResideMenuItem(this,ExpandableNavigationMenu.headerImageUrl));
            // The trailing item is a spacer with a null image URL; it maps to the trailing null
            // entry, so navigationItemClicked receives null for it.
            menuItems.add(menuItems.size(),new ResideMenuItem(this, (String) null));
            if(sideMenu.entries.get(0)!= null){
                // Two null entries are inserted so that entry indices line up with menuItems after
                // the header item is put at the front and the spacer at the end; a click at index
                // i reads sideMenu.entries.get(i). The guard on entries.get(0) keeps a second call
                // from inserting the padding again once index 0 already holds null.
                sideMenu.entries.add(0,null);//to adjust for a dummy menu Item for the header maps to null entry
                sideMenu.entries.add(sideMenu.entries.size(),null);//to adjust for a dummy menu Item for the spacer maps to null entry
            }
        }
        for(int i=0;i<menuItems.size();i++) {
            resideMenu.addMenuItem(menuItems.get(i), ResideMenu.DIRECTION_RIGHT);
            // The index is copied into a final local so each anonymous listener captures its own
            // position rather than the loop variable.
            final int itemIndex = i;
            menuItems.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    navigationItemClicked(sideMenu.entries.get(itemIndex));
                }
            });
        }


        // Both swipe directions are disabled, so the 3D menu opens only through explicit calls,
        // never by gesture.
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT);
        resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_RIGHT);



    }

    /**
     * Geofence callback for the market check: only an accepted position fix triggers the check,
     * while the other callbacks take no action.
     */
    private YinzGeoFenceListener marketCheckCallback =  new YinzGeoFenceListener() {
        @Override
        public void onAcceptiblePositionFix(Location location, YinzLocationManager.GeoFixRequest request) {
            DLog.v("MarketCheck","onAcceptiblePositionFix for Market Check");
            checkExistingLocationForMarket(request, location);
        }

        @Override
        public void onUnauthorizedLocation(YinzLocationManager.GeoFixRequest request) {
            if(request != null){
                if(request.reason == YinzLocationManager.GeoFixRequest.AcceptanceReason.TIMEOUT){
                    //timed out.
                }
            }
        }

        @Override
        public void onEnteringRadius() {

        }

        @Override
        public void onLeavingRadius() {

        }
    };

    @Override
    protected void onPause() {
        // Removing the service listener here pairs with adding it in onResume, so a paused
        // activity receives no radio callbacks.
        RadioService.removeRadioListener(radioServiceListener);
        AnalyticsManager.endFullPageAdView(fullPageAdKey);
        // The subscriptions are unsubscribed on pause; a CompositeSubscription that has been
        // unsubscribed cannot take new subscriptions.
        if(subscriptions != null && !subscriptions.isUnsubscribed()){
            subscriptions.unsubscribe();
        }

        videoSplashHelper.clearSubscriptions();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // unregister with the nav manager
        NavigationManager.removeActivity(this);

        //Remove Radio listeners
        RadioService.removeRadioListener(radioMenuListener);
        RadioService.removeRadioListener(radioTitlebarListener);

        if(sideMenu != null){
            sideMenu.removeListener();
            sideMenu.cleanUp();
        }
        thirdPartyAnalyticsListener = null;

        if (gAdView != null) {
            gAdView.destroy();
        }

        if(mCheckLocationThread != null) {
            mCheckLocationThread.close();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // unregister with the nav manager
        NavigationManager.removeActivity(this);

        super.finish();
    }

    @Override
    public void onBackPressed(){
        // Back closes an open 3D menu first, and leaves the activity only when that menu is
        // closed.
        if(ExpandableNavigationMenu.is3dMoreMenu() && resideMenu.isOpened()){
            resideMenu.closeMenu();
        }else{
            super.onBackPressed();
        }

    }


    @Override
    public void setTitle(CharSequence title){
        super.setTitle(title);
        // Empty or null titles leave the last non-empty title stored in mTitle.
        if(!TextUtils.isEmpty(title)) {
            this.mTitle = title.toString();
        }
    }

    protected void populateTitlebar(){
        if(MULTIPLE_THEMES) {
            DLog.v("Retrieving titlebar resource: " + "CURRENT_URL_ID" + BaseConfig.CURRENT_URL_ID + " getCurrentResourceId(): " + BaseConfig.getCurrentResourceId());
            // With multiple themes, the titlebar background drawable name is the configured root
            // name followed by the current resource id, and it is resolved by name at runtime.
            String titlebarRes = resources.getString(RESOURCE_ID_TITLEBAR_BACKROUND_ROOT) + BaseConfig.getCurrentResourceId();
            DLog.v("Setting titlebar resource: " + titlebarRes);

            int resource_titlebar_background= ResourceCache.retrieveDrawableResourceId(this,titlebarRes);
            titlebar.setBackgroundResource(resource_titlebar_background);
        }

        if (has_titlebar_radio) {
            DLog.v("Found has titlebar radio");
            if(childScreenTitlebarRadioEnabled()) {
                DLog.v("Found child titlebar radio enabled");
                // The radio button is inflated with no parent, so its layout params come from
                // addView on the toolbar; the gravity is set after addView, once
                // Toolbar.LayoutParams exist.
                radioTitlebarButton = inflate.inflate(RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON, null);
                radioTitlebarBuffer = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
                radioTitlebarPlay = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
                radioTitlebarStop = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
                radioTitlebarLabel = (TextView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL);
                radioTitlebarButton.setOnClickListener(this);
                radioTitlebarButton.setVisibility(View.GONE);
                titlebar.addView(radioTitlebarButton);
                Toolbar.LayoutParams params = (Toolbar.LayoutParams)radioTitlebarButton.getLayoutParams();
                params.gravity = Gravity.END;

                // A listener created earlier is kept and rebound to the newly inflated views
                // rather than replaced, so radioButtonListeners holds it only once.
                if(radioTitlebarListener == null) {
                    if(RADIO_ANIM_PULSE) {
                        radioTitlebarListener = new PulseRadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                    }
                    else {
                        radioTitlebarListener = new RadioButtonListener(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                    }

                    radioButtonListeners.add(radioTitlebarListener);
                }
                else{
                    radioTitlebarListener.setButtonData(this, radioTitlebarButton, radioTitlebarPlay, radioTitlebarStop, radioTitlebarBuffer, currentRadioStream);
                }

                // The branding logo is optional; zero for either resource id disables it. The logo
                // stays hidden until a bitmap is available, either cached or fetched
                // asynchronously.
                if (RESOURCE_STRING_RADIO_BRANDING_LOGO_URL != 0 && RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO != 0) {

                    radioLogoView = (ImageView) radioTitlebarButton.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO);

                    String logo_url = getResources().getString(RESOURCE_STRING_RADIO_BRANDING_LOGO_URL);

                    if (ThumbnailCache.containsImageForUrl(logo_url)) {
                        radioLogoView.setImageBitmap(ThumbnailCache.cachedImageForUrl(logo_url));
                        radioLogoView.setVisibility(View.VISIBLE);
                    } else {
                        ThumbnailCache.retreiveImage(mainHandler, logo_url, new ImageCache.ImageCacheListener() {

                            @Override
                            public void onImageRetreived(String url, Bitmap bitmap, Object context) {
                                if (bitmap != null) {
                                    radioLogoView.setImageBitmap(bitmap);
                                    radioLogoView.setVisibility(View.VISIBLE);
                                }
                            }
                        }, null);
                    }
                }

                updateRadioButtonStates();
            }
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        if (getSupportActionBar() != null && titlebarColor != 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(titlebarColor));
        }


        // The sponsor icon's click opens its URL only when the configured string is not empty; the
        // intent is resolved without being launched, and then started from this activity.
        if(RESOURCE_ID_TITLEBAR_SPONSOR_ICON != 0 && showTitlebarSponsorIcon()) {
            titlebar.setAdditionalRightUntintedIconButton(this, RESOURCE_ID_TITLEBAR_SPONSOR_ICON, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String URL = getResources().getString(RESOURCE_ID_TITLEBAR_SPONSOR_URL);
                    if(!URL.isEmpty()) {
                        Intent intent = BaseApplication.urlResolver.intentForUrl(URL, YinzMenuActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH);
                        YinzMenuActivity.this.startActivity(intent);
                    }
                }
            }, 1);
        }
    }

    private boolean geoDialogShowing = false;
}
