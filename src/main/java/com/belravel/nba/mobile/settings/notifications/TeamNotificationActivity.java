/*
 * Shows one team's push notification categories, each as a pair of on/off checkboxes, and sends
 * the user's changes through BetterC2DMManager. onCreate accepts either a serialized Node under
 * EXTRA_TEAM or the four string extras written by buildIntent, and isRuNZL records which form
 * arrived so every later manager call passes the matching team identifiers. populateViews fetches
 * the team's NotificationTags, setupList turns them into rows, and populateList inflates those
 * rows with this activity as click listener. onClick updates a pair of boxes, remembers the
 * changed boxes in box_new and box_old, and calls either optIn or updateTeamSetting. The
 * RegistrationListener callbacks clear pending and hide the spinner, and on a settings error they
 * put the remembered boxes back.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.FontService;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;
import com.belravel.nba.mobile.data.TeamData;
import com.belravel.nba.mobile.settings.application.ApplicationSettingsActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Locale;

public class TeamNotificationActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener
{
	// Default node extra id for controlling which team
	public static final String EXTRA_TEAM = "Team Notification Activity Team";

	private String teamPushPrefix;
	private String teamName;
	/**
	 * Static, so it is shared by all instances and keeps the last Node received through
	 * EXTRA_TEAM; the buildIntent path leaves it untouched.
	 */
	public static Node team;
	private NotificationTags tag_data;
	/**
	 * Boxes changed by the most recent request; onSettingsUpdateError re-checks box_old and
	 * unchecks box_new to undo that request.
	 */
	private CheckBox[] box_old, box_new;
	/**
	 * Filled in row order with one entry per visible tag; checkBoxForId searches them by tag_id.
	 */
	private ArrayList<CheckBox> enableBoxes, disableBoxes;
	private LinearLayout listFrame;
	/**
	 * Rows from setupList: an optional header followed by one row per non-hidden tag.
	 */
	private ArrayList<ApplicationSettingsActivity.ApplicationSettingsRow> array;
    private String teamId;
    private String teamTricode;
    /**
     * True when the intent carried buildIntent's string extras instead of EXTRA_TEAM; selects
     * teamTricode and teamId over the team Node's attributes.
     */
    private boolean isRuNZL = false;


    @Override
	public void onCreate(Bundle savedInstanceState){
		// The team fields and array are set before super.onCreate, so they are ready if the
		// superclass builds views during that call.
		Intent intent = getIntent();

		if (intent.hasExtra(TeamNotificationActivity.EXTRA_TEAM))
                {
                    team = (Node)intent.getSerializableExtra(EXTRA_TEAM);
                    isRuNZL = false;
                }
                else {
                    DLog.v("PushSettings","Setting isRuNZL");
                    isRuNZL = true;
                    teamId = intent.getStringExtra("team_id");
                    teamTricode = intent.getStringExtra("team_tricode");
                    teamPushPrefix = intent.getStringExtra("team_push_prefix");
                    teamName = intent.getStringExtra("team_name");
                }


		array = new ArrayList<ApplicationSettingsActivity.ApplicationSettingsRow>();
		super.onCreate(savedInstanceState);
                // Locale.US keeps upper-casing independent of the device locale; the title comes
                // from the Node's "Name" attribute or from teamName.
                if (!isRuNZL) {
        	super.setTitle(team.getAttributeWithName("Name").toUpperCase(Locale.US));
                } else {
                    super.setTitle(teamName.toUpperCase(Locale.US));
                }
	}

    /**
     * Packs the TeamData fields as plain string extras; because EXTRA_TEAM is absent, onCreate
     * takes the isRuNZL branch for this intent.
     */
    public static Intent buildIntent(Context masterActivity, TeamData selectedTeam)
    {

        Intent intent = new Intent(masterActivity, TeamNotificationActivity.class);
        intent.putExtra("team_id",selectedTeam.id);
        intent.putExtra("team_push_prefix",selectedTeam.pushPrefix);
        intent.putExtra("team_tricode",selectedTeam.triCode);
        intent.putExtra("team_name",selectedTeam.fullName);

        DLog.v("PushSettings","Building Intent for TeamData object with values : "+selectedTeam.id + " " + selectedTeam.triCode +" "+selectedTeam.fullName);

        return intent;
    }



	@Override
	protected void populateViews()
	{
        setContentView(R.layout.notifications_settings_activity);
        // The shared layout includes a team_notifications_item entry, which is hidden on this
        // screen.
        format.setViewVisibility(this, R.id.team_notifications_item, View.GONE);

        listFrame = (LinearLayout) findViewById(R.id.table_list_frame);

        disableBoxes = new ArrayList<CheckBox>();
        enableBoxes = new ArrayList<CheckBox>();

        if (!isRuNZL) {
            // Node-based teams are looked up by TriCode alone; buildIntent teams pass both tricode
            // and id.
            tag_data = BetterC2DMManager.getTeamTagData(team.getAttributeWithName("TriCode"));
        } else {
            tag_data = BetterC2DMManager.getTeamTagData(teamTricode, teamId);
        }
        // setupList must run first, because populateList walks the rows it adds to array.
        setupList();
        populateList();
	}

	private void setupList()
	{
		// find out which rows we need to create

        if (tag_data.size() > 0)
        {
            DLog.v("PushSettings"," tag_data" + tag_data.toString());
            array.add(new ApplicationSettingsActivity.ApplicationSettingsRow("REMINDERS AND UPDATES", ApplicationSettingsActivity.ApplicationSettingsRow.Type.HEADER));

        }
        for (NotificationTag tag : tag_data)
        {
            // Hidden tags get no row and no checkboxes, so checkBoxForId returns a detached box
            // for them.
            if (tag.hidden)
            {
                continue;
            }

            array.add(new ApplicationSettingsActivity.ApplicationSettingsRow(tag));

        }
	}

	private void populateList()
	{
		View v;
		for (ApplicationSettingsActivity.ApplicationSettingsRow row : this.array)
		{
			switch (row.type)
			{
			case NOTIFICATION_SETTING:
				v = getEnableSettingRow(row);
				NotificationTag tag = row.tag;

				CheckBox enabled_box = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
				enabled_box.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);

                CheckBox disabled_box = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
				disabled_box.setTypeface(FontService.primaryRegular(), Typeface.NORMAL);

                ((TextView)v.findViewById(R.id.setting_label)).setText(tag.description);

				enabled_box.setOnClickListener(this);
				// The two boxes start opposite: when enabled is true the on box is checked and the
				// off box is clear.
				enabled_box.setChecked(tag.enabled);
				// Both boxes carry the same NotificationTag object, so onClick and checkBoxForId
				// can get from a box to its tag, and a change to tag.enabled is seen through
				// either box.
				enabled_box.setTag(tag);

				disabled_box.setChecked(!tag.enabled);
				disabled_box.setOnClickListener(this);
				disabled_box.setTag(tag);

				// add this box to our list, so we can look it up by NotificationTag.tag_id
				enableBoxes.add(enabled_box);
				disableBoxes.add(disabled_box);

				break;
			case HEADER:
				v = getHeaderRow(row);
				break;
			default:
				// Rows of any other type are skipped before addView, so only setting and header
				// rows reach the layout.
				continue;
			}
            this.listFrame.addView(v);
		}
	}

	private View getEnableSettingRow(ApplicationSettingsActivity.ApplicationSettingsRow row)
	{
		// Inflated with a null parent; the caller adds the view to listFrame.
		View v = inflate.inflate(R.layout.settings_item_enable, null);
		format.formatTextView(v, R.id.setting_label, row.header);
		return v;
	}

	private View getHeaderRow(ApplicationSettingsActivity.ApplicationSettingsRow row)
	{
		View v = inflate.inflate(R.layout.table_header_row, null);
		format.formatTextView(v, R.id.table_header_row_text, row.header);
		return v;
	}

	@Override
	public void onClick(View v)
	{
		// While an opt-in request is outstanding, every click is dropped.
		if (pending)
		{
			DLog.v("Pending request, returning");
			return;
		}

		if (enableBoxes.contains(v))
		{
			//enable this box, disable its pair
			CheckBox box = (CheckBox) v;
			NotificationTag tag = (NotificationTag) v.getTag();
			// tag.enabled changes here, before the server replies; onSettingsUpdateError restores
			// only the checkboxes.
			tag.enabled = true;

			CheckBox sendingBox = checkBoxForId(disableBoxes, tag.tag_id);
			// The partner box is cleared in every case; the branches below decide whether this box
			// stays on and whether a request goes out.
			sendingBox.setChecked(false);

			// A CheckBox toggles itself before its click listener runs, so isChecked shows the
			// state after the click. False means the box was already on and the tap turned it off,
			// so it is re-checked and nothing is sent.
			if (!box.isChecked())
			{
				//we are in the right position, do nothing
				DLog.v(tag.description + " already on, do nothing");
				box.setChecked(true);
			}
			else
			{
				//turn on this box
				box.setChecked(true);
				box_new = new CheckBox[] { box };
				box_old = new CheckBox[] { sendingBox };

				boolean[] values;
				String[] ids;

				// A non-empty exclusive_id names a tag that cannot be on at the same time. If that
				// tag is on, one batch sends ids {tag_id, exclusive_id} with values {true, false},
				// and box_new and box_old cover both pairs so an error undoes both. The return
				// skips the single-tag request.
				if (tag.exclusive_id.length() > 0)
				{
					//disable exclusive_id
					CheckBox excluding_enable_box = checkBoxForId(enableBoxes, tag.exclusive_id);
					NotificationTag exclude_tag = (NotificationTag) excluding_enable_box.getTag();
					CheckBox excluding_disable_box = checkBoxForId(disableBoxes, tag.exclusive_id);
					NotificationTag exclude_set = (NotificationTag) excluding_disable_box.getTag();

					if (excluding_enable_box.isChecked())
					{
						excluding_disable_box.setChecked(true);
						excluding_enable_box.setChecked(false);

						box_new = new CheckBox[] { box, excluding_disable_box };
						box_old = new CheckBox[] { sendingBox, excluding_enable_box };

						values = new boolean[] { true, false };
						ids = new String[] { tag.tag_id, tag.exclusive_id };

						changeSettingStatus(ids, values);
						DLog.v("turning off exclusive for: " + tag.exclusive_id);
						return;
					}
					else
					{
						// The excluded pair is forced to its off state anyway, then control falls
						// through to the single-tag request.
						DLog.v(tag.exclusive_id + " already off, do nothing");
						excluding_disable_box.setChecked(true);
						excluding_enable_box.setChecked(false);
					}
				}

				//change the tag
                // opt in first if not yet opted in
                if (!BetterC2DMManager.HAS_OPTED_IN)
				enableNotifications();
                else
                    changeSettingStatus(tag.tag_id, true);
				DLog.v("turning on: " + tag.description);
			}
		}
		else if (disableBoxes.contains(v))
		{
			//disable this box, enable its pair
			CheckBox box = (CheckBox) v;
			NotificationTag tag = (NotificationTag) v.getTag();
			tag.enabled = false;

			CheckBox sendingBox = checkBoxForId(enableBoxes, tag.tag_id);
			// The partner on box is cleared in both branches.
			sendingBox.setChecked(false);

			// Same toggle logic as above: checked after the click means the box was off and the
			// user turned it on.
			if (box.isChecked())
			{
				//turn off this setting
				box.setChecked(true);
				box_new = new CheckBox[] { box };
				box_old = new CheckBox[] { sendingBox };
				changeSettingStatus(tag.tag_id, false);
				DLog.v("turning off: " + tag.description);
			}
			else
			{
				//already off, do nothing
				DLog.v(tag.description + " already off, do nothing");
				box.setChecked(true);
			}
		}
	}

	/**
	 * Linear search by tag_id. When nothing matches it returns a new CheckBox that is in no
	 * layout, so the result is never null and setChecked on it changes nothing on screen.
	 */
	private CheckBox checkBoxForId(ArrayList<CheckBox> boxes, String tag_id)
	{
		for (CheckBox check : boxes)
		{
			NotificationTag tag = (NotificationTag) check.getTag();
			if (tag.tag_id.equals(tag_id)) return check;
		}
		return new CheckBox(this);
	}

	// set while an opt-in request is outstanding; further clicks are ignored
	private boolean pending;

	private void enableNotifications()
	{
		// Set before optIn so clicks are ignored until a registration callback clears it.
		pending = true;
		changeNotificationStatus(true, true);
	}

	@SuppressWarnings("unused")
	private void changeNotificationStatus(boolean status, boolean show_confirmation)
	{
		// show_confirmation only decides whether the spinner is shown; the request is sent either
		// way.
		if (show_confirmation) postShowSpinner();
                DLog.v("BELRAVEL C2DM Settings", "Calling optIn in changeNotificationStatus");
                    BetterC2DMManager.optIn(status, this);

	}

	private void changeSettingStatus(String tag, boolean value, boolean show_confirmation)
	{
		if (show_confirmation) postShowSpinner();
                if (!isRuNZL) {
                    // The single-tag request sends the team's tricode and id; the array overload
                    // below sends only the tricode.
                    BetterC2DMManager.updateTeamSetting(team.getAttributeWithName("TriCode"), team.getAttributeWithName("Id"), tag, value, this);
                } else {
                    BetterC2DMManager.updateTeamSetting(teamTricode, teamId , tag, value, this);
                }

	}

        private void changeSettingStatus(String tag, boolean value)
	{
		// This two-argument form always shows the spinner.
		changeSettingStatus(tag, value, true);
	}

        private void changeSettingStatus(String[] tags, boolean[] values, boolean show_confirmation)
	{
		if (show_confirmation) postShowSpinner();

                if (!isRuNZL) {
                    BetterC2DMManager.updateTeamSetting(team.getAttributeWithName("TriCode"), tags, values, this);
                } else {
                    BetterC2DMManager.updateTeamSetting(teamTricode , tags, values, this);
                }

	}

	private void changeSettingStatus(String[] tags, boolean[] values)
	{
		changeSettingStatus(tags, values, true);
	}

	@Override
	public void onRegistrationSuccess(BetterC2DMManager.C2DMCode info)
	{
		// Every callback hides the spinner and clears pending, whatever the outcome.
		postHideSpinner();
		pending = false;

		switch (info)
		{
		case REGISTRATION_SUCCESS:
			// server updated successfully after registration
			DLog.v("BELRAVEL C2DM Settings", "Registration success.  Setting default tags.");

			// copy the tag data
			runOnUiThread(new Runnable() {
				@Override
				public void run(){
					setDefaultTags();
				}
			});

			Popup.popup(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
                	// do nothing
				}
			}, "Registration Successful", "You are now registered to receive notifications! You can disable the service or adjust your category selections here in Settings at any time.");
			break;
		case UNREGISTRATION_SUCCESS:
			Popup.popup(this, "Unregistered Device", "You are no longer registered to receive push notifications.");
			// unregister from ALL notification settings, uncheck all
			uncheckAllBoxes();
			break;
		}

	}

	private void setDefaultTags()
	{
		// Builds parallel tag_id and enabled arrays that are only logged, while each box pair is
		// set to match tag.enabled.
		String[] tags = new String[tag_data.size()];
		boolean[] values = new boolean[tag_data.size()];
		CheckBox sendingBox;

		for (int i = 0; i < tag_data.size(); i++)
		{
			NotificationTag tag = tag_data.get(i);

			tags[i] = tag.tag_id;
			values[i] = tag.enabled;

			sendingBox = checkBoxForId(enableBoxes, tag.tag_id);
			CheckBox disable_box = checkBoxForId(disableBoxes, tag.tag_id);

			disable_box.setChecked(!tag.enabled);

			sendingBox.setChecked(tag.enabled);

		}

		DLog.v("BELRAVEL C2DM Settings", "Submitting change request for default tags: ");
		for (int i = 0; i < tags.length; i++)
		{
			DLog.v("tags[" + i + "] = " + tags[i]);
			DLog.v("values[" + i + "] = " + values[i]);
		}
	}

	private void uncheckAllBoxes()
	{
		for (int i = 0; i < tag_data.size(); i++)
		{
			NotificationTag tag = tag_data.get(i);

			CheckBox enable_box = checkBoxForId(enableBoxes, tag.tag_id);
			CheckBox disable_box = checkBoxForId(disableBoxes, tag.tag_id);

			if (enable_box == null || disable_box == null) continue;

			disable_box.setChecked(true);
			enable_box.setChecked(false);
		}
	}

	@Override
	public void onRegistrationError(BetterC2DMManager.C2DMCode info)
	{
		postHideSpinner();
		pending = false;
		switch (info)
		{
		case REGISTRATION_ERROR_GENERAL:
			Popup.popup(this, "Registration Error", "There was a problem registering your device.  Please check your network connection and try again.");
			break;
		case UNREGISTRATION_ERROR_GENERAL:
			Popup.popup(this, "Unregistration Error", "There was a problem unregistering your device.  Please check your network connection and try again.");
			break;
		case REGISTRATION_ERROR_DEVICE_ID:
			Popup.popup(this, "Registration Error", "Your device is not currently supported for push notifications.  So that we can attempt to support "
					+ "your device in the future, please contact support@vendor.example and specify your device model and OS version.");
			break;
		}

	}

	@Override
	public void onSettingsUpdateSuccess()
	{
		postHideSpinner();
        pending = false;
	}

	@Override
	public void onSettingsUpdateError()
	{
		postHideSpinner();
		pending = false;
		Popup.popup(this, "Problem Updating Settings", "There was a problem updating your push settings.  Please check your network connection and try again.");
		// The rollback runs on the UI thread. For an exclusive change it restores both pairs;
		// box_old and box_new are null only before the first request.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// on the UI thread, toggle the checkboxes back to what they were
				if (box_old != null && box_new != null)
				{
					for (int i = 0; i < box_old.length; i++)
					{
						box_old[i].setChecked(true);
					}
					for (int i = 0; i < box_new.length; i++)
					{
						box_new[i].setChecked(false);
					}
				}
			}
		});
	}

	@Override
	public int getAnalyticsMajorResource()
	{
		return R.string.analytics_res_major_push_settings_team;
	}
}
