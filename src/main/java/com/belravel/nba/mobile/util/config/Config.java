/*
 * Sets up the app's process-wide static configuration. loadStaticConfig fills in resource ids and
 * default request parameters that need no Context. loadContextConfig then reads app resources,
 * loads the XML config pages, and copies their values into public static fields on this class,
 * BaseConfig and many feature classes. Step order inside loadContextConfig matters, because
 * configFromXml sets flags that later steps read. The network navigation menu is fetched on
 * background threads, optionally with a segmentation-token header, then stored in shared
 * preferences and announced on RxBus; handlers registered here fetch it again on SSO, preview or
 * advertising-id events.
 */
package com.belravel.nba.mobile.util.config;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.bus.events.NetworkMenuLoadComplete;
import com.belravel.common.android.bus.events.UserSSOConfigLoadedEvent;
import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.location.GeoFencedVenueActivity;
import com.belravel.common.android.location.GeoFencedVenueRxActivity;
import com.belravel.common.android.location.LocationCache;
import com.belravel.common.android.location.YinzGeoDispatcher;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.location.events.LocationPermissionAskedEvent;
import com.belravel.common.android.location.events.LocationPermissionGrantedEvent;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.network.Connection;
import com.belravel.common.android.network.ConnectionFactory;
import com.belravel.common.android.network.OkConnectionFactory;
import com.belravel.common.android.radio.RadioButtonListener;
import com.belravel.common.android.radio.RadioService;
import com.belravel.common.android.ui.ProgressSpinner;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.menu.NavigationMenu;
import com.belravel.common.android.ui.menu.NavigationMenuEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuCardsEntry;
import com.belravel.common.android.ui.menu.NavigationSideMenuEntry;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.ui.menu.YinzToolbar;
import com.belravel.common.android.ui.menu.side.ExpandableNavigationMenu;
import com.belravel.common.android.ui.menu.side.SideNavigationMenu;
import com.belravel.common.android.ui.picker.SectionPicker;
import com.belravel.common.android.ui.picker.SectionPickerNumberAdapter;
import com.belravel.common.android.ui.picker.SectionPickerTypeAdapter;
import com.belravel.common.android.ui.tablet.StatsGroupHeaderRow;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.ui.tabs.YinzBottomTabBar;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.BitmapUtils;
import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FileSystemUtils;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.VideoSplashHelper;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SegmentationToken;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.draft.results.data.DraftDataCache;
import com.belravel.nba.mobile.gamestats.GameStatsCache;
import com.belravel.nba.mobile.gamestats.preview.PreviewActivity;
import com.belravel.nba.mobile.gamestats.recap.RecapActivity;
import com.belravel.nba.mobile.home.HomeActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.data.HeadlinePhotoData;
import com.belravel.nba.mobile.home.fragment.NBAHomeFragment;
import com.belravel.nba.mobile.home.recycler.MediaRecyclerViewAdapter;
import com.belravel.nba.mobile.live.cameras.FencedCameraSelectionActivity;
import com.belravel.nba.mobile.live.highlights.HighlightActivity;
import com.belravel.nba.mobile.locator.WebLocatorActivity;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaIconFactory;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.playoffs.PlayoffsDataCache;
import com.belravel.nba.mobile.reporting.NotificationActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.rewards.Row27Manager;
import com.belravel.nba.mobile.roster.coaches.CoachActivity;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity;
import com.belravel.nba.mobile.settings.events.InPreviewEvent;
import com.belravel.nba.mobile.social.hub.SocialHubFragment;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamDataCache;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;
import com.belravel.sobek.agent.android.SobekAgent1Builder;
import com.belravel.sobek.agent.android.SobekAgentUserCallbacks;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every member is static, so each value lives for the whole process and is shared by all callers.
 * Extending BaseConfig lets this class assign inherited statics such as RESOURCE_VERSION,
 * isTABLET, CURRENT_URL_ID and DISPLAY_WIDTH directly.
 */
public class Config extends BaseConfig 
{
	private static final String TAG = Config.class.getSimpleName();
	
	/**
	 * Assigned from the app_id string resource in loadContextConfig. getLeague, the exact-match
	 * variant checks and the prefix checks with no override in place all call methods on it, so it
	 * must be set before any of them runs.
	 */
	public static String APP_ID;
	/**
	 * Holds either the stored custom override or the cards_url resource, as chosen by
	 * setCardsBaseUrl. setCustomCardsBaseUrl and resetCustomCardsBaseUrl change it while the app
	 * runs.
	 */
	public static String BASE_CARDS_URL;
	/**
	 * Assigned from config_base_url. configFromXml builds the second-splash URL from the same
	 * resource directly, not from this field.
	 */
	public static String BASE_CONFIG_URL;
	/**
	 * Text of the MenuConfig element in the main config page. An empty value turns the network
	 * menu off; otherwise it is the base URL that fetchNavMenu requests.
	 */
	public static String MENU_CONFIG_URL;

    /**
     * Changed only when the config has a LiveVideo element, from that element's UseSponsor
     * attribute.
     */
    public static boolean LIVE_VIDEO_OVERLAY_USE_SPONSOR = false;

    public static boolean USE_TITLE_BAR_LOGO = true;
    
    /**
     * The four caches are created in loadContextConfig with the context cast to Application. That
     * method must therefore receive the Application itself, or the cast throws ClassCastException.
     */
    public static GameStatsCache gameStatsCache;
    public static TeamDataCache teamDataCache;
    public static PlayoffsDataCache playoffsDataCache;
    public static DraftDataCache draftDataCache;
    
	/**
	 * Copy of the stored article text size, set at the end of configUserApplicationSettings; 16 is
	 * also the default used there.
	 */
	public static int ARTICLE_TEXT_SIZE = 16;
	
	/**
	 * Name of the preferences file that holds the custom cards base URL under PREF_CUSTOM_BASEURL,
	 * written by setCustomCardsBaseUrl and removed by resetCustomCardsBaseUrl.
	 */
	public final static String PREFS_BASE = "prefs_baseconfig";
	
	// boolean TrustE Compliant state
	public static boolean TRUSTE_COMPLIANT = false;
	
	// boolean Verizon Wireless error message state
	public static boolean VZW_SHOW_TERMS = false;

    // Rate-app prompt enabled or disabled
    public static boolean RATE_APP_PROMPT_ENABLED = false;

    // Push notification enabled or disabled
    public static boolean NOTIFICATIONS_ENABLED = false;

	// Geofenced app events enabled or disabled
	public static boolean GEOFENCED_APP_EVENTS_ENABLED = false;

	// Metric units vs Imperial units (e.g. weight in kilograms vs pounds)
	public static boolean USE_METRIC = false;

    // Toggle version dialog messaging
    public static boolean VERSION_CHECK_ENABLED = true;

    //Gameday functionality options
    public static boolean GAMEDAY_ONLY = false;

	// Hide radio button if user is out of market
	public static boolean HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = false;

	//Shows timezone alongside game time
	public static boolean SHOW_TIMEZONE = false;

	// Shows app rate dialog
	public static boolean SHOW_APP_RATE_DIALOG = false;

	public static boolean USE_LIVE_ASSET_MEDIA_CARDS = false;

	// Ticketmaster feature enabled
	public static boolean TICKETMASTER_ENABLED = false;

	/**
	 * When this key is absent, no override exists and getCustomCardsBaseUrl returns null.
	 */
	private static final String PREF_CUSTOM_BASEURL = "pref_custom_burl";

	/**
	 * Guard for loadAppConfigs. It is set before any loading work starts, so a second
	 * loadContextConfig call skips rebuilding and reloading the config batches, even if the first
	 * attempt threw part way.
	 */
	public static boolean loadedConfigs = false;
	/**
	 * Three-state override for isCardsStyleApp. null defers to the league checks; any non-null
	 * value is returned as it is.
	 */
	public static Boolean cardsHomeActivity;

	/**
	 * Defaults to true and changes only when the main config has a VersionCheckEnabled element.
	 */
	public static boolean isVersionCheckEnabled()
	{
		return VERSION_CHECK_ENABLED;
	}

	/**
	 * Follows the same league check as isAFLApp; there is no separate setting for it.
	 */
	public static boolean isRootDetectionEnabled()
	{
		return isAFLApp();
	}

	/**
	 * Set by initializeLocationState only after location permission is confirmed. While it stays
	 * true, every later call returns null at once, so the cached-location seeding runs at most
	 * once.
	 */
	public static boolean initializedLocation = false;
	
	/**
	 * Context from the most recent loadContextConfig call. The reload handlers registered in
	 * configNavigationMenu use it instead of the argument they were registered with.
	 */
	private static Context appContext;
	/**
	 * Holds the UserSSOConfigLoadedEvent registration made at the end of loadContextConfig.
	 */
	private static Subscription subscription;
	/**
	 * Registration that waits for an advertising id in loadConfigSync. Its handler unsubscribes it
	 * and sets the field to null after the first event, so one event triggers one menu fetch.
	 */
	private static Subscription advertisingIdSubscription;

	/**
	 * Gate for the network menu load inside configNavigationMenu. It is set true when a load
	 * starts, and the SSO-config handler resets it to false so the next configNavigationMenu call
	 * loads again.
	 */
	public static boolean updatedMenu = false;
	/**
	 * Setup that needs no Context. It assigns the three version numbers, delegates to
	 * BaseConfig.loadStaticConfig, and then configCommon assigns resource ids and the static
	 * request parameters, including the os.name platform flag.
	 */
	public static void loadStaticConfig() 
	{
		RESOURCE_VERSION = 2;
		MARKET_CHECK_VERSION = 1;
		VENUE_CHECK_VERSION = 1;
		BaseConfig.loadStaticConfig();
		configCommon();
	}

	/**
	 * Main startup path; it must be given the Application, because the caches below cast the
	 * context to it. Steps run in a fixed order: network and resource setup, config page loading,
	 * XML parsing into flags, then each feature setup that reads those flags. If configFromXml
	 * moved later, the features after it would read default values.
	 */
	public static void loadContextConfig(final Context context)
	{
		// Kept for event handlers that run later and have no context of their own.
		appContext = context;
		Resources resources = context.getResources();

		OkConnectionFactory.init(context, resources.getString(R.string.network_config_url));
		BaseConfig.loadContextConfig(context);

		BaseConfig.setBaseUrl(resources.getString(R.string.base_url));
		// Both tablet flags come from the tablet_layout bool resource, so the resource qualifiers
		// decide the form factor.
		isTABLET = isTabletApp = resources.getBoolean(R.bool.tablet_layout);
		AdService.AD_SERVER_BASE_URL = resources.getString(R.string.ad_server_url);

		// APP_ID and CURRENT_URL_ID end up holding the same app_id value.
		APP_ID = CURRENT_URL_ID = resources.getString(R.string.app_id);
		// A stored custom cards URL takes priority over the resource default.
		setCardsBaseUrl(context, resources.getString(R.string.cards_url));
		BASE_CONFIG_URL = resources.getString(R.string.config_base_url);
		
		// Each cache receives the context cast to Application.
		gameStatsCache = new GameStatsCache((Application) context);
		teamDataCache = new TeamDataCache((Application) context);
		playoffsDataCache = new PlayoffsDataCache((Application) context);
		draftDataCache = new DraftDataCache((Application) context);

		CarrierData.init(context);

		// Loads every config page before configFromXml, configLiveFeature and initSobekTracking
		// read pages by name through ConfigLoader.retrieveConfig.
		loadAppConfigs(context);

		// Runs after setBaseUrl above, because it falls back to getBaseUrl when no
		// yinz_node_base_url resource exists.
		configGeoLocation(context);

		// Sets flags that the rest of this method reads: the account switch, NETWORK_MENU_CONFIG
		// and MENU_CONFIG_URL, NOTIFICATIONS_ENABLED, the loyalty, reward and analytics switches,
		// the cast flag, RADIO_ANIM_PULSE and the tracking switch.
		configFromXml(context);
		// Needs CarrierData.init from above for the mnc, mcc and carrier parameters, and the XML
		// flags for nothing, so it could not run before CarrierData.init.
		configConnectionFactoryContext(context);

		if( BelravelAccountManager.YC_ACCOUNT_ENABLED ) BelravelAccountManager.initializeBelraVelAccount(context);

        configAnalytics(context);


		DLog.v("YCAuth|Segmentation", "Config calling configNavigationMenu request once"+updatedMenu);
		// First menu pass with ssoConfigLoaded false, so any network menu is fetched without a
		// segmentation-token header.
		configNavigationMenu(context, false);

		configLiveFeature(context);

		optimizeForDeviceMemory(context);
		// Label widths use DISPLAY_WIDTH as it stands at this point.
		configTitlebarContext(context);
		// The Context overload overrides some values that configCommon set through the static
		// overload, such as the radio animation, using flags parsed by configFromXml.
		configYinzMenuActivity(context);
		LogoFactory.init(context);
		MediaIconFactory.init(context);
		configStatsGroups(context);
		configAds(context);
		configUserApplicationSettings(context);
		configFonts(context.getAssets());
		configCalendar(context);

		// NOTIFICATIONS_ENABLED was computed by configFromXml from the config page and the os.name
		// platform flag.
		if( NOTIFICATIONS_ENABLED ) configNotificationSettings(context);
		if( LoyaltyManager.YC_LOYALTY_ENABLED ) LoyaltyManager.init(context);
		TicketmasterManager.initialize(context);

		// Any exception that escapes tracking setup is printed and swallowed, so it cannot stop
		// the startup steps that follow.
		try {
			initSobekTracking(context);
		} catch (Exception e){
			e.printStackTrace();
		}

		// The reward and analytics switches it checks were read from the config page in
		// configFromXml.
		configureThirdParties(context);

		// When the SSO config arrives, this resets the gate and rebuilds the menu with
		// ssoConfigLoaded true. That lets loadConfigSync add the segmentation-token header.
		subscription = RxBus.getInstance().register(UserSSOConfigLoadedEvent.class, new Action1<UserSSOConfigLoadedEvent>() {
			@Override
			public void call(UserSSOConfigLoadedEvent userSSOConfigLoadedEvent) {
				updatedMenu=false;
				DLog.v("YCAuth|Segmentation", "Config calling configNavigationMenu request twice"+updatedMenu);
				configNavigationMenu(context, true);
			}
		});

	}

