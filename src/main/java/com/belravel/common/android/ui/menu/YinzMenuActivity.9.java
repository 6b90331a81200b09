package com.belravel.common.android.ui.menu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.belravel.common.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.ads.PrerollConfig;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.application.BaseApplication;
import com.belravel.common.android.loading.YinzNodeListener;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioData;
import com.belravel.common.android.radio.Stream;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.residemenu.ResideMenu;
import java.util.ArrayList;

public abstract class YinzMenuActivity extends YinzActivity implements NavigationMenu.NavigationMenuListener, View.OnClickListener, YinzNodeListener, YinzBottomTabBar.BottomTabListener {

	private ViewGroup fullPageAdImageFrame;
	private ViewGroup fullPageAdFrame;
	protected NavigationMenu menu;
	/**
	 * Provides the ability to hide the titlebar.  Subclasses should override this method if
	 * they wish to differentiate. The default implementation returns true.
	 * @return boolean
	 */
	protected boolean hideorshowTitlebar() {return true;}

	protected boolean hideorshowBottomNav() { return true; }


	public interface PrerollConfigListener {
		public void onPrerollConfigLoaded(PrerollConfig preroll_config);
	}

	public enum AdSource {
		DOUBLECLICK, BELRAVEL, NONE;
		/**
		 * "DC" maps to DOUBLECLICK; "YC" and the empty string both map to BELRAVEL; anything else
		 * disables ads. A null argument throws.
		 */
		public static AdSource fromString(String str) {
			if (str.equals("DC")) {
				return AdSource.DOUBLECLICK;
			} else if (str.equals("YC") || str.equals("")) {
				return AdSource.BELRAVEL;
			} else {
				return AdSource.NONE;
			}
		}
	};

	public static interface YinzMenuActivityYCUrlResolver
	{
		String getYCUrlforIntent(Intent intent);
	}

	public static interface NavigationMenuIntentResolver
	{
		Intent intentForEntry(Context context, NavigationMenuEntry intent);
		Intent intentForEntryNoAnalytics(Context context, NavigationMenuEntry entry);
	}

	public static interface InlineAdListener {
		void onInlineAdsReceived(AdsData.InlineAds inline_ads);
	}

	public static AdService.AdMediaListener adMediaListener;

	boolean isEnoughSpaceAvailable = true;


	protected void populateViews() {}


	/*
	 * Ad Handling
	 */
	protected AdSource adSource;
	private FrameLayout frame;

	public static interface AdExtrasInterface {
		Bundle getAdExtras();
	}


	/**
	 * Opens the ad's target and then logs a click event, as full-page when full_page_type is set,
	 * else as a banner. Unknown ad types return before any event is logged.
	 */
	protected void handleAdClick(AdsData.Ad ad) {
		DLog.v("Handling Ad Click: \nad type: " + ad.type);
		Intent intent;
		switch (AdData.Type.fromString(ad.type)) {
			case WEBPAGE:
				// An empty clickthrough_url opens nothing, but the click event below is still
				// logged.
				if (ad.clickthrough_url.length() > 0) {
					if (ad.clickthrough_url.startsWith("http")) {
						Uri.Builder uri_builder = Uri.parse("yc://feature/WEB").buildUpon();
						uri_builder.appendQueryParameter("url", ad.clickthrough_url);
						intent = BaseApplication.urlResolver.intentForUrl(uri_builder.toString(), this, URLResolver.LaunchType.DO_NOT_LAUNCH);
						if (intent != null) {
							intent.putExtra(WEB_ACTIVITY_EXTRA_TITLE, ad.title);
							intent.putExtra(YinzMenuActivity.WEB_ACTIVITY_EXTRA_URL, ad.clickthrough_url);
							intent.putExtra(WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR, AD_WEB_ANALYTICS_RES_MAJOR_STRING);
							intent.putExtra(WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR, ad.id);
						}
					} else {
						intent = BaseApplication.urlResolver.intentForUrl(ad.clickthrough_url, this, URLResolver.LaunchType.DO_NOT_LAUNCH);
					}
					if (intent != null) {
						// Calls super directly, so the titlebar colour extra added by this class's
						// startActivity overrides is not attached to ad clicks.
						super.startActivity(intent);
					}
				}
				break;
			case VIDEO:
			case AUDIO:
			case YOUTUBE:
				if (adMediaListener != null) {
					adMediaListener.onMediaAdClicked(ad);
				}
				break;
			default:
				return;
		}

		if(!TextUtils.isEmpty(ad.full_page_type)){
			String  majorName = getAnalyticsMajorString();
			String  minorName = getAnalyticsMinorString();

			AnalyticsManager.registerFullPageAdClickEvent(majorName, minorName, ad.id, getAnalyticsTeamId());
		}
		else{
			AnalyticsManager.registerBannerClickEvent(getAnalyticsMajorString(), getAnalyticsMinorString(), ad.id, getAnalyticsTeamId());
		}
	}

