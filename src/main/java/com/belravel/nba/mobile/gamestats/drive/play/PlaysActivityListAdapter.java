/*
 * Renders PlayRow items with one view type for each PlayRow.Type value: a header, a stat box, or a
 * play. Because the view type is the enum ordinal and the type count is the enum size, a recycled
 * view handed to getView always comes from the same layout as the row. Only play rows that have a
 * replay are enabled, and no row is enabled when Config.CANNED is set.
 */
package com.belravel.nba.mobile.gamestats.drive.play;

import android.content.Context;
import android.view.View;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.mobile.gamestats.drive.list.StatBox;
import com.belravel.nba.mobile.live.highlights.list.HighlightAdapter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

public class PlaysActivityListAdapter extends ArrayListAdapter<PlayRow> {

	public PlaysActivityListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(PlayRow row) {
		// The ordinal runs from 0 to values().length - 1, which keeps it inside the range declared
		// by getViewTypeCount, as ListView requires.
		return row.type.ordinal();
	}

	@Override
	public int getViewTypeCount() {
		return PlayRow.Type.values().length;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position instead of treating every
		// row as clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position){
		// In canned mode every row is disabled, so no replay can be launched from the list.
		if(Config.CANNED)
			return false;
		PlayRow row = (PlayRow) getItem(position);
		switch(row.type){
			case Play:
				return row.play.has_replay;
			default:
				return false;
		}
	}

	@Override
	protected View getView(View view, PlayRow row, int position) {
		switch(row.type){
			case Header:
				return getHeaderView(view, row);
			case StatBox:
				return getStatBoxView(view, row);
			case Play:
				return getPlayView(view, row);
			// An unrecognised type returns the recycled view unchanged, which can be null.
			default:
				break;
		}
		return view;
	}

	private View getHeaderView(View v, PlayRow row){
		// The header layout has no bound data, so a recycled header is reused as is.
		if(v == null){
			v = inflate.inflate(R.layout.plays_activity_list_title, null);
		}
		return v;
	}

	private View getStatBoxView(View v, PlayRow row){
		if(v == null){
			v = inflate.inflate(R.layout.plays_activity_list_item_stat_box, null);
		}
		StatBox box = (StatBox)v.findViewById(R.id.plays_activity_stat_box);
		// The title is cleared and slots 0 to 3 are filled with yards, plays, time and firsts, in
		// that order.
		box.setTitle(null);
		box.setStat(0, "YARDS", row.stats.yards);
		box.setStat(1, "PLAYS", row.stats.plays);
		box.setStat(2, "TIME", row.stats.time);
		box.setStat(3, "FIRSTS", row.stats.firsts);
		return v;
	}

	private View getPlayView(View v, PlayRow row){
		if(v == null){
			v = inflate.inflate(R.layout.plays_activity_list_item, null);
		}

		// The icon is chosen by the play type through HighlightAdapter, so play rows share
		// highlight icons.
		format.formatImageView(v, R.id.plays_activity_list_item_thumb, HighlightAdapter.iconForType(row.play.type));
		format.formatTextView(v, R.id.plays_activity_list_item_quarter, row.play.start);
		format.formatTextView(v, R.id.plays_activity_list_item_time, row.play.time);
		format.formatTextView(v, R.id.plays_activity_list_item_down, row.play.down);
		format.formatTextView(v, R.id.plays_activity_list_item_summary, row.play.description);

		// Each separator dot is hidden when its text is null or empty; both branches set
		// visibility because a recycled view may still carry the previous row's state.
		if(row.play.time == null || "".equals(row.play.time)){
			v.findViewById(R.id.plays_activity_list_item_time_dot).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.plays_activity_list_item_time_dot).setVisibility(View.VISIBLE);
		}

		if(row.play.down == null || "".equals(row.play.down)){
			v.findViewById(R.id.plays_activity_list_item_down_dot).setVisibility(View.GONE);
		}else{
			v.findViewById(R.id.plays_activity_list_item_down_dot).setVisibility(View.VISIBLE);	
		}

		// The replay badge and the view's enabled state both follow has_replay, matching
		// isEnabled.
		format.setViewVisibility(v, R.id.plays_activity_list_item_replays, row.play.has_replay ? View.VISIBLE : View.GONE);
		v.setEnabled(row.play.has_replay);

		return v;
	}

}