	/**
	 * Separate preferences file that the tracking agent uses for its key/value data, through the
	 * callbacks below.
	 */
	private static final String SOBEK_PREFS_FILE = "Sobek Agent Prefs File";
	
	/**
	 * Builds the shared tracking agent once and stores it on LoadingActivity.sobekAgent; later
	 * calls find it non-null and do nothing. Nothing happens unless the tracking switch was set
	 * from config. Any failure, such as a missing sobek_config page, is printed and leaves the
	 * agent null, so a later call tries again.
	 */
	public static void initSobekTracking(final Context context) {
		
		if (!FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED) {return ;}
		DLog.v("SobekAgent1", "Calling initSobekTracking()");
		try {
			if (LoadingActivity.sobekAgent == null) {
				DLog.v("SobekAgent1","Sobek Agent Found null, retrieving new instance");

				// Every agent setting comes from the sobek_config page. Numeric children that are
				// absent fall back to the defaults written here, for example 50 entries per
				// segment and a queue cap of 10000.
				Node sobek_node = ConfigLoader.retrieveConfig("sobek_config");
				LoadingActivity.sobekAgent = new  SobekAgent1Builder()
						.setUUID_KEY(sobek_node.getTextForChild("UUID_KEY"))
						.setENTRY_QUEUE_FILE_NAME(sobek_node.getTextForChild("ENTRY_QUEUE_FILE_NAME"))
						.setRETRY_QUEUE_FILE_NAME(sobek_node.getTextForChild("RETRY_QUEUE_FILE_NAME"))
						.setENTRIES_PER_SEGMENT(sobek_node.getIntChildWithName("ENTRIES_PER_SEGMENT", 50))
						.setCSAE_CHECK_INTERVAL(sobek_node.getLongChildWithName("CSAE_CHECK_INTERVAL", 1L))
						.setREPORT_CHECK_INTERVAL(sobek_node.getLongChildWithName("REPORT_CHECK_INTERVAL", 5L))
						.setREPORT_MAX_INTERVAL(sobek_node.getLongChildWithName("REPORT_MAX_INTERVAL", 10L))
						.setSOBEK_BASE_URL(sobek_node.getTextForChild("SOBEK_BASE_URL"))
						.setREPORT_ENDPOINT(sobek_node.getTextForChild("REPORT_ENDPOINT"))
						.setREPORT_CONNECT_TIMEOUT(sobek_node.getLongChildWithName("REPORT_CONNECT_TIMEOUT", 2L))
						.setREPORT_READ_TIMEOUT(sobek_node.getLongChildWithName("REPORT_READ_TIMEOUT", 3L))
						.setNETWORK_RETRIES(sobek_node.getLongChildWithName("NETWORK_RETRIES", 3L))
						.setMAX_REPORTS_PER_CYCLE(sobek_node.getLongChildWithName("MAX_REPORTS_PER_CYCLE", 25L))
						.setMAX_ENTRIES_IN_QUEUE(sobek_node.getLongChildWithName("MAX_ENTRIES_IN_QUEUE", 10000L))
						.setCSAE_SCRIPT_SOURCE_URL(sobek_node.getTextForChild("CSAE_SCRIPT_SOURCE_URL"))
						.setWALLED_GARDEN_URL(sobek_node.getTextForChild("WALLED_GARDEN_URL"))
						.setWALLED_GARDEN_SOCKET_TIMEOUT_MS(sobek_node.getIntChildWithName("WALLED_GARDEN_SOCKET_TIMEOUT_MS", 5000))
						.setCbs(new SobekAgentUserCallbacks() {

							@Override
							public Context getApplicationContext() {
								return context;
							}

							@Override
							public String loadPersistentData(String key) {
								// Mode 0 is MODE_PRIVATE; a key that was never stored returns
								// null.
								SharedPreferences prefs = context.getSharedPreferences(SOBEK_PREFS_FILE, 0);
								return prefs.getString(key, null);
							}

							@Override
							public void storePersistentData(String key, String value) {
								SharedPreferences prefs = context.getSharedPreferences(SOBEK_PREFS_FILE, 0);
								SharedPreferences.Editor sharedPrefsEditor = prefs.edit();
								sharedPrefsEditor.putString(key, value);
								// commit writes synchronously, so the value is on disk before the
								// callback returns to the agent.
								sharedPrefsEditor.commit();
							}

							@Override
							public String getApplicationIdentifier() {
								// Reads APP_ID each time it is called, not when the agent was
								// built.
								return APP_ID;
							}

							@Override
							public String getApplicationVersion() {
								// Returns the empty string when the package lookup fails.
								try {
									return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
								} catch (PackageManager.NameNotFoundException nameNotFoundException) {
									DLog.e("Error getting package name", nameNotFoundException);
								}
								return "";
							}

							@Override
							public String getStorageDirectoryPath() {
								// Agent files live in an app directory obtained from
								// FileSystemUtils under the name given here.
								return FileSystemUtils.getApplicationFileDirectory(context, "Sobek").getPath();
							}
						})
						.createSobekAgent1();
			}
			else {
				DLog.v("SobekAgent1","Sobek Agent Found NOT null");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}

	/**
	 * Called from loadContextConfig only when NOTIFICATIONS_ENABLED is true; it initialises push
	 * messaging.
	 */
	public static void configNotificationSettings(Context context)
	{
		BetterC2DMManager.init(context);
	}

	public static boolean isWNBAApp()
	{
		return checkLeagueOverridePrefix("WNBA");
	}

	public static boolean isNBADLeagueApp() {
		return checkLeagueOverrideEquals("NBA_DLEAGUE");
	}

	/**
	 * Exact APP_ID match that ignores leagueOverrides, unlike the checkLeagueOverride helpers.
	 */
	public static boolean isNBA2KApp() {
		return APP_ID.equals("NBA2K_LEAGUE");
	}

	/**
	 * Without an override, the result is true when any of the seven league checks listed passes.
	 */
	public static boolean isCardsStyleApp() {
		if (cardsHomeActivity != null)
			return cardsHomeActivity.booleanValue();
		else
			return isNBAApp() || isWNBAApp() || isNFLApp() || isNBLApp() || isAHLApp() || isAFLApp() || isNHLApp();
	}

	public static boolean isAHLApp() {
		return checkLeagueOverridePrefix( "AHL");
	}

	/**
	 * This is a prefix test, so an id that passes an exact-match check starting with the same
	 * letters, such as the one in isNBADLeagueApp, passes this one too.
	 */
	public static boolean isNBAApp() {
		return checkLeagueOverridePrefix( "NBA");
	}

    public static boolean isNRLApp() { return checkLeagueOverridePrefix( "NRL"); }

    public static boolean isAucklandNinesApp() { return checkLeagueOverrideEquals("NRL_A9"); }

    public static boolean isBigEastApp() { return checkLeagueOverrideEquals("NCAA_BEMBB"); }

	public static boolean isNHLApp() {
		return checkLeagueOverridePrefix( "NHL");
	}

	public static boolean isNCAAApp() {
		return checkLeagueOverridePrefix( "NCAA");
	}

	public static boolean isNBLApp() {
		return checkLeagueOverridePrefix( "NBL");
	}
	
	public static boolean isMLSApp() {
		return checkLeagueOverridePrefix( "MLS");
	}
	
	public static boolean isVenueApp() {
		return checkLeagueOverridePrefix( "VENUE");
	}

	/**
	 * Also true for the demo app id, which makes isCFLApp true for that id as well.
	 */
	public static boolean isNFLApp() {
		return checkLeagueOverridePrefix( "NFL") || APP_ID.equals("YC_DEMO");
	}

	public static boolean isCFLApp() {
		return checkLeagueOverridePrefix( "CFL") || APP_ID.equals("YC_DEMO");
	}

	public static boolean isAFLApp() {
		return checkLeagueOverridePrefix( "AFL");
	}

    /**
     * Exact match against a fixed set of three app ids; league overrides are ignored.
     */
    public static boolean isMLSEApp()
    { return APP_ID.equals("MLS_TOR") || APP_ID.equals("NHL_TOR") || APP_ID.equals("NBA_TOR"); }

    public static boolean isTMLApp() { return APP_ID.equals("NHL_TOR"); }

    public static boolean isTRApp() { return APP_ID.equals("NBA_TOR"); }

	public static boolean isAllBlacksApp() {
		return checkLeagueOverridePrefix( "RU");
	}

	/**
	 * Returns the text before the first underscore of APP_ID, for example "AB_CD_EF" gives "AB".
	 * An id with no underscore gives the empty string. leagueOverrides are not consulted.
	 */
	public static String getLeague()
	{
		int underscoreIndex;

		if ((underscoreIndex = APP_ID.indexOf("_")) != -1)
		{
			return APP_ID.substring(0, underscoreIndex);
		}
		return "";
	}

	/**
	 * With an empty leagueOverrides stack, the test is that APP_ID starts with league and does not
	 * contain "NE" anywhere. For example, league "AB" matches "AB_X" but not "AB_NEX". With
	 * overrides present, only the top entry is tested by prefix, and the "NE" exclusion does not
	 * apply.
	 */
	public static boolean checkLeagueOverridePrefix(String league){
		return leagueOverrides.empty() ? APP_ID.startsWith(league) && !APP_ID.contains("NE") : (leagueOverrides.peek().startsWith(league));
	}

	/**
	 * Exact-match counterpart: it compares the top override if there is one, otherwise APP_ID.
	 */
	public static boolean checkLeagueOverrideEquals(String league){
		return leagueOverrides.empty() ? APP_ID.equals(league) : (leagueOverrides.peek().equals(league));
	}
	
	/**
	 * Sets the calendar version and the resources for the selected day; the week layout is set
	 * separately in configCommon.
	 */
	public static void configCalendar(final Context context){
		CalendarView.CAL_VERSION = 1;
		CalendarView.RESOURCE_ID_SELECTED_VIEW = R.id.calendar_day_selected;
		CalendarView.RESOURCE_SELECTED_BG = R.drawable.cal_cell_sel_mob;
	}
	
	/**
	 * Starts from baseline list caps, then picks one tier with memoryGreaterThan, testing from the
	 * highest threshold down so only the first match applies. Any device that fails the two upper
	 * tests also gets image and thumbnail size limits of 300 instead of 1281 and 800. For example,
	 * a device passing 64000 but not 128000 gets 16 thumbs, 50 social items, 40 media items, 4
	 * headlines and keeps 1281/800.
	 */
	private static void optimizeForDeviceMemory(Context context)
	{
		DLog.v("Configuring memory settings in Config: max found: " + maxMemory());

		BitmapUtils.memoryCheck();
		
		PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 12;
		MediaActivity.MAX_MEDIA_ITEM_COUNT = 30;
		SocialHubFragment.MAX_ITEM_COUNT = 25;
		HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
		HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
		HeadlinePhotoData.MAX_COUNT = 5;

        // These defaults are kept only by the two upper tiers.
        int maxImageSize = 1281;
        int maxThumbnailImageSize = 800;

		if ( memoryGreaterThan(128000) )
		{
			PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 16;
			SocialHubFragment.MAX_ITEM_COUNT = 40;
			HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
			MediaActivity.MAX_MEDIA_ITEM_COUNT = 50;
			HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
			HeadlinePhotoData.MAX_COUNT = 5;
		}

		else if ( memoryGreaterThan(64000) )
		{
			PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 16;
			SocialHubFragment.MAX_ITEM_COUNT = 50;
			MediaActivity.MAX_MEDIA_ITEM_COUNT = 40;
			HomeActivity.MAX_MEDIA_ITEM_COUNT = 25;
			HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
			HeadlinePhotoData.MAX_COUNT = 4;
		}

        else {
			// The third tier changes list caps only. Below its threshold the baseline caps remain,
			// and the size limits after this block apply to both cases.
			if (memoryGreaterThan(32000) )
			{
				PhotoThumbsActivity.PAGE_MAX_THUMB_COUNT = 12;
				MediaActivity.MAX_MEDIA_ITEM_COUNT = 20;
				SocialHubFragment.MAX_ITEM_COUNT = 25;
				HomeActivity.MAX_MEDIA_ITEM_COUNT = 15;
				HomeActivity.MAX_TWITTER_ITEM_COUNT = 25;
				HeadlinePhotoData.MAX_COUNT = 3;
			}
            maxImageSize = 300;
            maxThumbnailImageSize = 300;
        }

        // Applied once per call; both caches read the limits chosen above.
        ImageCache.setMaxImageSize(maxImageSize);
        ThumbnailCache.setMaxImageSize(maxThumbnailImageSize);
	}
	
	
	/**
	 * Directory for team config pages, read from team_config_directory and set once by
	 * loadAppConfigs.
	 */
	public static String APP_CONFIG_URL;
	public static String LEAGUE_CONFIG_URL;
	/**
	 * Used both as the name of the preferences file and as the boolean key inside it.
	 */
	public static final String ASK_LOCATION_PERMISSION = "Ask Location Permission";
	/**
	 * Builds the list of config batches and loads them through ConfigLoader; it runs at most once
	 * per process because of loadedConfigs. Batches are added in this order: team pages (merged or
	 * the fixed list), optional custom pages, then league pages.
	 */
	private static void loadAppConfigs(Context context)
	{
		if(loadedConfigs) {
			return;
		}
		// The flag is set before loading, so a failure below still counts as loaded and is not
		// retried by this method.
		loadedConfigs = true;
		APP_CONFIG_URL = context.getResources().getString(R.string.team_config_directory);
		LEAGUE_CONFIG_URL = context.getResources().getString(R.string.league_config_directory);

		HiddenSettingsActivity.initPreviewMode(context);

		ConfigLoader.USE_MERGED_CONFIG = context.getResources().getBoolean(R.bool.use_merged_config);

		// With a merged config, the single merged page name replaces the whole fixed list below.
		if(ConfigLoader.USE_MERGED_CONFIG) {
			Log.d(TAG, "Using merge_config.");
			ConfigLoader.MERGED_CONFIG_NAME = context.getString(R.string.merged_config_name);
		}

		// Team pages fetched when no merged config is used. configFromXml later reads "config" and
		// configLiveFeature reads "live_config" by these names.
		final String[] HARDCODED_TEAM_APP_CONFIG_PAGES = {
			    "audio_config", "draft_config", "problem_reporting_config", "issues", "live_config", "categories", "sort_roster_config", "home_config",
			    "google_maps_locator_config", "social_config", "ticketmaster_manager_config", "config", "onboarding"
		};


		ArrayList<ConfigLoader.Batch> batches = new ArrayList<ConfigLoader.Batch>();
		if(ConfigLoader.USE_MERGED_CONFIG) {
			batches.add(new ConfigLoader.Batch(APP_CONFIG_URL, new ArrayList<String>(Arrays.asList(ConfigLoader.MERGED_CONFIG_NAME))));
		} else {
			batches.add(new ConfigLoader.Batch(APP_CONFIG_URL,
					new ArrayList<String>(Arrays.asList(HARDCODED_TEAM_APP_CONFIG_PAGES))));
		}

		// getStringArray throws when the custom_team_app_configs resource is missing, and the
		// catch makes that batch optional. An empty array adds no batch.
		try {
			String[] customTeamConfigPages = context.getResources().getStringArray(R.array.custom_team_app_configs);
			if(customTeamConfigPages != null && customTeamConfigPages.length > 0 ) {
				batches.add(new ConfigLoader.Batch(context.getString(R.string.custom_app_config_directory),
						new ArrayList<String>(Arrays.asList(customTeamConfigPages))));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// League pages always form the last batch.
		batches.add(new ConfigLoader.Batch(LEAGUE_CONFIG_URL,
				new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.league_config_strings)))));

		ConfigLoader.init(context, batches);
		ConfigLoader.loadConfigs();
	}
	

	/**
	 * Resource ids and context-free defaults for shared UI and networking classes.
	 * configConnectionFactoryStatic runs first among the helpers; it sets the os.name platform
	 * flag, which configFromXml later uses for NOTIFICATIONS_ENABLED.
	 */
	private static void configCommon()
	{		
		RadioService.APP_ICON_ID = R.drawable.app_icon;
		RadioService.STOP_ICON_ID = R.drawable.icon_radio_stop;

		// This is only the default; configYinzMenuActivity(Context) replaces it once
		// RADIO_ANIM_PULSE is known.
		RadioButtonListener.RESOURCE_ID_RADIO_ANIMATION = R.anim.radio_icon_pulse;

		ListLoadingActivity.RESOURCE_ID_LIST = R.id.list;
		ListLoadingActivity.RESOURCE_LAYOUT = R.layout.list_loading_activity;

		ProgressSpinner.RESOURCE_ID_ANIMATION = R.anim.progress_spinner_spin;
		
		// calendar
		CalendarView.RESOURCE_ID_LAYOUT_WEEK = R.layout.calendar_week;

		configConnectionFactoryStatic();
		configLoadingActivity();
		configSectionPicker();
		configTitlebar();
		configYinzBottomTabBar();
		configYinzMenuActivity();
	}
	


	/**
	 * Connects an optional VR module by reflection, so this code builds and runs without that
	 * module. A missing class or method ends the setup silently. Each method is invoked statically
	 * with a null receiver, using values from this app, and the module's URL resolver for
	 * "YINZ_VR" is added to YCUrlResolver. Invocation failures are printed, and a resolver of the
	 * wrong type is ignored.
	 */
	private static void configYinzVR(Context context){
		try {
			Class<?> configClass = Class.forName("com.belravel.vrplayer.config.Config");
			try {
				Method setActivityTitle = configClass.getMethod("setActivityTitle", String.class);
				Method setPrimaryColor = configClass.getMethod("setPrimaryColor", int.class);
				Method setSecondaryColor = configClass.getMethod("setSecondaryColor", int.class);
				Method setDisclaimerString = configClass.getMethod("setDisclaimerString", int.class);
				Method getUrlResolver = configClass.getMethod("getURLResolver", String.class);

				try {
					if(setActivityTitle != null){
						setActivityTitle.invoke(null, context.getResources().getString(R.string.cardboard_activity_title));
					}
					if(setPrimaryColor != null){
						setPrimaryColor.invoke(null, R.color.primary_text);
					}
					if(setSecondaryColor != null){
						setSecondaryColor.invoke(null, R.color.secondary_text);
					}
					if(setDisclaimerString != null){
						setDisclaimerString.invoke(null, R.string.cardboard_disclaimer);
					}
					if(getUrlResolver != null){
						YCUrlResolver.get().addFeatureResolver((AbstractYcUrlResolver) getUrlResolver.invoke(null, "YINZ_VR"));
					}
				} catch (InvocationTargetException e){
					e.printStackTrace();
				} catch (IllegalAccessException e){
					e.printStackTrace();
				} catch (ClassCastException e){
				}
			} catch (NoSuchMethodException e) {}
		} catch (ClassNotFoundException e) {}

	}

	/**
	 * Both switches come from configFromXml. The reward manager is initialised and immediately
	 * asked to reward the app open, so one reward request is made per loadContextConfig call.
	 */
	private static void configureThirdParties(Context context)
	{
		if(Row27Manager.ROW_27_SERVICE_ENABLED)
		{
			Row27Manager.init(context);
			DLog.v("Row27Manager: Requesting reward for opening app");
			Row27Manager.requestReward(Row27Manager.RewardedAction.OPEN_APP);
		}

		if(AdobeManager.ADOBE_ENABLED)
		{
			AdobeManager.init(context, context.getString(R.string.adobe_site_name));
		}
	}

	/**
	 * Copies the main "config" page into static flags across the app. Elements guarded by
	 * hasChildWithName leave the current value untouched when absent. Unguarded reads, such as
	 * InMarketSponsor, MulticastDemoEnabled and HomeExpandMode, assign whatever the lookup returns
	 * on every call. Base, Ads, Logging, Print, SecondSplash, Onboarding and YCAccountEnabled are
	 * fetched as nodes with no presence check before their attributes are read.
	 */
	private static void configFromXml(Context context)
	{
		Node configRoot = ConfigLoader.retrieveConfig("config");
		Node base_node = configRoot.getChildWithName("Base");

        CANNED = base_node.getBooleanAttributeWithName("canned");
        CANNED_ID = base_node.getAttributeWithName("canned_id");
        SIMULATE_SLOW_NETWORK = base_node.getBooleanAttributeWithName("simulateSlowNetwork");

		MENU_CONFIG_URL = configRoot.getTextForChild("MenuConfig");
		DLog.v("Menu url found: "+MENU_CONFIG_URL);
		// An empty MenuConfig turns the network menu off, and configNavigationMenu then skips
		// loadMenuConfig.
		YinzMenuActivity.NETWORK_MENU_CONFIG = MENU_CONFIG_URL.length() > 0;
		
		// Clears the navigation menu preferences once. The MenuUpgraded marker is written after
		// the first clear, so later starts keep the stored menu.
		boolean upgradeToSharedMenu = configRoot.getBooleanChildWithName("UpgradeToSharedMenu");
		if(upgradeToSharedMenu)
		{
			SharedPreferences navMenuPrefs = context.getSharedPreferences("Navigation Menu Prefs File", 0);
			if(!navMenuPrefs.contains("MenuUpgraded"))
			{
				navMenuPrefs.edit().clear().commit();
			}
			navMenuPrefs.edit().putBoolean("MenuUpgraded", true).commit();
		}
		
		YinzMenuActivity.SUPPRESS_TRANSITIONS = true;
		
		Node ads_node = configRoot.getChildWithName("Ads");
		YinzMenuActivity.ADS_ENABLED = ads_node.getBooleanAttributeWithName("enabled");
        TICKETMASTER_ENABLED = configRoot.getBooleanChildWithName("TicketmasterEnabled");
		AdService.STATIC_ADS = ads_node.getBooleanAttributeWithName("static");
		// The ad frequency factor falls back to 1 when the attribute is missing.
		AdService.FREQUENCY_FACTOR = ads_node.getIntAttributeWithName("factor", 1);

        Node logging_node = configRoot.getChildWithName("Logging");
		// Logging is forced off whatever the config says; only the tag comes from the Logging
		// node.
		DLog.LOGGING = false;
        DLog.TAG = logging_node.getAttributeWithName("tag");
		Node print_node = configRoot.getChildWithName("Print");
		NodeFactory.PRINT_XML = print_node.getBooleanAttributeWithName("xml");
		ConnectionFactory.PRINT_URLS = print_node.getBooleanAttributeWithName("urls");
		AnalyticsManager.LOGGING = print_node.getBooleanAttributeWithName("analytics");

        // The presence of TextReporting alone turns text reporting on; the number and keyword come
        // from its attributes.
        if (configRoot.hasChildWithName("TextReporting"))
        {
        	NotificationActivity.TEXT_REPORTING = true;
        	NotificationActivity.TEXT_NUMBER = configRoot.getChildWithName("TextReporting").getAttributeWithName("number");
        	NotificationActivity.TEXT_KEYWORD = configRoot.getChildWithName("TextReporting").getAttributeWithName("keyword");
        }
        
        if (configRoot.hasChildWithName("NavToggleMod"))
        {
        	NavigationMenu.TOGGLE_MODIFIED = configRoot.getBooleanChildWithName("NavToggleMod");
        }

		if (configRoot.hasChildWithName("ExclusiveCarrier"))
		{
			Node exclusive_node = configRoot.getChildWithName("ExclusiveCarrier");
			EXCLUSIVE_CARRIER_ENABLED = exclusive_node.getBooleanAttributeWithName("Enabled");
			EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.fromString(exclusive_node.getAttributeWithName("Carrier"));
			EXCLUSIVE_CARRIER_BADGE_URL = exclusive_node.getAttributeWithName("BadgeUrl");	
		}
		
		if (configRoot.hasChildWithName("ServerGeoReporting"))
		{
			Node geo_node = configRoot.getChildWithName("ServerGeoReporting");
	    	SERVER_GEO_REPORTING_ENABLED = geo_node.getBooleanAttributeWithName("Enabled");
	    	// The 4G venue check mode is always switched off when ServerGeoReporting is present;
	    	// otherwise the inherited value stays.
	    	MODE_4G_VENUE_CHECK = false;
	    	VENUE_HAS_4G = geo_node.getBooleanAttributeWithName("VenueHas4G");
	    	VENUE_IS_HYBRID = geo_node.getBooleanAttributeWithName("HybridVenue");
	    	LoadingActivity.DEBUG_4G = geo_node.getBooleanAttributeWithName("Debug");
	    	// The debug coordinates are parsed with Double.parseDouble. A missing attribute throws
	    	// NullPointerException and a malformed one NumberFormatException, and nothing here
	    	// catches either, so the rest of startup stops.
	    	if (LoadingActivity.DEBUG_4G)
	    	{
	    		LoadingActivity.IN_VENUE_CENTER_LAT = Double.parseDouble(geo_node.getAttributeWithName("Lat_debug"));
	    		LoadingActivity.IN_VENUE_CENTER_LONG = Double.parseDouble(geo_node.getAttributeWithName("Long_debug"));
	    	}	
		}
		
		IN_MARKET_SPONSOR = configRoot.getBooleanChildWithName("InMarketSponsor");

        // The rate prompt follows the league check, not the config page.
        RATE_APP_PROMPT_ENABLED = isAFLApp();

		boolean addNotifications = configRoot.getBooleanChildWithName("NotificationsEnabled");
        // The platform flag is set by configConnectionFactoryStatic through configCommon; when it
        // is true, notifications stay off even if the config enables them.
        NOTIFICATIONS_ENABLED = (addNotifications && !BaseConfig.isBB10);

		if(configRoot.hasChildWithName("OSVersionReporting"))
		{
			ConnectionFactory.USE_OS_PARAM = configRoot.getBooleanChildWithName("OSVersionReporting");
		}

        if(configRoot.hasChildWithName("RadioTitlebar"))
        {
            Node radio_node = configRoot.getChildWithName("RadioTitlebar");
            YinzMenuActivity.has_titlebar_radio = radio_node.getBooleanAttributeWithName("Enabled");
            YinzMenuActivity.has_menu_radio = radio_node.getBooleanAttributeWithName("MenuEnabled");
            YinzMenuActivity.RADIO_ANIM_PULSE = radio_node.getBooleanAttributeWithName("Pulse");
            // Screen names are added only if not already present, so running configFromXml again
            // does not grow the list.
            for(Node screen_node : radio_node.getChildrenWithName("Screen"))
            {
                if(!YinzMenuActivity.radioScreens.contains(screen_node.text))
                {
                    YinzMenuActivity.radioScreens.add(screen_node.text);
                }
            }

            if(radio_node.hasChildWithName("AlwaysShow"))
            {
                YinzMenuActivity.always_show_radio = radio_node.getBooleanChildWithName("AlwaysShow");
            }
        }
        
        if (configRoot.hasChildWithName("UseWideThumbnails"))
        {
        	MediaActivity.USE_WIDE_THUMBNAILS = configRoot.getBooleanChildWithName("UseWideThumbnails");
        }
        
        if (configRoot.hasChildWithName("PrivacyUrl"))
        {
        	ApplicationSettingsActivity.PRIVACY_URL = configRoot.getTextForChild("PrivacyUrl");
        }
        
        
		if (configRoot.hasChildWithName("TrustE"))
		{
			Node trust_node = configRoot.getChildWithName("TrustE");
			TRUSTE_COMPLIANT = trust_node.getBooleanAttributeWithName("Compliant");
			if (Config.TRUSTE_COMPLIANT)
			{
				ApplicationSettingsActivity.TRUSTE_IMAGE_URL = trust_node.getAttributeWithName("ImageUrl");
				ApplicationSettingsActivity.TRUSTE_LINK = trust_node.getAttributeWithName("Link");
			}
        }	

        FencedCameraSelectionActivity.MULTICAST_DEMO = configRoot.getBooleanChildWithName("MulticastDemoEnabled");
        
        if (configRoot.hasChildWithName("MediaPlayerVideo"))
        {
        	MediaActivity.MP_VIDEO = configRoot.getBooleanChildWithName("MediaPlayerVideo");
        }
        

        if (configRoot.hasChildWithName("LiveVideo")) {
            LIVE_VIDEO_OVERLAY_USE_SPONSOR = configRoot.getChildWithName("LiveVideo").getBooleanAttributeWithName("UseSponsor");
        }
        
        
        // When VenueDebug is true, every request made with DEFAULT_HEADERS carries the app id in
        // an extra venue header.
        if (configRoot.getBooleanChildWithName("VenueDebug"))
        {
        	ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-Venue",  context.getResources().getString(R.string.app_id));
        }  

        if (configRoot.hasChildWithName("MergedEventsList"))
        {
        	NBAHomeFragment.MERGED_EVENT_LIST = configRoot.getBooleanChildWithName("MergedEventsList");
        }

		if (configRoot.hasChildWithName("Row27"))
		{
			Node row27_node = configRoot.getChildWithName("Row27");
			Row27Manager.ROW_27_SERVICE_ENABLED = row27_node.getBooleanAttributeWithName("Enabled");
			Row27Manager.SITE_ID = row27_node.getAttributeWithName("SiteId");
			Row27Manager.VENDOR_ID = row27_node.getAttributeWithName("VendorId");
			Row27Manager.SECRET_KEY = row27_node.getAttributeWithName("Key");
		}

		if (configRoot.hasChildWithName("HomeLogin"))
		{
			Node hl_node = configRoot.getChildWithName("HomeLogin");
			HomeActivity.HOME_LOGIN_ENABLED = hl_node.getBooleanAttributeWithName("Enabled");
			HomeActivity.HOME_LOGIN_URL = hl_node.getAttributeWithName("Url");
			HomeActivity.HOME_LOGIN_CALLBACK = hl_node.getAttributeWithName("Callback");
		}
		
        // The splash URL is config_base_url, then the splash path, then an ff query. For example,
        // base "B" and path "P" give "BP?ff=mobile" on a phone layout and "BP?ff=tablet" on a
        // tablet.
        Node second_splash = configRoot.getChildWithName("SecondSplash");
        YinzMenuActivity.SECONDSPLASH_ENABLED = second_splash.getBooleanAttributeWithName("Enabled");
        YinzMenuActivity.SECONDSPLASH_CONFIGSERVER_URL =
        		(context.getResources().getString(R.string.config_base_url)
        		+ context.getResources().getString(R.string.LOADING_PATH_SPLASH)
        		+ (isTABLET ? "?ff=tablet" : "?ff=mobile"));

		YinzMenuActivity.videoSplashHelper = new VideoSplashHelper(context);

		// Check if local splashes have been fetched, then shorten animated splash
		// This is to give time for any local animated second splash to be viewed
		if (YinzMenuActivity.SECONDSPLASH_ENABLED && YinzMenuActivity.videoSplashHelper.hasVideoSplashesReady()) {
			DLog.v("Video Splash", "Found a local second video splash, shortening first splash duration");
			YinzMenuActivity.SPLASH_DURATION = 2000;
		}

        Node onboarding_node =  configRoot.getChildWithName("Onboarding");
        YinzMenuActivity.ONBOARDING_ENABLED = onboarding_node.getBooleanAttributeWithName("Enabled");
		Log.d(TAG, "Onboarding enabled: "+YinzMenuActivity.ONBOARDING_ENABLED);
        
		if (configRoot.hasChildWithName("YCLoyalty"))
		{
			Node ycloyalty_node = configRoot.getChildWithName("YCLoyalty");
			LoyaltyManager.YC_LOYALTY_ENABLED = ycloyalty_node.getBooleanAttributeWithName("Enabled");
			if( LoyaltyManager.YC_LOYALTY_ENABLED ) {
				LoyaltyManager.HUB_URL = ycloyalty_node.getAttributeWithName("HubUrl");
				LoyaltyManager.SERVER_URL = ycloyalty_node.getAttributeWithName("ServerUrl");
			}
		}
		
		if (configRoot.hasChildWithName("AdobeAnalytics"))
		{
			Node adobe_node = configRoot.getChildWithName("AdobeAnalytics");
			AdobeManager.ADOBE_ENABLED = adobe_node.getBooleanAttributeWithName("Enabled");
			AdobeManager.HEARTBEAT_ENABLED = adobe_node.getBooleanAttributeWithName("HeartbeatEnabled");
			AdobeManager.RESOURCE_ID_ADOBE_SECTIONS_CONFIG = R.raw.adobe_config;

		}
		
		// The same YCAccountEnabled element supplies the account switch (its text) and the
		// optional SSOv2 attribute. SSO_V2_WORKFLOWS_ENABLED keeps its value when that attribute
		// is absent.
		BelravelAccountManager.YC_ACCOUNT_ENABLED = configRoot.getBooleanChildWithName("YCAccountEnabled");
		final Node ycAccountNode = configRoot.getChildWithName("YCAccountEnabled");
		if (ycAccountNode.hasAttributeWithName("SSOv2")) {
			BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED = ycAccountNode.getBooleanAttributeWithName("SSOv2");
		}

        if (configRoot.hasChildWithName("FrameSpinner"))
        {
        	YinzMenuActivity.USE_FRAME_ANIMATION_SPINNER = configRoot.getBooleanChildWithName("FrameSpinner");
        }

		if (configRoot.hasChildWithName("UseMetric"))
		{
			USE_METRIC = configRoot.getBooleanChildWithName("UseMetric");
		}

		if (configRoot.hasChildWithName("SobekTrackingEnabled"))
		{
			FencedCameraSelectionActivity.SOBEK_TRACKING_ENABLED = configRoot.getBooleanChildWithName("SobekTrackingEnabled");
		}

		if (configRoot.hasChildWithName("CustomHomeTabs"))
		{
			HomeActivity.CUSTOM_TAB_BAR = configRoot.getChildWithName("CustomHomeTabs").getBooleanAttributeWithName("Enabled");
			HomeActivity.TAB_BAR_CONFIG_URL = configRoot.getChildWithName("CustomHomeTabs").getAttributeWithName("ConfigUrl");
		}

		// The config states whether inline ads are enabled, while the field stores the opposite.
		// An absent element keeps the current value; true in config sets the field to false.
		if (configRoot.hasChildWithName("GamesInlineAdsEnabled"))
			NBAHomeFragment.GAMES_INLINE_ADS_DISABLED = !configRoot.getBooleanChildWithName("GamesInlineAdsEnabled");

		HomeActivity.EXPAND_MODE_ENABLED = configRoot.getBooleanChildWithName("HomeExpandMode");

		if (configRoot.hasChildWithName("GamedayOnly"))
		{
			GAMEDAY_ONLY = configRoot.getBooleanChildWithName("GamedayOnly");
		}

		if (configRoot.hasChildWithName("TrustE"))
		{
			Node trust_node = configRoot.getChildWithName("TrustE");
			TRUSTE_COMPLIANT = trust_node.getBooleanAttributeWithName("Compliant");
			if (Config.TRUSTE_COMPLIANT)
			{
				ApplicationSettingsActivity.TRUSTE_IMAGE_URL = trust_node.getAttributeWithName("ImageUrl");
				ApplicationSettingsActivity.TRUSTE_LINK = trust_node.getAttributeWithName("Link");
			}
		}

		if (configRoot.hasChildWithName("LocatorDefaultToMap"))
		{
			WebLocatorActivity.DEFAULT_TO_MAP = configRoot.getBooleanChildWithName("LocatorDefaultToMap");
		}

        if (configRoot.hasChildWithName("VersionCheckEnabled"))
        {
            VERSION_CHECK_ENABLED = configRoot.getBooleanChildWithName("VersionCheckEnabled");
        }

        if (configRoot.hasChildWithName("TwitterKit"))
        {
            final Node twitterKitNode = configRoot.getChildWithName("TwitterKit");
            YinzMenuActivity.USE_TWITTERKIT = twitterKitNode.getBooleanAttributeWithName("Enabled");
        }

		if (configRoot.hasChildWithName("UseCroppedMediaImages")) {
			MediaRecyclerViewAdapter.USE_CROPPED_MEDIA_IMAGES = configRoot.getBooleanChildWithName("UseCroppedMediaImages");
		}

		if (configRoot.hasChildWithName("GeofencedPushEnabled")) {
			GEOFENCED_APP_EVENTS_ENABLED = configRoot.getBooleanChildWithName("GeofencedPushEnabled");
		}

		if (configRoot.hasChildWithName("HideRadioButtonForOutOfMarket")) {
			HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = configRoot.getBooleanChildWithName("HideRadioButtonForOutOfMarket");
		}

		if (configRoot.hasChildWithName("ShowTimeZone")) {
			SHOW_TIMEZONE = configRoot.getBooleanChildWithName("ShowTimeZone");
		}

		if (configRoot.hasChildWithName("ShowAppRateDialog")) {
			SHOW_APP_RATE_DIALOG = configRoot.getBooleanChildWithName("ShowAppRateDialog");
		}

		if (configRoot.hasChildWithName("ChromecastEnabled")) {
			CHROMECAST_ENABLED = configRoot.getBooleanChildWithName("ChromecastEnabled");
		}

		if (configRoot.hasChildWithName("MessageCenterTitleBar")) {
			NBAHomeActivity.has_titlebar_message_center = configRoot.getChildWithName("MessageCenterTitleBar").getBooleanAttributeWithName("Enabled");
			Log.d(TAG, "Titlebar message icon enabled: "+NBAHomeActivity.has_titlebar_message_center);
		}
	}
	
	

	/**
	 * Fixes the analytics resource ids and version strings, then starts an asynchronous
	 * advertising-id lookup. The lookup is skipped when Build.FINGERPRINT is "robolectric", so
	 * tests never start the task. loadConfigSync checks AnalyticsManager.advertisingId, or waits
	 * for AdvertisingIdAvailableEvent, before asking for a segmentation token.
	 */
	private static void configAnalytics(Context context)
	{
		AnalyticsManager.RES_STRING_APP_ID = R.string.analytics_app_name;
		AnalyticsManager.RES_STRING_URL_REPORT = R.string.analytics_url_report;
		AnalyticsManager.RES_STRING_GAN_ID = R.string.analytics_google_analytics_id;
		
		AnalyticsManager.REPORT_VERSION = "5";
		AnalyticsManager.CLIENT_ANALYTICS_VERSION = "7";
		
		if (!"robolectric".equals(Build.FINGERPRINT)) {
			DLog.v("Analytics|Segmentation","Setting device id now");
			AnalyticsManager.advertisingIdTask = new AnalyticsManager.GetAdvertisingIdTask().execute(context);
		}
	}

	
	
	/**
	 * Icon, animation and accessibility resources that LoadingActivity uses for its refresh and
	 * auto-refresh buttons.
	 */
	private static void configLoadingActivity()
	{
		LoadingActivity.RESOURCE_ID_REFRESH_ICON = R.drawable.icon_refresh;
		LoadingActivity.RESOURCE_ID_REFRESH_ICON_ACC_DESC = R.string.acc_titlebar_button_refresh;
		LoadingActivity.RESOURCE_ID_REFRESH_ICON_ACC_VIEW_ID = R.id.view_button_titlebar_icon;
		LoadingActivity.RESOURCE_ID_AUTOREFRESH_ANIMATION = R.anim.autorefresh_icon_spin;
		LoadingActivity.RESOURCE_ID_AUTOREFRESH_ICON = R.drawable.icon_autorefresh;
	}

	
	/**
	 * Adds parameters sent with every request built from DEFAULT_PARAMETERS: resource versions,
	 * carrier codes, screen size, a DMA flag, the app version and the OS release. Width and height
	 * use DISPLAY_WIDTH and DISPLAY_HEIGHT as they stand when this runs, and the app id also goes
	 * into a default header.
	 */
	private static void configConnectionFactoryContext(Context context) 
	{
		Resources res = context.getResources();
		ConnectionFactory.DEFAULT_PARAMETERS.put("version", res.getString(R.string.url_parameter_xml_version));
        ConnectionFactory.DEFAULT_PARAMETERS.put("ycurl_version", res.getString(R.string.url_parameter_ycurl_version));
        ConnectionFactory.DEFAULT_PARAMETERS.put("application", res.getString(R.string.url_parameter_app));
		ConnectionFactory.DEFAULT_PARAMETERS.put("mnc", CarrierData.getMNC());
		ConnectionFactory.DEFAULT_PARAMETERS.put("mcc", CarrierData.getMCC());
		ConnectionFactory.DEFAULT_PARAMETERS.put("carrier", CarrierData.getCarrierString());
		ConnectionFactory.DEFAULT_PARAMETERS.put("width", String.valueOf(DISPLAY_WIDTH));
		ConnectionFactory.DEFAULT_PARAMETERS.put("height", String.valueOf(DISPLAY_HEIGHT));
		ConnectionFactory.DEFAULT_HEADERS.put("X-BelraVel-AppID", context.getString(R.string.app_id));

		// The DMA parameter is whatever string is stored under this key, or "no" when nothing has
		// been stored.
		final SharedPreferences sharedPreferences = context.getSharedPreferences("NBAHomeActivity DMA File", Context.MODE_PRIVATE);
		final String dmaTracker = sharedPreferences.getString("NBAHomeActivity DMA Enabled", "no");
		ConnectionFactory.DEFAULT_PARAMETERS.put("nfldma", dmaTracker);
		
		// app_version is sent as the empty string when the package lookup fails.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package name", e);
		}
		ConnectionFactory.DEFAULT_PARAMETERS.put("app_version", version);
		
		String os_version = android.os.Build.VERSION.RELEASE;
		ConnectionFactory.DEFAULT_PARAMETERS.put("os_version", os_version);

	}

