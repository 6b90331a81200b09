/*
 * A single callback a screen implements to stop inline audio.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer;

/**
 * Lets a screen stop inline audio when it leaves the foreground, without owning the player.
 */
public interface BackgroundAudioStateHandler {
    void stopAudioPlayBack();
}
