/*
 * Binds DraftResultsRow items to two recycled layouts, a header and a pick row, and makes only
 * picks already made clickable. Logos come from ImageCache: a cached bitmap is set at once;
 * otherwise the logo stays invisible and a fetch starts with the shared Handler and listener.
 */
package com.belravel.nba.mobile.draft.results.list;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.draft.results.data.Pick;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;

/**
 * The draft results list: round headings and one row per pick with its number, the team logo and
 * the player picked (or "On the clock" / the team name for picks still to come). Logos not yet
 * cached are fetched for the cache listener, with the Pick as the caller; pick rows are tagged
 * with the pick id so the listener can find them.
 */
public class DraftResultsAdapter extends ArrayListAdapter<DraftResultsRow>
{
	private final Handler handler;
	private final ImageCache.ImageCacheListener cacheListener;

	public DraftResultsAdapter(Context context, Handler handler, ArrayList<DraftResultsRow> rows, ImageCache.ImageCacheListener cacheListener)
	{
		super(context);
		this.handler = handler;
		this.cacheListener = cacheListener;
		setItems(rows);
	}

	@Override
	public int getViewTypeCount()
	{
		// Two view types keep header and pick layouts from being recycled into each other;
		// getItemViewType must return only 0 or 1.
		return 2;
	}

	@Override
	public int getItemViewType(DraftResultsRow row)
	{
		return row.type == DraftResultsRow.Type.HEADER ? 0 : 1;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		// Needed for isEnabled to take effect, so headers and upcoming picks cannot be selected.
		return false;
	}

	@Override
	public boolean isEnabled(DraftResultsRow row)
	{
		return row.type == DraftResultsRow.Type.PICKED;
	}

	@Override
	protected View getView(View v, DraftResultsRow row, int position)
	{
		if (row.type == DraftResultsRow.Type.HEADER)
		{
			if (v == null)
				v = inflate.inflate(R.layout.draft_results_header, null);
			((TextView) v.findViewById(R.id.draft_results_header_text)).setText(row.title);
			return v;
		}

		if (v == null)
			v = inflate.inflate(R.layout.draft_pick_list_item, null);
		Pick pick = row.pick;
		// Set on every bind, because a recycled view may still carry another pick's id.
		v.setTag(pick.id);

		((TextView) v.findViewById(R.id.draft_pick_list_item_number)).setText(pick.overall);
		TextView name = (TextView) v.findViewById(R.id.draft_pick_list_item_name);
		TextView info = (TextView) v.findViewById(R.id.draft_pick_list_item_info);
		if (row.type == DraftResultsRow.Type.PICKED)
		{
			name.setText(pick.title);
			info.setText(join(pick.position, pick.college));
		}
		else
		{
			// An upcoming pick shows the team name, or the tricode when the name is empty.
			name.setText(!TextUtils.isEmpty(pick.teamName) ? pick.teamName : pick.tricode);
			info.setText(R.string.draft_pick_upcoming);
		}

		ImageView logo = (ImageView) v.findViewById(R.id.draft_pick_list_item_logo);
		// No tricode means no logo url, and the logo is hidden.
		String logoUrl = TextUtils.isEmpty(pick.tricode) ? null : LogoFactory.logoUrl(pick.tricode, LogoFactory.BackgroundType.LIGHT);
		if (TextUtils.isEmpty(logoUrl))
		{
			// Invisible rather than gone keeps the row layout the same with or without a logo.
			logo.setVisibility(View.INVISIBLE);
		}
		else if (ImageCache.containsImageForUrl(logoUrl))
		{
			logo.setImageBitmap(ImageCache.cachedImageForUrl(logoUrl));
			logo.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hidden until the fetch ends, so a recycled view never shows an older pick's logo.
			logo.setVisibility(View.INVISIBLE);
			// Passing the pick lets the listener match the image to the row tagged with pick.id.
			ImageCache.retreiveImage(handler, logoUrl, cacheListener, pick);
		}
		return v;
	}

	/**
	 * Joins position and college with " | " and drops the separator when either is empty: ("PG",
	 * "") gives "PG", (null, null) gives "".
	 */
	private static String join(String a, String b)
	{
		if (TextUtils.isEmpty(a))
			return b == null ? "" : b;
		if (TextUtils.isEmpty(b))
			return a;
		return a + " | " + b;
	}
}
