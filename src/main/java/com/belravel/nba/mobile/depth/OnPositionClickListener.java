/*
 * Single-method callback for depth chart field selections, keyed by the position id string.
 */
package com.belravel.nba.mobile.depth;

/**
 * Told which position of the depth chart field was selected, by position id (null for none).
 */
public interface OnPositionClickListener
{
	void onPositionClick(String position);
}
