/*
 * Builds a password-gated diagnostics screen. Once unlocked, three switches control preview mode,
 * whether those toggles are saved, and a test ad configuration. Read-only fields show location
 * permission, location services, geofence state and push tag state. The toggle state lives in
 * three public static flags shared with the rest of the app. initPreviewMode loads them from
 * default shared preferences, and onCreate seeds the switches from them. The unlock flag is kept
 * in a separate private preferences file, so after the first unlock the screen opens straight to
 * the settings panel.
 */
package com.belravel.nba.mobile.settings.application;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.ads.AdService;
import com.belravel.common.android.location.YinzLocationManager;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.geofence.GeofenceManager;
import com.belravel.nba.mobile.geofence.model.GeofenceConfig;
import com.belravel.nba.mobile.geofence.model.YCGeofence;
import com.belravel.nba.mobile.settings.events.InPreviewEvent;
import com.belravel.nba2kleague.R;

import java.util.Set;

/**
 * Hidden Settings menu with ability to switch app for preview
 */
public class HiddenSettingsActivity extends Activity {

    private EditText passwordField;
    private Button unlockButton;
    private View settings, loginGroup;
    private Switch previewSwitch;
    private Switch savePreviewSwitch;
    private Switch adsSwitch;

    /**
     * These keys live in the default shared preferences. They are written only while
     * isPreviewModeSaved is true, and all three are removed when saving is switched off.
     */
    private static final String KEY_PREVIEW_MODE_ENABLED = "preview_mode_is_enabled";
    private static final String KEY_PREVIEW_MODE_SAVED = "preview_mode_is_saved";
    private static final String KEY_YC_ADS_ENABLED = "yc_ads_are_enabled";

    private TextView locationPermission, locationServices, locationAlerts;
    private TextView pushId, pushToken, geopushEventList;
    private ViewGroup geotagList, geofenceList;

    /**
     * Entering either of these exact values unlocks the settings panel; the comparison uses
     * equals, so it is case-sensitive.
     */
    private static final String passwordOne = "PASSWORD_ONE_PLACEHOLDER";
    private static final String passwordTwo = "PASSWORD_TWO_PLACEHOLDER";

    /**
     * These flags are process-wide and start false each time the process starts, until
     * initPreviewMode reloads them. Each switch listener below updates exactly one of them.
     */
    public static boolean isInPreviewMode = false;
    public static boolean isPreviewModeSaved = false;
    public static boolean isInAdsTestMode = false;

