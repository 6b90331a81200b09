/*
 * Shows push notification settings as pairs of enable/disable checkboxes: one master pair for
 * opting in to the service, one pair for each visible notification tag, and an optional
 * player-push pair. Clicks call BetterC2DMManager to opt in, opt out or update tag settings.
 * Results come back through the RegistrationListener callbacks, which hide the spinner, clear the
 * pending flag and then confirm or roll back the boxes. Opting out takes two steps: every tag is
 * first set to false, and opt-out is requested only after that update succeeds. onClick ignores
 * clicks while a request is pending.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.Popup;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager.C2DMCode;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager.RegistrationListener;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity.ApplicationSettingsRow;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

public class NotificationSettingsActivity extends YinzMenuActivity implements OnClickListener, RegistrationListener {

	/**
	 * Intent extra key. When the extra is true, onCreate opts in at once, and the button on the
	 * success dialog then finishes the activity.
	 */
	public static final String EXTRA_FROM_POPUP = "Notifications enabled from popup";
	/**
	 * Key in the default SharedPreferences that holds the player-push choice. It is read with
	 * false as the default.
	 */
	public static final String PLAYER_PUSH_ENABLED = "Player push enabled shared pref";
	
	/**
	 * Boxes changed by the last tag click, kept so onSettingsUpdateError can undo them by
	 * rechecking box_old and unchecking box_new. Example: enabling tag A while its exclusive
	 * partner B is on gives box_new = {A enable, B disable} and box_old = {A disable, B enable}.
	 */
	private CheckBox[] box_old;
	private CheckBox[] box_new;
	
	/**
	 * Rebuilt on every populateList. Each box carries its NotificationTag as its view tag, so
	 * checkBoxForId can pair an enable box with its disable box by tag_id.
	 */
	private ArrayList<CheckBox> enableBoxes, disableBoxes;
	
	private NotificationTags tag_data;
	
	/**
	 * Rows are built once in setupList and rendered again on each populateList.
	 */
	private ArrayList<ApplicationSettingsRow> array;
	private LinearLayout listFrame;
	private CheckBox enabled, disabled;
	/**
	 * pending is set when a request is sent and cleared by every listener callback. disabling
	 * marks the current settings update as the first step of opting out.
	 */
	private boolean pending, enabledFromPopup = false, disabling = false;
	private View teamButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// Read before super.onCreate, and array is created there too, so both are ready if
		// populateViews runs during super.onCreate.
		enabledFromPopup = this.getIntent().getBooleanExtra(EXTRA_FROM_POPUP, false);
		array = new ArrayList<ApplicationSettingsRow>();		
		super.onCreate(savedInstanceState);
		
		//writes to the titlebar
		this.titlebar.setCenterTitle("NOTIFICATION SETTINGS");
		
		//When opened from the opt-in popup, enable notifications right away
		if(enabledFromPopup){
			enableNotifications();
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// Rows are rebuilt on every resume, so the boxes match the current HAS_OPTED_IN and
		// tag.enabled values, for example after coming back from TeamPickerActivity.
		populateList();
	}
	
	@Override
	protected void populateViews(){
		setContentView(R.layout.notifications_settings_activity);
		
		listFrame = (LinearLayout) this.findViewById(R.id.table_list_frame);
		
		teamButton = findViewById(R.id.team_notifications_item);
		
		// The team item is wired only when the layout contains that view.
		if(teamButton != null){
			teamButton.setOnClickListener(this);
		}
		
		tag_data = BetterC2DMManager.getTagData();
		
		setupList();
	}
	
	private void setupList(){
		// The master row is added only when there is at least one tag. Hidden and test tags get no
		// row but stay in tag_data, so disableNotifications, setDefaultTags and uncheckAllBoxes
		// still include them.
		if(tag_data.size() > 0){
			array.add(new ApplicationSettingsRow("Enable Notifications", ApplicationSettingsRow.Type.NOTIFICATION_ENABLE));
		}
		for(NotificationTag tag : tag_data){
			if(!tag.hidden && !tag.isTest){
				array.add(new ApplicationSettingsRow(tag));
			}
		}
	}
	
	private void populateList(){
		// Clearing the views and making new lists keeps repeated calls from duplicating rows or
		// keeping boxes from earlier passes.
		listFrame.removeAllViews();	
		disableBoxes = new ArrayList<CheckBox>();
		enableBoxes = new ArrayList<CheckBox>();		
		for(ApplicationSettingsRow row : array){
			View v = null;
			switch(row.type){
			case NOTIFICATION_ENABLE:
				v = getEnableSettingRow(row);
				enabled = (CheckBox)v.findViewById(R.id.setting_enabled_checkbox);
				enabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				
				disabled = (CheckBox)v.findViewById(R.id.setting_disabled_checkbox);
				disabled.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				
				enabled.setOnClickListener(this);
				disabled.setOnClickListener(this);
				
				// The master pair mirrors the static HAS_OPTED_IN flag, so exactly one of its two
				// boxes is checked.
				enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
				disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);
				break;
			case NOTIFICATION_SETTING:
				v = getEnableSettingRow(row);
				
				NotificationTag tag = row.tag;
				CheckBox enableBox = ((CheckBox)v.findViewById(R.id.setting_enabled_checkbox));
				enableBox.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				CheckBox disableBox = ((CheckBox)v.findViewById(R.id.setting_disabled_checkbox));
				disableBox.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				((TextView)v.findViewById(R.id.setting_label)).setText(tag.description);
				
				enableBox.setOnClickListener(this);
				enableBox.setChecked(tag.enabled);				
				// The tag stored on the box is what onClick and checkBoxForId read back.
				enableBox.setTag(tag);
				
				disableBox.setChecked(!tag.enabled);				
				disableBox.setOnClickListener(this);		
				disableBox.setTag(tag);
				
				enableBoxes.add(enableBox);
				disableBoxes.add(disableBox);
				
				break;
			case HEADER:
				v = getHeaderRow(row);
				break;
			}
			
			if(v!=null){
				listFrame.addView(v);	
			}
		}
		
		// Favorite player notifications row, only in the D-League app
		if (Config.isNBADLeagueApp()) {
			// Inflated with listFrame as the parent for layout params but not attached there; it
			// is added below the tag rows at the end.
			final View playerPushEnabledView = inflate.inflate(R.layout.settings_item_enable, listFrame, false);
			final TextView listText = (TextView)playerPushEnabledView.findViewById(R.id.setting_label);
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			boolean playerEnabled = prefs.getBoolean(PLAYER_PUSH_ENABLED, false);
			
			if (listText != null) {
				listText.setText("Favorite Player Notifications");
				
				final CheckBox enableBox = ((CheckBox)playerPushEnabledView.findViewById(R.id.setting_enabled_checkbox));
				final CheckBox disableBox = ((CheckBox)playerPushEnabledView.findViewById(R.id.setting_disabled_checkbox));
				
				enableBox.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
				enableBox.setChecked(playerEnabled);
				// These listeners do not go through onClick, so the pending flag does not block
				// them, and the pair changes at once without waiting for a result.
				enableBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// set the shared preference, set playerPushEnabled, change box states, call addRemove
						prefs.edit().putBoolean(PLAYER_PUSH_ENABLED, true).commit();
						BetterC2DMManager.playerPushEnabled = true;
						enableBox.setChecked(true);
						disableBox.setChecked(false);
						BetterC2DMManager.addRemovePlayerPush();
					}
				});
				
				disableBox.setChecked(!playerEnabled);								
				disableBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// set the shared preference, set playerPushEnabled, change box states, call addRemove
						prefs.edit().putBoolean(PLAYER_PUSH_ENABLED, false).commit();
						BetterC2DMManager.playerPushEnabled = false;
						enableBox.setChecked(false);
						disableBox.setChecked(true);
						BetterC2DMManager.addRemovePlayerPush();
					}
				});
				disableBox.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);
			}
			
			listFrame.addView(playerPushEnabledView);	
		}
	}
	
	private View getEnableSettingRow(ApplicationSettingsRow row){
		// Inflated with no parent. The row is added to listFrame later in populateList.
		View v = inflate.inflate(R.layout.settings_item_enable, null);		
		format.formatTextView(v, R.id.setting_label, row.header);
		return v;
	}
	
	private View getHeaderRow(ApplicationSettingsRow row){
		View v = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(v, R.id.table_header_row_text, row.header);
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// This stops a second request from starting before the listener reports the first one.
		if(pending){			
			DLog.v("Pending request, returning");
			return;
		}
		if(v.equals(teamButton)){
			Intent i = new Intent(this, TeamPickerActivity.class);
			this.startActivity(i);
		}else if(v.equals(enabled)){
			disabled.setChecked(false);
			// A CheckBox flips its checked state before the click listener runs. So isChecked
			// being true means the box was unchecked and the user is turning the service on. False
			// means it was already checked, and it is rechecked so the pair never shows both boxes
			// off.
			if(enabled.isChecked()) {
				DLog.v("enabling");
				enabled.setChecked(true);
				enableNotifications();
			}else{
				enabled.setChecked(true);
				DLog.v("enabled was already checked do nothing");
			}
		}else if(v.equals(disabled)){
			enabled.setChecked(false);
			if(disabled.isChecked()) {
				DLog.v("disabling");
				disabled.setChecked(true);
				disableNotifications();
			}else{
				disabled.setChecked(true);
				DLog.v("disabled is already checked do nothing");
			}
			
		}else if(enableBoxes.contains(v)){
			CheckBox enableBox = (CheckBox)v;
			NotificationTag tag = (NotificationTag)v.getTag();
			// The partner box of the same tag, found by tag_id.
			CheckBox disableBox = checkBoxForId(disableBoxes, tag.tag_id);
			disableBox.setChecked(false);
			if(enableBox.isChecked()){
				// Tag changes are refused while the master disabled box is checked, and the click
				// is reverted.
				if(disabled.isChecked()){
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					enableBox.setChecked(false);
					disableBox.setChecked(true);
					return;
				}
				enableBox.setChecked(true);					
				box_new = new CheckBox[]{enableBox};
				box_old = new CheckBox[]{disableBox};
				// A non-empty exclusive_id names a tag that cannot be on together with this one.
				// If the partner is on, both changes go in one request and the return skips the
				// single update below. If the partner is off, its boxes are only forced to the off
				// state.
				if(tag.exclusive_id.length() > 0){
					CheckBox exclusiveEnableBox = checkBoxForId(enableBoxes, tag.exclusive_id);
					CheckBox exclusiveDisableBox = checkBoxForId(disableBoxes, tag.exclusive_id);
					if(exclusiveEnableBox.isChecked()){
						exclusiveDisableBox.setChecked(true);
						exclusiveEnableBox.setChecked(false);
						box_new = new CheckBox[]{enableBox, exclusiveDisableBox};
						box_old = new CheckBox[]{disableBox, exclusiveEnableBox};
						changeSettingStatus(new String[]{tag.tag_id, tag.exclusive_id}, new boolean[]{true, false});
						DLog.v("turning off exclusive for: " + tag.exclusive_id);
						return;
					}else{
						DLog.v(tag.exclusive_id + " already off, do nothing");
						exclusiveDisableBox.setChecked(true);
						exclusiveEnableBox.setChecked(false);
					}
				}
				changeSettingStatus(tag.tag_id, true);
				DLog.v("turning on: " + tag.description);
			}else{
				DLog.v(tag.description + " already on, do nothing");
				enableBox.setChecked(true);
			}			
		}else if(disableBoxes.contains(v)){
			CheckBox disableBox = (CheckBox)v;
			NotificationTag tag = (NotificationTag)v.getTag();
			CheckBox enableBox = checkBoxForId(enableBoxes, tag.tag_id);
			enableBox.setChecked(false);
			if(disableBox.isChecked()){
				if(disabled.isChecked()){
					Popup.popup(this, "Not Yet Registered", "You must first opt-in to the notification service under \"Enable Service\" before you can set your message settings.");
					disableBox.setChecked(false);
					enableBox.setChecked(true);
					return;
				}
				disableBox.setChecked(true);
				box_new = new CheckBox[]{disableBox};
				box_old = new CheckBox[]{enableBox};
				changeSettingStatus(tag.tag_id, false);
				DLog.v("turning off: " + tag.description);				
			}else{
				DLog.v(tag.description + " already off, do nothing");
				disableBox.setChecked(true);
			}
		}
	}
	
	/**
	 * Linear search by tag_id. When nothing matches, for example a hidden or test tag with no row,
	 * it returns a new CheckBox that is not in the layout, so callers can set its state without a
	 * null check.
	 */
	private CheckBox checkBoxForId(ArrayList<CheckBox> list, String id){
		for(CheckBox cb : list){
			NotificationTag tag = (NotificationTag)cb.getTag();
			if(tag.tag_id.equals(id)){
				return cb;
			}
		}
		return new CheckBox(this);
	}
	
	private void enableNotifications(){
		pending = true;
		changeNotificationStatus(true);
	}	
	
	private void disableNotifications(){
		pending = true;
		disabling = true;
		// Every tag in tag_data is set to false, hidden ones included. Because disabling is set,
		// onSettingsUpdateSuccess follows this with optIn(false).
		String[] tags = new String[tag_data.size()];
		boolean[] values = new boolean[tag_data.size()];
		for(int i=0; i < tag_data.size(); i++){
			tags[i] = tag_data.get(i).tag_id;
			values[i] = false;
		}
		changeSettingStatus(tags, values, true);
	}
	
	private void changeNotificationStatus(boolean optIn, boolean showProgress){
		if(showProgress){
			postShowSpinner();
		}
		DLog.v("VENDOR C2DM Settings","Calling optIn in changeNotificationStatus");
		// The result arrives in onRegistrationSuccess or onRegistrationError.
		BetterC2DMManager.optIn(optIn, this);
		
	}
	private void changeNotificationStatus(boolean optIn){
		changeNotificationStatus(optIn, true);		
	}
	
	private void changeSettingStatus(String tag_id, boolean value, boolean showProgress){
		if(showProgress){
			postShowSpinner();
		}
		
		// The result arrives in onSettingsUpdateSuccess or onSettingsUpdateError.
		BetterC2DMManager.updateSetting(tag_id, value, this);
	}
	
	private void changeSettingStatus(String tag_id, boolean value){
		changeSettingStatus(tag_id, value, true);
	}
	private void changeSettingStatus(String[] tags, boolean[] values, boolean showProgress){
		if(showProgress){
			postShowSpinner();
		}
		BetterC2DMManager.updateSetting(tags, values, this);
	}
	private void changeSettingStatus(String[] tags, boolean[] values){
		changeSettingStatus(tags, values, true);
	}
	
	@Override
	public void onRegistrationSuccess(C2DMCode code) {
		// Every callback hides the spinner and clears pending before handling its code.
		postHideSpinner();
		pending = false;
		
		switch(code){
		case REGISTRATION_SUCCESS:

			DLog.v("VENDOR C2DM Settings","Registration success.  Setting default tags.");
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					setDefaultTags();				
				}
			});
			
			// The dialog's button finishes the activity only when the screen was opened from the
			// opt-in popup.
			Popup.popup(this, new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(enabledFromPopup){
						finish();
					}
				}
				
			}, "Registration Successful", "You are now registered to receive notifications! You can disable the service or adjust your category selections here in Settings at any time.");
			break;
		case UNREGISTRATION_SUCCESS:
			Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");			
			// After unregistering, every tag pair is shown as off.
			uncheckAllBoxes();
			break;		
		}
	}
	
	private void uncheckAllBoxes(){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				for(int i=0;i< tag_data.size();i++){
					NotificationTag tag = tag_data.get(i);
					CheckBox enableBox = checkBoxForId(enableBoxes, tag.tag_id);
					CheckBox disableBox = checkBoxForId(disableBoxes, tag.tag_id);
					if(enableBox != null && disableBox != null){
						disableBox.setChecked(true);
						enableBox.setChecked(false);
					}
				}				
			}
		});
	}
	
	/**
	 * Sets each tag to its enabled_by_default value. The boxes are updated first, then one request
	 * is sent with no spinner. Its outcome goes to the onSettingsUpdate callbacks like any other
	 * update, so an error reverts whatever box_old and box_new last held.
	 */
	private void setDefaultTags(){
		String[] tags = new String[tag_data.size()];
		boolean[] values = new boolean[tag_data.size()];
		for(int i=0; i < tag_data.size(); i++){
			NotificationTag tag = tag_data.get(i);
			tags[i] = tag.tag_id;
			values[i] = tag.enabled_by_default;
			CheckBox enableBox = checkBoxForId(enableBoxes, tag.tag_id);
			CheckBox disableBox = checkBoxForId(disableBoxes, tag.tag_id);
			disableBox.setChecked(!tag.enabled_by_default);
			enableBox.setChecked(tag.enabled_by_default);
		}
		DLog.v("VENDOR C2DM Settings","Submitting change request for default tags: ");
		for(int i=0; i < tags.length; i++){
			DLog.v("tags[" + i + "] = " + tags[i]);
			DLog.v("values[" + i + "] = " + values[i]);
		}
		changeSettingStatus(tags, values, false);
	}

	@Override
	public void onRegistrationError(C2DMCode code) {
		postHideSpinner();
		pending = false;
		
		switch(code){
		case REGISTRATION_ERROR_GENERAL:
			Popup.popup(this, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
			
			break;
		case UNREGISTRATION_ERROR_GENERAL:
			Popup.popup(this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
			break;
		case REGISTRATION_ERROR_DEVICE_ID:
			Popup.popup(this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support your device in the future, please contact support@vendor.example and specify your device model and OS version.");
			break;
		}
		
		/**
		 * Reset switches to what they were before the register request.
		 */
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				enabled.setChecked(BetterC2DMManager.HAS_OPTED_IN);
				disabled.setChecked(!BetterC2DMManager.HAS_OPTED_IN);				
				
			}			
		});
	}

	@Override
	public void onSettingsUpdateSuccess() {
		postHideSpinner();
		pending = false;
		// This is the second step of opting out: the tags are off, so now the opt-out request is
		// sent.
		if(disabling){
			disabling = false;
			changeNotificationStatus(false);
		}
	}

	@Override
	public void onSettingsUpdateError() {
		postHideSpinner();
		pending = false;		
		// A failure during opt-out is reported as an unregistration error, and that path resets
		// the master pair from HAS_OPTED_IN.
		if(disabling){
			disabling = false;
			onRegistrationError(C2DMCode.UNREGISTRATION_ERROR_GENERAL);
		}else{
			Popup.popup(this, "Problem Updating Settings", "There was a problem updating your push settings.  Please check your network connection and try again.");
		
			this.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					// Both arrays are null until the first tag click, so there is nothing to
					// revert before then.
					if(box_old != null && box_new != null){
						for(CheckBox cb : box_old){
							cb.setChecked(true);
						}
						for(CheckBox cb : box_new){
							cb.setChecked(false);
						}
					}
				}
				
			});
			
		}
	}

	@Override 
	public int getAnalyticsMajorResource() {
		// The analytics resource id for this screen.
		return R.string.analytics_res_major_push_settings;
	}
	
}