	/**
	 * False both when no source has been set and when the source is NONE.
	 */
	protected boolean adsEnabled() {return adSource != null && adSource != AdSource.NONE;}

	protected boolean childScreenTitlebarRadioEnabled() {
		return radioScreens.contains(getAnalyticsMajorString());
	}


	private void showFullPageDFPAd(){
		PublisherAdView publisherAdView;
		publisherAdView = new PublisherAdView(YinzMenuActivity.this);
		// A fresh PublisherAdView has no size, so this always picks the fallback: 540x720 dp on
		// tablets, 320x480 dp otherwise.
		if(publisherAdView.getAdSize() == null){
			if(BaseConfig.isTABLET){
				publisherAdView.setAdSizes(new AdSize(540,720));
			}else{
				publisherAdView.setAdSizes(new AdSize(320, 480));
			}
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		fullPageAdImageFrame.setLayoutParams(params);
		int heightValue = publisherAdView.getAdSize().getHeight();
		int widthValue = publisherAdView.getAdSize().getWidth();
		// sets the ad unit id to the full-page ad's unit
		if(publisherAdView.getAdUnitId() == null)
			publisherAdView.setAdUnitId(fullPageAd.doubleclick_id);

		fullPageAdButton.setVisibility(View.VISIBLE);
		fullPageAdFrame.setVisibility(View.VISIBLE);
		fullPageAdImageFrame.setVisibility(View.VISIBLE);
		fullPageAdView.setVisibility(View.GONE);

		fullPageAdImageFrame.addView(publisherAdView);

		// hides the ad when it does not fit in the available space
		fullPageAdImageFrame.post(new Runnable() {
			@Override
			public void run() {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				float logicalDensity = displayMetrics.density;
				DLog.v("ads", "logicalDensity : " + logicalDensity);
				// The frame size is read in pixels and divided by density to compare in dp with
				// the ad size; e.g. 960 px at density 3.0 gives 320 dp.
				int height = (int) Math.floor(fullPageAdImageFrame.getHeight()/ logicalDensity);
				int width = (int) Math.floor(fullPageAdImageFrame.getWidth() / logicalDensity);
				DLog.v("ads", "padding : " + fullPageAdImageFrame.getPaddingLeft()+": "+fullPageAdImageFrame.getPaddingRight()+" : " + fullPageAdImageFrame.getPaddingTop()+" : "+fullPageAdImageFrame.getPaddingBottom());

				DLog.v("ads", "paddingdp : " + (fullPageAdImageFrame.getPaddingLeft()/ logicalDensity)+": "+(fullPageAdImageFrame.getPaddingRight()/ logicalDensity)+" : " + (fullPageAdImageFrame.getPaddingTop()/ logicalDensity)+" : "+(fullPageAdImageFrame.getPaddingBottom()/ logicalDensity));
				// Padding is converted to dp and subtracted so only the inner area is measured;
				// e.g. 320 dp wide with 16 dp of padding per side leaves 288 dp.
				width = (int) (width - (fullPageAdImageFrame.getPaddingLeft()/ logicalDensity + fullPageAdImageFrame.getPaddingRight()/ logicalDensity));
				height = (int) (height - (fullPageAdImageFrame.getPaddingTop()/ logicalDensity + fullPageAdImageFrame.getPaddingBottom()/ logicalDensity));

				DLog.v("ads", "Layout:  : " + width + "X" + height);
				// The ad is hidden only when both dimensions are too small; if either width or
				// height fits, it stays visible.
				if (height < heightValue && width < widthValue){
					isEnoughSpaceAvailable = false;
				}
				else
					isEnoughSpaceAvailable = true;

				DLog.v("ads", "isEnoughSpaceAvailable " + isEnoughSpaceAvailable);

				if (!isEnoughSpaceAvailable){
					fullPageAdButton.setVisibility(View.GONE);
					fullPageAdImageFrame.setVisibility(View.GONE);
				}
			}
		});

		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
		publisherAdView.loadAd(adRequest);
		// The listener is attached after loadAd, so a failure reported before this line runs would
		// not hide the button.
		publisherAdView.setAdListener(new AdListener() {


			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				DLog.v("Ads", "Ad failed to load , Error code : " + i);
				// hides the ad button when the ad request fails
				fullPageAdButton.setVisibility(View.GONE);
			}
		});
		// Brought to the front last so the button stays above the ad view added to the frame just
		// before.
		fullPageAdButton.bringToFront();
	}