	/**
	 * Explains the location request before the system prompt appears. OK asks for fine location
	 * with request code 2 and posts LocationPermissionAskedEvent; the grant result goes to the
	 * activity's onRequestPermissionsResult. Cancel only closes the dialog.
	 */
	public static void addLocationPermissionPopUp(final Activity context){
		new AlertDialog.Builder(context)
				.setIcon(R.drawable.icon_location)
				.setTitle(String.format(context.getString(R.string.location_permission_popup_title), context.getString(com.example.testapp.R.string.app_name)))
				.setMessage(context.getString(R.string.location_permission_popup_description))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ActivityCompat.requestPermissions(context, new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION}, 2);
						RxBus.getInstance().post(new LocationPermissionAskedEvent());
						dialog.dismiss();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Returns a cached location only on the first call that finds permission granted while server
	 * geo reporting is on; every other path returns null. Without permission it posts the asked
	 * event, shows the explanation dialog only the first time (tracked in preferences), and leaves
	 * initializedLocation false so a later call can continue once permission is granted.
	 */
	public static Location initializeLocationState(final Activity context){
		DLog.v("LOCATION", "initializeLocationState called");
		if (initializedLocation) {return null;}
		if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			RxBus.getInstance().post(new LocationPermissionAskedEvent());
			SharedPreferences prefs = context.getSharedPreferences(ASK_LOCATION_PERMISSION, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// The default of true means the dialog shows until false is written just below; after
			// that this method never shows it again.
			if(prefs.getBoolean(ASK_LOCATION_PERMISSION, true) ) {
				addLocationPermissionPopUp(context);
				editor.putBoolean(ASK_LOCATION_PERMISSION, false);
				editor.apply();
			}
			return null;
		} else {
			// When permission is already held, both events are posted so listeners waiting on
			// either one go ahead.
			RxBus.getInstance().post(new LocationPermissionAskedEvent());
			RxBus.getInstance().post(new LocationPermissionGrantedEvent(true));
		}
		// Marked only after permission is confirmed, so the denied path above can run again.
		initializedLocation = true;
		if (SERVER_GEO_REPORTING_ENABLED)
		{
			// A cache younger than CACHE_EXPIRATION_MILLIS seeds the best location with its
			// coordinates, accuracy and fix time, converted to a Calendar.
			if (!LocationCache.isExpired(context, FencedCameraSelectionActivity.CACHE_EXPIRATION_MILLIS))
			{
				Location last_loc = LocationCache.retrieve(context);
				if (last_loc != null)
				{
					Calendar locTime = Calendar.getInstance();
					locTime.setTimeInMillis(last_loc.getTime());
					DLog.v("GeoCheck", "VALID CACHE: Updating best location");
					updateBestLocation(last_loc.getLatitude(), last_loc.getLongitude(), last_loc.getAccuracy(), locTime);
					DLog.v("GeoCheck", "Last Known Good Location: " + last_loc.getLatitude() + ", " + last_loc.getLongitude() + " (" + last_loc.getAccuracy() + ")");
					return last_loc;
				}
				else
				{
					// An empty or expired cache is cleared, and the best location is reset to 0,0
					// with accuracy 1E08F and a null time instead of keeping old values.
					DLog.v("GeoCheck", "CACHE EMPTY: Clearing loc cache and setting max vals");
					LocationCache.clear(context);
					updateBestLocation(0.0, 0.0, 1E08F, null);
					return null;
				}
			}
			else
			{
				DLog.v("GeoCheck", "CACHE EXPIRED: Clearing loc cache and setting max vals");
				LocationCache.clear(context);
				updateBestLocation(0.0, 0.0, 1E08F, null);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Reads the live_config page into HighlightActivity and FencedCameraSelectionActivity statics.
	 * Every value is assigned with no presence check, so a missing child sets whatever default the
	 * lookup returns.
	 */
	private static void configLiveFeature(Context context)
	{
		Node live_root = ConfigLoader.retrieveConfig("live_config");
		HighlightActivity.LIVE_TITLE = live_root.getTextForChild("LiveTitle");
		HighlightActivity.LIVE_MEDIA_COMBO = live_root.getBooleanChildWithName("LiveCombo");
		HighlightActivity.LIVE_CAMERAS_DISABLED = live_root.getBooleanChildWithName("LiveCamerasDisabled");
		HighlightActivity.SEGMENTED_FEATURE = live_root.getBooleanChildWithName("Segmented");
		HighlightActivity.USE_NEW_PLAYER = live_root.getBooleanChildWithName("UseNewPlayer");
		FencedCameraSelectionActivity.DESCRIPTION_TEXT = live_root.getTextForChild("CameraAngleText");
	}
	

	/**
	 * Context-free request parameters: fixed platform and os values, and an ff form-factor value
	 * taken from isTABLET as it stands when this runs. If os.name is missing, equals is called on
	 * null and throws; the catch leaves the platform flag unchanged.
	 */
	private static void configConnectionFactoryStatic()
	{
		try
		{
			isBB10 = (System.getProperty("os.name").equals("qnx"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		ConnectionFactory.DEFAULT_PARAMETERS.put("platform",  "Android");
		ConnectionFactory.DEFAULT_PARAMETERS.put("os",  "Android");
		
		if(isTABLET)
		{
			ConnectionFactory.DEFAULT_PARAMETERS.put("ff", "tablet");
		}
		else
		{
			ConnectionFactory.DEFAULT_PARAMETERS.put("ff", "mobile");
		}
	}



	/**
	 * View and layout ids that the shared toolbar inflates and looks up for its center, left and
	 * right areas and for tinted and untinted icon buttons.
	 */
	private static void configTitlebar()
	{
		YinzToolbar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;
		YinzToolbar.RESOURCE_ID_TITLEBAR_ICON_TINT = com.example.testapp.R.color.titlebar_icon_tint;
		YinzToolbar.RESOURCE_ID_VIEW_CENTER = R.id.titlebar_view_center;
		YinzToolbar.RESOURCE_ID_VIEW_LEFT = R.id.titlebar_view_left;
		YinzToolbar.RESOURCE_ID_VIEW_RIGHT = R.layout.titlebar_icon_frame;
		YinzToolbar.RESOURCE_LAYOUT_BUTTON_TEXT = R.layout.view_button_titlebar_wide;
		YinzToolbar.RESOURCE_LAYOUT_BUTTON_ICON = R.layout.button_icon_titlebar;
		YinzToolbar.RESOURCE_ID_BUTTON_ICON = R.id.view_button_titlebar_icon;
		YinzToolbar.RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON = R.layout.button_untinted_icon_titlebar;
		YinzToolbar.RESOURCE_ID_BUTTON_UNTINTED_ICON = R.id.view_button_titlebar_untinted_icon;
	}

	/**
	 * Label width is what remains after the buttons on both sides and the padding: width minus
	 * 2×34dp and 20dp for one button per side, 4×34dp for two, and 2×68dp for one wide button. For
	 * example, with DISPLAY_WIDTH 1080 and 3 px per dp this gives 1080−204−60=816, 1080−408−60=612
	 * and 1080−408−60=612.
	 */
	private static void configTitlebarContext(Context context)
	{
		int small_button_width = UiUtils.pixelsFromDips(34, context);
		int large_button_width = UiUtils.pixelsFromDips(68, context);
		int label_pad = UiUtils.pixelsFromDips(20, context);

		Titlebar.LABEL_WIDTH_ONE_BUTTON = Config.DISPLAY_WIDTH - (2 * small_button_width) - label_pad;
		Titlebar.LABEL_WIDTH_TWO_BUTTONS = Config.DISPLAY_WIDTH - (4 * small_button_width) - label_pad;
		Titlebar.LABEL_WIDTH_WIDE_BUTTON = Config.DISPLAY_WIDTH - (2 * large_button_width) - label_pad;
	}
	
	/**
	 * Context-free resource ids and callbacks for YinzMenuActivity, set during loadStaticConfig
	 * through configCommon. The Context overload adds the values that need resources or flags from
	 * the config.
	 */
	private static void configYinzMenuActivity()
	{
		YinzMenuActivity.RESOURCE_ID_ROOT = R.id.yinz_menu_activity_root;
		YinzMenuActivity.RESOURCE_ID_FRAME = R.id.yinz_menu_activity_frame;
		YinzMenuActivity.RESOURCE_ID_MENU = 0;
		YinzMenuActivity.RESOURCE_ID_TITLEBAR = R.id.yinz_menu_activity_titlebar;
		
		YinzMenuActivity.RESOURCE_ID_DRAWER_LAYOUT = R.id.drawer_layout;
		YinzMenuActivity.RESOURCE_ID_DRAWER_LIST = R.id.yinz_side_menu_activity_menu;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_OPEN = R.string.drawer_open;
        YinzMenuActivity.RESOURCE_ID_STRING_DRAWER_CLOSE = R.string.drawer_close;
		YinzMenuActivity.RESOURCE_3D_BACKGROUND = " ";
		
		YinzMenuActivity.RESOURCE_ID_SIDE_MENU = R.id.yinz_side_menu_activity_menu;
		YinzMenuActivity.RESOURCE_SIDE_ROOT = R.id.yinz_menu_activity_sliding_root;
		YinzMenuActivity.RESOURCE_ID_MENU_ICON = R.drawable.ic_menu;
		YinzMenuActivity.RESOURCE_ID_MENU_ICON_DARK = R.drawable.icon_menu;
		YinzMenuActivity.RESOURCE_ID_MENU_ICON_LIGHT = R.drawable.icon_menu;
		
		YinzMenuActivity.RESOURCE_ID_AD_FRAME = R.id.yinz_menu_activity_ad_frame;
		YinzMenuActivity.RESOURCE_ID_AD_IMAGE_FRAME = R.id.yinz_menu_activity_ad_image_frame;
		YinzMenuActivity.RESOURCE_ID_AD_VIEW = R.id.yinz_menu_activity_ad_view;
		YinzMenuActivity.RESOURCE_ID_AD_BUTTON = R.id.yinz_menu_activity_ad_button_close;

        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_FRAME = R.id.yinz_menu_activity_full_page_ad_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_IMAGE_FRAME = R.id.yinz_menu_activity_full_page_ad_image_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_VIEW = R.id.yinz_menu_activity_full_page_ad_view;
        YinzMenuActivity.RESOURCE_ID_FULL_PAGE_AD_BUTTON = R.id.yinz_menu_activity_full_page_ad_button_close;

        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_FRAME = R.id.yinz_menu_activity_full_screen_ad_frame;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_WEB_VIEW  = R.id.yinz_menu_activity_full_screen_ad_web_view;
        YinzMenuActivity.RESOURCE_ID_FULL_SCREEN_AD_BUTTON = R.id.yinz_menu_activity_full_screen_ad_button_close;


		YinzMenuActivity.RESOURCE_ID_SPONSOR_IMAGE = R.id.yinz_menu_activity_sponsor_header;

		YinzMenuActivity.RESOURCE_ID_RADIO_ICON_OFF = R.drawable.nav_radio_icon_off;
		YinzMenuActivity.RESOURCE_ID_RADIO_ICON_ON = R.drawable.nav_radio_icon_on;
		YinzMenuActivity.RESOURCE_ID_RADIO_ANIMATION = R.anim.radio_icon_pulse;
		YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_RADIO_STREAM = R.string.analytics_res_major_radio;
		YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_LIVE_EVENT_AUDIO = R.string.analytics_res_major_live_media_audio;
		RadioService.RESOURCE_ID_URL = 0;
		
		YinzMenuActivity.RESOURCE_ID_SPLASH = R.id.yinz_menu_activity_splash;
		YinzMenuActivity.RESOURCE_ID_SECONDSPLASH = R.id.yinz_menu_activity_secondsplash;
		YinzMenuActivity.RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH = R.id.yinz_menu_activity_video_splash;
		YinzMenuActivity.RESOURCE_ID_SECOND_ANIMATED_VIDEO_SPLASH_CONTAINER = R.id.yinz_menu_activity_video_splash_container;

		YinzMenuActivity.RESOURCE_ID_OVERLAY = R.id.yinz_menu_activity_overlay;
		YinzMenuActivity.RESOURCE_ID_OVERLAY_HEADER = R.id.yinz_menu_activity_overlay_header;
		YinzMenuActivity.RESOURCE_ID_OVERLAY_LABEL = R.id.yinz_menu_activity_overlay_label;
		
		YinzMenuActivity.RESOURCE_ID_FULL_OVERLAY = R.id.yinz_menu_activity_full_screen_overlay;
		YinzMenuActivity.RESOURCE_ID_FULL_OVERLAY_LABEL = R.id.yinz_menu_activity_full_screen_overlay_label;
		
		// Turns a menu entry's URL into an Intent without launching it; a null result from the
		// resolver is passed straight through. Side-menu entries with a non-empty group_id get
		// that id attached as a string extra.
		YinzMenuActivity.INTENT_RESOLVER = new YinzMenuActivity.NavigationMenuIntentResolver() {	 
			@Override
			public Intent intentForEntry(final Context context, final NavigationMenuEntry entry)
			{
				final YCUrl ycurl = new YCUrl(entry.url);
				Intent launch_intent = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH);
                if (launch_intent != null) {
                    if (entry instanceof  NavigationSideMenuEntry) {
                        NavigationSideMenuEntry menuEntry = (NavigationSideMenuEntry) entry;
                        if (!TextUtils.isEmpty(menuEntry.group_id)) {
                            launch_intent.putExtra("Extra string group id parameter value", menuEntry.group_id);
                        }
                    }
                }
				return launch_intent;
			}
			
			@Override
			public Intent intentForEntryNoAnalytics(final Context context, final NavigationMenuEntry entry)
			{
				// show nav menu is handled differently
				if(entry.url.contains("MENU_OPEN"))
				{
					return null;
				}
				
				final YCUrl ycurl = new YCUrl(entry.url);
				// Same as intentForEntry, except that MENU_OPEN entries return null and an extra
				// true argument is passed to resolveUrl.
				Intent launch_intent = YCUrlResolver.get().resolveUrl(ycurl, context, URLResolver.LaunchType.DO_NOT_LAUNCH, true);
                if (launch_intent != null) {
                    if (entry instanceof  NavigationSideMenuEntry) {
                        NavigationSideMenuEntry menuEntry = (NavigationSideMenuEntry) entry;
                        if (!TextUtils.isEmpty(menuEntry.group_id)) {
                            launch_intent.putExtra("Extra string group id parameter value", menuEntry.group_id);
                        }
                    }
                }
				return launch_intent;
			}
		};
		
		// Recovers the original YCUrl string saved as an Intent extra. It returns null when the
		// intent has no extras or lacks that key.
		YinzMenuActivity.GET_YCURL = new YinzMenuActivity.YinzMenuActivityYCUrlResolver() {
			
			@Override
			public String getYCUrlforIntent(final Intent intent)
			{
				final Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					if (bundle.containsKey("Extra YCUrl back up for the intent"))
					{
						return bundle.getString("Extra YCUrl back up for the intent");
					}
				}
				return null;
			}
		};
		
		YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = R.id.yinz_activity_tab_bar_layout;
		YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR = R.id.yinz_activity_tab_bar;
		YinzMenuActivity.RESOURCE_BOTTOM_BAR_ITEMS = R.integer.bottom_tab_bar_items;

		YinzMenuActivity.RESOURCE_ID_SPINNER_FRAME = R.id.yinz_menu_activity_spinner_frame;
		YinzMenuActivity.RESOURCE_ID_SPINNER = R.id.yinz_menu_activity_spinner;
		
		YinzMenuActivity.RESOURCE_ID_TITLEBAR_DEFAULT_LOGO = R.drawable.titlebar_logo;
	}

    /**
     * Must run after configFromXml, because the layout depends on the cast flag and the radio
     * button resources depend on RADIO_ANIM_PULSE. With pulse on, the buffer, label and logo ids
     * are 0 and the blink layout is used; with pulse off, the headline layout and its three child
     * ids are used.
     */
    private static void configYinzMenuActivity(Context context)
    {
        YinzMenuActivity.RESOURCE_LAYOUT = CHROMECAST_ENABLED ? R.layout.yinz_side_menu_chromecast_activity : R.layout.yinz_side_menu_activity;
        YinzMenuActivity.RESOURCE_ID_SIDE_MENU_CONTAINER = R.id.yinz_side_menu_activity_menu_container;
        // Repeats the tab bar ids already set by the context-free overload.
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR_LAYOUT = R.id.yinz_activity_tab_bar_layout;
        YinzMenuActivity.RESOURCE_ID_ACTIVITY_TAB_BAR = R.id.yinz_activity_tab_bar;

		YinzMenuActivity.RESOURCE_ID_SIDE_MENU_BACKGROUND_IMAGE = R.id.yinz_side_menu_activity_menu_bg;
		// Multi-tier expandable menu for the NCAA apps.
		YinzMenuActivity.EXPAND_MENU_MODE = APP_ID.startsWith("NCAA");
        // Template intent for web screens, built with the context passed here. The extra keys
        // below are the names used to pass the URL, title and analytics values in that intent.
        YinzMenuActivity.WEB_ACTIVITY_INTENT = new Intent(context, WebActivity.class);
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_URL = "Web activity extra url";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_TITLE = "Web activity extra title";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MAJOR = "Web activity extra analytics major res";
        YinzMenuActivity.WEB_ACTIVITY_EXTRA_ANALYTICS_RES_MINOR = "Web activity extra analytics minor res";
        RadioButtonListener.RESOURCE_ID_RADIO_ANIMATION = YinzMenuActivity.RADIO_ANIM_PULSE ? R.anim.radio_icon_pulse : R.anim.autorefresh_icon_spin;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_BUFFER = YinzMenuActivity.RADIO_ANIM_PULSE? 0 : R.id.radio_button_buffer;
        YinzMenuActivity.RESOURCE_LAYOUT_TITLEBAR_RADIO_BUTTON = YinzMenuActivity.RADIO_ANIM_PULSE ? R.layout.button_icon_radio_headline_blink : R.layout.button_icon_radio_headline;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_PLAY = R.id.radio_button_play;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_STOP = R.id.radio_button_stop;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LABEL = YinzMenuActivity.RADIO_ANIM_PULSE? 0 : R.id.radio_button_text;
        YinzMenuActivity.RESOURCE_ID_TITLEBAR_RADIO_BUTTON_LOGO = YinzMenuActivity.RADIO_ANIM_PULSE? 0 : R.id.radio_button_logo;

		NBAHomeActivity.RESOURCE_ID_MESSAGE_CENTER_ICON = R.drawable.icon_messages;
		NBAHomeActivity.RESOURCE_MESSAGE_CENTER_YCURL = R.string.message_center_ycurl;
		NBAHomeActivity.RESOURCE_MESSAGE_CENTER_VIEW_ID = R.id.view_button_titlebar_icon;

		YinzMenuActivity.RESOURCE_STRING_RADIO_BRANDING_LOGO_URL = ResourceCache.retrieveStringResourceId(context, "home_radio_branding_image");
        
        YinzMenuActivity.RESOURCE_ID_OVERLAY_LOGO = R.id.yinz_menu_activity_overlay_background;
        YinzMenuActivity.RESOURCE_ID_OVERLAY_SPONSOR = R.id.yinz_menu_activity_overlay_sponsor;

        YinzMenuActivity.AD_WEB_ANALYTICS_RES_MAJOR_STRING = context.getResources().getString(R.string.analytics_res_major_ad_web);
        YinzMenuActivity.AD_ANALYTICS_BAN_VIEW_RES_MAJOR_STRING = context.getResources().getString(R.string.analytics_res_major_ad_banner);

        // Both animation ids are looked up by name through ResourceCache rather than through R.
        YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_IN = ResourceCache.retrieveAnimationResourceId(context, "splash_fade_in");
        YinzMenuActivity.RESOURCE_ID_ANIMATION_FADE_OUT = ResourceCache.retrieveAnimationResourceId(context, "splash_fade_out");
        	
        if(isAFLApp())
        {
            YinzMenuActivity.RESOURCE_ID_TITLEBAR_SPONSOR_ICON = R.drawable.telstra_icon;
            YinzMenuActivity.RESOURCE_ID_TITLEBAR_SPONSOR_URL = R.string.branding_icon_url;
        }

		// Handles clicks on media ads. YOUTUBE ads first try the vnd.youtube scheme with the
		// clickthrough value appended, and fall back to a web URL when no app handles that scheme.
		// Every other type plays through MediaActivity, with an analytics string picked by
		// getResourceId. startActivity uses the context captured when configYinzMenuActivity ran.
		YinzMenuActivity.adMediaListener = new AdService.AdMediaListener() {
			@Override
			public void onMediaAdClicked(AdsData.Ad ad)
			{
				if (AdData.Type.fromString(ad.type) == AdData.Type.YOUTUBE)
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + ad.clickthrough_url + "?fs=1&autoplay=1"));
						context.startActivity(intent);
					}
					catch (ActivityNotFoundException exception)
					{
						String url = "http://www.youtube.com/v/" + ad.clickthrough_url + "?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34";
				        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				        context.startActivity(intent);
					}
		        } 
				else
				{
					MediaActivity.playMediaItem(context, new MediaItem(ad), getResourceId(context, ad));
				}
			}

			// VIDEO and unknown types share the video analytics string; AUDIO and YOUTUBE each
			// have their own.
			private String getResourceId(Context context, AdsData.Ad ad)
			{
				Resources resources = context.getResources();

				switch (AdData.Type.fromString(ad.type))
				{
				case VIDEO:
					return resources.getString(R.string.analytics_res_major_ad_video);

				case AUDIO:
					return resources.getString(R.string.analytics_res_major_ad_audio);

				case YOUTUBE:
					return resources.getString(R.string.analytics_res_major_ad_youtube);

				default:
					return resources.getString(R.string.analytics_res_major_ad_video);
				}
			}
		};
    }

	
	/**
	 * Selected icon, selected label and unselected tint all point at the same color resource.
	 */
	private static void configYinzBottomTabBar()
	{
		YinzBottomTabBar.RESOURCE_ID_TAB_LAYOUT = R.layout.yinz_bottom_tab;
		YinzBottomTabBar.RESOURCE_ID_ICON = R.id.tab_icon;
		YinzBottomTabBar.RESOURCE_ID_LABEL = R.id.tab_label;
		YinzBottomTabBar.RESOURCE_ID_ICON_COLOR = R.color.bottom_nav_selected_tint;
		YinzBottomTabBar.RESOURCE_ID_LABEL_COLOR = R.color.bottom_nav_selected_tint;
		YinzBottomTabBar.RESOURCE_ID_ICON_MORE = R.drawable.icon_more;
		YinzBottomTabBar.RESOURCE_ID_ICON_MORE_TEXT = R.string.more;
		YinzBottomTabBar.RESOURCE_ID_UNSELECTED_TAB_TINT = R.color.bottom_nav_selected_tint;
	}

	
	/**
	 * Applies saved user settings at startup: the auto-refresh period (default DEFAULT_PERIOD),
	 * the article text size (default 16) and the play-by-play toggle (default false). The text
	 * size read into ArticleFragment is copied to each article-style screen and to
	 * ARTICLE_TEXT_SIZE, so they all start with the same value.
	 */
	private static void configUserApplicationSettings(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("Application Settings Preferences Filename", Context.MODE_PRIVATE);
		
		// set auto-refresh period
		AutoupdateManager.AUTOUPDATE_PERIOD = prefs.getLong("Application Settings Preference Auto Refresh", AutoupdateManager.DEFAULT_PERIOD);

		// set article font size

		ArticleFragment.ARTICLE_TEXT_SIZE = prefs.getInt("Application Settings Preference Article Text Size", 16);
		// Read again from preferences rather than copied, which gives the same value as the line
		// above.
		RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = prefs.getInt("Application Settings Preference Article Text Size", 16);
		BlogActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
		RecapActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
		PreviewActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
		PlayerActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
		CoachActivity.ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;

		// set enable/disable game clock/play-by-play list
		HomeActivity.PLAYS_LIST_ENABLED = prefs.getBoolean("Home activity preference game time play by play list", false);

		ARTICLE_TEXT_SIZE = ArticleFragment.ARTICLE_TEXT_SIZE;
	}
	
