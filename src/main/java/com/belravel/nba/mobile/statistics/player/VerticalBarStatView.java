/*
 * Each setData call builds one equal-width column per bar: the value text, a coloured bar scaled
 * against that bar's own max, and the label. Columns align to the bottom, so bars rise from a
 * common baseline. The colours default to theme resources, and a subclass may change them before
 * setData builds the views.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba2kleague.R;

/**
 * A row of vertical bars, one per stat of a player's season or career averages: the value above
 * each bar, the bar's height relative to the stat's maximum, and the stat label below.
 */
public class VerticalBarStatView extends LinearLayout
{
	public enum Type { PLAYER_SEASON, PLAYER_CAREER }

	/**
	 * The height in dp of a bar whose value reaches its max; it is multiplied by the screen
	 * density to get pixels.
	 */
	protected static final int BAR_MAX_HEIGHT_DP = 120;

	protected int barColor;
	protected int textColor;
	protected Type type;

	public VerticalBarStatView(Context context)
	{
		this(context, null);
	}

	public VerticalBarStatView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.BOTTOM);
		barColor = ContextCompat.getColor(context, R.color.team_primary);
		textColor = ContextCompat.getColor(context, R.color.primary_text);
	}

	public void setData(PlayerData.BarGraphData data, Type type)
	{
		this.type = type;
		// Old columns are removed first, so repeated calls replace the row rather than add to it;
		// null data leaves the row empty.
		removeAllViews();
		if (data == null)
			return;

		float density = getResources().getDisplayMetrics().density;
		for (PlayerData.Bar bar : data.bars)
		{
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
			column.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

			TextView value = new TextView(getContext());
			value.setText(bar.displayValue);
			value.setTextColor(textColor);
			value.setGravity(Gravity.CENTER);
			column.addView(value);

			View barView = new View(getContext());
			barView.setBackgroundColor(barColor);
			// The value's share of the max, clamped to 0..1. For example, value 25 with max 30
			// gives about 0.83, and at density 2 that makes a bar of about 0.83 × 120 × 2 ≈ 200
			// px. A max of 0 or less gives a share of 0 and avoids dividing by zero.
			float share = bar.max > 0 ? Math.max(0f, Math.min(1f, bar.value / bar.max)) : 0f;
			// At least 1 px, so a zero or negative value still shows a sliver of bar.
			int height = Math.max(1, (int) (BAR_MAX_HEIGHT_DP * density * share));
			// Every bar is a fixed 24 dp wide, centred in its column.
			LayoutParams barParams = new LayoutParams((int) (24 * density), height);
			barParams.gravity = Gravity.CENTER_HORIZONTAL;
			column.addView(barView, barParams);

			TextView label = new TextView(getContext());
			label.setText(bar.label);
			label.setTextColor(textColor);
			label.setGravity(Gravity.CENTER);
			column.addView(label);

			// Screen readers read the whole column as one item, label then value.
			column.setContentDescription(bar.label + " " + bar.displayValue);
			// Zero width with weight 1 shares the row's width equally among all columns.
			addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}

}