	private View fullPageAdButton;		// full-page ad button.


	private ImageView fullPageAdView;		// full-page ad image view.
	private AdsData.Ad fullPageAd;				// full-page ad
	private boolean userCancelledLBSWindow;

	private DrawerLayout mDrawerLayout;

	protected ExpandableNavigationMenu sideMenu;

	public ResideMenu resideMenu;

	@Override
	public void moreTabClicked() {
		Log.d("YinzMenuActivity", "moreTabClicked() called");
		// With a bottom bar and the 3D more menu, the reside menu opens from the right and the
		// drawer is locked closed so the two menus cannot open together.
		if(sideMenu.isBottomNav() && sideMenu.is3dMoreMenu()){
			resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			return;
		}


		if(sideMenu.isBottomNav()){
			mDrawerLayout.openDrawer(Gravity.END);
		}

	}


	public YinzToolbar titlebar;

	// titlebar color passed on to started activities
	public int titlebarColor;

	public ViewGroup getFrame() {
		return frame;
	}



	public static boolean has_titlebar_radio;
	protected View radioTitlebarButton;
	private TextView radioTitlebarLabel;
	private static RadioData radioData;
	private static Stream currentRadioStream;
	private static Intent radio_intent;
	public static ArrayList<String> radioScreens = new ArrayList<>();
	private static boolean radio_launch_pending_refresh = false;
	public static boolean always_show_radio = true;


	private ArrayList<RadioButtonListener> radioButtonListeners = new ArrayList<>();


	protected boolean lbs_prompt_showing = false;

	protected boolean showTitlebarSponsorIcon() { return true;}


	public static String WEB_ACTIVITY_EXTRA_TITLE, WEB_ACTIVITY_EXTRA_URL, WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR, WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR, AD_WEB_ANALYTICS_RES_MAJOR_STRING;

	protected boolean isLoading() {return false;}

	protected void onLocationFixUpdate() {}

	@Override
	public void onVenueStatusUpdate() {}

	@Override
	public void onMarketStatusUpdate() {}

	@Override
	public void setAdSource(AdSource source) {}

	protected boolean isRootActivity() {return false;}




	/**
	 * Only the first stream of non-empty data becomes the current stream; data, stream and
	 * pending-launch state are static and shared by every instance.
	 */
	protected void setRadioStream(RadioData updated_radio_data) {
		if (updated_radio_data.size() > 0) {
			radioData = updated_radio_data;
			currentRadioStream = updated_radio_data.get(0);
			if (has_titlebar_radio) {
				if (radioTitlebarLabel != null) radioTitlebarLabel.setText(currentRadioStream.label);
				if (radioTitlebarButton != null) {
					DLog.v("RADIO", "Setting radioTitlebarButton to " + (updated_radio_data.hasStreamShowOnHome() || always_show_radio));
					if (updated_radio_data.hasStreamShowOnHome() || always_show_radio) {
						// The button is added only when it has no parent, because adding a view
						// that already has a parent throws.
						if (radioTitlebarButton.getParent() == null) {
							titlebar.addView(radioTitlebarButton);
						}
						radioTitlebarButton.setVisibility(View.VISIBLE);
					} else {
						titlebar.removeView(radioTitlebarButton);
					}
				}

			}

			DLog.v("setRadioStream(): radio pending refresh: "+radio_launch_pending_refresh);
			// re-launch the radio that was waiting for a stream
			if (radio_launch_pending_refresh) {
				radio_launch_pending_refresh = false;
				DLog.v("Just set stream and re-initiatingRadioService()");
				initiateRadioService(radio_intent, currentRadioStream);
			}

		} else {
			// Empty data hides and removes the button and drops all registered radio button
			// listeners; radioTitlebarButton and titlebar must be non-null here.
			radioTitlebarButton.setVisibility(View.GONE);
			titlebar.removeView(radioTitlebarButton);
			radioButtonListeners = new ArrayList<>();
		}
	}

	protected void setRadioStreamCustom(RadioData radioData) {
    	setRadioStream(radioData);
    	// After the normal update, an "O" home-market value removes the radio button from the
    	// titlebar again.
    	if ("O".equals(radioData.getInHomeMarket())) {
    		titlebar.removeView(radioTitlebarButton);
    	}
	}

