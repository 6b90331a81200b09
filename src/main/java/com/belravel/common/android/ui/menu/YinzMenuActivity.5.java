package com.belravel.common.android.ui.menu;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.analytics.events.AnalyticsBannerAdPageViewEvent;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageFormatter;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.residemenu.ResideMenu;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 *  This abstract Activity provides menu (and related) functionality for Yinz apps.  To use it, simply
 *  extend this class in place of Activity for any Activity that will display NavigationMenu or
 *  related functionality.
 *
 */

public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener{

    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER = 0;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY  = 0;
    public static int RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP= 0;
    public static int RESOURCE_ID_RADIO_ICON_ON = 0;
    public static int RESOURCE_ID_RADIO_ICON_OFF = 0;
    public static AdExtrasInterface adExtrasInterface = null;
    public static boolean has_menu_radio = false;
    public static boolean USES_NAV_DRAWER = false;
    public static String AD_NRL_SITE;
    public static String PAGE_ID;
    public static String RESOURCE_STRING_RESOURCE_MAJOR_AD;
    public static String RESOURCE_STRING_EVENT_MINOR_AD;


    public static boolean SUPPRESS_TRANSITIONS = false;

    private PublisherAdView gAdView;
    private WebView webAdView;
    private ImageView adView;
    private ImageView fullPageAdView;
    private View adButton;
    protected View childView;
    private FrameLayout frame;
    private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<RadioButtonListener>();
    public static boolean GOOGLE_ADS_TESTING = false;
    private static Stream currentRadioStream;
    private RadioButtonListener radioMenuListener;
    protected NavigationMenu menu;
    protected ExpandableNavigationMenu sideMenu;
    protected ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    protected FrameLayout sideMenuContainer;
    public ResideMenu resideMenu;
    public int titlebarColor;
    private static RadioData radioData;
    public static NavigationMenuIntentResolver INTENT_RESOLVER;
    private ViewGroup adFrame;
    private ViewGroup adImageFrame;

    protected static String currentId;


    /**
     * Shows a DoubleClick smart banner for adid, or hides the ad frame when adid is null or empty.
     * The click button stays invisible until the ad loads, and is removed from layout if loading
     * fails.
     */
    private void requestDoubleClickAd(String adid){
        adButton.setOnClickListener(this);
        adButton.setVisibility(View.INVISIBLE);
        adView.setVisibility(View.GONE);


        // adWidth is used only for logging; the request itself uses SMART_BANNER.
        float adWidth =  BaseConfig.DISPLAY_WIDTH / BaseConfig.DISPLAY_DENSITY_FACTOR;

        if (adid != null && adid.length() > 0){
            DLog.v("ADS", "Requesting DC ad size: " + adWidth + " x 50" +
                    "Device width: " + BaseConfig.DISPLAY_WIDTH +
                    " density: " + BaseConfig.DISPLAY_DENSITY_FACTOR + " dpi: " + BaseConfig.DISPLAY_DPI);
            gAdView = new PublisherAdView(this);

            gAdView.setAdSizes(AdSize.SMART_BANNER);
            gAdView.setAdUnitId(adid);
            gAdView.setPadding(0, 0, 0, 0);

            PublisherAdRequest adRequest;
            // Test-device mode takes priority, so network extras are not sent while
            // GOOGLE_ADS_TESTING is true.
            if (GOOGLE_ADS_TESTING){
                adRequest = new PublisherAdRequest.Builder()
                        .addTestDevice("F0DC14D58EF8DEB9A053D3311D434608")
                        .build();
            }else if (adExtrasInterface != null) {
                adRequest = new PublisherAdRequest.Builder()
                        .addNetworkExtras(new AdMobExtras(adExtrasInterface.getAdExtras()))
                        .build();
            } else {
                adRequest = new PublisherAdRequest.Builder().build();
            }

            // adImageFrame is cleared so only one ad view is in it; without it the ad view is
            // inserted at index 0 of adFrame, and older ad views there are not removed.
            if (adImageFrame != null) {
                adImageFrame.removeAllViews();
                adImageFrame.addView(gAdView,0);
            } else {
                adFrame.addView(gAdView, 0);
            }

            adFrame.setVisibility(View.VISIBLE);
            gAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adButton.setVisibility(View.VISIBLE);
                    if (gAdView != null) {
                        DLog.v("ADS", "onAdLoaded:  gAdView size: " + gAdView.getWidth() + " " + gAdView.getHeight());
                    }

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adButton.setVisibility(View.GONE);
                    DLog.v("ADS","Ad error: " + errorCode);
                }
            });
            gAdView.loadAd(adRequest);
        }else{
            adFrame.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (mDrawerToggle != null) {
            // Needs to run after restore so the drawer indicator matches whether the drawer is
            // open.
            mDrawerToggle.syncState();
        }
    }

    /**
     * Returns true only when the bitmap was laid out with a positive width and height; a null ad
     * always returns false.
     */
    private boolean setAdBitmap(Context c, Bitmap bmp, final AdsData.Ad ad){

        if (ad == null){
            return false;
        }

        ImageFormatter.ImageSpecs specs;

        // A full-page type takes priority over the network-height layout; network height applies
        // only from ad service version 1.5.
        if (!TextUtils.isEmpty(ad.full_page_type)) {
            specs = ImageFormatter.setFullWidthImage(bmp, fullPageAdView, this);
        } else if (AdService.majorVersionFloat() >= 1.5 && ad.hasNetworkHeight()) {
            specs = ImageFormatter.setImageWithHeight(c, bmp, adView, UiUtils.pixelsFromDips(ad.height, c), ImageView.ScaleType.CENTER_CROP);
        } else {
            specs = ImageFormatter.setFullWidthImage(bmp, adView, this);
        }

        return (specs.width > 0 && specs.height > 0);
    }


    protected void setWebAdView(final AdsData.Ad ad){

        // Banner height is the smaller of width/6.4 and 56dp; on a 1080px-wide screen width/6.4
        // gives 168px, and at density 3 56dp is 168px too.
        int heightA =  (int)((float)BaseConfig.DISPLAY_WIDTH / 6.4f);
        int heightB = UiUtils.pixelsFromDips(56,this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                BaseConfig.DISPLAY_WIDTH, Math.min(heightB,heightA));
        adFrame.setLayoutParams(lp);
        RelativeLayout.LayoutParams webLp = new RelativeLayout.LayoutParams(UiUtils.pixelsFromDips(320,this), UiUtils.pixelsFromDips(60,this));
        // Non-persistent ads are pushed down 18dp inside the 320x60dp centered web view.
        if (!ad.persistent){
            webLp.topMargin= UiUtils.pixelsFromDips(18,this);
        }
        webLp.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
        webAdView.setLayoutParams(webLp);
        WebSettings webSettings = webAdView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webAdView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The ad's own URL loads inside the WebView; returning false lets the WebView
                // handle it instead of the browser.
                if (url.equals(ad.web_ad_url)){ return false;}

                // any other URL opens in the browser and is tracked as an ad click
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Throws ActivityNotFoundException when nothing can view the URL, and then the
                // click event below is not recorded.
                startActivity(i);
				
                AnalyticsManager.registerEvent(RESOURCE_STRING_RESOURCE_MAJOR_AD, ad.id, RESOURCE_STRING_EVENT_MINOR_AD,getAnalyticsTeamId());
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                adFrame.setVisibility(View.VISIBLE);

                // Redirects and other pages can also finish here; only the configured ad URL
                // counts as an impression, so a rewritten web_ad_url must still match exactly.
                if (url.equals(ad.web_ad_url)){
                    AnalyticsManager.registerBannerImpressionEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ad.id,getAnalyticsTeamId());
                    RxBus.getInstance().post(new AnalyticsBannerAdPageViewEvent(ad.id,ad.clickthrough_url,ad.image_url,ad.analytics_name));
                }
            }
        });


        if (AD_NRL_SITE != null){
            String adString;
            // The placeholder rewrite runs only when AD_NRL_SITE is set; PAGE_ID must then be
            // non-null or String.replace throws.
            adString = ad.web_ad_url.replace("?SITE?", AD_NRL_SITE);
            adString = adString.replace("?RANDOM?", getRandomIdNotMatching(PAGE_ID));
            adString = adString.replace("?PAGEID?", PAGE_ID);
            adString = adString.replace("?CUSTOMER?", "ANDROID.APP");


            String androidUserAgent =
                    "Mozilla/5.0 (Linux; U; Android 4.0.4; en-gb; GT-I9300 Build/IMM76D) " +
                    "AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";

            try{
                // On an encoding failure the ?USERAGENT? token stays in the URL unreplaced.
                adString = adString.replace("?USERAGENT?", URLEncoder.encode(androidUserAgent, "UTF-8"));
            }catch (UnsupportedEncodingException e){
                DLog.e("Couldn't encode URL: " + adString, e);
            }
            // Stores the rewritten URL back on the ad so onPageFinished and
            // shouldOverrideUrlLoading compare against what was actually loaded; a second call
            // finds no placeholders left.
            ad.web_ad_url = adString;
        }
        DLog.v("ADS","Attempting to load : " + ad.web_ad_url);
        webAdView.loadUrl(ad.web_ad_url);
        UiUtils.pixelsFromDips(320,this);
    }

    private String getRandomPageId() {
        // Always an 8-digit number: floor(random * 90000000) lies in 0..89999999, plus 10000000
        // gives 10000000..99999999.
        return Long.toString((long) Math.floor(Math.random() * 90000000L) + 10000000);
    }

    private String getRandomIdNotMatching(String id){
        String random = id;
        // Compares references, not contents, so the loop stops after one draw unless id itself is
        // returned; a generated string is a new object and never == id, so equal text can still
        // come back.
        while (random == id){
            random = getRandomPageId();
        }
        return random;
    }

    /**
     * getHeight is 0 until layout has run; getAdMeasuredHeight gives the size from the last
     * measure pass.
     */
    protected int getAdHeight(){
        if (adFrame == null){
            return 0;
        }else{
            return adFrame.getHeight();
        }
    }

    protected int getAdMeasuredHeight() {
        if (adFrame == null){
            return 0;
        }else{
            return adFrame.getMeasuredHeight();
        }
    }

    protected void updateNavSponsorLogo(boolean hideLogo){
        if (menu != null){
            menu.updateSponsorLogo(hideLogo);
        }
        if (sideMenu != null){
            sideMenu.updateSponsorLogo(hideLogo);
        }
    }


    private void updateRadioButtonStates(){
        DLog.v("Radio","Calling update radio button states");
        // Icons go ON while the stream is buffering or playing.
        if (menu != null && menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO) != null){
            if (RadioService.BUFFERING || RadioService.PLAYING){
                menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO).setImageResource(RESOURCE_ID_RADIO_ICON_ON);
            }else{
                menu.iconForEntryType(NavigationMenuEntry.EntryType.RADIO).setImageResource(RESOURCE_ID_RADIO_ICON_OFF);
            }
        }
        for (RadioButtonListener b : radioButtonListeners){
            DLog.v("Made it to updateRadioBUtton");
            b.updateRadioButtonState();
        }
    }

    protected void setViewVisibility(View v, int visibility){
        if (v == null) {
            return;
        }
        v.setVisibility(visibility);
    }

    @Override
    public void setContentView(int layoutResID) {
        // frame must already exist, and child layouts inflate into it rather than into the
        // activity root, so subclasses get the menu and ad chrome around their content.
        childView = inflate.inflate(layoutResID, frame, false);
        frame.removeAllViews();
        frame.addView(childView);
    }

    @Override
    public void setContentView(View view) {
        // Unlike the layout-id overload, this leaves childView unchanged, so findViewById still
        // searches the previous child.
        frame.removeAllViews();
        frame.addView(view);
    }

    /**
     * Sets the activity's root layout, bypassing the content frame.
     */
    public void superSetContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    /**
     * Searches only the child content; views in the activity's own layout need superFindViewById,
     * and this throws if childView is still null.
     */
    @Override
    public View findViewById(int id) {
        return childView.findViewById(id);
    }

    public View superFindViewById(int id){
        return super.findViewById(id);
    }

    @Override
    public void navigationViewProvided(NavigationMenuEntry entry, View v){
        switch (entry.type){
            case RADIO:{
                has_menu_radio = true;
                DLog.v("Received radio Menu View from side menu");
                // The resource IDs default to 0 and must be set before a radio entry view arrives,
                // or no buttons are found.
                ImageView bufferButton = (ImageView) v.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER);
                ImageView playButton = (ImageView) v.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY);
                ImageView stopButton = (ImageView) v.findViewById(RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP);
                // Reuses one listener across repeated view callbacks so radioButtonListeners holds
                // it only once.
                if (radioMenuListener != null){
                    radioMenuListener.setButtonData(this, v, playButton, stopButton, bufferButton, currentRadioStream);
                }else{
                    radioMenuListener = new RadioButtonListener(this, v, playButton, stopButton,
                            bufferButton, currentRadioStream);
                    radioButtonListeners.add(radioMenuListener);
                }
                radioMenuListener.updateRadioButtonState();
                break;
            }

            default:{
                break;
            }
        }
    }

    @Override
    public void navigationItemClicked(NavigationMenuEntry entry) {

        if (entry != null){

            DLog.v("Menu",  "Navigation item clicked: Entry type: " + entry.type + " entry id: " + entry.id +
                    " currentId: " + currentId +
                    " current group: " + BaseConfig.CURRENT_URL_ID);
            // Resets the title bar color on every menu navigation.
            titlebarColor = 0;
            if (BaseConfig.MULTIPLE_URLS){
                DLog.v("RADIO","In Multiple urls case");
                // With multiple base URLs every entry must be a NavigationSideMenuEntry, or this
                // cast throws.
                NavigationSideMenuEntry sideEntry = (NavigationSideMenuEntry) entry;
                // currentClicked and homeClicked are computed before the group switch.
                boolean currentClicked = BaseConfig.CURRENT_URL_ID.equals(sideEntry.group_id);
                boolean homeClicked = BaseConfig.CURRENT_URL_ID.equals(BaseConfig.DEFAULT_URL_ID);
                // The base URL and current group switch before any navigation, including when the
                // intent below is null and the method returns early.
                BaseConfig.setBaseUrlFromKey(sideEntry.group_id);
                BaseConfig.CURRENT_URL_ID = sideEntry.group_id;

                // Clicking the current entry pops back rather than opening a new screen; the venue
                // home returns to the root.
                if (entry.id.equals(currentId)){
                    switch (entry.type){

                        case VENUE_HOME:{
                            NavigationManager.popToRoot();
                            break;
                        }
                        default: {
                            NavigationManager.popToSecondActivity();
                        }
                    }
                }else{

                    if (entry.type.equals(NavigationMenuEntry.EntryType.VENUE_HOME)){
                        NavigationManager.popToRoot();
                        currentId = entry.id;
                    }else{
                        Intent i = INTENT_RESOLVER.intentForEntry(this, entry);
                        if (i != null){
                            currentId = entry.id;
                            // Opens the screen after a 300ms delay; currentId is updated only when
                            // an intent exists.
                            NavigationManager.setSecondIntentDelayed(this, i, 300, SUPPRESS_TRANSITIONS);
                        }else{
                            return;
                        }
                    }
                }

            }else{
                DLog.v("Menu","Calling single stack: current_id = " + currentId + " clicked id = " +entry.id);

                // Radio entries toggle playback instead of navigating, and return before menus
                // close or analytics run.
                if (entry.type == NavigationMenuEntry.EntryType.RADIO){

                    if (radioData != null){
                        toggleRadio();
                    }
                    return;

                } else if (entry.id.equals(currentId)){
                    DLog.v("Menu","Entry id equals current idx");

                    // The HOME feature URL or the root id returns to the root; any other repeat
                    // click pops to the second activity.
                    if (entry.url.equalsIgnoreCase("yc://feature/HOME")){
                        NavigationManager.popToRoot();
                    }else if (entry.id.equals(SideNavigationMenu.getNavigationRootId())){
                        NavigationManager.popToRoot();
                    }else{
                        NavigationManager.popToSecondActivity();
                    }

                }else{
                    if (entry.id.equals(SideNavigationMenu.getNavigationRootId())){
                        DLog.v("Menu","Found home id");
                        NavigationManager.popToRoot();
                    }else{

                        DLog.v("Menu","FOund another intent");
                        Intent i = INTENT_RESOLVER.intentForEntry(this, entry);
                        // App-launch entries are handled even with a null intent, so launchApp can
                        // prompt a download.
                        if (entry.type == NavigationMenuEntry.EntryType.APP_DL_LAUNCH){
                            currentId = entry.id;
                            launchApp(i, this, entry);
                            return;
                        }else if (i != null){
                            currentId = entry.id;
                            NavigationManager.setSecondIntentDelayed(this, i, 300, SUPPRESS_TRANSITIONS);
                        }
                    }
                }
            }

            Log.d("YinzMenuActivity","navigationItemClicked() called with: " + "entry = [" + entry.url + "], 3d [" + ExpandableNavigationMenu.is3dMoreMenu() + "]");
            // Entries with MENU_OPEN in their URL keep the reside menu or drawer open.
            if (ExpandableNavigationMenu.is3dMoreMenu() && !entry.url.contains("MENU_OPEN")){
                Log.d("YinzMenuActivity","navigationItemClicked() called with: " + "entry = [" + entry.url + "]");
                resideMenu.closeMenu();
            }

            if (USES_NAV_DRAWER  && !entry.url.contains("MENU_OPEN")){
                // mDrawerLayout must be set whenever USES_NAV_DRAWER is true.
                mDrawerLayout.closeDrawer(sideMenuContainer);
            }		
			if (AdobeManager.ADOBE_ENABLED){
                AdobeManager.trackMenuClick(entry);
            }
            // Third-party tracking applies only when the application object implements
            // ThirdPartyAnalyticsInterface.
            if (this.getApplicationContext() instanceof ThirdPartyAnalyticsInterface){
                ArrayList<String> params= new ArrayList<String>();
                params.add(entry.title);
                ((ThirdPartyAnalyticsInterface)this.getApplicationContext()).trackEventWithExtras("menu",params);
            }
        }
    }

    /**
     * Shows the entry's message when it is non-empty, otherwise a default message; Play Store
     * builds or test entries offer a download instead of only a notice.
     */
    private void launchApp(Intent i, final Context c, final NavigationMenuEntry entry) {

        String msg = "This phone does not appear to have " + entry.app_launch_app_name + " installed.";
        if (entry.app_launch_message != null && !"".equals(entry.app_launch_message)){
            msg = entry.app_launch_message;
        }

        if (i == null){

            if (BaseConfig.isFromPlayStore || entry.app_launch_test){
                promptDownload(entry);
            }else{
                Popup.popup(this, entry.app_launch_app_name, msg);
            }

        }else{
            try{
                // The intent may name an app that is not installed, so a missing activity falls
                // back to the same prompt as a null intent.
                super.startActivity(i);
            }catch (ActivityNotFoundException ex){
                if (BaseConfig.isFromPlayStore || entry.app_launch_test){
                    promptDownload(entry);
                }else{
                    Popup.popup(this, entry.app_launch_app_name, msg);
                }
            }
        }

    }

    /**
     * Each text falls back to a default when the entry's value is null or empty; Cancel only
     * dismisses.
     */
    private void promptDownload(final NavigationMenuEntry entry) {
        String msg = "This phone does not appear to have " + entry.app_launch_app_name + " installed." +
                " Would you like to download it now?";
        if (entry.app_launch_message != null && !"".equals(entry.app_launch_message)){
            msg = entry.app_launch_message;
        }

        String installButton = "Play Store";
        if (entry.app_launch_download_button_text != null && !"".equals(entry.app_launch_download_button_text)){
            installButton = entry.app_launch_download_button_text;
        }

        String cancelString = "Cancel";
        if (!TextUtils.isEmpty(entry.app_launch_cancel_button_text)){
            cancelString = entry.app_launch_cancel_button_text;
        }

        Popup.actionPopup(this, entry.app_launch_app_name, msg,
                new Runnable() {
                    @Override
                    public void run() {
                        // Opens the store listing through a market URI for the entry's package
                        // name.
                        Intent download = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+entry.app_launch_package_name));
                        startActivity(download);
                    }
                }, installButton, new Runnable() {
                    @Override
                    public void run() {
                    }
                }, cancelString);
    }
}
