/*
 * Builds the application settings screen: populateViews loads saved preferences and push tag data,
 * setupList turns them into an ordered list of row models, and populateList inflates and wires a
 * view for each row, rebuilding when the account state changes. Most clicks come through onClick,
 * which routes by view identity or tag to the feedback, privacy, custom URL, beacon, account and
 * notification handlers. Choice rows write straight to SharedPreferences and to static fields read
 * elsewhere, while notification changes go through the push manager and finish in the registration
 * listener callbacks. The pending and disabling flags and the remembered box arrays tie each
 * request to its callback, so a failure can be undone and an opt-out runs a tag update before
 * unregistering.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belravel.common.android.analytics.ThirdPartyAnalyticsInterface;
import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.IntegrationEventManager;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.LinkAccountActivity;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.events.UserProfileLoadedEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.media.blogs.BlogActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

/** allows the user to manage application-specific settings */
public class ApplicationSettingsActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener 
{
	
	private static final int REQUEST_AUTOREFRESH = 0;
	private static final int REQUEST_ARTICLE_TEXT_SIZE = 1;
	private static final int REQUEST_ZOS_SERVICE = 2;
	private static final int REQUEST_HOME_LIST = 3;
	public static final String EXTRA_PRIVACY_URL = "Privacy policy url";
	/**
	 * Read in onCreate: when true, the screen opts in to push notifications as soon as it is
	 * created.
	 */
	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";
	public static final String EXTRA_TEST_TAG = "Notifications include test tag";
	
	
	/**
	 * Mirror the saved preferences; populateViews loads them and the spinner listeners change them
	 * through setAutorefreshPeriod and setArticleTextSize.
	 */
	private int articleTextSize;
	private long updatePeriod;
	private boolean zosServiceEnabled;
	
	/**
	 * Row models in display order, built once by setupList; populateList turns each into a view
	 * inside listFrame.
	 */
	private ArrayList<ApplicationSettingsRow> array;
	private LinearLayout listFrame;
	
 	/**
 	 * Push tag definitions from the manager; every tag here, shown or not, is sent when
 	 * notifications are disabled or defaults are set.
 	 */
 	private NotificationTags tag_data;
	/**
	 * pending blocks further notification clicks while an opt-in or opt-out is in flight;
	 * disabling marks a tag update as the first step of an opt-out, which must be followed by the
	 * opt-out itself.
	 */
	private boolean pending, disabling = false, testing = false;
	
	/**
	 * Parallel per-tag enable and disable boxes, each tagged with its NotificationTag;
	 * checkBoxForId searches them by tag id.
	 */
	private ArrayList<CheckBox> enableBoxes, disableBoxes;
	
	/**
	 * Master opt-in boxes from the NOTIFICATION_ENABLE row; null until populateList builds that
	 * row.
	 */
	private CheckBox enabled, disabled;
	/**
	 * Boxes touched by the latest tag change, kept so onSettingsUpdateError can put them back:
	 * box_old are re-checked and box_new unchecked.
	 */
	private CheckBox[] box_old, box_new;
	
	/**
	 * Keys into the SharedPreferences file named by APP_SETTINGS_PREF_FILENAME, which holds the
	 * refresh period, the text size and the beacon opt-in.
	 */
	public static final String APP_SETTINGS_PREF_FILENAME = "Application Settings Preferences Filename";
	public static final String PREFERENCE_AUTOREFRESH_PERIOD = "Application Settings Preference Auto Refresh";
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application Settings Preference Article Text Size";
	public static final String PREFERENCE_OPT_IN_BEACONS = "Application Settings Preference User Opten In to Beacons";
	
	/**
	 * Flag in a separate preferences file; when true, every tap on the version label opens hidden
	 * settings directly.
	 */
	public static final String PREVIEW_MODE_REDUCE_CLICK_STATUS = "Application preview mode workflow status";
	public static final String PREFERENCE_PREVIEW_REDUCE_CLICK = "Application preview Preferences Filename";
	
	/**
	 * Rebuilt on each populateList by getRefreshArray and getTextSizeArray; the position lookups
	 * read these lists, so they must be filled first.
	 */
	private ArrayList<KeyValuePair<Long>> refreshRates;
	private ArrayList<KeyValuePair<Integer>> textSizes;
	private Spinner refreshSpinner, textSizeSpinner;
	private CheckBox beaconEnabled, beaconDisabled;
	private boolean beaconsOptedIn;
	
	private Subscription mRxBusSubscription;
	
	/**
	 * Set when a login starts from this screen, so onResume rebuilds the list once on return.
	 */
	private boolean loggingIn;
	
	private LinearLayout customButtonsGroup;
	
	/**
	 * Static, so they outlive this activity; loadConfig sets them from the settings config and
	 * populateTrustE and onClick read them.
	 */
	public static String PRIVACY_URL;
	public static String TRUSTE_IMAGE_URL, TRUSTE_LINK;
	
	private View buttonLeft, buttonRight, logoutButton, root;
	private TextView accountLabel, appVersion;
	
	private ImageView trusteSeal;
	
	/**
	 * Taps on the version label counted towards opening hidden settings; any other click in
	 * onClick resets it.
	 */
	private int secretClickCount=0;
	private Toast hiddenSettingsToast;
	private View linkAccountsView;
	
    @Override
	public void onCreate(Bundle savedInstanceState)
    {
		boolean enabledFromPopup = this.getIntent().getBooleanExtra(EXTRA_FROM_POPUP, false);
		
		super.onCreate(savedInstanceState);
		
        
		
		// Opening from the popup opts in at once; the master boxes are checked by hand only if the
		// list has already built them, hence the null check.
		if(enabledFromPopup)
		{
			enableNotifications();
			if(enabled != null)
			{
				enabled.setChecked(true);
				disabled.setChecked(false);
			}
		}
			
		 	
	}
    
    @Override
	protected void onResume()
    {
    	super.onResume();
    	
    	// A login started by onAccountButtonClick may have changed the account state, so the list
    	// is rebuilt once on return.
    	if(loggingIn)
    	{
    		loggingIn = false;
    		populateList();
    	}
    	
    	// Registered on every resume and unsubscribed in onPause, so only one subscription is live
    	// while the screen is shown. The event may arrive off the UI thread, so the rebuild is
    	// posted with runOnUiThread.
    	mRxBusSubscription = RxBus.getInstance().register(UserProfileLoadedEvent.class, new Action1<UserProfileLoadedEvent>() {
			@Override public void call(final UserProfileLoadedEvent profileLoadEvent) {
				ApplicationSettingsActivity.this.runOnUiThread(new Runnable() {
					@Override public void run() {
						populateList();
					}
				});
				RxBus.getInstance().removeLastStickyEvent();
			}
		});
    }
    
    @Override
	protected void onPause()
    {
    	super.onPause();
		if(mRxBusSubscription != null && ! mRxBusSubscription.isUnsubscribed())
		{
			mRxBusSubscription.unsubscribe();
		}
    }
	
