package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.util.StatsGroup;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.ArrayList;

/**
 * 
 * A stat cell of a sortable stat group. It displays up to 6 columns. Each column is shown in a
 * small, medium or large view, depending on the width of the column. The sorted column is shaded.
 */
public class SortableStatGroupStatCell extends FrameLayout
{
	/**
	 * Alpha 0xC0 white for the sorted stat column; static, so setSelectedColor affects all stat
	 * cells.
	 */
	private static int SHADED_CELL = 0xC0FFFFFF;
	private static final int BLANK = 0x00000000;
	
	/**
	 * Must be set before construction; RES_LAYOUT_SORT is the layout inflated, and frames 6 and 7
	 * belong to number and name.
	 */
	public static int RES_LAYOUT, RES_ID_NAME, RES_ID_NUMBER, RES_ID_YEAR, RES_ID_TEAM, RES_ID_DATE, RES_ID_POSITION, RES_ID_CARET, 
	RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S,
	RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M,
	RES_LAYOUT_SORT, RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L,
	RES_ID_COLUMN_FRAME, RES_ID_FRAME_0, RES_ID_FRAME_1, RES_ID_FRAME_2, RES_ID_FRAME_3, RES_ID_FRAME_4, RES_ID_FRAME_5, RES_ID_FRAME_6, RES_ID_FRAME_7;
	
	
	public TextView name, number, year, team, date, position;
	public ImageView caret;

	private ViewFormatter format = new ViewFormatter();

	public View row_view;
	public SortableStatGroupStatCell(Context context)
	{
		this(context, null);
	}

	public SortableStatGroupStatCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		/* Inflate sortable columns */
		row_view = inflate(context, RES_LAYOUT_SORT, null);
		super.addView(row_view);
		/* Extract text fields from Layout */
		name = (TextView) row_view.findViewById(RES_ID_NAME);
		// Tags 7 and 6 match sorted_index values for name and number; tags 0 to 5 go to columns.
		name.setTag(7);
		number = (TextView) row_view.findViewById(RES_ID_NUMBER);
		number.setTag(6);
		year = (TextView) row_view.findViewById(RES_ID_YEAR);
		team = (TextView) row_view.findViewById(RES_ID_TEAM);
		date = (TextView) row_view.findViewById(RES_ID_DATE);
		position = (TextView) row_view.findViewById(RES_ID_POSITION);
		caret = (ImageView) row_view.findViewById(RES_ID_CARET);
	}

	/**
	 * Unused by the constructor here, which inflates RES_LAYOUT_SORT directly, so overriding it
	 * changes nothing.
	 */
	protected int getLayoutId()
	{
		return RES_LAYOUT_SORT;
	}

	/**
	 * Populate the invidividual stat cell with up to six columns of data and shade the sorted column.
	 * 
	 * @param columns
	 *            the stat columns detailing what this cell will hold
	 * @param window_count
	 *            the number of column windows
	 * @param has_heading
	 *            always show the caret
	 * @param sort_populated
	 *            the columns are sortable
	 * @param sorted_index
	 *            the index of the sorted column
	 */
	public void populateColumns(ArrayList<StatsGroup.Column> columns, int window_count, boolean has_heading, boolean sort_populated, int sorted_index)
	{
		final int[] COL_IDS_S = {RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S};
		final int[] COL_IDS_M = {RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M};
		final int[] COL_IDS_L = {RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L};
		final int[] COL_FRAMES = {RES_ID_FRAME_0, RES_ID_FRAME_1, RES_ID_FRAME_2, RES_ID_FRAME_3, RES_ID_FRAME_4, RES_ID_FRAME_5, RES_ID_FRAME_6, RES_ID_FRAME_7};

		// At most six columns are shown; extra entries are ignored.
		int count = Math.min(6, columns.size());
		int i;
		for (i = 0; i < count; i++)
		{
			final int id_s = COL_IDS_S[i];
			final int id_m = COL_IDS_M[i];
			final int id_l = COL_IDS_L[i];
			final StatsGroup.Column column = columns.get(i);

			switch (column.width) {
			default:
				break;
			case SMALL:
				format.formatTextView(row_view, id_s, column.stat);						
				// Only the visible size variant keeps the index tag; the others are cleared so a
				// reused row never reports a stale index.
				format.setViewVisibility(row_view, id_s, View.VISIBLE).setTag(i);
				format.setViewVisibility(row_view, id_m, View.GONE).setTag(null);
				format.setViewVisibility(row_view, id_l, View.GONE).setTag(null);
				break;
			case MEDIUM:
				format.formatTextView(row_view, id_m, column.stat);						
				format.setViewVisibility(row_view, id_s, View.GONE).setTag(null);
				format.setViewVisibility(row_view, id_m, View.VISIBLE).setTag(i);
				format.setViewVisibility(row_view, id_l, View.GONE).setTag(null);
				break;
			case LARGE:
				format.formatTextView(row_view, id_l, column.stat);	
				format.setViewVisibility(row_view, id_s, View.GONE).setTag(null);
				format.setViewVisibility(row_view, id_m, View.GONE).setTag(null);
				format.setViewVisibility(row_view, id_l, View.VISIBLE).setTag(i);
				break;
			}
			// Unlike the header cell this shades regardless of RESOURCE_VERSION, clearing to BLANK
			// when not sorted.
			View cell = super.findViewById(COL_FRAMES[i]);
			if (cell != null)
				cell.setBackgroundColor(i==sorted_index&&sort_populated?SHADED_CELL:BLANK);
		}

		// wipe the rest of the cells (loaded with prior column info either explicitly (here) or implicitly (fresh load)		
		while (i < 6)
		{
			final int id_s = COL_IDS_S[i];
			final int id_m = COL_IDS_M[i];
			final int id_l = COL_IDS_L[i];	
			format.setViewVisibility(row_view, id_s, View.GONE).setTag(null);
			format.setViewVisibility(row_view, id_m, View.GONE).setTag(null);
			format.setViewVisibility(row_view, id_l, View.GONE).setTag(null);
			// Unused slots only get their frames cleared with RESOURCE_VERSION 0; otherwise old
			// shading stays on hidden frames.
			if(BaseConfig.RESOURCE_VERSION == 0)
			{
				View cell = super.findViewById(COL_FRAMES[i]);
				if (cell != null)
					cell.setBackgroundColor(BLANK);
			}
			++i;
		}
		/* 6 is the number and 7 is the name */
		View cell6 = super.findViewById(COL_FRAMES[6]);
		// Unsorted, the number frame gets 0x0000FF00, whose alpha is zero, so it draws as
		// transparent.
		if (cell6 != null)
			cell6.setBackgroundColor(6==sorted_index&&sort_populated?SHADED_CELL:0x0000FF00);
		// Name frame is shaded only when sorting is active and sorted_index is 7.
		View cell7 = super.findViewById(COL_FRAMES[7]);
		if (cell7 != null)
			cell7.setBackgroundColor(7==sorted_index&&sort_populated?SHADED_CELL:BLANK);

		/* caret: always shown with a heading, otherwise keeps its space only when there are several windows */
		if(has_heading)
			caret.setVisibility(View.VISIBLE);
		else
			caret.setVisibility(window_count > 1?View.INVISIBLE:View.GONE);
	}

	/**
	 * To support multiple themes, this method customizes the shaded cell color.
	 * @param id - the color
	 */
	static public void setSelectedColor(int id) {
		SHADED_CELL = id;
	}
}
