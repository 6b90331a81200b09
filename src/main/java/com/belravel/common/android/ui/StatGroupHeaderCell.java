package com.belravel.common.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belravel.common.android.util.StatsGroup;

import java.util.ArrayList;

/**
 * 
 * The stat group extension page draws a header. This class provides a generic garauntee how header
 * cells will be drawn. It helps simplify the extension creation process.
 * 
 * A header cell can draw up to 6 columns. Each column is shown in a small, medium or large view,
 * depending on the width of the column.
 */
public class StatGroupHeaderCell extends RelativeLayout implements View.OnClickListener
{
	/**
	 * Must be assigned before construction; the constructor inflates RES_LAYOUT and looks up
	 * header and button ids.
	 */
	public static int RES_LAYOUT, RES_ID_HEADER, RES_ID_PRE_HEADER, RES_ID_COLUMN_BUTTON, RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD, RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD, RES_ID_COLUMN_FRAME, RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S,
	RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M, RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L;
	
	public View row_view;
	public TextView header;
	public TextView pre_header;
	public View columnButton;

	/**
	 * Handed back to the listener on a button click; the cell never reads it otherwise.
	 */
	public Object object;
	
	// notified when the navigation button is clicked
	public StatsGroupHeaderCellListener listener;

	protected ViewFormatter format = new ViewFormatter();

	public interface StatsGroupHeaderCellListener
	{
		void onStatsGroupHeaderCellClicked(StatGroupHeaderCell cell, Object colunmObject);
	}

	/**
	 * Create and initialize the header cell
	 * @param context - the context of the dominant view
	 */
	public StatGroupHeaderCell(Context context)
	{
		this(context, null);
	}

	public StatGroupHeaderCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		/* Inflate non-sortable columns */
		row_view = inflate(context, getLayoutId(), null);
		super.addView(row_view);

		/* Extract header text fields */
		header = (TextView) row_view.findViewById(RES_ID_HEADER);
		pre_header = (TextView) row_view.findViewById(RES_ID_PRE_HEADER);
		/* Extract button / set on click */
		columnButton = row_view.findViewById(RES_ID_COLUMN_BUTTON);
		// The only click handler set; columns here are not clickable.
		columnButton.setOnClickListener(this);
	}

	protected int getLayoutId()
	{
		return RES_LAYOUT;
	}

	/**
	 * Applies to the inflated row, not this layout, so the background sits under the columns.
	 */
	public void setBackgroundResource(int res) {
		row_view.setBackgroundResource(res);
	}

	public void populateColumns(ArrayList<StatsGroup.Column> stat_columns, int window_index, int window_count, boolean omitted_header)
	{
		final int[] COL_IDS_S = {RES_ID_COL_0_S, RES_ID_COL_1_S, RES_ID_COL_2_S, RES_ID_COL_3_S, RES_ID_COL_4_S, RES_ID_COL_5_S};
		final int[] COL_IDS_M = {RES_ID_COL_0_M, RES_ID_COL_1_M, RES_ID_COL_2_M, RES_ID_COL_3_M, RES_ID_COL_4_M, RES_ID_COL_5_M};
		final int[] COL_IDS_L = {RES_ID_COL_0_L, RES_ID_COL_1_L, RES_ID_COL_2_L, RES_ID_COL_3_L, RES_ID_COL_4_L, RES_ID_COL_5_L};
		// More than six columns are cut off; zero hides every slot.
		int count = Math.min(6, stat_columns.size());
		int i;
		for (i = 0; i < count; i++)
		{
			final int id_s = COL_IDS_S[i];
			final int id_m = COL_IDS_M[i];
			final int id_l = COL_IDS_L[i];
			final StatsGroup.Column column = stat_columns.get(i);

			switch (column.width) {
			// An unknown width leaves that slot as a previous call left it.
			default:
				break;
			case SMALL:
				format.formatTextView(this, id_s, column.stat);						
				format.setViewVisibility(this, id_s, View.VISIBLE);
				format.setViewVisibility(this, id_m, View.GONE);
				format.setViewVisibility(this, id_l, View.GONE);
				break;
			case MEDIUM:
				format.formatTextView(this, id_m, column.stat);						
				format.setViewVisibility(this, id_s, View.GONE);
				format.setViewVisibility(this, id_m, View.VISIBLE);
				format.setViewVisibility(this, id_l, View.GONE);
				break;
			case LARGE:
				format.formatTextView(this, id_l, column.stat);	
				format.setViewVisibility(this, id_s, View.GONE);
				format.setViewVisibility(this, id_m, View.GONE);
				format.setViewVisibility(this, id_l, View.VISIBLE);
				break;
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
			++i;
		}

		/* navigation button: hidden with a single window, backward arrow on the last window, forward otherwise */
		if(window_count == 1)
		{
			// INVISIBLE keeps room for the button when a column was omitted; GONE frees it
			// otherwise.
			columnButton.setVisibility(omitted_header?View.INVISIBLE:View.GONE);
			columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD);
		}else{
			columnButton.setVisibility(View.VISIBLE);
			// The last window shows the backward arrow; with window_count 2, window 0 is forward,
			// window 1 backward.
			if(window_index == (window_count - 1))
				columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_BACKWARD);
			else
				columnButton.setBackgroundResource(RES_DRAWABLE_BUTTON_BACKGROUND_FORWARD);
		}
	}

	@Override
	public void onClick(View button) {
		// Only the navigation button notifies, passing the object field rather than the view.
		if(button.equals(columnButton))
			if(listener != null)
				listener.onStatsGroupHeaderCellClicked(this,this.object);
	}
}