	/**
	 * Layout and view ids for the section picker and its two list adapters; both adapters share
	 * one item layout and the same label and check ids.
	 */
	private static void configSectionPicker()
	{
		SectionPicker.RES_LAYOUT_PICKER_VIEW = R.layout.section_picker_view;
		SectionPicker.RES_ID_LIST_TYPE = R.id.section_picker_view_list_type;
		SectionPicker.RES_ID_LIST_NUMBER = R.id.section_picker_view_list_number;
		SectionPicker.RES_RAW_SECTIONS = R.raw.section_picker;
				
		SectionPickerNumberAdapter.RES_LAYOUT_LIST_ITEM = R.layout.section_picker_list_item;
		SectionPickerNumberAdapter.RES_ID_LIST_ITEM_LABEL = R.id.section_picker_list_item_label;
		SectionPickerNumberAdapter.RES_ID_LIST_ITEM_CHECK = R.id.section_picker_list_item_check;
		
		SectionPickerTypeAdapter.RES_LAYOUT_LIST_ITEM = R.layout.section_picker_list_item;
		SectionPickerTypeAdapter.RES_ID_LIST_ITEM_CHECK = R.id.section_picker_list_item_check;
		SectionPickerTypeAdapter.RES_ID_LIST_ITEM_LABEL = R.id.section_picker_list_item_label;
	}
	

