/*
 * Compound view showing up to four title and value pairs from the stat_box layout. Pairs are kept
 * in two four-slot arrays indexed by slot. Each setStat or setTitle call inflates a fresh copy of
 * the layout, replaces the current child with it and refills all four slots. A slot shows its text
 * only when both title and value are non-empty.
 */
package com.belravel.nba.mobile.gamestats.drive.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.nba2kleague.R;

public class StatBox extends FrameLayout
{
	private LayoutInflater inflate;
	private ViewFormatter format;
	
	
	public static int RES_ID_TITLE_SPACING;
	public static int RES_ID_TITLE_1;
	public static int RES_ID_VALUE_1;
	public static int RES_ID_TITLE_2;
	public static int RES_ID_VALUE_2;
	public static int RES_ID_TITLE_3;
	public static int RES_ID_VALUE_3;
	public static int RES_ID_TITLE_4;
	public static int RES_ID_VALUE_4;
	public static int RES_ID_LAYOUT;
	
	private String[] titles;
	private String[] values;
	
	private String title;
	
	public StatBox(Context context)
	{
		super(context);
		init(context);
	}
	

	public StatBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public StatBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	
	private void init(Context context)
	{
		inflate = LayoutInflater.from(context);
		format = new ViewFormatter();
		
		titles = new String[4];
		values = new String[4];
		
		for (int i = 0; i < titles.length; i++)
		{
			titles[i] = null;
			values[i] = null;
		}
		
		// All slots are still null at this point, so the first build shows every pair hidden.
		populate();
	}
	
	
	private void populate()
	{
		View content = inflate.inflate(R.layout.stat_box, null);
		
		// Clearing first keeps a single content child; each rebuild drops the earlier views and
		// any state they held.
		super.removeAllViews();
		super.addView(content);
		
		populateStat(content, titles[0], values[0], R.id.stat_box_title_1, R.id.stat_box_value_1);
		populateStat(content, titles[1], values[1], R.id.stat_box_title_2, R.id.stat_box_value_2);
		populateStat(content, titles[2], values[2], R.id.stat_box_title_3, R.id.stat_box_value_3);
		populateStat(content, titles[3], values[3], R.id.stat_box_title_4, R.id.stat_box_value_4);	
	}
	
	
	private void populateStat(View view, String title, String value, int titleId, int valueId)
	{
		TextView title_view = (TextView) view.findViewById(titleId);
		TextView value_view = (TextView) view.findViewById(valueId);
		
		// A pair shows only if both strings are non-null and non-empty; a title with an empty
		// value hides both.
		if (title != null && title.length() != 0 &&value != null && value.length() != 0)
		{
			title_view.setVisibility(VISIBLE);
			title_view.setText(title);
			
			value_view.setVisibility(VISIBLE);
			value_view.setText(value);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the empty slot's space, so the other pairs stay in
			// place.
			title_view.setVisibility(INVISIBLE);
			value_view.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * loc is a zero-based slot from 0 to 3, with 0 filling the first title and value; any other
	 * index throws ArrayIndexOutOfBoundsException before the view is rebuilt.
	 */
	public void setStat(int loc, String title, String value)
	{
		titles[loc] = title;
		values[loc] = value;
		
		populate();
	}
	
	public void setTitle(String data)
	{
		title = data;
		populate();
	}
}
