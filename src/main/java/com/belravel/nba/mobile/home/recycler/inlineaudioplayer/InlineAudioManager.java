/*
 * Inline audio player contract that cards set up by chaining the setters, each returning the
 * manager, and then calling play or continueInlineAudioPlayBack. The pause and spinner callbacks
 * are Kotlin function types, so Kotlin card code can pass lambdas directly.
 */
package com.belravel.nba.mobile.home.recycler.inlineaudioplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.belravel.common.android.model.MediaItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The inline audio player that media cards drive. The set... calls return the manager so a card
 * can chain its setup before starting or continuing playback.
 */
public interface InlineAudioManager {
    /**
     * Returns the manager, so the setters can be chained onto it.
     */
    InlineAudioManager init(Context context, MediaItem mediaItem);

    /**
     * Reconnects a (recycled) card to the item that is already playing.
     */
    InlineAudioManager maintainVHInlinePlayingState(Context context, MediaItem mediaItem);

    View inflateAudioControllerView(LayoutInflater inflater, ViewGroup container);

    InlineAudioManager setOnPauseBehavior(Function0<Unit> behavior);

    InlineAudioManager setShowSpinnerAction(Function0<Unit> behavior);

    InlineAudioManager setHideSpinnerAction(Function0<Unit> behavior);

    InlineAudioManager setParentActivity(FragmentActivity parent);

    /**
     * Used after setup; continueInlineAudioPlayBack is the alternative when the card is
     * reconnected to a playing item.
     */
    void play();

    void continueInlineAudioPlayBack();

    void stopCurrentAudioPlayBackIfExists();

    boolean isPlaying();

    String getPlayingMediaItemId();

    /**
     * Takes the media item id of the card that was detached.
     */
    void handleViewHolderDetachedAction(String mediaItemId);
}
