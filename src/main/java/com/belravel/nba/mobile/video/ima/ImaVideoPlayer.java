/*
 * Declares a player that runs a preroll ad and then its content video. The caller sets the content
 * url and the ad request and calls play, then learns through the two listeners when the ad has
 * ended and, later, when the content has ended.
 */
package com.belravel.nba.mobile.video.ima;

import android.os.Bundle;

/**
 * A player that plays a preroll ad before its content video; ImaController is the app's one.
 */
public interface ImaVideoPlayer
{
	/** Called once the content video has played to its end. */
	interface OnContentCompleteListener
	{
		void onContentComplete();
	}

	/** Called once the preroll ad is over (played, skipped or failed) and the content starts. */
	interface OnAdCompleteListener
	{
		void onAdComplete();
	}

	/**
	 * The url of the content clip, which plays after the ad.
	 */
	void setContentVideo(String url);

	/**
	 * The ad request: "ad tag url" (a VAST document naming the ad clip), "ad unit id", "ad size"
	 * and "channel".
	 */
	void setAdData(Bundle adData);

	/** Plays the ad, if one is set, then the content. */
	void play();

	void pause();

	/** Continues after a pause; content continues at the given position in milliseconds. */
	void resume(int position);

	/** The content position in milliseconds, or 0 while the ad plays. */
	int getCurrentPosition();

	void setOnContentCompleteListener(OnContentCompleteListener listener);

	void setOnAdCompleteListener(OnAdCompleteListener listener);
}