	public void checkWifiSettings() {
		WifiManager wifi = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager counts as Wi-Fi being disabled.
		boolean is_wifi_enabled = wifi==null?false:wifi.isWifiEnabled();
		DLog.v("Wifi enabled? "+is_wifi_enabled);
		if (!is_wifi_enabled) {
			// Set before the popup is shown and cleared by either button.
			lbs_prompt_showing = true;
			Popup.actionPopup(this, "Enable Wi-Fi for Location Services", "Your location is required for this feature due to rights restrictions.  For best results, enable Wi-Fi on your device in addition to location services to obtain sufficient accuracy.  Would you like to enable Wi-Fi in your device Settings?", new Runnable() {
				@Override
				public void run() {
					lbs_prompt_showing = false;
					Intent launchIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
					try {
						DLog.v("request code is: "+11111);
						startActivityForResult(launchIntent, 11111);
					} catch (ActivityNotFoundException e) {
						DLog.e("Error trying to show settings", e);
					}
				}
			}, "Settings", new Runnable() {
				@Override
				public void run() { lbs_prompt_showing = false; userCancelledLBSWindow = true;} //Cancel button
			}, "Cancel");

		}
	}

	public boolean checkLbsSettings(YinzLocationManager.Provider provider, boolean show_lbs_prompt) {
		boolean network_enabled = YinzLocationManager.networkEnabled();
		boolean gps_enabled = YinzLocationManager.gpsEnabled();
		DLog.v("Network enabled: "+network_enabled+", gps? "+gps_enabled);
		// Returns true only when the requested provider is on; every other path returns false,
		// even when a prompt is shown.
		if ((provider == YinzLocationManager.Provider.NETWORK && network_enabled) || (provider == YinzLocationManager.Provider.GPS && gps_enabled)) {
			return true;
		} else if (show_lbs_prompt && !lbs_prompt_showing) {
			lbs_prompt_showing = true;
			Popup.actionPopup(this, "Enable Location Services", "Your location is required for this feature due to rights restrictions.  For best results, please enable Wi-Fi and GPS in addition to network-only location based services.  You may also need to toggle the location settings on and off.  Would you like to go to LBS Settings now?", new Runnable() {
				@Override
				public void run() {
					lbs_prompt_showing = false;
					//send the user to the OS Location Settings to enable whichever method they prefer
					Intent launchIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					try {
						// The request code records which provider was asked for: 22222 for
						// network, 33333 for GPS.
						if (provider == YinzLocationManager.Provider.NETWORK) {
							startActivityForResult(launchIntent, 22222);
						} else {
							startActivityForResult(launchIntent, 33333);
						}
					} catch (ActivityNotFoundException e) {
						DLog.e("Error trying to show settings", e);
					}
				}
			}, "Settings", new Runnable() {
				@Override
				public void run() { lbs_prompt_showing = false; userCancelledLBSWindow = true;}      //Cancel button
			}, "Cancel");
		}
		return false;
	}

	public boolean userCanceledLbsDialog() {
		return userCancelledLBSWindow;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DLog.v("GeoCheck", "onActivityResult returned with code: " + requestCode);
		// Both location-settings request codes only clear the prompt flag, and 44444 hides the
		// splash screens; other codes go to the superclass.
		if ((requestCode == 22222)||
				(requestCode == 33333)) {
			DLog.v("GeoCheck|Keepsake", "onActivityResult returned blocked");
			lbs_prompt_showing = false;
		} else if (requestCode == 44444) {
			hideSplashScreens(false);
		} else {
			DLog.v("GeoCheck|Keepsake", "super onActivityResult called");
			super.onActivityResult(requestCode, resultCode, data);
		}

	}


	private void cancelGeoFenceMonitor() {
	}

	private void registerGeoFenceMonitor() {
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The field shadows the method parameter; this toggles the navigation menu, not the
		// options menu.
		if (this.menu != null){
			this.menu.toggleShowing();
		}
		return true;
	}

	public boolean getLockToPortrait(){
		return true;
	}


	public static void tintMenuIcon(Context context, MenuItem item) {
		ColorStateList csl = ContextCompat.getColorStateList(context, R.color.titlebar_icon_tint);
		// Wrapping lets the tint be applied through DrawableCompat on all API levels;
		// item.getIcon() must be non-null.
		Drawable drawable = DrawableCompat.wrap(item.getIcon());
		DrawableCompat.setTintList(drawable, csl);
		item.setIcon(drawable);
	}


	@Override
	public void startActivity(Intent intent) {
		// A colour of 0 is treated as unset and no extra is added.
		if(titlebarColor!=0)
			intent.putExtra("YinzMenuActivity title bar color param", titlebarColor);
		super.startActivity(intent);

	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		if(titlebarColor!=0)
			intent.putExtra("YinzMenuActivity title bar color param", titlebarColor);
		super.startActivity(intent, options);
	}


}
