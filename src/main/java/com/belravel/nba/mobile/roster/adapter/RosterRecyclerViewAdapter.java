/*
 * players holds section headers and players in one flat list. A header is a StatisticsPlayer whose
 * isHeader() is true, and sectionOrder groups each header with its players. updatePlayers copies
 * in a new list and updateSort changes the sort key; both re-sort in place. getItemViewType
 * returns a layout id that onCreateViewHolder inflates directly, and onBindViewHolder fills either
 * a header or a player row.
 */
package com.belravel.nba.mobile.roster.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer;
import com.squareup.picasso.Picasso;
import com.belravel.nba2kleague.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The roster list: section headings and player rows (headshot, number, name, position, height,
 * weight, college). Players stay under their section heading and are sorted within it by number,
 * name or position. A tap on a player row goes to the activity's click listener with the player as
 * the row's tag. The view type of a row is its layout.
 */
public class RosterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private final View.OnClickListener clickListener;
	private final ArrayList<StatisticsPlayer> players = new ArrayList<>();
	private SortRosterActivity.SortSelection sort = SortRosterActivity.SortSelection.NUMBER;

	public RosterRecyclerViewAdapter(View.OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public void updatePlayers(ArrayList<StatisticsPlayer> newPlayers)
	{
		players.clear();
		players.addAll(newPlayers);
		// Neither update notifies the RecyclerView, so the caller has to trigger a refresh to show
		// the new order.
		sortPlayers();
	}

	public void updateSort(SortRosterActivity.SortSelection selection)
	{
		sort = selection;
		sortPlayers();
	}

	private void sortPlayers()
	{
		Collections.sort(players, new Comparator<StatisticsPlayer>()
		{
			@Override
			public int compare(StatisticsPlayer a, StatisticsPlayer b)
			{
				// Section order is compared first, so sorting never moves a player out of its
				// section: sectionOrder 1 always follows 0, whatever the sort key.
				if (a.sectionOrder != b.sectionOrder)
					return a.sectionOrder < b.sectionOrder ? -1 : 1;
				// Within a section, the header sorts before its players.
				if (a.isHeader() != b.isHeader())
					return a.isHeader() ? -1 : 1;
				switch (sort)
				{
					case NAME:
						// Name sort uses "Last First" when a last name exists and the full name
						// otherwise, ignoring case, so "smith Al" comes before "Smith Bo".
						return sortName(a).compareToIgnoreCase(sortName(b));
					case POSITION:
						// Equal positions fall back to jersey number, so of two guards #3 lists
						// before #12.
						int byPosition = a.position.compareToIgnoreCase(b.position);
						return byPosition != 0 ? byPosition : compareNumbers(a, b);
					default:
						return compareNumbers(a, b);
				}
			}
		});
	}

	private static String sortName(StatisticsPlayer p)
	{
		return !TextUtils.isEmpty(p.lastName) ? p.lastName + " " + p.firstName : p.name;
	}

	/** Numeric order; players without a number go last. */
	private static int compareNumbers(StatisticsPlayer a, StatisticsPlayer b)
	{
		// Integer.compare gives the right sign even against MAX_VALUE, where a subtraction could
		// overflow.
		return Integer.compare(number(a), number(b));
	}

	private static int number(StatisticsPlayer p)
	{
		try
		{
			// The number is trimmed before parsing, so " 7 " gives 7. Text that is not an integer
			// sorts as MAX_VALUE.
			return Integer.parseInt(p.number.trim());
		}
		catch (NumberFormatException e)
		{
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// Using the layout id as the view type lets onCreateViewHolder inflate viewType directly
		// with no mapping. It also keeps header and player views in separate recycling pools.
		return players.get(position).isHeader() ? R.layout.roster_section_header : R.layout.roster_player;
	}

	@Override
	public int getItemCount()
	{
		return players.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		// The holder is anonymous and empty: views are looked up in onBindViewHolder each time
		// instead of being cached.
		return new RecyclerView.ViewHolder(v) {};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		StatisticsPlayer player = players.get(position);
		View v = holder.itemView;
		// Header rows set only their text and return before the tag and click listener, so taps on
		// a header are not passed on.
		if (player.isHeader())
		{
			((TextView) v.findViewById(R.id.roster_section_header_text)).setText(player.name);
			return;
		}

		((TextView) v.findViewById(R.id.roster_player_name)).setText(player.name);
		((TextView) v.findViewById(R.id.roster_player_number)).setText(TextUtils.isEmpty(player.number) ? "" : "#" + player.number);
		((TextView) v.findViewById(R.id.roster_player_position)).setText(player.position);
		((TextView) v.findViewById(R.id.roster_player_height)).setText(join(player.height, player.weight));
		((TextView) v.findViewById(R.id.roster_player_college)).setText(player.college);

		ImageView thumb = (ImageView) v.findViewById(R.id.roster_player_thumb);
		// Picasso shows the placeholder while loading. Setting it explicitly when there is no url
		// also clears a headshot left over from a recycled row.
		if (!TextUtils.isEmpty(player.imageUrl))
			Picasso.get().load(player.imageUrl).placeholder(R.drawable.roster_player_placeholder).into(thumb);
		else
			thumb.setImageResource(R.drawable.roster_player_placeholder);

		v.setTag(player);
		v.setOnClickListener(clickListener);
	}

	private static String join(String a, String b)
	{
		// ("6-7", "215") gives "6-7, 215". If one side is empty only the other shows, and if both
		// are empty the result is "".
		if (TextUtils.isEmpty(a))
			return b == null ? "" : b;
		if (TextUtils.isEmpty(b))
			return a;
		return String.format(Locale.US, "%s, %s", a, b);
	}
}
