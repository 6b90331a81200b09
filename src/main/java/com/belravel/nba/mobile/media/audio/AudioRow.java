/*
 * Wraps one Downloadable as the model of an audio download list row.
 */
package com.belravel.nba.mobile.media.audio;

import com.belravel.nba.mobile.wallpapers.Downloadable;

/**
 * A row of the audio download list, holding its downloadable item.
 */
public class AudioRow
{
	public Downloadable item;

	public AudioRow(Downloadable item)
	{
		this.item = item;
	}
}