	@Override
	protected void populateViews()
	{
		// Mode 0 is MODE_PRIVATE. Missing keys fall back to AutoupdateManager.DEFAULT_PERIOD, a
		// text size of 16 and beacons off.
		SharedPreferences pref = super.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		updatePeriod = pref.getLong(PREFERENCE_AUTOREFRESH_PERIOD, AutoupdateManager.DEFAULT_PERIOD);
		DLog.v("Update period from prefs: " + updatePeriod);
	    articleTextSize = pref.getInt(PREFERENCE_ARTICLE_TEXT_SIZE, 16);
	    
	    beaconsOptedIn = pref.getBoolean(PREFERENCE_OPT_IN_BEACONS, false);
	    
		// These lists must exist before populateList, which clears and fills them.
		enableBoxes = new ArrayList<CheckBox>();
		disableBoxes = new ArrayList<CheckBox>();
		
		
		tag_data = BetterC2DMManager.getTagData();
		// Falls back to tags built from a fresh Node so tag_data is never null for addTagRows,
		// disableNotifications and setDefaultTags.
		if(tag_data == null)
		{
			tag_data = new NotificationTags(new Node());
		}
		
		
		setContentView(R.layout.settings_activity);
		
		root = findViewById(R.id.root);
		
		buttonLeft = findViewById(R.id.settings_button_left);
		TextView textLeft = (TextView)buttonLeft.findViewById(R.id.button_item_box_text);
		textLeft.setText("APP FEEDBACK");
		buttonLeft.setOnClickListener(this);
		
		buttonRight = findViewById(R.id.settings_button_right);
		TextView textRight = (TextView)buttonRight.findViewById(R.id.button_item_box_text);
		textRight.setText("PRIVACY POLICY");
		buttonRight.setOnClickListener(this);
		
		
		
		// Hidden until loadConfig adds at least one configured button.
		customButtonsGroup = (LinearLayout)findViewById(R.id.custom_button_group);
		
		customButtonsGroup.setVisibility(View.GONE);
		
		
		trusteSeal = (ImageView)findViewById(R.id.truste_seal);
		
		appVersion = (TextView)findViewById(R.id.app_version);
		appVersion.setOnClickListener(this);
		PackageInfo pInfo;
		// If the package lookup fails, the label keeps its layout text and only an error is
		// logged.
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			appVersion.setText("Version " + version);
		} catch (PackageManager.NameNotFoundException e)
		{
			DLog.e("Error getting package version", e);
		}
		
		listFrame = (LinearLayout)findViewById(R.id.table_list_frame);
		
		// setupList must run first, since populateList walks the row models it builds. loadConfig
		// runs last, so the custom buttons and privacy values are filled in after the list.
		setupList();
		populateList();
		
		populateTrustE();
		
