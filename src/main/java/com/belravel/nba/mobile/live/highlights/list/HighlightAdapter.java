/*
 * Lists a game's plays as rows, each built by getView from one Play: the icon from iconForType,
 * the description and the time, with the replay id kept as the view's tag. A row counts as enabled
 * only when its play's has_replay flag is set.
 */
package com.belravel.nba.mobile.live.highlights.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.mobile.gamestats.drive.play.Play;
import com.belravel.nba2kleague.R;

import java.util.Locale;

/**
 * The highlight list of a game: one row per play with a replay, showing the icon of the play type,
 * the description and the game time.
 */
public class HighlightAdapter extends ArrayListAdapter<Play>
{
	public HighlightAdapter(Context context)
	{
		super(context);
	}

	/**
	 * The drawable for a play type ("PASS", "RUSH", "KICK", "SCORE"...); unknown types get the
	 * generic highlight icon.
	 */
	public static int iconForType(String type)
	{
		if (type == null)
			return R.drawable.highlight_icon_generic;
		// Upper-casing with Locale.US makes the match case-insensitive on every device, so "td" or
		// "Fg" map the same as "TD" and "FG"; anything unmatched falls to the default.
		switch (type.toUpperCase(Locale.US))
		{
			case "PASS":
				return R.drawable.highlight_icon_pass;
			case "RUSH":
			case "RUN":
				return R.drawable.highlight_icon_rush;
			case "KICK":
			case "PUNT":
			case "FG":
				return R.drawable.highlight_icon_kick;
			case "SCORE":
			case "TD":
			case "GOAL":
				return R.drawable.highlight_icon_score;
			default:
				return R.drawable.highlight_icon_generic;
		}
	}

	@Override
	public boolean isEnabled(Play item)
	{
		return item.has_replay;
	}

	@Override
	protected View getView(View v, Play play, int position)
	{
		if (v == null)
			v = inflate.inflate(R.layout.highlight_list_item, null);
		((ImageView) v.findViewById(R.id.highlight_item_icon)).setImageResource(iconForType(play.type));
		((TextView) v.findViewById(R.id.highlight_item_description)).setText(play.description);
		((TextView) v.findViewById(R.id.highlight_item_time)).setText(play.time);
		// The row carries the play's replay id as its tag, so code holding only the view can tell
		// which replay the row stands for.
		v.setTag(play.replay_id);
		return v;
	}
}