	/**
	 * Sets menu colors and resource ids, optionally starts the network menu load, and registers
	 * reload handlers. The load starts only when the network menu is on and updatedMenu is false;
	 * updatedMenu is set first, so the startup call and a later SSO-triggered call each load once.
	 * The handlers reload on InPreviewEvent, since preview changes the URL, and on UserSSOEvent,
	 * using appContext and this call's ssoConfigLoaded.
	 */
	private static void configNavigationMenu(Context context, final boolean ssoConfigLoaded)
	{
		NavigationSideMenuCardsEntry.setDefaultSelectedTintColor(ContextCompat.getColor(context, R.color.cards_tint_primary_color));
		NavigationSideMenuCardsEntry.setDefaultUnselectedTintColor(ContextCompat.getColor(context, R.color.cards_secondary_text_color));
		NavigationSideMenuCardsEntry.setDefaultBackgroundColor(ContextCompat.getColor(context, (R.color.cards_BG_color)));
		NavigationSideMenuCardsEntry.setDefaultSelectedTint3DColor(ContextCompat.getColor(context, (R.color.white)));

		NavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;		
		SideNavigationMenu.RESOURCE_ID_CONFIG_FILE = R.raw.navigation_menu;
        // Version 0 applies for the same APP_ID prefix that turns on EXPAND_MENU_MODE; every other
        // app gets version 1.
        SideNavigationMenu.MENU_XML_VERSION = (!APP_ID.startsWith("NCAA")) ? 1 : 0;
		SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU = R.layout.navigation_side_menu_expandable;
		SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM = R.layout.navigation_side_menu_item;
		SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_HEADER = R.layout.navigation_side_menu_header;
		SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_DIVIDER = R.layout.navigation_side_menu_divider;
		SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_IMAGE = R.layout.navigation_side_menu_item_image;
		SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_TEAM_LOGO = R.layout.navigation_side_menu_item_team_logo;
		SideNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO = R.layout.navigation_side_menu_item_radio;
		SideNavigationMenu.RESOURCE_ID_LIST = R.id.nav_menu_list;
		SideNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_LABEL = R.id.nav_menu_list_item_name;
		SideNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_ICON = R.id.nav_menu_list_item_icon;
		SideNavigationMenu.RESOURCE_ID_MENU_LIST_HEADER_IMAGE = R.id.nav_menu_list_header_image;
		SideNavigationMenu.RESOURCE_ID_MENU_LIST_HEADER_LABEL = R.id.nav_menu_list_header_label;
		SideNavigationMenu.RESOURCE_ID_IMAGE_VIEW = R.id.nav_side_menu_image;
		SideNavigationMenu.RESOURCE_ID_ITEM_BG_STATE = R.drawable.nav_panel_item_state;
		SideNavigationMenu.RESOURCE_ID_ITEM_BG_SELECTED = R.drawable.nav_panel_item_sel;
		SideNavigationMenu.RESOURCE_ID_TEXT_COLOR = com.example.testapp.R.color.nav_menu_text;
		SideNavigationMenu.RESOURCE_ID_TEXT_COLOR_SEL = com.example.testapp.R.color.nav_menu_text_sel;

		ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_CHILD = R.layout.navigation_side_menu_item_child;
		ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_PARENT = R.layout.navigation_side_menu_item_parent;
		ExpandableNavigationMenu.RESOURCE_ID_ITEM_PARENT_BG_STATE= R.drawable.nav_panel_item_parent_state;
		ExpandableNavigationMenu.RESOURCE_ID_ITEM_CHILD_BG_STATE= R.drawable.nav_panel_item_child_state;
		ExpandableNavigationMenu.RESOURCE_ID_ITEM_PARENT_BG_EXPANDED= R.drawable.nav_panel_item_expand;
		ExpandableNavigationMenu.RESOURCE_ID_ITEM_EXPAND_ICON = R.id.nav_menu_expand_icon;
		ExpandableNavigationMenu.RESOURCE_ID_EXPAND_ICON_COLLAPSED= R.drawable.icon_caret;
		ExpandableNavigationMenu.RESOURCE_ID_EXPAND_ICON_EXPANDED= R.drawable.icon_caret_down;

		ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_RADIO_CHILD = R.layout.navigation_side_menu_item_radio_child;
		ExpandableNavigationMenu.RESOURCE_ID_RADIO_CHILD_ICON = R.id.radio_titlebar_button;

		ExpandableNavigationMenu.RESOURCE_ID_LAYOUT_MENU_LIST_ITEM_HEADING = R.layout.navigation_side_menu_item_header;
		ExpandableNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_HEADING_ICON = R.id.nav_menu_list_item_header_icon;
		ExpandableNavigationMenu.RESOURCE_ID_MENU_LIST_ITEM_HEADING_LABEL = R.id.nav_menu_list_item_header_name;

		if(YinzMenuActivity.NETWORK_MENU_CONFIG && !updatedMenu) {
			updatedMenu = true;
			DLog.v("YCAuth|Segmentation", "Config calling loadMenuConfig request for updatedmenu");
			loadMenuConfig(context, ssoConfigLoaded);
		}
		RxBus.getInstance().register(InPreviewEvent.class, new Action1<InPreviewEvent>() {
			@Override
			public void call(final InPreviewEvent inPreviewEvent) {
				Log.d("InPreview", "call() called with: inPreviewEvent, ssoconfigloaded = [" + ssoConfigLoaded + "]");
				loadMenuConfig(appContext, ssoConfigLoaded);
			}
		});

		RxBus.getInstance().register(UserSSOEvent.class, new Action1<UserSSOEvent>() {
			@Override
			public void call(final UserSSOEvent userSSOEvent) {
				DLog.v("YCAuth|Segmentation", "Config calling loadMenuConfig request for userssoevent, ssoconfigloaded? [" + ssoConfigLoaded + "]");
				DLog.v("Config menu sso", "event received user logged in: " + userSSOEvent.loggedIn);
				loadMenuConfig(appContext, ssoConfigLoaded);
			}
		});
	}