    public void onCreate(Bundle savedInstanceBundle){
    	super.onCreate(savedInstanceBundle);
    	setContentView(R.layout.hidden_settings_activity);

    	settings = findViewById(R.id.hidden_settings);
    	loginGroup = findViewById(R.id.hidden_settings_login_group);
    	passwordField = (EditText)findViewById(R.id.hidden_settings_password);
    	unlockButton = (Button)findViewById(R.id.hidden_settings_login_button);

    	// Check if the user is already logged in
        if (getSharedPreferences("Application preview Preferences Filename", Context.MODE_PRIVATE).getBoolean("Application preview mode workflow status", false)) {
        	// The screen was unlocked on an earlier visit, so it shows the settings panel and
        	// hides the password prompt without asking again.
        	settings.setVisibility(View.VISIBLE);
        	loginGroup.setVisibility(View.GONE);
        }

        // All three switch listeners share this one editor. Each change ends with apply, so the
        // values are written asynchronously.
        final SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        unlockButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				String password = passwordField.getText().toString();

				// Calling equals on the constant means an empty or unmatched field simply fails
				// the check and falls through to the error popup.
				if(passwordOne.equals(password) || passwordTwo.equals(password)){

			        // The unlock is stored in the separate preview file so later launches skip the
			        // prompt; nothing in this class ever clears it.
			        SharedPreferences.Editor editor = getSharedPreferences("Application preview Preferences Filename", Context.MODE_PRIVATE).edit();
			        editor.putBoolean("Application preview mode workflow status", true);
			        editor.apply();
                    settings.setVisibility(View.VISIBLE);
                    loginGroup.setVisibility(View.GONE);

                } else {
					Popup.popup(HiddenSettingsActivity.this, "Incorrect Password", "The password you entered was incorrect. Please try again.");
				}

			}

        });

        // Set up the preview switch.
        previewSwitch = (Switch) findViewById(R.id.hidden_settings_preview_switch);
        // The switch starts from the static flag, so it shows either what initPreviewMode loaded
        // or the last toggle made in this process.
        previewSwitch.setChecked(isInPreviewMode);
        previewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isInPreviewMode = isChecked;

                // The posted event carries no value, so subscribers must read isInPreviewMode
                // themselves; it is set just before posting so they see the new state.
                RxBus.getInstance().post(new InPreviewEvent());

                // The change is persisted only while saving is on; otherwise it lasts only until
                // the process ends.
                if (isPreviewModeSaved) {
                    sharedPreferencesEditor.putBoolean(KEY_PREVIEW_MODE_ENABLED, isInPreviewMode).apply();
                }
            }
        });

        savePreviewSwitch = (Switch) findViewById(R.id.hidden_settings_save_switch);
        savePreviewSwitch.setChecked(isPreviewModeSaved);
        savePreviewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPreviewModeSaved = isChecked;

                // Turning saving on snapshots all three current flags, with the saved flag itself
                // written as true, so the next initPreviewMode restores them. Turning it off
                // deletes all three keys, so the next load falls back to false for each.
                if (isPreviewModeSaved) {
                    sharedPreferencesEditor.putBoolean(KEY_PREVIEW_MODE_ENABLED, isInPreviewMode)
                            .putBoolean(KEY_PREVIEW_MODE_SAVED, isPreviewModeSaved)
                            .putBoolean(KEY_YC_ADS_ENABLED, isInAdsTestMode)
                            .apply();
                } else {
                    sharedPreferencesEditor.remove(KEY_PREVIEW_MODE_ENABLED)
                            .remove(KEY_PREVIEW_MODE_SAVED)
                            .remove(KEY_YC_ADS_ENABLED)
                            .apply();
                }
            }
        });

        adsSwitch = (Switch) findViewById(R.id.hidden_settings_ads_switch);
        adsSwitch.setChecked(isInAdsTestMode);
        adsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isInAdsTestMode = isChecked;

                // As with the preview switch, the ad flag is written only while saving is on.
                if (isPreviewModeSaved) {
                    sharedPreferencesEditor.putBoolean(KEY_YC_ADS_ENABLED, isInAdsTestMode).apply();
                }

                // Enabling test mode sets the ad app id to a fixed value and the server URL from
                // resources. Disabling it restores the app id from resources. Both paths call
                // resetAdsMap after reassigning the static AdService fields.
                if (isChecked) {
                    AdService.PARAM_VALUE_APP_ID = "YC_ADS";
                    AdService.AD_SERVER_BASE_URL = getResources().getString(R.string.ad_server_url);
                    AdService.resetAdsMap();
                } else {
                    AdService.PARAM_VALUE_APP_ID = getResources().getString(R.string.app_id);
                    AdService.AD_SERVER_BASE_URL = getString(R.string.ad_server_url);
                    AdService.resetAdsMap();
                }
            }
        });

        // Set permission.
		locationPermission = (TextView) findViewById(R.id.hidden_settings_location_permission);

        // Only fine location permission is checked: green YES when it is granted, red NO
        // otherwise.
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if(permission == PackageManager.PERMISSION_GRANTED) {
            locationPermission.setTextColor(Color.GREEN);
            locationPermission.setText("YES");
        } else {
            locationPermission.setTextColor(Color.RED);
            locationPermission.setText("NO");
        }

        // Set Location Services.
        boolean isNetworkAvailable = YinzLocationManager.networkEnabled();
        boolean isGpsAvailable = YinzLocationManager.gpsEnabled();

        locationServices = (TextView) findViewById(R.id.hidden_settings_location_services);

        // The branches cover all four provider combinations. Neither provider gives red NO, both
        // give green, and exactly one gives yellow and names it; for example, network on and GPS
        // off shows WIFI ONLY.
        if (!isNetworkAvailable && !isGpsAvailable) {
            locationServices.setTextColor(Color.RED);
            locationServices.setText("NO");
        } else if (isNetworkAvailable && isGpsAvailable) {
            locationServices.setTextColor(Color.GREEN);
            locationServices.setText("GPS AND WIFI");
        } else if (isNetworkAvailable && !isGpsAvailable) {
            locationServices.setTextColor(Color.YELLOW);
            locationServices.setText("WIFI ONLY");
        } else if (isGpsAvailable && !isNetworkAvailable) {
            locationServices.setTextColor(Color.YELLOW);
            locationServices.setText("GPS ONLY");
        }

        // set location alerts.
		locationAlerts = (TextView) findViewById(R.id.hidden_settings_location_alerts);

        // Shows green YES when geofenced push is enabled for this context, red NO otherwise.
        if (BetterC2DMManager.geofencedPushEnabled(this)) {
            locationAlerts.setTextColor(Color.GREEN);
            locationAlerts.setText("YES");
        } else {
            locationAlerts.setTextColor(Color.RED);
            locationAlerts.setText("NO");
        }

        // Set geofence list, entered geofences in green.
        GeofenceConfig config = GeofenceManager.getCurrentConfig(this);
        TextView geofenceText;
        // When there is no current config, the geofence list is left empty and its field stays
        // unset.
        if (config != null) {
            geofenceList = (ViewGroup) findViewById(R.id.hidden_settings_geofence_list);
            Set<YCGeofence> enteredGeofences = config.getEnteredGeofences();

            for (YCGeofence g: config.getAllGeofences()) {
                geofenceText = new TextView(this);
                geofenceText.setText(g.name + "  ");

                // A geofence is green when it is in the entered set and red otherwise. Membership
                // relies on the set's equality for YCGeofence.
                if (enteredGeofences.contains(g)) {
                    geofenceText.setTextColor(Color.GREEN);
                } else {
                    geofenceText.setTextColor(Color.RED);
                }

                geofenceList.addView(geofenceText);
            }
        }

        // Set notification tags lists
        TextView tagView;

        geotagList = (ViewGroup) findViewById(R.id.hidden_settings_geotag_list);

        Set<String> geofenceTags = BetterC2DMManager.getGeofenceTags();

        NotificationTags serverTags = BetterC2DMManager.getTagData();

        String[] enabledTags = BetterC2DMManager.getAllTags();

        // A tag is red only when the server data marks it disabled and it is also absent from the
        // geofence tags; either condition alone makes it green. For example, a tag disabled on the
        // server but listed in geofenceTags shows green.
        for (String name : enabledTags){
            tagView = new TextView(this);
            tagView.setText(name + "  ");

            if (!serverTags.getTag(name).enabled &&
                    !geofenceTags.contains(name)) {
                tagView.setTextColor(Color.RED);
            } else {
                tagView.setTextColor(Color.GREEN);
            }

            geotagList.addView(tagView);
        }

        // Set server push id and token
        pushId = (TextView) findViewById(R.id.hidden_settings_push_server_id);
        pushToken = (TextView) findViewById(R.id.hidden_settings_push_server_token);

        // The Push ID label shows REGISTRATION_KEY and the Push Token label shows
        // REGISTRATION_DEVICE_ID, read once when the screen is created.
        pushId.setText("Push ID: " + BetterC2DMManager.REGISTRATION_KEY);
        pushToken.setText("Push Token: " + BetterC2DMManager.REGISTRATION_DEVICE_ID);

        // Set geofence event log
        geopushEventList = (TextView) findViewById(R.id.hidden_settings_geopush_event_log);
        // The geofence event log is rendered as a single text block and is not refreshed while the
        // screen stays open.
        geopushEventList.setText(GeofenceManager.getEventsString(this));
    }

    /**
     * Reads the three flags from default shared preferences, each defaulting to false when absent.
     * It should be called before this activity opens so the switches show the saved values. It
     * overwrites any toggles made in memory since the process started.
     */
    public static void initPreviewMode(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        isInPreviewMode = sharedPreferences.getBoolean(KEY_PREVIEW_MODE_ENABLED, false);
        isPreviewModeSaved = sharedPreferences.getBoolean(KEY_PREVIEW_MODE_SAVED, false);
        isInAdsTestMode = sharedPreferences.getBoolean(KEY_YC_ADS_ENABLED, false);
    }
}
