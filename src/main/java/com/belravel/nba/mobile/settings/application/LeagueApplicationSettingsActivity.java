/*
 * Settings screen that loads its values from one private SharedPreferences file, builds a vertical
 * list of setting rows followed by a footer of buttons, and writes each change back to that file
 * at once. Changes are also copied into static fields read by other screens:
 * AutoupdateManager.AUTOUPDATE_PERIOD for refresh and the ARTICLE_TEXT_SIZE fields of the two
 * article fragments. populateViews reads the stored values first, then inflates the layout, then
 * setupList defines the row models and populateList turns each model into a view by its type.
 * Button and checkbox clicks go through onClick, which opens other screens or flips a checkbox
 * pair and saves the choice.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belravel.common.android.loading.autoupdate.AutoupdateManager;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.KeyValuePair;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.feedback.FeedbackActivity;
import com.belravel.nba.mobile.media.news.ArticleFragment;
import com.belravel.nba.mobile.media.news.RedesignNewsArticleFragment;
import com.belravel.nba.mobile.privacy.PrivacyPolicyActivity;
import com.belravel.nba.mobile.settings.notifications.NotificationSettingsActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Arrays;

public class LeagueApplicationSettingsActivity extends YinzMenuActivity 
{	
	/**
	 * Name of the SharedPreferences file that holds every key below; it is public so other classes
	 * can read the same file.
	 */
	public static final String APP_SETTINGS_PREF_FILENAME = "Application Settings Preferences Filename";


	public static final String PREFERENCE_AUTOREFRESH_ENABLED = "Application Settings Preference Auto Refresh Enabled";
	public static final String PREFERENCE_AUTOREFRESH_PERIOD = "Application Settings Preference Auto Refresh";
	public static final String PREFERENCE_ARTICLE_TEXT_SIZE = "Application Settings Preference Article Text Size";
	public static final String PREFERENCE_OPT_IN_BEACONS = "Application Settings Preference User Opten In to Beacons";

	/**
	 * These fields mirror the stored preferences and are kept in step by the setter methods, which
	 * also write to the file.
	 */
	private boolean refreshEnabled;
	private boolean beaconsOptedIn;
	private long updatePeriod;
	private boolean pending;
	private int articleTextSize;
	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";
	public static final String EXTRA_TEST_TAG = "Notifications include test tag";

	private static final int REQUEST_AUTOREFRESH = 0;
	private static final int REQUEST_ARTICLE_TEXT_SIZE = 1;
	private static final int REQUEST_ZOS_SERVICE = 2;
	private static final int REQUEST_HOME_LIST = 3;

	private Spinner textSizeSpinner;

	private CheckBox[] box_old, box_new;
	private boolean pushEnableddFromPopup = false;
	private boolean disabling = false;
	private boolean testing = false;
	private CheckBox refreshOn, refreshOff;
	private CheckBox beaconEnabled, beaconDisabled;

	private View rootView;
	private LinearLayout listFrame;
	private View buttonFeedback, buttonTerms, buttonFAQ, buttonStore, buttonNotifications, buttonSupport, buttonEnvironment;
	private View buttonsView;
	private ArrayList<CheckBox> disableBoxes, enableBoxes;
	private ArrayList<ApplicationSettingsRow> array;
	private ArrayList<KeyValuePair<Long>> refreshRates;
	private ArrayList<KeyValuePair<Integer>> textSizes;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	} 

	@SuppressWarnings("unchecked")
	@Override
	protected void populateViews()
	{		

		// Defaults when nothing is stored: auto-refresh on, article text size 16, beacons not
		// opted in.
		SharedPreferences preferences = super.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
		refreshEnabled = preferences.getBoolean(PREFERENCE_AUTOREFRESH_ENABLED, true);
		// Only the enabled flag decides the period here: DEFAULT_PERIOD when on, 0 when off.
		AutoupdateManager.AUTOUPDATE_PERIOD = refreshEnabled ? AutoupdateManager.DEFAULT_PERIOD : 0;
		updatePeriod = AutoupdateManager.AUTOUPDATE_PERIOD;
		articleTextSize = preferences.getInt(PREFERENCE_ARTICLE_TEXT_SIZE, 16);
		beaconsOptedIn = preferences.getBoolean(PREFERENCE_OPT_IN_BEACONS,false);

		disableBoxes = new ArrayList<>();
		enableBoxes = new ArrayList<>();

		super.setContentView(R.layout.league_settings_activity);
		rootView = findViewById(R.id.root);

		// The footer is inflated without a parent so that populateList can append it after the
		// setting rows.
		buttonsView = inflate.inflate(R.layout.settings_buttons, null);
		buttonFeedback = buttonsView.findViewById(R.id.feedback_button);
		buttonFeedback.setOnClickListener(this);		
		buttonTerms = buttonsView.findViewById(R.id.privacy_button);
		buttonTerms.setOnClickListener(this);
		buttonNotifications = buttonsView.findViewById(R.id.notifications_button);
		buttonNotifications.setOnClickListener(this);
		// If the package lookup fails, the error is logged and the version label keeps whatever
		// text the layout gives it.
		try {
			String versionString = "Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			if (Config.isTabletApp) {
				versionString = versionString + " (Tablet)";
			}
			((TextView)buttonsView.findViewById(R.id.app_version)).setText(versionString);
		} catch (PackageManager.NameNotFoundException e) {
			DLog.e("Error getting package version", e);
		}

		// setupList must run before populateList because populateList iterates the array that
		// setupList builds, and listFrame must already be found.
		listFrame = (LinearLayout)findViewById(R.id.table_list_frame);
		setupList();
		populateList();
		super.setTitle("APPLICATION SETTINGS");
	}

	private void setupList()
	{

		ApplicationSettingsRow[] rows;
		rows = new ApplicationSettingsRow[] 
				{
				new ApplicationSettingsRow("Auto-Refresh", ApplicationSettingsRow.Type.AUTOREFRESH),
				new ApplicationSettingsRow("Article Text Size", ApplicationSettingsRow.Type.ARTICLE_TEXT_SIZE),
				};
		// Copied into an ArrayList, so rows can be added or removed later, which the fixed-size
		// list from Arrays.asList would not allow.
		array = new ArrayList<>(Arrays.asList(rows));
	}

	private void populateList()
	{
		// Clearing first lets populateList run again without duplicating rows or adding
		// buttonsView twice.
		listFrame.removeAllViews();
		for(ApplicationSettingsRow row:array)
		{

			View rowView = null;
			// setupList only creates AUTOREFRESH and ARTICLE_TEXT_SIZE rows, so only those two
			// cases run for the current list; the notification types fall to default and produce
			// no view.
			switch(row.type)
			{
			case HEADER:
				rowView = getHeaderRow(row);
				break;
			case AUTOREFRESH:
				rowView = getEnableSettingRow(row);
				refreshOn = (CheckBox)rowView.findViewById(R.id.setting_enabled_checkbox);
				refreshOn.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				refreshOff = (CheckBox)rowView.findViewById(R.id.setting_disabled_checkbox);
				refreshOff.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				TextView label = (TextView)rowView.findViewById(R.id.setting_label);
				label.setText(row.header);
				refreshOn.setOnClickListener(this);
				// The two checkboxes act as a radio pair: exactly one starts checked, taken from
				// refreshEnabled.
				refreshOn.setChecked(refreshEnabled);
				refreshOff.setChecked(!refreshEnabled);
				refreshOff.setOnClickListener(this);
				break;
			case ARTICLE_TEXT_SIZE:
				rowView = getChoiceSettingRow(row);
				Spinner spinner = (Spinner)rowView.findViewById(R.id.setting_spinner);
				textSizeSpinner = spinner;
				AdapterView.OnItemSelectedListener selectedListener = new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// The chosen size comes from the spinner's selected KeyValuePair, whose
						// value is the size number, so positions never need mapping back by hand.
						KeyValuePair<Integer> pair = (KeyValuePair<Integer>)textSizeSpinner.getSelectedItem();
						DLog.v("Called TEXT SIZE  onItemSelected: seelcted item: pair key: " + pair.getKey() + " value: " + pair.getValue());
						setArticleTextSize(pair.getValue());

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				};
				// The adapter must be set first: getTextSizeArray fills textSizes, which
				// positionOfTextSizeValue searches. For a stored 18 the selection becomes position
				// 2.
				setAdapterArray(getTextSizeArray(), spinner);
				spinner.setSelection(positionOfTextSizeValue(articleTextSize));
				// The listener is attached after the initial selection; if it fires for that item,
				// it only stores the same size again.
				spinner.setOnItemSelectedListener(selectedListener);
				break;
			case HOME_PLAYS_LIST:
				rowView = getChoiceSettingRow(row);
				break;
			case ZOS_SERVICE:				
				rowView = getEnableSettingRow(row);
				break;
			case BEACON_ENABLE:
				rowView = getEnableSettingRow(row);
				// The "BEACON" tag on both checkboxes is what onClick checks to send their clicks
				// to onBeaconSettingClick.
				rowView.setTag("BEACON");
				beaconEnabled = (CheckBox)rowView.findViewById(R.id.setting_enabled_checkbox);
				beaconEnabled.setTag("BEACON");
				beaconEnabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				if (beaconsOptedIn) {
					beaconEnabled.setChecked(true);
				}
				beaconDisabled = (CheckBox)rowView.findViewById(R.id.setting_disabled_checkbox);
				beaconDisabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				beaconDisabled.setTag("BEACON");
				if (!beaconsOptedIn) {
					beaconDisabled.setChecked(true);
				}
				beaconEnabled.setOnClickListener(LeagueApplicationSettingsActivity.this);
				beaconDisabled.setOnClickListener(LeagueApplicationSettingsActivity.this);
				break;
			default:
				break;
			}

			if(rowView!=null)
			{
				listFrame.addView(rowView);
			}
		}
		// The buttons footer always comes last, below every row.
		listFrame.addView(buttonsView);
	}

	/**
	 * A raw ArrayAdapter is used and cast to ArrayAdapter<T>, so the closed spinner uses
	 * settings_spinner and the open list uses settings_spinner_item.
	 */
	private <T>  void setAdapterArray(ArrayList<T> array, Spinner view) {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter<T> adapter = new ArrayAdapter(this, R.layout.settings_spinner, array);
		adapter.setDropDownViewResource(R.layout.settings_spinner_item);
		view.setAdapter(adapter);
	}

	/**
	 * Rebuilds and caches textSizes on each call; the sizes must match the cases in
	 * getArticleTextSizeString, or an entry would get an empty label.
	 */
	private ArrayList<KeyValuePair<Integer>> getTextSizeArray() {
		textSizes = new ArrayList<>();
		textSizes.add(new KeyValuePair<>(getArticleTextSizeString(12), 12));
		textSizes.add(new KeyValuePair<>(getArticleTextSizeString(16), 16));
		textSizes.add(new KeyValuePair<>(getArticleTextSizeString(18), 18));
		textSizes.add(new KeyValuePair<>(getArticleTextSizeString(20), 20));
		textSizes.add(new KeyValuePair<>(getArticleTextSizeString(24), 24));
		return textSizes;
	}

	/**
	 * Linear search for the entry whose value equals t_size. Any unlisted size, such as 14,
	 * returns position 0, which is 12 ("Extra Small").
	 */
	private int positionOfTextSizeValue(int t_size) {
		int index = 0;
		for(int i=0;i<textSizes.size();i++) {
			if(textSizes.get(i).getValue() == t_size) {
				return i; 
			}
		}
		return index;
	}

	/**
	 * Values are in milliseconds and labels come from getTimeString: 0 gives "Off", 15000 gives
	 * "15 sec", 60000 gives "1 min".
	 */
	private ArrayList<KeyValuePair<Long>> getRefreshArray() {
		refreshRates = new ArrayList<>();
		refreshRates.add(new KeyValuePair<>(getTimeString(0), (long)0));
		refreshRates.add(new KeyValuePair<>(getTimeString(15000), (long)15000));
		refreshRates.add(new KeyValuePair<>(getTimeString(30000), (long)30000));
		refreshRates.add(new KeyValuePair<>(getTimeString(60000), (long)60000));
		return refreshRates;
	}

	/**
	 * Same search as positionOfTextSizeValue; refreshRates must have been built by getRefreshArray
	 * first, and an unlisted period returns 0, the "Off" entry.
	 */
	private int positionOfRefreshValue(long l_refresh) {
		int index = 0;
		for(int i=0;i<refreshRates.size();i++) {
			if(refreshRates.get(i).getValue() == l_refresh) {
				return i; 
			}
		}
		return index;
	}

	/**
	 * Choice rows use the layout holding the setting_spinner that populateList looks up.
	 */
	private View getChoiceSettingRow(ApplicationSettingsRow row)
	{
		View view = inflate.inflate(R.layout.settings_item_choice, null);
		format.formatTextView(view, R.id.setting_label, row.header);
		return view;
	}

	/**
	 * Enable rows use the layout holding the setting_enabled_checkbox and
	 * setting_disabled_checkbox pair.
	 */
	private View getEnableSettingRow(ApplicationSettingsRow row)
	{
		View view = inflate.inflate(R.layout.settings_item_enable, null);
		format.formatTextView(view, R.id.setting_label, row.header);
		return view;
	}

	private View getHeaderRow(ApplicationSettingsRow row)
	{
		View view = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(view, R.id.table_header_row_text, row.header);
		return view;
	}

	/**
	 * Updates the shared static period and stores it under PREFERENCE_AUTOREFRESH_PERIOD; commit
	 * writes synchronously before returning.
	 */
	private void setAutorefreshPeriod(long period)
	{
		updatePeriod = period;
		AutoupdateManager.AUTOUPDATE_PERIOD = updatePeriod;
		SharedPreferences preferences = this.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(PREFERENCE_AUTOREFRESH_PERIOD, updatePeriod);
		editor.commit();
	}

	/**
	 * Switching maps to DEFAULT_PERIOD or 0 rather than to a chosen period, and only the enabled
	 * flag is stored.
	 */
	private void toggleAutorefresh(boolean enabled)
	{
		refreshEnabled = enabled;
		AutoupdateManager.AUTOUPDATE_PERIOD = refreshEnabled ? AutoupdateManager.DEFAULT_PERIOD : 0;
		DLog.v("Setting autorefresh period to :" +AutoupdateManager.AUTOUPDATE_PERIOD);
		SharedPreferences preferences = this.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(PREFERENCE_AUTOREFRESH_ENABLED, refreshEnabled);
		editor.commit();
	}

	/**
	 * The fragments' static sizes are set so article screens opened afterwards use the new size
	 * without reading preferences.
	 */
	private void setArticleTextSize(int pixels)
	{
		articleTextSize = pixels;
		ArticleFragment.ARTICLE_TEXT_SIZE = articleTextSize;
		RedesignNewsArticleFragment.ARTICLE_TEXT_SIZE = articleTextSize;
		SharedPreferences preferences = this.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREFERENCE_ARTICLE_TEXT_SIZE, articleTextSize);
		editor.commit();
	}

	/**
	 * Integer division truncates at each step: 90000 gives 90 sec, then 1 min, so "1 min"; 7200000
	 * gives 2 hours, so "2 hours"; anything under 1000 gives "Off".
	 */
	private static String getTimeString(long l)
	{
		long sec = l/1000;
		if(sec == 0)
		{
			return "Off";
		}
		else if(sec==1)
		{
			return "1 sec";
		}
		else if(sec<60)
		{
			return sec + " sec";
		}

		long min = sec/60;
		if(min==1)
		{
			return "1 min";
		}
		else if(min<60)
		{
			return min + " min";
		}
		long hour = min/60;
		if(hour==1)
		{
			return "1 hour";
		}
		return hour + " hours";
	}

	/**
	 * Any view other than beaconEnabled counts as choosing "disabled"; both branches set the pair
	 * so only one stays checked and store the matching flag.
	 */
	public void onBeaconSettingClick(View v) {
		if (v.equals(beaconEnabled)) {
			beaconDisabled.setChecked(false);
			beaconEnabled.setChecked(true);
			beaconsOptedIn = true;

			SharedPreferences preferences = LeagueApplicationSettingsActivity.this.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, true);
			editor.commit();
		} else {
			beaconDisabled.setChecked(true);
			beaconEnabled.setChecked(false);
			beaconsOptedIn = false;

			SharedPreferences preferences = LeagueApplicationSettingsActivity.this.getSharedPreferences(APP_SETTINGS_PREF_FILENAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(PREFERENCE_OPT_IN_BEACONS, false);
			editor.commit();
		}
	}


	/**
	 * The equality checks run in order and the first match wins; the beacon checkboxes match none
	 * of the earlier fields, so they reach the tag test last.
	 */
	@Override
	public void onClick(View v)
	{
		if(v.equals(buttonFeedback))
		{
			Intent i = new Intent(LeagueApplicationSettingsActivity.this, FeedbackActivity.class);
			startActivity(i);
		}
		else if(v.equals(buttonTerms))
		{	
			// With a privacy URL configured the policy opens in WebActivity; with none it falls
			// back to PrivacyPolicyActivity.
			if(ApplicationSettingsActivity.PRIVACY_URL!=null){
				Intent i = new Intent(this, WebActivity.class);
				// These extra keys are plain strings and must match the ones WebActivity reads.
				i.putExtra("Web activity extra title", "PRIVACY POLICY");
				i.putExtra("Web activity extra url", ApplicationSettingsActivity.PRIVACY_URL);
				i.putExtra("Web Activity extra overview mode", true);
				i.putExtra("Web Activity extra wide viewport", true);
				i.putExtra("Web activity extra analytics major res", this.getResources().getString(R.string.analytics_res_major_privacy));
				i.putExtra("Web activity extra analytics minor res", "");
				this.startActivity(i);
			}else{
				Intent i = new Intent(this, PrivacyPolicyActivity.class);
				this.startActivity(i);
			}
		}
		else if(v.equals(buttonNotifications))
		{	
			Intent i = new Intent(this, NotificationSettingsActivity.class);
			this.startActivity(i);
		}
		else if(v.equals(refreshOn))
		{
			// The state is saved only when the click changes it, so a click on the option already
			// in effect writes nothing.
			if(!refreshEnabled)
			{
				refreshOn.setChecked(true);
				refreshOff.setChecked(false);
				toggleAutorefresh(true);
			}
		}
		else if(v.equals(refreshOff))
		{
			if(refreshEnabled)
			{
				refreshOn.setChecked(false);
				refreshOff.setChecked(true);
				toggleAutorefresh(false);
			}
		}
		else if ((v.getTag() != null) && ("BEACON".equals(v.getTag()))) {
			onBeaconSettingClick(v);
		}

	}

	/**
	 * Maps each supported size to its label; any other size returns an empty string.
	 */
	private static String getArticleTextSizeString(int size) {
		switch (size) {
		case 12:
			return "Extra Small";
		case 16:
			return "Small";
		case 18:
			return "Medium";
		case 20:
			return "Large";
		case 24:
			return "Extra Large";
		default:
			return "";
		}
	}

	/**
	 * Supplies the settings analytics string resource to the base activity.
	 */
	@Override
	public int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_settings_app;
		
	}

	/**
	 * Plain model for one settings row; its type selects which view populateList builds for it.
	 */
	public static class ApplicationSettingsRow
	{
		public static enum Type
		{
			HEADER,
			ARTICLE_TEXT_SIZE,
			AUTOREFRESH,
			HOME_PLAYS_LIST,
			ZOS_SERVICE,
			NOTIFICATION_ENABLE,
			NOTIFICATION_SETTING,
			BEACON_ENABLE,
		}
		public String header;
		public String value;
		public Type type;
		public NotificationTag tag;

		/**
		 * Rows built from a header alone are section headers.
		 */
		public ApplicationSettingsRow(String header)
		{
			this.header = header;
			this.type = Type.HEADER;
		}
		public ApplicationSettingsRow(String header, Type type)
		{
			this.header = header;
			this.type = type;
		}
		/**
		 * Notification rows take their label from the tag's description and keep the tag itself.
		 */
		public ApplicationSettingsRow(NotificationTag tag)
		{
			this.header = tag.description;
			this.tag = tag;
			this.type = Type.NOTIFICATION_SETTING;
		}
	}

}
