/*
 * Supplies a table view library's header with cells built from a fixed array of items, indexed by
 * column. Per-column alignments are kept in a sparse map and read as each cell is built. A call to
 * setAlignColumn therefore affects only cells built after it.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The header row of a stats table: one cell per column, inflated from the given layout (a
 * TextView), showing the column title and described by the stat's full name for accessibility.
 * Columns are centred unless an alignment is set for them.
 */
public class TableHeaderAdapter extends de.codecrafters.tableview.TableHeaderAdapter
{
	/** A column title and its description. */
	public static class TableHeaderItem
	{
		public final String title;
		public final String description;

		public TableHeaderItem(String title, String description)
		{
			this.title = title;
			this.description = description;
		}
	}

	private final int cellLayout;
	private final TableHeaderItem[] items;
	/**
	 * Maps a column index to its horizontal gravity; columns not in the map use Gravity.CENTER.
	 */
	private final SparseIntArray alignments = new SparseIntArray();

	public TableHeaderAdapter(Context context, int cellLayout, TableHeaderItem[] items)
	{
		super(context);
		this.cellLayout = cellLayout;
		this.items = items;
	}

	public void setAlignColumn(int column, int gravity)
	{
		alignments.put(column, gravity);
	}

	@Override
	public View getHeaderView(int columnIndex, ViewGroup parentView)
	{
		// A fresh cell is inflated on every call; no view is reused.
		View cell = getLayoutInflater().inflate(cellLayout, parentView, false);
		// If the layout's root is not a TextView, the cell is returned blank instead of failing.
		TextView text = cell instanceof TextView ? (TextView) cell : null;
		// Columns beyond the end of the items array also get a blank cell.
		if (columnIndex < items.length && text != null)
		{
			TableHeaderItem item = items[columnIndex];
			text.setText(item.title);
			// CENTER_VERTICAL is always ORed in, so setAlignColumn(0, Gravity.START) gives START |
			// CENTER_VERTICAL; the default CENTER already includes it.
			text.setGravity(alignments.get(columnIndex, Gravity.CENTER) | Gravity.CENTER_VERTICAL);
			// A null or empty description leaves the cell's content description unset.
			if (item.description != null && item.description.length() > 0)
				text.setContentDescription(item.description);
		}
		return cell;
	}
}
