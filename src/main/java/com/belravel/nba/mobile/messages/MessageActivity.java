/*
 * Shows a message inbox loaded as an XML node by the base LoadingActivity, skipping messages the
 * user deleted and messages dated at or before the first-run time kept in SharedPreferences. Two
 * row lists are built from the same data: MESSAGE rows that open the message's URL in WebActivity,
 * and REMOVE rows, shown in edit mode, that delete a message when tapped. Deleted ids are stored
 * as an XML string of MessageId elements under one preference key, and loadDeletedIds parses it
 * again after each delete so that filtering sees the new id. Each populate also saves the newest
 * message time as the last viewed date.
 */
package com.belravel.nba.mobile.messages;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Date;

public class MessageActivity extends LoadingActivity implements AdapterView.OnItemClickListener {
	
	public static final String PREFS_FILE_NAME = "message activity preferences";
	public static final String PREF_DELETED_IDS = "message activity preference deleted message ids";
	public static final String PREF_LAST_VIEWED_DATE = "message activity preference last viewed date";
	public static final String PREF_ORIGINAL_DATE = "message activity preference original date";
	
	public static final String EXTRA_SEARCH_STATS_DATA = "Fantays search activity extra search stats data";
	
	private ListView list;
	private MessageAdapter listAdapter;
	
	private View buttonWeek;
	private TextView buttonWeekText;
	
	private View buttonSeason;
	private TextView buttonSeasonText;
	
	private MessageData data;
	private ArrayList<MessageRow> rowsMessages;
	private ArrayList<MessageRow> rowsEdit;
	
	private IconButton editButton;
	
	private static final int MAX_PLAYERS = 50;
	
	/**
	 * Chooses which of the two row lists the adapter shows.
	 */
	private boolean editing = false;
		
