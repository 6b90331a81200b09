/*
 * Defines the contract of the video surface used by the ad-and-content players: control methods
 * shaped like VideoView's, plus a list of PlayerCallbacks. ImaVideoView, the implementation shown,
 * sends onCompleted for every clip but onCompletion only for content.
 */
package com.belravel.nba.mobile.video.ima;

/**
 * A video surface that plays one clip at a time and reports its progress to callbacks.
 */
public interface VideoPlayerInterface
{
	/**
	 * Playback events. Every method has an empty default, so a callback implements only those it
	 * needs.
	 */
	interface PlayerCallback
	{
		/** Playback started or resumed. */
		default void onPlay() {}

		/** The clip is prepared and its duration known. */
		default void onPrepared() {}

		/** A clip (the ad or the content) played to its end. */
		default void onCompleted() {}

		/** The content (not an ad) played to its end. */
		default void onCompletion() {}

		/** The clip could not be played. */
		default void onError() {}
	}

	/** Sets the clip to play; playback starts once it is prepared. */
	void setVideoPath(String path);

	void play();

	void pause();

	void stopPlayback();

	void seekTo(int msec);

	int getCurrentPosition();

	int getDuration();

	boolean isPlaying();

	/**
	 * In ImaVideoView, adding the same callback twice has no effect, and null is ignored.
	 */
	void addPlayerCallback(PlayerCallback callback);

	void removePlayerCallback(PlayerCallback callback);
}
