/*
 * Draws the same bar row as its parent, but the caller sets the bar and text colours on each call.
 * Its own Type enum is turned into the parent's by constant name.
 */
package com.belravel.nba.mobile.statistics.player;

import android.content.Context;
import android.util.AttributeSet;

import com.belravel.nba.mobile.statistics.player.data.PlayerData;

/**
 * The bar view of the redesigned player cards: the same bars as VerticalBarStatView, in the card's
 * tint and text colours.
 */
public class RedesignedVerticalBarStatView extends VerticalBarStatView
{
	public enum Type { PLAYER_SEASON, PLAYER_CAREER }

	public RedesignedVerticalBarStatView(Context context)
	{
		super(context);
	}

	public RedesignedVerticalBarStatView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The colours must be set before delegating, since the parent reads them while it builds each
	 * column. valueOf throws IllegalArgumentException if the two enums ever stop sharing constant
	 * names.
	 */
	public void setData(PlayerData.BarGraphData data, Type type, int tintColor, int textColor)
	{
		this.barColor = tintColor;
		this.textColor = textColor;
		setData(data, VerticalBarStatView.Type.valueOf(type.name()));
	}
}
