/*
 * Shows the plays of one drive as a list. The drive id and a referrer are read from the launching
 * Intent, and the id is passed to the inherited loader. The loaded node is parsed into PlaysData,
 * and populate wraps each Play in a PlayRow for PlaysActivityListAdapter. Tapping a play that has
 * a replay opens CameraSelectionActivity for it. The referrer is used only to pick the analytics
 * site section.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.belravel.common.android.loading.ListLoadingActivity;
import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.live.cameras.CameraSelectionActivity;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity to display plays
 */
public class PlaysActivity extends ListLoadingActivity<PlayRow> implements AdapterView.OnItemClickListener {

	public static final String EXTRA_DRIVE_ID = "plays activity extra drive id";
	public static final String EXTRA_REFERRER = "plays activity extra referrer";
	public static final String EXTRA_STATS = "plays activity extra stats";
	public static final String EXTRA_AUTOREFRESH_ENABLED = "plays activity extra autorefresh enabled";

	private PlaysData data;
	private String driveId;
	private String referrer;


	/**
	 * Serializable holder of four drive stat strings; the constructor takes them in the order
	 * yards, plays, time, firsts, which is not the field order, so callers must pass arguments in
	 * parameter order.
	 */
	public static class Stats implements Serializable {

		private static final long serialVersionUID = 1852356031151571379L;
		public String yards;
		public String firsts;
		public String plays;
		public String time;

		public Stats(String yards, String plays, String time, String firsts){
			this.yards = yards;
			this.firsts = firsts;
			this.plays = plays;
			this.time = time;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// extras
		Intent intent = getIntent();
		// Absent extras become empty strings, so getLoadingId has a value and referrer.equals in
		// getAdobeExtraVars has a receiver even when the launcher sent nothing.
		if(intent.hasExtra(EXTRA_DRIVE_ID))
			driveId = intent.getStringExtra(EXTRA_DRIVE_ID);
		else
			driveId = "";
		if(intent.hasExtra(EXTRA_REFERRER))
			referrer = intent.getStringExtra(EXTRA_REFERRER);
		else
			referrer = "";

		// super
		super.onCreate(savedInstanceState);
	}

	@Override
	protected ArrayListAdapter<PlayRow> getAdapter() {
		return new PlaysActivityListAdapter(this);
	}

	@Override
	protected int getLoadingPath() {
		// NCAA builds load the drive-info path; every other build loads the plays path, both keyed
		// by driveId.
		if (Config.isNCAAApp()) {
			return R.string.LOADING_PATH_GAMESTATS_DRIVE_INFO;
		}else {
			return R.string.LOADING_PATH_GAMESTATS_PLAYS;
		}
	}

	@Override
	protected String getLoadingId() {
		return driveId;
	}

	@Override
	protected void loadWithNode(Node n) {
		// Replaces the previous PlaysData on every load; populate reads this field, so it must run
		// after at least one load.
		data = new PlaysData(n);
	}

	@Override
	protected void populate() {
		ArrayList<PlayRow> rows = new ArrayList<>();
		// The row list is rebuilt from scratch on each populate and replaces the adapter's items,
		// so refreshes never append duplicates.
		for(Play play : data){
			rows.add(new PlayRow(play));
		}
		listAdapter.setItems(rows);

		// Forces the rows already on screen to rebind against the new items.
		list.invalidateViews();
	}

	@Override
	protected void populateTitlebar() {
		setTitle("Drive Summary");
		super.populateTitlebar();
	}

	@Override
	protected boolean loadRequired() {
		return true;
	}

	@Override
	public String getAnalyticsMinorString() {
		return driveId;
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view,	int position, long id) {
		// Rows without a replay are ignored here; the adapter also reports them as disabled.
		PlayRow row = (PlayRow) listView.getItemAtPosition(position);
		Play play = row.play;
		if(play.has_replay){
			Intent intent = new Intent(this,CameraSelectionActivity.class);
			intent.putExtra("Camera seelction extra replay id", play.replay_id);
			intent.putExtra("Camera seelction extra replay title", play.description);
			super.startActivity(intent);
		}
	}

	@Override
	public boolean shouldAutoupdate() {
		return true;
	}

	@Override
	protected boolean usesRefreshButton() {
		return true;
	}

	@Override
	public HashMap<String, Object> getAdobeExtraVars(){
		Resources r = this.getResources();
		String gamestats_ref = r.getString(R.string.analytics_res_major_gs_drive);
		HashMap<String, Object> vars = new HashMap<>();
		// A referrer equal to the game-stats drive analytics string maps to "schedule"; any other
		// value, including the empty default, maps to "highlights".
		if(referrer.equals(gamestats_ref)) {
			vars.put("site_section", "schedule");
		} else {
			vars.put("site_section", "highlights");
		}
		return vars;
	}

	@Override
	protected int getAnalyticsMajorResource(){
		return R.string.analytics_res_major_gs_play;
	}
}