	private String deleted_ids_string;
	private ArrayList<String> deleted_ids;
	/**
	 * Milliseconds of the first run, stored once and reused on later runs.
	 */
	private long install_date;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		// Runs before the base onCreate, so deleted_ids and install_date are already set when the
		// base class starts its work.
		loadDeletedIds();
		super.onCreate(savedInstanceState);
		
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_MESSAGES;
	}
	
	protected void loadWithNode(Node n) {
		data = new MessageData(n);
	}
	
	protected void populateTitlebar() {
		titlebar.setCenterTitle("Message Inbox");
		super.populateTitlebar();
		
		refreshButton = titlebar.setLeftIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
		refreshButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_refresh));
		
		editButton = titlebar.setRightIconButton(R.drawable.icon_edit, this, BaseConfig.RESOURCE_VERSION);
		editButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_edit));
	}
	
	protected void populateViews() {
		setContentView(R.layout.list_loading_activity);
		
		list = (ListView)findViewById(R.id.list);
		listAdapter = new MessageAdapter(this);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
	}
	
	protected void populate() {
		
		// Both lists are rebuilt on each load, so switching edit mode afterwards shows current
		// rows.
		rowsMessages = rowsForMessages(data);
		rowsEdit = rowsForEditing(data);
		
		listAdapter.setItems(editing ? rowsEdit : rowsMessages);
		
		list.invalidateViews();
		
		// Save last viewed date
		setLatestMessageTime(data);
		

	}
	
	private ArrayList<MessageRow> rowsForMessages(ArrayList<Message> data) {
		
		ArrayList<MessageRow> messages = new ArrayList<MessageRow>();
		for (Message message : data) {
			
			// Ids are compared as strings against the parsed deleted list.
			if (deleted_ids.contains(message.id))
				continue;
			// Messages at or before the first run are hidden; with install_date 1000, a message at
			// 1000 is skipped and one at 1001 is kept.
			if (message.d.getTime() <= install_date)
				continue;			
			
			messages.add(new MessageRow(message, MessageRow.Type.MESSAGE));
		}
		
		// A NONE placeholder keeps the list from being empty; the adapter disables it, so taps on
		// it are not delivered.
		if (messages.size() == 0) 
			messages.add(new MessageRow(MessageRow.Type.NONE));
		
		return messages;
	}

	/**
	 * Uses the same filters as rowsForMessages; only the row type differs, REMOVE instead of
	 * MESSAGE.
	 */
	private ArrayList<MessageRow> rowsForEditing(ArrayList<Message> data) {
		
		ArrayList<MessageRow> messages = new ArrayList<MessageRow>();
		for (Message message : data) {
			
			if (deleted_ids.contains(message.id))
				continue;
			if (message.d.getTime() <= install_date)
				continue;		
			
			messages.add(new MessageRow(message, MessageRow.Type.REMOVE));
		}
		
		if (messages.size() == 0)
			messages.add(new MessageRow(MessageRow.Type.NONE));
		
		return messages;
	}
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		MessageRow messageRow = (MessageRow)listAdapter.itemAtIndex(position);
		
		switch (messageRow.type) {
			case NONE: 
				break;
			case MESSAGE: 
				Intent i = new Intent (this, WebActivity.class);
				i.putExtra("Web activity extra title", messageRow.message.title);
				i.putExtra("Web activity extra url", messageRow.message.url);
				i.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_message_web));
				i.putExtra("Web activity extra analytics minor res", messageRow.message.id);
				startActivity(i);
				break;
			case REMOVE: 
				// Saves the id and parses the stored list again; only the edit rows are rebuilt
				// here, and rowsMessages is rebuilt when edit mode ends.
				deleteId(messageRow.message.id);
				
				rowsEdit = rowsForEditing(data);
				listAdapter.setItems(rowsEdit);
				list.invalidateViews();
				break;
		}
	}
	
	
	public void onClick(View v) {
		
		if (v.equals(editButton)) {
			
			// Edit mode is not entered or left when there are no messages.
			if (data == null || data.size() == 0) return; // no editing if no team messsages
			
			if (!editing) {
				
				editing = true;
				editButton.setSelected(true);
				
				// rowsEdit is null until the first populate, and then the adapter keeps its
				// current rows.
				if (rowsEdit != null) {
					listAdapter.setItems(rowsEdit);
					list.invalidateViews();
				}
				
			} else {
				
				editing = false;
				editButton.setSelected(false);
				
				if (rowsMessages != null) {
					// Rebuilt on leaving edit mode so that messages deleted while editing
					// disappear from the normal view.
					rowsMessages = rowsForMessages(data);
					listAdapter.setItems(rowsMessages);
					list.invalidateViews();
				}
			}
			
		}
		
		// Every click, the edit button's included, also goes to the base class.
		super.onClick(v);	
	}
	
	private void loadDeletedIds() {
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		
		deleted_ids_string = prefs.getString(PREF_DELETED_IDS, "");
		// An empty preference becomes an empty root element, so the parser always gets a document,
		// with zero ids.
		if (deleted_ids_string.length() == 0)
			deleted_ids_string = "<Deleted></Deleted>";
			
		deleted_ids = new ArrayList<String>();
			
		Node n = NodeFactory.nodeFromBytes(deleted_ids_string.getBytes());
		for (Node id : n.getChildrenWithName("MessageId")) {
			deleted_ids.add(id.text);
		}
		
		//load in the users Original creaton date.
		String installDate = prefs.getString(PREF_ORIGINAL_DATE, "");
		// On the first run the current time is saved; later runs reuse it, so messages from before
		// the first launch never appear.
		if (installDate.length() == 0) {
			
			installDate = String.valueOf(new Date().getTime());
			SharedPreferences.Editor edit = prefs.edit();
			
			edit.putString(PREF_ORIGINAL_DATE, installDate);
			edit.commit();
		}
		install_date = Long.parseLong(installDate);
		
	}
	
	private void deleteId(String id) {
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		
		// Inserts the new id just after the opening tag; deleting 42 from "<Deleted></Deleted>"
		// gives "<Deleted><MessageId>42</MessageId></Deleted>".
		deleted_ids_string = deleted_ids_string.replace("<Deleted>", "<Deleted><MessageId>" + id + "</MessageId>");
		edit.putString(PREF_DELETED_IDS, deleted_ids_string);
		
		edit.commit();
		
		// Parses the saved string again so deleted_ids includes the new id.
		loadDeletedIds();
	}
	
	private void setLatestMessageTime(ArrayList<Message> data) {
	
		// Keeps the largest message time; with no messages, 0 is saved.
		long time = 0;
		for (Message m : data) {
			if (m.d.getTime() > time)
				time = m.d.getTime();
		}
		
		SharedPreferences prefs = super.getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(PREF_LAST_VIEWED_DATE, String.valueOf(time));
		edit.commit();
		
	}
	
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_messages;
	}
	
	public boolean shouldAutoupdate() {
		return false;
	}
	
	@Override
	protected boolean loadRequired()
	{
		return true;
	}
	
	@Override
	protected boolean usesRefreshButton()
	{
		return true;
	}
	
}