	/**
	 * Runs loadConfigSync on a new thread, so the fetch never runs on the caller's thread, which
	 * can be the main thread.
	 */
	private static void loadMenuConfig(final Context context, final boolean ssoConfigLoaded) {
		new Thread(new Runnable()
		{
			public void run()
			{
				DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");

				loadConfigSync(MENU_CONFIG_URL, context, ssoConfigLoaded);
			}
		}).start();
	}

	/**
	 * Builds the request headers and fetches the menu. Without SSO config it fetches at once on
	 * the current thread. With SSO config it needs a segmentation token, which in turn needs the
	 * advertising id: it asks for the token now if the id is known, otherwise it waits for
	 * AdvertisingIdAvailableEvent. The token arrives on the main thread, so both onNext and
	 * onError start a new thread for fetchNavMenu; an error still fetches, just without the token
	 * header.
	 */
	private static void loadConfigSync(final String url, final Context context, boolean ssoConfigLoaded) {
		DLog.v("YCAuth|Segmentation", "Config loadConfigSync request, is sso config data loaded? "+ssoConfigLoaded);



		final HashMap<String, String> headerMap = new HashMap<String, String>(1);
		// The locale string uses underscores, but the header needs hyphens, so "en_US" becomes
		// "en-US".
		headerMap.put("Accept-Language", Locale.getDefault().toString().replace("_","-"));

		if(ssoConfigLoaded)
		{
			if(AnalyticsManager.advertisingId!=null)
			{
				BelravelAccountManager.getSegmentationTokenObservable().
						map(new Func1<SegmentationToken, HashMap<String, String>>() {
							@Override
							public HashMap<String, String> call(SegmentationToken segmentationToken) {
								String tokenString;
								// A null token is replaced by one built from an empty Node. If its
								// getToken returns null, no token header is added, and the map
								// still carries Accept-Language.
								if(segmentationToken==null){
									DLog.v("YCAuth|Segmentation", "seg token null");
									tokenString = new SegmentationToken(new Node()).getToken();
								}else {
									DLog.v("YCAuth|Segmentation", "seg token not null");
									tokenString = segmentationToken.getToken();
								}
								Log.d("YCAuth|Segmentation", "Mapping segmentation token");
								if( tokenString != null ) headerMap.put("X-BelraVel-Segmentation-Token",  tokenString);
								// Returns the same shared map after changing it in place, which is
								// why onNext ignores its argument and passes headerMap to
								// fetchNavMenu.
								return (headerMap);
							}
						})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<HashMap<String, String>>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(final Throwable e) {
								Log.d("YCAuth|Segmentation", "onError() called with: " + "throwable = [" + e + "]");
								new Thread(new Runnable() {
									public void run() {
										DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
										fetchNavMenu(url, context, headerMap);
									}
								}).start();
							}

							@Override
							public void onNext(final HashMap<String, String> stringStringHashMap) {
								DLog.v("YCAuth|Segmentation", "onNext");
								new Thread(new Runnable() {
									public void run() {
										DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
										fetchNavMenu(url, context, headerMap);
									}
								}).start();
							}
						});
			}else{
				advertisingIdSubscription = RxBus.getInstance().register(AdvertisingIdAvailableEvent.class, new Action1<AdvertisingIdAvailableEvent>() {
					@Override
					public void call(AdvertisingIdAvailableEvent advertisingIdAvailableEvent) {
						DLog.v("YCAuth|Segmentation", "device id not null now "+AnalyticsManager.advertisingId);
						BelravelAccountManager.getSegmentationTokenObservable().
								map(new Func1<SegmentationToken, HashMap<String, String>>() {
									@Override
									public HashMap<String, String> call(SegmentationToken segmentationToken) {
										String tokenString;
										if(segmentationToken==null){
											DLog.v("YCAuth|Segmentation", "seg token null");
											// Same null-token fallback as the immediate path
											// above, applied once the advertising id has arrived.
											tokenString = new SegmentationToken(new Node()).getToken();
										}else {
											DLog.v("YCAuth|Segmentation", "seg token not null");
											tokenString = segmentationToken.getToken();
										}
										Log.d("YCAuth|Segmentation", "Mapping segmentation token");
										if( tokenString != null ) headerMap.put("X-BelraVel-Segmentation-Token",  tokenString);
										return (headerMap);
									}
								})
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Subscriber<HashMap<String, String>>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(final Throwable e) {
										Log.d("YCAuth|Segmentation", "onError() called with: " + "throwable = [" + e + "]");
										new Thread(new Runnable() {
											public void run() {
												DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
												fetchNavMenu(url, context, headerMap);
											}
										}).start();
									}

									@Override
									public void onNext(final HashMap<String, String> stringStringHashMap) {
										DLog.v("YCAuth|Segmentation", "onNext");
										new Thread(new Runnable() {
											public void run() {
												DLog.v("YCAuth|Segmentation", "Config loadMenuConfig request");
												fetchNavMenu(url, context, headerMap);
											}
										}).start();
									}
								});
						// Unsubscribing after the request starts makes this a one-shot listener,
						// and clearing the field lets a later wait register again.
						if(advertisingIdSubscription != null && !advertisingIdSubscription.isUnsubscribed()) {
							advertisingIdSubscription.unsubscribe();
							advertisingIdSubscription = null;
						}
					}
				});
			}
		}else {
			// When reached through loadMenuConfig, this already runs on that method's background
			// thread.
			fetchNavMenu(url, context, headerMap);
		}


	}

	/**
	 * Fetches the menu with the given headers and DEFAULT_PARAMETERS; in preview mode "/preview"
	 * is appended, so "U" becomes "U/preview". Every caller here reaches it on a background
	 * thread. On success the raw body is stored under the menu prefs key and
	 * NetworkMenuLoadComplete is posted. On failure nothing is stored and no event is sent, so the
	 * previously stored menu remains.
	 */
	private static void fetchNavMenu(String url, Context context, HashMap<String, String> headerMap){
		final Connection config_connection = ConnectionFactory.getConnection(
				url + (HiddenSettingsActivity.isInPreviewMode ? "/preview" : ""),
				ConnectionFactory.RequestMethod.GET, null, headerMap,
				ConnectionFactory.DEFAULT_PARAMETERS, true, true, false);

		if (config_connection.successfulResponse()) {
			// The body is parsed only for this log message; what is stored is the raw body as
			// received.
			DLog.v("YCAuth|Segmentation", "Netowrk menu loading: "+"Data is valid, storing to prefs: " + NodeFactory.nodeFromBytes(config_connection.data).toNetworkString());

			SharedPreferences prefs = context.getSharedPreferences("Navigation Menu Prefs File", 0);
			SharedPreferences.Editor editor = prefs.edit();
			// new String decodes with the platform default charset. commit writes synchronously
			// before the event is posted, so listeners that read the preferences on that event see
			// the new menu.
			editor.putString("Navigation Menu Prefs Menu Config", new String(config_connection.data));
			editor.commit();
			RxBus.getInstance().post(new NetworkMenuLoadComplete());
		}
	}
	
	/**
	 * Fills the primary and title font slots from two asset families, each wrapped with
	 * Typeface.NORMAL so no synthetic style is added. The primary italic slot reuses the regular
	 * file and bold-italic reuses the bold file; all four title slots use one file.
	 */
	private static void configFonts(AssetManager assets)
	{
		FontService.setPrimaryBold(Typeface.create(Typeface.createFromAsset(assets, "fonts/Maven Pro Bold.otf"), Typeface.NORMAL));
		FontService.setPrimaryItalic(Typeface.create(Typeface.createFromAsset(assets, "fonts/Maven Pro Regular.otf"), Typeface.NORMAL));
		FontService.setPrimaryBoldItalic(Typeface.create(Typeface.createFromAsset(assets, "fonts/Maven Pro Bold.otf"), Typeface.NORMAL));
		FontService.setPrimaryRegular(Typeface.create(Typeface.createFromAsset(assets, "fonts/Maven Pro Regular.otf"), Typeface.NORMAL));

		FontService.setTitleBold(Typeface.create(Typeface.createFromAsset(assets, "fonts/League Gothic.otf"), Typeface.NORMAL));
		FontService.setTitleItalic(Typeface.create(Typeface.createFromAsset(assets, "fonts/League Gothic.otf"), Typeface.NORMAL));
		FontService.setTitleBoldItalic(Typeface.create(Typeface.createFromAsset(assets, "fonts/League Gothic.otf"), Typeface.NORMAL));
		FontService.setTitleRegular(Typeface.create(Typeface.createFromAsset(assets, "fonts/League Gothic.otf"), Typeface.NORMAL));

		// FontButton and FontTextView share one styleable. Index 0 is used as the text style
		// attribute for both, and index 1 as FontTextView's use-type attribute.
		FontButton.ATTRS = FontTextView.ATTRS = com.belravel.nba.mobileapp.R.styleable.FontTextView;
		FontTextView.ATTR_TEXT_STYLE = 0;
		FontButton.ATTR_TEXT_STYLE = 0;
		FontTextView.ATTR_USE_TYPE = 1;
	}

	
	/**
	 * Chooses the host for location checks: the yinz_node_base_url resource when its id is above
	 * 0, otherwise getBaseUrl, which was set earlier in loadContextConfig. All three LOC_CHECK_URL
	 * fields get that host plus "/Home/YinzNode", and the location classes are initialised only
	 * after the URLs are set.
	 */
	private static void configGeoLocation(Context context)
	{
		String base_url;
		int resource_id = ResourceCache.retrieveStringResourceId(context, "yinz_node_base_url");
		
		if (resource_id > 0)
		{
			base_url = context.getResources().getString(resource_id); 
		}
		else
		{
			base_url = getBaseUrl();
		}
		
		GeoFencedVenueActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";
		GeoFencedVenueRxActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";
		YinzMenuActivity.LOC_CHECK_URL = base_url + "/Home/YinzNode";

		YinzLocationManager.init(context);
		YinzGeoDispatcher.init(context);
	}
	

	private static void configStatsGroups(Context context)
	{
		StatsGroupHeaderRow.RES_LAYOUT = R.layout.stats_group_header_row;
		StatsGroupHeaderRow.RES_LAYOUT_CELL = R.layout.stats_group_header_value_cell;
		StatsGroupHeaderRow.RES_LAYOUT_PRIMARY_CELL = R.layout.stats_group_header_value_cell_primary;
		StatsGroupHeaderRow.RES_ID_CELL_TEXT = R.id.header_value_text;
		StatsGroupHeaderRow.RES_ID_COL_ASC = R.id.header_value_cell_ascend;
		StatsGroupHeaderRow.RES_ID_COL_DSC = R.id.header_value_cell_descend;
		
		// getDimension returns pixels as a float and the int cast truncates, so 120.75 becomes
		// 120. Header rows and stat rows read the same five width resources.
		StatsGroupHeaderRow.CELL_WIDTH = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width);
		StatsGroupHeaderRow.CELL_WIDTH_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_small);
		StatsGroupHeaderRow.CELL_WIDTH_SORTA_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_sorta_small);
		StatsGroupHeaderRow.CELL_WIDTH_LARGE = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_large);
  		StatsGroupHeaderRow.CELL_WIDTH_OPPONENT = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_opponent);

		StatsGroupStatRow.RES_LAYOUT = R.layout.stats_group_stat_row;
		StatsGroupStatRow.RES_LAYOUT_CELL = R.layout.stats_group_stat_value_cell;
		StatsGroupStatRow.RES_LAYOUT_PRIMARY_CELL = R.layout.stats_group_stat_value_cell_primary;
		StatsGroupStatRow.RES_ID_CELL_TEXT_NORMAL = R.id.stat_value_text_normal;
		StatsGroupStatRow.RES_ID_CELL_TEXT_BOLD = R.id.stat_value_text_bold;

		StatsGroupStatRow.CELL_WIDTH = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width);
		StatsGroupStatRow.CELL_WIDTH_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_small);
		StatsGroupStatRow.CELL_WIDTH_SORTA_SMALL = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_sorta_small);
		StatsGroupStatRow.CELL_WIDTH_LARGE = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_large);
		StatsGroupStatRow.CELL_WIDTH_OPPONENT = (int) context.getResources().getDimension(R.dimen.stats_group_table_column_width_opponent);
	}

	
	/**
	 * AD_SERVER_BASE_URL is set again here from the same resource as in loadContextConfig. An
	 * ad_server_version resource with a non-zero id overrides AdService's version. If the package
	 * lookup fails, the app version keeps its earlier value. loadService runs only after all these
	 * parameters are in place.
	 */
	private static void configAds(Context context)
	{
		AdService.AD_SERVER_BASE_URL = context.getResources().getString(R.string.ad_server_url);
		AdService.LOCATION_ADS_ENABLED = true;
		AdService.PARAM_VALUE_APP_ID = context.getResources().getString(R.string.app_id);
		
		int resourceId = ResourceCache.retrieveStringResourceId(context, "ad_server_version");
		if (resourceId != 0)
		{
			AdService.AD_SERVER_VERSION = context.getResources().getString(resourceId);
		}
		
		try {
			AdService.PARAM_VALUE_APP_VERSION = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
		}
		
		AdService.loadService(context, 0);
		
		YinzMenuActivity.RESOURCE_STRING_EVENT_MINOR_AD = context.getResources().getString(R.string.analytics_event_minor_ad);
		YinzMenuActivity.RESOURCE_STRING_RESOURCE_MAJOR_AD = context.getResources().getString(R.string.analytics_res_major_ad);
	}

	/**
	 * Changes BASE_CARDS_URL immediately and persists it, so setCardsBaseUrl picks it up on the
	 * next start; apply writes asynchronously.
	 */
	public static void setCustomCardsBaseUrl(Context context, String baseUrl) {
		Log.i("BaseConfig", "Setting base url to:" + baseUrl);
		Config.BASE_CARDS_URL = baseUrl;
		context.getSharedPreferences(PREFS_BASE, 0).edit().putString(PREF_CUSTOM_BASEURL, baseUrl).apply();
	}

	/**
	 * defaultUrl is a string resource id. The stored override is removed, so later starts use the
	 * cards_url value passed to setCardsBaseUrl.
	 */
	public static void resetCustomCardsBaseUrl(Context context, int defaultUrl) {
		BASE_CARDS_URL = context.getString(defaultUrl);
		Log.i("BaseConfig", "Resetting base url to " + BASE_CARDS_URL);
		context.getSharedPreferences(PREFS_BASE, 0).edit().remove(PREF_CUSTOM_BASEURL).apply();
	}

	/**
	 * Returns null when no override is stored.
	 */
	private static String getCustomCardsBaseUrl(Context context) {
		return context.getSharedPreferences(PREFS_BASE, 0).getString(PREF_CUSTOM_BASEURL, null);
	}

	/**
	 * Uses the stored override first, otherwise the given default. For example, with nothing
	 * stored, BASE_CARDS_URL becomes the cards_url resource passed by loadContextConfig.
	 */
	private static void setCardsBaseUrl(Context context, String defaultUrl) {
		if(getCustomCardsBaseUrl(context) != null) BASE_CARDS_URL = getCustomCardsBaseUrl(context);
		else BASE_CARDS_URL = defaultUrl;

		Log.i("BaseConfig", "Setting base url to:" + BASE_CARDS_URL );
	}

	public static String getCardsBaseUrl() {
		return BASE_CARDS_URL;
	}
}
