package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.util.StatsGroup;
import com.belravel.common.android.util.config.BaseConfig;

import java.util.ArrayList;

/**
 * 
 * The stat group extension page draws a header. This class provides a generic garauntee how header
 * cells will be drawn. It helps simplify the extension creation process.
 * 
 * A header cell can draw up to 6 columns. Each column is shown in a small, medium or large view,
 * depending on the width of the column. Columns can be clicked to sort by them.
 */
public class SortableStatGroupHeaderCell extends FrameLayout implements View.OnClickListener
{
	/**
	 * Alpha 0x80 over black, shading the sorted header column; static and mutable, so
	 * setSelectedColor changes it for every header cell at once.
	 */
	private static int SHADED_HEADER = 0x80000000;
	private static final int BLANK = 0x00000000;
	
	/**
	 * Must be assigned before any cell is constructed; the constructor inflates and looks up views
	 * with these ids. Only 6 column slots exist, while frames and sort arrows have 8 (6 =
	 * pre-header, 7 = header).
	 */
	public static int RES_LAYOUT, RES_ID_HEADER, RES_ID_PRE_HEADER, RES_ID_COLUMN_BUTTON, RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD, RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD, RES_LAYOUT_SORT,
	RES_ID_FRAME_0, RES_ID_FRAME_1, RES_ID_FRAME_2, RES_ID_FRAME_3, RES_ID_FRAME_4, RES_ID_FRAME_5, RES_ID_FRAME_6, RES_ID_FRAME_7, 
	RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S,
	RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M,
	RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L,
	RES_ID_COL_0_ASC, RES_ID_COL_1_ASC, RES_ID_COL_2_ASC, RES_ID_COL_3_ASC, RES_ID_COL_4_ASC, RES_ID_COL_5_ASC, RES_ID_COL_6_ASC, RES_ID_COL_7_ASC,
	RES_ID_COL_0_DES, RES_ID_COL_1_DES, RES_ID_COL_2_DES, RES_ID_COL_3_DES, RES_ID_COL_4_DES, RES_ID_COL_5_DES, RES_ID_COL_6_DES, RES_ID_COL_7_DES,
	RES_ID_COLUMN_FRAME;


	private View view;
	public TextView header;
	public TextView pre_header;
	public View columnButton;

	public Object object;
	
	// notified when a column, a header or the navigation button is clicked
	public SortableStatsGroupHeaderCellListener listener;

	protected ViewFormatter format = new ViewFormatter();

	public interface SortableStatsGroupHeaderCellListener
	{
		/**
		 * colunmObject is the clicked View itself, not the object field; read its tag to find the
		 * column.
		 */
		void onSortableStatsGroupHeaderCellClicked(SortableStatGroupHeaderCell cell, Object colunmObject);
	}

	/**
	 * Create and initialize the header cell
	 * @param context - the context of the dominant view
	 */
	public SortableStatGroupHeaderCell(Context context)
	{
		this(context, null);
	}

	public SortableStatGroupHeaderCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		/* Inflate sortable columns */
		view = inflate(context, getLayoutId(), null);
		super.addView(view);
		/* Extract text fields from Layout */
		header = (TextView) view.findViewById(RES_ID_HEADER);
		pre_header = (TextView) view.findViewById(RES_ID_PRE_HEADER);
		/* column navigation button */
		columnButton = view.findViewById(RES_ID_COLUMN_BUTTON);
		columnButton.setOnClickListener(this);
		/* initiate tags for view identification */
		pre_header.setTag(6);
		header.setTag(7);

	}

	protected int getLayoutId()
	{
		return RES_LAYOUT_SORT;
	}

	public void setBackgroundResource(int res) {
		view.setBackgroundResource(res);
	}

	/***
	 * Add columns to the cell
	 * @param stat_columns the collection of columns that comprise a column group
	 * @param window_index the current window index (for page 2 of n)
	 * @param window_count the number in the window set (quantity of n)
	 * @param omitted_header a group column had been omitted as a result of column restriction
	 */
	public void populateColumns(ArrayList<StatsGroup.Column> stat_columns, int window_index, int window_count, boolean omitted_header, boolean sortable_columns, int sorted_index, boolean sorted_ascending)
	{
		final int[] COL_IDS_S = {RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S};
		final int[] COL_IDS_M = {RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M};
		final int[] COL_IDS_L = {RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L};
		final int[] COL_IDS_ASC = {RES_ID_COL_0_ASC,RES_ID_COL_1_ASC,RES_ID_COL_2_ASC,RES_ID_COL_3_ASC,RES_ID_COL_4_ASC,RES_ID_COL_5_ASC};
		final int[] COL_IDS_DES = {RES_ID_COL_0_DES,RES_ID_COL_1_DES,RES_ID_COL_2_DES,RES_ID_COL_3_DES,RES_ID_COL_4_DES,RES_ID_COL_5_DES};
		final int[] COL_FRAMES = {RES_ID_FRAME_0,RES_ID_FRAME_1,RES_ID_FRAME_2,RES_ID_FRAME_3,RES_ID_FRAME_4,RES_ID_FRAME_5,RES_ID_FRAME_6,RES_ID_FRAME_7};

		// Columns past the sixth are silently dropped; an empty list hides all six slots.
		int count = Math.min(6, stat_columns.size());
		int i;
		for (i = 0; i < count; i++)
		{
			final int id_s = COL_IDS_S[i];
			final int id_m = COL_IDS_M[i];
			final int id_l = COL_IDS_L[i];
			final int id_d = COL_IDS_DES[i];
			final int id_a = COL_IDS_ASC[i];
			final StatsGroup.Column column = stat_columns.get(i);

			switch (column.width) {
			// A width outside SMALL/MEDIUM/LARGE leaves the slot's views as they were from the
			// last call.
			default:
				break;
			case SMALL:
				format.formatTextView(this, id_s, column.stat);						
				// With sortable_columns false the listener is cleared, so a reused cell stops
				// reacting to column clicks.
				format.setViewVisibility(this, id_s, View.VISIBLE).setOnClickListener(sortable_columns ? this : null);
				// The tag is set on the visible view so the listener can read the column index
				// from the clicked view.
				findViewById(id_s).setTag(i);
				format.setViewVisibility(this, id_m, View.GONE);
				format.setViewVisibility(this, id_l, View.GONE);
				break;
			case MEDIUM:
				format.formatTextView(this, id_m, column.stat);						
				format.setViewVisibility(this, id_s, View.GONE);
				format.setViewVisibility(this, id_m, View.VISIBLE).setOnClickListener(sortable_columns ? this : null);
				findViewById(id_m).setTag(i);
				format.setViewVisibility(this, id_l, View.GONE);
				break;
			case LARGE:
				format.formatTextView(this, id_l, column.stat);	
				format.setViewVisibility(this, id_s, View.GONE);
				format.setViewVisibility(this, id_m, View.GONE);
				format.setViewVisibility(this, id_l, View.VISIBLE).setOnClickListener(sortable_columns ? this : null);
				findViewById(id_l).setTag(i);
				break;
			}
			format.setViewVisibility(this, id_a, sortable_columns && sorted_ascending && i == sorted_index ? View.VISIBLE : View.GONE);
			format.setViewVisibility(this, id_d, sortable_columns && !sorted_ascending && i == sorted_index ? View.VISIBLE : View.GONE);
			// Frame shading only applies to RESOURCE_VERSION 0; newer layouts keep their own
			// backgrounds.
			if(BaseConfig.RESOURCE_VERSION == 0)
			{
				View cell = super.findViewById(COL_FRAMES[i]);
				if (cell != null)
					cell.setBackgroundColor(i==sorted_index&&sortable_columns?SHADED_HEADER:BLANK);
			}
		}

		// wipe the rest of the cells (loaded with prior column info either explicitly (here) or implicitly (fresh load)		
		while (i < 6)
		{
			final int id_s = COL_IDS_S[i];
			final int id_m = COL_IDS_M[i];
			final int id_l = COL_IDS_L[i];	
			format.setViewVisibility(this, id_s, View.GONE);
			format.setViewVisibility(this, id_m, View.GONE);
			format.setViewVisibility(this, id_l, View.GONE);
			if(BaseConfig.RESOURCE_VERSION < 1)
			{
				View cell = super.findViewById(COL_FRAMES[i]);
				if (cell != null)
					cell.setBackgroundColor(BLANK);
			}
			++i;
		}

		/* navigation button: hidden with a single window, backward arrow on the last window, forward otherwise */
		if(window_count == 1)
		{
			// INVISIBLE keeps the button's space when a column was omitted, so the header stays
			// aligned with stat rows that keep their caret space.
			columnButton.setVisibility(omitted_header?View.INVISIBLE:View.GONE);
			columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD);
		}else{
			columnButton.setVisibility(View.VISIBLE);
			// On the last window the arrow points backward, since the next press wraps to the
			// start; window_count 3 gives forward, forward, backward.
			if(window_index == (window_count - 1))
				columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD);
			else
				columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD);
		}
		
		
		// When not sortable the pre-header and header listeners are left as set before, and their
		// arrows are not reset.
		if (sortable_columns) {
			
			pre_header.setOnClickListener(this);
			header.setOnClickListener(this);
			
			/* 6 is the pre header and 7 is the header */
			format.setViewVisibility(this, RES_ID_COL_6_ASC, sorted_ascending&&6==sorted_index ? View.VISIBLE : View.GONE);
			format.setViewVisibility(this, RES_ID_COL_6_DES, !sorted_ascending&&6==sorted_index ? View.VISIBLE : View.GONE);
			format.setViewVisibility(this, RES_ID_COL_7_ASC, sorted_ascending&&7==sorted_index ? View.VISIBLE : View.GONE);
			format.setViewVisibility(this, RES_ID_COL_7_DES, !sorted_ascending&&7==sorted_index ? View.VISIBLE : View.GONE);
			
			if(BaseConfig.RESOURCE_VERSION < 1)
			{
				View pre_title_bg = super.findViewById(COL_FRAMES[6]);
				if (pre_title_bg != null) pre_title_bg.setBackgroundColor((6==sorted_index&&sortable_columns?SHADED_HEADER:BLANK));
				
				View title_bg = super.findViewById(COL_FRAMES[7]);
				if (title_bg != null) title_bg.setBackgroundColor((7==sorted_index&&sortable_columns?SHADED_HEADER:BLANK));
			}
		}
	}

	/**
	 * To support multiple themes, this method customizes the shaded color for header cell.
	 * @param id - the color
	 */
	public static void setSelectedColor(int id){
		// Global to every header cell, including ones already on screen once they repaint.
		SHADED_HEADER = id;
	}

	@Override
	public void onClick(View clicked_view) {
		/*We always call the listener when the user clicks and pass the clicked view.
		This allows the code that uses this cell to determine which
		column was clicked*/
		if(listener != null)
			listener.onSortableStatsGroupHeaderCellClicked(this, clicked_view);
	}
}