		loadConfig();
			
	}
	
	
	/**
	 * Reads the app_settings_config node: each Button child becomes a clickable box whose tag is a
	 * YCUrl, which onClick hands to the URL resolver. Optional PrivacyUrl and TrustE children set
	 * the static privacy link, the seal image, the seal link and the compliance flag in Config.
	 */
	private void loadConfig()
	{
		Node settingsConfig = ConfigLoader.retrieveConfig("app_settings_config");
		
		for(Node b : settingsConfig.getChildrenWithName("Button"))
		{
			String label = b.getTextForChild("Label");
			String url = b.getTextForChild("Url");
			
			View buttonItem= inflate.inflate(R.layout.button_item_box_no_icon, customButtonsGroup, false);
			
			// Width 0 with weight 1 splits the group evenly, so three buttons each take a third;
			// the height is 45 dp converted to pixels.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this),  1f);
			buttonItem.setLayoutParams(llp);

			TextView text_view = (TextView)buttonItem.findViewById(R.id.button_item_box_text);
			text_view.setText(label);
			
			buttonItem.setTag(new YCUrl(url));
			buttonItem.setOnClickListener(this);
			
			customButtonsGroup.addView(buttonItem);
			// Made visible after each added button, so the group shows only when there is at least
			// one Button child.
			customButtonsGroup.setVisibility(View.VISIBLE);
			
		}
		
		if(settingsConfig.hasChildWithName("PrivacyUrl"))
		{
			PRIVACY_URL = settingsConfig.getTextForChild("PrivacyUrl");
		}
		
		if(settingsConfig.hasChildWithName("TrustE"))
		{
			Node t = settingsConfig.getChildWithName("TrustE");
			
			TRUSTE_IMAGE_URL = t.getAttributeWithName("ImageUrl");
			
			TRUSTE_LINK = t.getAttributeWithName("Link");
			
			Config.TRUSTE_COMPLIANT = t.getBooleanAttributeWithName("Compliant");
		}
		
	}
	
	/**
	 * Shows the seal only when the compliance flag in Config holds and an image URL is set. A
	 * cached image is formatted at once; otherwise the image is fetched and shown when a non-null
	 * bitmap arrives. A click handler opening the seal link in WebActivity is attached whenever
	 * the link is set, regardless of the image.
	 */
	private void populateTrustE()
	{
		if(Config.TRUSTE_COMPLIANT)
		{
			if(TRUSTE_IMAGE_URL != null)
			{
				if(ThumbnailCache.containsImageForUrl(TRUSTE_IMAGE_URL))
				{
					format.formatImageView(trusteSeal, ThumbnailCache.cachedImageForUrl(TRUSTE_IMAGE_URL));
				}
				else
				{
					ThumbnailCache.retreiveImage(mainHandler, TRUSTE_IMAGE_URL, new ImageCache.ImageCacheListener(){

						@Override
						public void onImageRetreived(String urlString,
								Bitmap bitmap, Object parameter) {
							if(bitmap != null)
							{
								trusteSeal.setImageBitmap(bitmap);
								trusteSeal.setVisibility(View.VISIBLE);
							}
						}
						
					}, null);
				}
			}
			else
			{
				trusteSeal.setVisibility(View.GONE);
			}
		}
		else
		{
			trusteSeal.setVisibility(View.GONE);
		}
		
		if(TRUSTE_LINK != null)
		{
			trusteSeal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ApplicationSettingsActivity.this, WebActivity.class);
					
					i.putExtra("Web activity extra title", "TRUSTe");
					
					i.putExtra("Web activity extra url", TRUSTE_LINK);
					i.putExtra("Web activity extra analytics major res", "TRUSTE");
		 			i.putExtra("Web activity extra analytics minor res", "");
		 			i.putExtra("Web Activity extra overview mode", true);
		 			i.putExtra("Web Activity extra wide viewport", true);
		 			
		 			startActivity(i);
				}
			});
		}
		
	}
	
	@Override protected void populateTitlebar() 
	{
		super.populateTitlebar();
		setTitle("SETTINGS");
	}
	
	/**
	 * Builds the row models once. The section order depends on the app-type check in Config:
	 * accounts and notifications come first for that type, and application rows come first
	 * otherwise.
	 */
	private void setupList()
	{
		array = new ArrayList<ApplicationSettingsRow>();
		if(Config.isAFLApp())
		{
			addAccountRows();
			addTagRows();
			addRefreshAndTextSizeRows();
			addCustomSettings();
		}
		else
		{
			addRefreshAndTextSizeRows();

			addAccountRows();
			
			addCustomSettings();
			
			addTagRows();
		}
	}
	
	private void addRefreshAndTextSizeRows()
	{
		//HEADER
		array.add(new ApplicationSettingsRow("APPLICATION"));

		//AUTOREFRESH
		array.add(new ApplicationSettingsRow("Auto-Refreshing", ApplicationSettingsRow.Type.AUTOREFRESH));
		
		//ARTICLE TEXT SIZE
		array.add(new ApplicationSettingsRow("Article Text Size", ApplicationSettingsRow.Type.ARTICLE_TEXT_SIZE));
	}
	
	/**
	 * Adds the account section only when accounts are enabled and not suppressed in settings. The
	 * linked accounts row needs at least one configured account and at least one workflow with
	 * linking enabled; populateList still hides it unless the user is signed in.
	 */
	private void addAccountRows()
	{
		if(BelravelAccountManager.YC_ACCOUNT_ENABLED)
		{
			if(!BelravelAccountManager.DONT_SHOW_LOGIN_IN_SETTINGS)
			{
				//HEADER
				array.add(new ApplicationSettingsRow("ACCOUNT"));
	
				//LOGIN LOGOUT
				array.add(new ApplicationSettingsRow("Not Logged In", ApplicationSettingsRow.Type.ACCOUNT_LOGIN));
			
				
				if(BelravelAccountManager.getSSOConfig().accounts.size()>0 && BelravelAccountManager.getSSOConfig().getNumberOfWorflowsWithLinkAccountsEnabled()>0) 
				{
					array.add(new ApplicationSettingsRow("Linked Accounts", ApplicationSettingsRow.Type.LINKED_ACCOUNTS)); 
				}
			}
		}
	}
	
	
	private void addCustomSettings()
	{
		if(CustomSettingsManager.hasCustomSettings())
		{
			array.addAll(CustomSettingsManager.getCustomSettings());
		}
		
	}
	
	
	private void addTagRows()
	{
		if(tag_data != null)
		{
			
			
			// For the app types checked here the screen shows fixed rows, and per-tag settings
			// live on the separate screen reached through the NOTIFICATION_LINK row.
			if(Config.isNBADLeagueApp() || Config.isNBA2KApp())
			{
				//HEADER
				array.add(new ApplicationSettingsRow("NOTIFICATIONS"));
				
				//REGISTRATION
				array.add(new ApplicationSettingsRow("Enable Notifications", ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
				
				//NOTIFICATION SETTINGS
				array.add(new ApplicationSettingsRow("Notification Settings", ApplicationSettingsRow.Type.NOTIFICATION_LINK));
			}
			else
			{

				//HEADER
				if(tag_data.size() > 0)
				{
					// The header and master switch appear only when there is at least one tag.
					array.add(new ApplicationSettingsRow("NOTIFICATIONS"));
					array.add(new ApplicationSettingsRow("Enable Notifications", ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
				}
			
				// One row per tag that is neither hidden nor a test tag; header tags become
				// section headers instead of switch rows.
				for(NotificationTag tag : tag_data)
				{
					if(!tag.hidden && !tag.isTest)
					{
						// Gated tags stay out of the list until their prerequisite holds: STH
						// needs the ticket manager's authorization, and PENS_POINTS and
						// SSO_EXCLUSIVES need a signed-in user.
						if(tag.tag_id.equalsIgnoreCase("STH") && !TicketmasterManager.isAuthorized())
						{
							DLog.v("IGNORING STH TAG");
						}
						else if (tag.tag_id.equals("PENS_POINTS") && !BelravelAccountManager.isUserAuthenticated())
						{
							DLog.v("IGNORING PENS_POINTS TAG");
						}
						else if (tag.tag_id.equals("SSO_EXCLUSIVES") && !BelravelAccountManager.isUserAuthenticated())
						{
							DLog.v("IGNORING SSO_EXCLUSIVES TAG");
						}
						else if(tag.isHeader)
						{
							array.add(new ApplicationSettingsRow(tag.description));
						}
						else 
						{
							array.add(new ApplicationSettingsRow(tag));
						}
					}
				}
			}
		}
	}
	
	
	
	/** called when rows are changed */
	private void populateList()
	{
		// The lists of per-tag boxes are cleared here, so after a rebuild they hold only the
		// boxes now shown and checkBoxForId finds the attached box.
		listFrame.removeAllViews();
		enableBoxes.clear();
		disableBoxes.clear();
		
		// Counts a settings view for analytics on every rebuild, when the application supports it.
		if (getApplicationContext() instanceof ThirdPartyAnalyticsInterface)
			((ThirdPartyAnalyticsInterface)getApplicationContext()).trackEvent("settings");
		
		for(ApplicationSettingsRow row : array)
		{
			
			View rowView = null;
			
			// Each row type maps to a layout and its wiring; types without a case here, such as
			// MANAGE_PROFILE, leave rowView null and add nothing.
			switch(row.type)
			{
				case HEADER:
				{
					rowView = getHeaderRow(row);
					break;
				}
				case AUTOREFRESH:
				{
					rowView = getChoiceSettingRow(row);
					refreshSpinner = (Spinner)rowView.findViewById(R.id.setting_spinner);
					
					AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
						
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
						
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
						{
							KeyValuePair<Long> pair = (KeyValuePair<Long>)refreshSpinner.getSelectedItem();
							DLog.v("Called AUTOREFRESH onItemSelected: seelcted item: pair key: " + pair.getKey() + " value: " + pair.getValue() );
							setAutorefreshPeriod(pair.getValue());
						}
					};
					
					// The adapter list must be built before positionOfRefreshValue, which searches
					// refreshRates; the listener writes each new choice through
					// setAutorefreshPeriod.
					setAdapterArray(getRefreshArray(), refreshSpinner);
					refreshSpinner.setSelection(positionOfRefreshValue(updatePeriod));
					refreshSpinner.setOnItemSelectedListener(listener);
					
					break;
				}
				case ARTICLE_TEXT_SIZE:
				{
					rowView = getChoiceSettingRow(row);
					textSizeSpinner = (Spinner)rowView.findViewById(R.id.setting_spinner);
					AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
						
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
							
						}
						
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
						{
							KeyValuePair<Integer> pair = (KeyValuePair<Integer>)textSizeSpinner.getSelectedItem();
							DLog.v("Called TEXT SIZE  onItemSelected: seelcted item: pair key: " + pair.getKey() + " value: " + pair.getValue() );
							setArticleTextSize(pair.getValue());
						}
					};
					
					setAdapterArray(getTextSizeArray(), textSizeSpinner);
					textSizeSpinner.setSelection(positionOfTextSizeValue(articleTextSize));
					textSizeSpinner.setOnItemSelectedListener(listener);
					
					break;
				}
				// These rows get a layout but no listeners, so they are shown without acting on
				// input.
				case HOME_PLAYS_LIST:
				{
					rowView = getChoiceSettingRow(row);
					break;
				}
				case ZOS_SERVICE:
				{	
					rowView = getEnableSettingRow(row);
					break;
				}
				case NOTIFICATION_ENABLE:
					{
						
						
						// The master opt-in pair reflects BetterC2DMManager.HAS_OPTED_IN; onClick
						// passes both boxes on to onNotificationSettingClick.
						rowView = getEnableSettingRow(row);
						
						enabled = (CheckBox)rowView.findViewById(R.id.setting_enabled_checkbox);
						enabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
						
						disabled = (CheckBox)rowView.findViewById(R.id.setting_disabled_checkbox);
						disabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
						
						enabled.setOnClickListener(this);
						disabled.setOnClickListener(this);
						
						enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
						disabled.setChecked(! BetterC2DMManager.HAS_OPTED_IN);
						break;
						
					}
			
				case NOTIFICATION_SETTING:
					{
						
						// Both boxes carry the tag itself, which onNotificationSettingClick and
						// checkBoxForId read back; the pair starts out matching tag.enabled.
						NotificationTag tag = row.tag;
						
						rowView = getEnableSettingRow(row);
						
						CheckBox enable = (CheckBox)rowView.findViewById(R.id.setting_enabled_checkbox);
						enable.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
						
						CheckBox disable = (CheckBox)rowView.findViewById(R.id.setting_disabled_checkbox);
						disable.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);

						TextView tv = (TextView)rowView.findViewById(R.id.setting_label);
						tv.setText(tag.description);
						
						
						enable.setOnClickListener(this);
						enable.setChecked(tag.enabled);
						enable.setTag(tag);
						
						
						disable.setChecked(! tag.enabled);
						disable.setOnClickListener(this);
						disable.setTag(tag);
						
						enableBoxes.add(enable);
						disableBoxes.add(disable);
						break;
					}
					
				case NOTIFICATION_LINK:
				{
					rowView = getNotificationLinkRow(row);	
					rowView.setOnClickListener(this);
					break;
				}
				
				case BEACON_ENABLE:
				{
					rowView = getEnableSettingRow(row);
					
					// The row and both boxes carry the BEACON tag, which onClick routes to
					// onBeaconSettingClick.
					rowView.setTag("BEACON");
					
					beaconEnabled = (CheckBox)rowView.findViewById(R.id.setting_enabled_checkbox);
					beaconEnabled.setTag("BEACON");
					beaconEnabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
					// Exactly one of the two boxes starts checked, taken from the saved opt-in.
					if(beaconsOptedIn)
					{	
						beaconEnabled.setChecked(true);
					}
					
					beaconDisabled = (CheckBox)rowView.findViewById(R.id.setting_disabled_checkbox);
					beaconDisabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
					beaconDisabled.setTag("BEACON");
					if(!beaconsOptedIn)
					{
						beaconDisabled.setChecked(true);
					}
					
					beaconEnabled.setOnClickListener(this);
					beaconDisabled.setOnClickListener(this);
					
					break;
				}
				case ACCOUNT_LOGIN:
				{
					rowView = getButtonSettingRow(row);
					
					rowView.setPadding(rowView.getPaddingLeft(), 20, rowView.getPaddingRight(), 20);
					logoutButton = rowView.findViewById(R.id.button);
					logoutButton.setTag("ACCOUNT");
					logoutButton.setOnClickListener(this);
					accountLabel = (TextView) rowView.findViewById(R.id.setting_label);
					
					// Signed in: a log out button and the name or email label. Signed out: a log
					// in button shown only when the SSO_V2 workflows flag is set; INVISIBLE keeps
					// its space in the row.
					if(BelravelAccountManager.isUserAuthenticated())
					{
						DLog.v("SSO", "FOund user autheniticated when populating settings");
						((TextView)logoutButton).setText(R.string.log_out);
						accountLabel.setText(getUserAccountLabel());
						logoutButton.setVisibility(View.VISIBLE);
					}
					else
					{
						DLog.v("SSO", "FOund user NOT autheniticated when populating settings");
						accountLabel.setText("Not Logged In");
						((TextView)logoutButton).setText(R.string.log_in);
						logoutButton.setVisibility(BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED?View.VISIBLE:View.INVISIBLE);
					}
					break;
					
				}
				case LINKED_ACCOUNTS:
				{
					rowView = getButtonFullSettingRow(row);
					TextView label = (TextView) rowView.findViewById(R.id.setting_label);
					label.setText("Linked Accounts");
					rowView.setOnClickListener(this);
					rowView.setTag("LINKED_ACCOUNTS");
					// Shown only for a signed-in user with SSO_V2 workflows; kept in
					// linkAccountsView so logout can hide it without a rebuild.
					rowView.setVisibility(BelravelAccountManager.isUserAuthenticated() && BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED?View.VISIBLE:View.GONE);
					linkAccountsView = rowView;
					break;
				}
				case CUSTOM:
				{
					// CUSTOM rows must be CustomSettingsManager.CustomSetting instances, as added
					// by addCustomSettings; they build their own views.
					CustomSettingsManager.CustomSetting cust = (CustomSettingsManager.CustomSetting)row;
					rowView = cust.getSettingsRow(inflate, format);
					break;
				}
			}
			if(rowView!=null) 
			{
				listFrame.addView(rowView);
			}
			
		}
		
		
	}
	
	
	/**
	 * Prefers the full name, then the email, then a fixed label that differs by app type; name and
	 * email must be non-null, since their lengths are read.
	 */
	private String getUserAccountLabel()
	{
		DLog.v("SSO", "User name: " + BelravelAccountManager.getUserName());
		DLog.v("SSO", "User full name: " + BelravelAccountManager.getUserFullName());
		DLog.v("SSO", "User email: " + BelravelAccountManager.getUserEmail());
		
		String name = BelravelAccountManager.getUserFullName();
		String email = BelravelAccountManager.getUserEmail();
		String telstraLabel = "Logged In";
		
		if(Config.isAFLApp())
		{
			telstraLabel = "Telstra Customer";
		}
		
		
		if(name.length() > 0)
		{
			return name;
		}
		else if(email.length() > 0)
		{
			return email;
		}
		else 
		{
			return telstraLabel;
		}
	}
	
	
	/**
	 * Generic, so both the Long and the Integer pair lists can back a spinner; the listeners read
	 * each selected pair's value back.
	 */
	private <T> void setAdapterArray (ArrayList<T> array, Spinner spinner)
	{
		ArrayAdapter<T> arrayAdapter = new ArrayAdapter <T> (this,  R.layout.settings_spinner,  array);
		arrayAdapter.setDropDownViewResource(R.layout.settings_spinner_item);
		spinner.setAdapter(arrayAdapter);
	}
	
	
	
	/**
	 * Rebuilds textSizes with five sizes from 12 to 24; each key is the display name and each
	 * value the size stored in preferences.
	 */
	private ArrayList<KeyValuePair<Integer>> getTextSizeArray()
	{
		textSizes = new ArrayList<KeyValuePair<Integer>>();
		

		
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(12), 12));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(16), 16));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(18), 18));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(20), 20));
		textSizes.add(new KeyValuePair<Integer>(getArticleTextSizeString(24), 24));
		
		return textSizes;
	}
	
	
	/**
	 * Returns the index of value in textSizes, or 0 when it is absent, so an unknown saved size
	 * shows as the first entry, 12. A saved 18, for example, maps to index 2.
	 */
	private int positionOfTextSizeValue(int value)
	{
		for(int i=0; i<textSizes.size(); i++)
		{
			if(textSizes.get(i).getValue() == value)
			{
				return i;
			}
		}
		
		return 0;
	}
	
	
	/**
	 * Periods are in milliseconds and 0 means refresh is off; labels come from getTimeString, so
	 * 15000 shows as 15 sec.
	 */
	private ArrayList<KeyValuePair<Long>> getRefreshArray()
	{

		refreshRates = new ArrayList<KeyValuePair<Long>>();
		
		refreshRates.add(new KeyValuePair<Long>(getTimeString(0), 0l));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(10000), 10000l));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(15000), 15000l));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(30000), 30000l));
		refreshRates.add(new KeyValuePair<Long>(getTimeString(60000), 60000l));
		
		return refreshRates;	
	}
	
	
	/**
	 * Same lookup as positionOfTextSizeValue: a stored period that is not in the list selects
	 * index 0, Off.
	 */
	private int positionOfRefreshValue(long value)
	{
		for(int i=0; i<refreshRates.size(); i++)
		{
			if(refreshRates.get(i).getValue() == value)
			{
				return i;
			}
		}
		
		return 0;
	}
	
	private View getButtonSettingRow(ApplicationSettingsRow row)
	{
		View rowView = inflate.inflate(R.layout.settings_item_button, null);
		
		return rowView;
	}
	
	private View getButtonFullSettingRow(ApplicationSettingsRow row)
	{
		View rowView = inflate.inflate(R.layout.settings_item_button_full, null);
		
		return rowView;
	}

	private View getChoiceSettingRow(ApplicationSettingsRow row)
	{
		View settingRow = inflate.inflate(R.layout.settings_item_choice, null);
		
		format.formatTextView(settingRow, R.id.setting_label, row.header);

		return settingRow;
	}
	
	/**
	 * The row's type is stored as the view tag, which onClick checks to open
	 * NotificationSettingsActivity for NOTIFICATION_LINK.
	 */
	private View getNotificationLinkRow(ApplicationSettingsRow row)
	{
		
		View settingRow = inflate.inflate(R.layout.settings_item_link, null);
		settingRow.setTag(row.type);
		
		format.formatTextView(settingRow, R.id.settings_link_text, row.header);
		
		return settingRow;
	}
	
	
	private View getEnableSettingRow(ApplicationSettingsRow row)
	{
		View settingRow = inflate.inflate(R.layout.settings_item_enable, null);
		
		format.formatTextView(settingRow, R.id.setting_label, row.header);
		
		return settingRow;
	}
	
	private View getHeaderRow(ApplicationSettingsRow row)
	{
		View headerRow = inflate.inflate(R.layout.table_header_row, null);
		
		format.formatTextView(headerRow, R.id.table_header_row_text, row.header);
		
		return headerRow;
	}
	
	
	/**
	 * Sets the field, the static period in AutoupdateManager and the saved preference together, so
	 * the live value and the stored one match; commit writes the file synchronously.
	 */
	private void setAutorefreshPeriod (long period)
	{
		updatePeriod = period;
		AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod;
	    SharedPreferences pref = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
	    SharedPreferences.Editor edit = pref.edit();
	    edit.putLong(PREFERENCE_AUTOREFRESH_PERIOD, period);
	    edit.commit();
	}
	
	/**
	 * Pushes the size into the static text size of both article fragments and the blog screen,
	 * then saves it.
	 */
	private void setArticleTextSize(int size)
	{
		articleTextSize = size;
		ArticleFragment.ARTICLE_TEXT_SIZE = size;
		RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = size;
		BlogActivity.ARTICLE_TEXT_SIZE = size;
	    SharedPreferences pref = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
	    SharedPreferences.Editor edit = pref.edit();
	    edit.putInt(PREFERENCE_ARTICLE_TEXT_SIZE, articleTextSize);
	    edit.commit();
	}
	
	/**
	 * Turns milliseconds into the largest whole unit, truncating: 0 gives Off, 30000 gives 30 sec,
	 * 60000 and 90000 both give 1 min, and 7200000 gives 2 hours.
	 */
	private static String getTimeString (long time)
	{
		
		
		time /= 1000l;
		String timeStr = "";
		
		if (time == 0)
			timeStr = "Off";
		else if (time == 1)
			timeStr = "1 sec";
		else if (time < 60)
			timeStr = time + " sec";
		else
		{
			time /= 60l;
			if (time == 1)
				timeStr = "1 min";
			else if (time < 60)
				timeStr = time + " min";
			else
			{
				time /= 60l;
				if (time == 1)
					timeStr = "1 hour";
				else
					timeStr = time + " hours";
			}
		}
		
		return timeStr;
	}

	/**
	 * Dispatches first by view identity, then by the view's tag. The version label path counts
	 * taps, and every other path resets the count; anything left unmatched falls through to
	 * onNotificationSettingClick.
	 */
	@Override
	public void onClick(View view) {

		super.onClick(view);
		
		if (view.equals(appVersion))
		{
			SharedPreferences pref = getSharedPreferences(PREFERENCE_PREVIEW_REDUCE_CLICK, 0);
		    boolean previewStatus = pref.getBoolean(PREVIEW_MODE_REDUCE_CLICK_STATUS, false);
		    
		    // With the preview flag set, each tap opens hidden settings at once and the count is
		    // left as it is.
		    if(previewStatus)
		    {
		    	startActivity(new Intent(this, HiddenSettingsActivity.class));
		    }
		    else
		    {
				secretClickCount++;
				
				// From the sixth tap a toast counts down: tap 6 says 4 taps away, and tap 10 says
				// 0, then opens hidden settings and resets the count. One toast is reused, so its
				// text is replaced instead of new toasts queuing up.
				if(secretClickCount > 5) 
				{
					if (hiddenSettingsToast==null) 
					{
						hiddenSettingsToast = Toast.makeText(this, "You are " + (10-secretClickCount) + " taps away from accessing hidden settings", Toast.LENGTH_SHORT);
					} 
					else 
					{
						hiddenSettingsToast.setText("You are " + (10-secretClickCount) + " taps away from accessing hidden settings");
					}
					hiddenSettingsToast.show();
				}
		    }
			
			if(secretClickCount==10) 
			{
				secretClickCount = 0;
				startActivity(new Intent(this, HiddenSettingsActivity.class));
			}
		}
		else
		{
			secretClickCount = 0;
			
			if (view.equals(buttonLeft))
			{
				startActivity(new Intent(this, FeedbackActivity.class));
				return;
			}
			
			if (view.equals(buttonRight))
			{
				// With a configured privacy URL the page opens in WebActivity; otherwise the
				// built-in PrivacyPolicyActivity is shown.
				if(PRIVACY_URL!=null)
				{
					Intent i = new Intent(this, WebActivity.class);
			
					i.putExtra("Web activity extra title", "PRIVACY POLICY");
					
					i.putExtra("Web activity extra url", PRIVACY_URL);
					
		 			i.putExtra("Web Activity extra overview mode", true);
		 			
		 			i.putExtra("Web Activity extra wide viewport", true);
					
		 			i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_privacy));
		 			i.putExtra("Web activity extra analytics minor res", "");
					startActivity(i);
				}
				else
				{
					startActivity(new Intent(this, PrivacyPolicyActivity.class));
				}
	
				return;
			}
			
			// Custom config buttons carry a YCUrl tag and are resolved with the PUSH_TOP launch
			// type.
			if(view.getTag()!=null && view.getTag() instanceof YCUrl)
			{
				YCUrl url = (YCUrl)view.getTag();
				YCUrlResolver.get().resolveUrl(url, this, URLResolver.LaunchType.PUSH_TOP);
				return;
			}
			
			
			if(view.getTag()!=null && "BEACON".equals(view.getTag()))
			{
				onBeaconSettingClick(view);
				return;
			}
			
			// Among Type tags only NOTIFICATION_LINK is acted on; other Type-tagged views stop
			// here and never reach the notification handler.
			if(view.getTag()!=null && (view.getTag() instanceof ApplicationSettingsRow.Type))
			{
				if(view.getTag().equals(ApplicationSettingsRow.Type.NOTIFICATION_LINK))
				{
					startActivity(new Intent(this, NotificationSettingsActivity.class));
				}
			}
			else if(view.getTag()!=null && "ACCOUNT".equals(view.getTag())) 
			{
				onAccountButtonClick(view);
			}
			else if(view.getTag()!=null && "LINKED_ACCOUNTS".equals(view.getTag()))
			{
				Intent i = new Intent(this, LinkAccountActivity.class);
				// The SSO config travels as an Intent extra, so its type must be storable in an
				// Intent.
				i.putExtra("LinkAccountActivity accounts config", BelravelAccountManager.getSSOConfig());
				startActivity(i); 
			}
			else
			{
				onNotificationSettingClick(view);
			}
		}
	}
	
	/**
	 * Signed in: asks for confirmation, then logs out and updates the row in place, including
	 * hiding the linked accounts row. Signed out: sets loggingIn so onResume rebuilds the list,
	 * then starts the login.
	 */
	public void onAccountButtonClick(View v) {
		
		if(BelravelAccountManager.isUserAuthenticated()) 
		{
			Popup.actionPopup(ApplicationSettingsActivity.this, "Log Out", "Are you sure you want to log out?", new Runnable() {
				
				@Override
				public void run() {
					
					BelravelAccountManager.logoutSync(ApplicationSettingsActivity.this);
					accountLabel.setText("No Account Linked");
					IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
					((TextView)logoutButton).setText(R.string.log_in);
					logoutButton.setVisibility(BelravelAccountManager.SSO_V2_WORKFLOWS_ENABLED?View.VISIBLE:View.INVISIBLE);
					if (linkAccountsView!=null) {
						linkAccountsView.setVisibility(View.GONE);
					}
				}
			}, getString(com.belravel.nbamoji.R.string.ok), new Runnable() {
				
				@Override
				public void run() {}
			}, getString(R.string.cancel));
			
		}
		else 
		{
			loggingIn = true;
			startBelravelLogin();
		}
	}
	
	private void startBelravelLogin()
	{
		BelravelAccountManager.getLandingPromoConfig(SSOConfigData.SSOFeatureType.SETTINGS);
		BelravelAccountManager.initLandingPage(this, SSOConfigData.SSOFeatureType.SETTINGS, null, true);
	}
	

	/**
	 * Any beacon-tagged view other than beaconEnabled counts as the disable box. The two boxes are
	 * kept mutually exclusive and the choice is saved at once.
	 */
	public void onBeaconSettingClick(View v) {
		if(v.equals(beaconEnabled))
		{
			beaconDisabled.setChecked(false);
			beaconEnabled.setChecked(true);
			beaconsOptedIn = true;
			
			SharedPreferences pref = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		    SharedPreferences.Editor edit = pref.edit();
		    edit.putBoolean(PREFERENCE_OPT_IN_BEACONS, true);
		    edit.commit();
		}
		else
		{

			beaconDisabled.setChecked(true);
			beaconEnabled.setChecked(false);
			beaconsOptedIn = false;
			
			SharedPreferences pref = getSharedPreferences(APP_SETTINGS_PREF_FILENAME, 0);
		    SharedPreferences.Editor edit = pref.edit();
		    edit.putBoolean(PREFERENCE_OPT_IN_BEACONS, false);
		    edit.commit();
		}
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		DLog.v("SSO", "onActivityResult rquest code: " + requestCode);
		
		// Request code 12: an OK result shows the account label and a log out button; any other
		// result logs out and resets the label and the button.
		if(requestCode == 12)
		{

				if(resultCode == RESULT_OK) {
					accountLabel.setText(getUserAccountLabel());
					((TextView)logoutButton).setText("Log Out");
					logoutButton.setVisibility(View.VISIBLE);
				}
				else {
					BelravelAccountManager.logoutSync(this);
					
					accountLabel.setText("No Account Linked");
					((TextView)logoutButton).setText("Log In");
				}
			
		}
	}
	
	/**
	 * Runs after the clicked CheckBox has already toggled, so a box that is now unchecked was
	 * checked before the tap; such re-taps are undone and nothing is sent. Ignored entirely while
	 * pending is set by an opt-in or opt-out.
	 */
	public void onNotificationSettingClick(View v)
	{
		
		if(pending)
			return;
		
		if(v.equals(enabled))
		{
			
			disabled.setChecked(false);
			
			// Enabled was already checked and the tap cleared it, so it is restored and nothing
			// else happens.
			if(!enabled.isChecked())
			{
				enabled.setChecked(true);
				DLog.v("enabled was already checked do nothing");
				return;
			}
			
			DLog.v("enabling");
			
			enabled.setChecked(true);
			enableNotifications();
		}
		else if(v.equals(disabled))
		{
			enabled.setChecked(false);
			
			if(!disabled.isChecked())
			{
				disabled.setChecked(true);
				DLog.v("disabled is already checked do nothing");
				return;
			}
			
			DLog.v("disabling");
			disabled.setChecked(true);
			disableNotifications();
		}
		else if(enableBoxes.contains(v))
		{
			
			CheckBox box = (CheckBox)v;
			NotificationTag tag = (NotificationTag)v.getTag();
			
			CheckBox otherBox;
			
			// The matching disable box for this tag; checkBoxForId returns a detached box when
			// none matches, so the calls below never hit null.
			otherBox = this.checkBoxForId(disableBoxes, tag.tag_id);
			otherBox.setChecked(false);
			
			if(!box.isChecked())
			{
				DLog.v(tag.description + " already on, do nothing");
				box.setChecked(true);
				return;
			}
			
			
			// Tag changes need an opt-in first, so the tap is undone and the pair shows off again.
			if(disabled.isChecked())
			{
				Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
				
				box.setChecked(false);
				otherBox.setChecked(true);
				return;
			}

			
			
			
			
			box.setChecked(true);
			
			// Remembered so onSettingsUpdateError can revert: box_new is unchecked and box_old
			// re-checked.
			box_new = new CheckBox[]{box};
			box_old = new CheckBox[]{otherBox};
			
			
			// A tag with an exclusive_id has a partner tag that cannot be on at the same time. If
			// the partner is on, it is switched off and both changes go out in one update, for
			// example this tag on and its partner off, with all four boxes recorded for the
			// revert.
			if(tag.exclusive_id.length() > 0)
			{
				CheckBox box_on = checkBoxForId(enableBoxes, tag.exclusive_id);
				NotificationTag tag_on = (NotificationTag)box_on.getTag();
				
				CheckBox box_off = checkBoxForId(disableBoxes, tag.exclusive_id);
				NotificationTag tag_off = (NotificationTag)box_off.getTag();
				
				
				if(box_on.isChecked())
				{
					box_off.setChecked(true);
					box_on.setChecked(false);
					
					box_new = new CheckBox[]{box, box_off};
					box_old = new CheckBox[]{otherBox, box_on};
					
					changeSettingStatus(new String[]{tag.tag_id, tag.exclusive_id}, new boolean[]{true, false});
					DLog.v("turning off exclusive for: " + tag.exclusive_id);
					return;
				}
				
				
				// The partner is already off, so its boxes are only normalised before the single
				// update below.
				DLog.v(tag.exclusive_id + " already off, do nothing");
				box_off.setChecked(true);
				box_on.setChecked(false);
				
			}
			
			changeSettingStatus(tag.tag_id, true);
			
			
			
		}
		else if(disableBoxes.contains(v))
		{

			
			CheckBox box = (CheckBox)v;
			NotificationTag tag = (NotificationTag)v.getTag();
			
			CheckBox otherBox = this.checkBoxForId(enableBoxes, tag.tag_id);
			otherBox.setChecked(false);
			
			// The disable box is now checked, so this is a real switch-off; it needs an opt-in, as
			// on the enable path.
			if(box.isChecked())
			{
				if(disabled.isChecked())
				{
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					
					box.setChecked(false);
					otherBox.setChecked(true);
					
					return;
				}
				
				box.setChecked(true);
				
				box_new = new CheckBox[]{box};
				box_old = new CheckBox[]{otherBox};
				
				changeSettingStatus(tag.tag_id, false);
				DLog.v("turning off: " + tag.description);
				return;
			}
				
			// Disable was already checked and the tap cleared it, so it is restored without
			// sending anything.
			DLog.v(tag.description + " already off, do nothing");
			box.setChecked(true);
			return;
			
		}
		
	}
	
	/**
	 * Linear search by tag_id over boxes whose tags are NotificationTag instances. When no box
	 * matches, for example for a tag left out of the list, a new unattached CheckBox is returned,
	 * so callers can set it without a null check and without any visible effect.
	 */
	private CheckBox checkBoxForId(ArrayList<CheckBox> checkBoxes, String id)
	{
		for(CheckBox box : checkBoxes)
		{
			NotificationTag tag = (NotificationTag)box.getTag();
			if(tag.tag_id.equals(id))
			{
				return box;
			}
		}
		
		return new CheckBox(this);
	}
	
	/**
	 * pending is set before the request; onRegistrationSuccess or onRegistrationError clears it.
	 */
	private void enableNotifications()
	{
		pending = true;
		changeNotificationStatus(true);	
	}
	
	/**
	 * Opt-out takes two steps: first every tag in tag_data, shown or hidden, is switched off with
	 * the spinner, then onSettingsUpdateSuccess sees disabling and opts out. If the tag update
	 * fails, onSettingsUpdateError reports an unregistration error instead.
	 */
	private void disableNotifications()
	{
		pending = true;
		disabling = true;
		
		//turn off all tags first
		String[] tag_ids = new String[tag_data.size()];
		boolean[] updates = new boolean[tag_data.size()];
		
		for(int i=0; i<tag_data.size(); i++)
		{
			NotificationTag tag = tag_data.get(i);
			
			tag_ids[i] = tag.tag_id;
			updates[i] = false;
		}
		
		changeSettingStatus(tag_ids, updates, true);
		
		
	}
	
	/**
	 * overlay shows the loading spinner, which the listener callbacks hide again.
	 */
	private void changeNotificationStatus(boolean optIn, boolean overlay)
	{
		if(overlay)
		{
			postShowSpinner();
		}
		
		BetterC2DMManager.optIn(optIn, this);
	}
	
	private void changeNotificationStatus(boolean optIn)
	{
		changeNotificationStatus(optIn, true);
	}
	
	
	/**
	 * The update is sent with this activity as the listener for the result callbacks, and
	 * GeofenceManager is reinitialised after each change.
	 */
	private void changeSettingStatus(String tag_id, boolean enabled, boolean overlay)
	{
		
		if(overlay)
		{
			postShowSpinner();
		}
		
		BetterC2DMManager.updateSetting(tag_id, enabled, this);
		GeofenceManager.init(getApplication(), false);
	}
	
	private void changeSettingStatus(String tag_id, boolean enabled)
	{
		changeSettingStatus(tag_id, enabled, true);
	}
	
	/**
	 * Batched form: tag_ids and enabled are parallel arrays, with index i giving the new state of
	 * tag_ids[i].
	 */
	private void changeSettingStatus(String tag_ids[], boolean enabled[], boolean overlay)
	{
		if(overlay)
		{
			postShowSpinner();
		}
		
		BetterC2DMManager.updateSetting(tag_ids, enabled, this);
		GeofenceManager.init(getApplication(), false);
	}

	private void changeSettingStatus(String tag_ids[], boolean[] enabled)
	{
		changeSettingStatus(tag_ids, enabled, true);
	}
	
	
	/**
	 * Hides the spinner and clears pending for every code. After a fresh registration the default
	 * tag states are set and sent on the UI thread; after unregistration the tag data is reported.
	 */
	@Override
	public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) 
	{
		postHideSpinner();
		pending = false;
		
		
		switch(code)
		{
			case REGISTRATION_SUCCESS:
				{
					Popup.popup(this, "Registration Successful", "You are now registered to receive push notifications! Please select your desired message types.");
					runOnUiThread(new Runnable(){
	
						@Override
						public void run() {	
							setDefaultTags();
							
							IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());
							
							IntegrationEventManager.performActionEvent("sso login event action type", "linked-veritix");
						}
						
					});
					
					break;
				}
				
			case UNREGISTRATION_SUCCESS:
				{
					Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");
					
					IntegrationEventManager.performActionEvent("gcm tag unregister action type", BetterC2DMManager.getTagData());
					break;
				}
			default:
				break;
		}
		
	}
	/**
	 * Sends each tag's default state in one batch without the spinner. Gated tags go on only if
	 * their default is on and their prerequisite holds, so a default-on PENS_POINTS tag stays off
	 * for a signed-out user.
	 */
	private void setDefaultTags()
	{
		String[] tag_ids = new String[tag_data.size()];
		boolean[] updates = new boolean[tag_data.size()];
		
		for(int i=0; i<tag_data.size(); i++)
		{
			NotificationTag tag = tag_data.get(i);
			
			tag_ids[i] = tag.tag_id;
			
			if(tag.tag_id.equalsIgnoreCase("STH"))
			{
				updates[i] = tag.enabled_by_default && TicketmasterManager.isAuthorized();
			}
			else if (tag.tag_id.equals("PENS_POINTS"))
			{
				updates[i] = tag.enabled_by_default && BelravelAccountManager.isUserAuthenticated();
			}
			else if (tag.tag_id.equals("SSO_EXCLUSIVES"))
			{
				updates[i] = tag.enabled_by_default && BelravelAccountManager.isUserAuthenticated();
			}
			else
				updates[i] = tag.enabled_by_default;
			
			
			CheckBox enable = this.checkBoxForId(enableBoxes, tag.tag_id);
			CheckBox disable = this.checkBoxForId(disableBoxes, tag.tag_id);
			
			disable.setChecked(!tag.enabled_by_default);
			enable.setChecked(tag.enabled_by_default);
			
			
		}
		
		changeSettingStatus(tag_ids, updates, false);
	}

	@Override
	protected void onStop(){
		super.onStop();
		// Clears the push manager's state whenever this screen stops.
		BetterC2DMManager.clearState();
	}
	
	/**
	 * Shows a message for the three known codes, then resets the master boxes from the manager's
	 * opt-in flag so the screen matches the real state; other codes only get the reset.
	 */
	@Override
	public void onRegistrationError(BetterC2DMManager.C2DMCode code) {
		
		postHideSpinner();
		pending = false;
		
		
		switch(code)
		{
			case REGISTRATION_ERROR_GENERAL:
				{
					Popup.popup(this, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
					break;
				}
			case UNREGISTRATION_ERROR_GENERAL:
				{
					Popup.popup(this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
					break;
				}
			case REGISTRATION_ERROR_DEVICE_ID:
				{
					Popup.popup(this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support your device in the future, please contact support@appmaker.example and specify your device model and OS version.");
					break;
				}
			
		}
		
		runOnUiThread(new Runnable(){

			@Override
			public void run() {	
				
				if(enabled == null)
					return;
				enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
				disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
			}
		});
	}

	/**
	 * Clears pending and reports the new tag data. If this update was the first step of an
	 * opt-out, the opt-out request follows now and shows the spinner again.
	 */
	@Override
	public void onSettingsUpdateSuccess() {
		
		postHideSpinner();
		pending = false;
		
		IntegrationEventManager.performActionEvent("gcm tag register action type", BetterC2DMManager.getTagData());
		
		if(disabling)
		{
			disabling = false;
			changeNotificationStatus(false);
		}
	}

	/**
	 * During an opt-out, a failed tag update is reported as an unregistration error. Otherwise the
	 * boxes from the last tag change are reverted on the UI thread.
	 */
	@Override
	public void onSettingsUpdateError() {
		
		postHideSpinner();
		pending = false;
		
		if(disabling)
		{

			disabling = false;
			onRegistrationError(BetterC2DMManager.C2DMCode.UNREGISTRATION_ERROR_GENERAL);
		}
		else
		{
			Popup.popup(this, "Problem Updating Settings", "There was a problem updating your push settings.  Please check your network connection and try again.");
			runOnUiThread(new Runnable(){

				@Override
				public void run() {	
					if(box_old != null && box_old.length > 0)
					{
						for(int i=0; i<box_old.length; i++)
							box_old[i].setChecked(true);
					}
					
					if(box_new != null && box_new.length > 0)
					{
						for(int i=0; i<box_new.length; i++)
							box_new[i].setChecked(false);
					}
				}
			});
		}
	}
	
	
	/**
	 * Display names for the sizes offered in getTextSizeArray; any other size gives an empty
	 * string.
	 */
	private static String getArticleTextSizeString (int size)
	{
		switch (size)
		{
			case 12: return "Extra Small";
			case 16: return "Small";
			case 18: return "Medium";
			case 20: return "Large";
			case 24: return "Extra Large";
			default: return "";
		}
	}
	


	/**
	 * Model for one settings row, whose type comes from the constructor used: a single string
	 * gives a HEADER, a NotificationTag gives a NOTIFICATION_SETTING labelled with its
	 * description, and a string with a Type gives that type.
	 */
	public static class ApplicationSettingsRow
	{
		public enum Type {HEADER, ARTICLE_TEXT_SIZE, AUTOREFRESH, HOME_PLAYS_LIST, ZOS_SERVICE, NOTIFICATION_ENABLE, NOTIFICATION_SETTING, NOTIFICATION_LINK, BEACON_ENABLE, ACCOUNT_LOGIN, LINKED_ACCOUNTS, MANAGE_PROFILE, CUSTOM};
		
		public String header;
		public String value;
		public Type type;
		public NotificationTag tag;
		
		public ApplicationSettingsRow(String h)
		{
			header = h;
			type = Type.HEADER;
		}
		
		public ApplicationSettingsRow(NotificationTag t)
		{
			header = t.description;
			tag = t;
			type = Type.NOTIFICATION_SETTING;
		}
		
		public ApplicationSettingsRow(String h, Type t)
		{
			header = h;
			type = t;
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_settings_app;
	}

}
