package com.belravel.nba.mobile.home.recycler

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager

/**
 * Shared objects the card list hands to the card view holders that need them.
 */
interface MiscDataProvider {
    /** The one inline audio player of the card lists. */
    val inlineAudioManager: InlineAudioManager

    /** The activity showing the cards, or null once it is gone. */
    val activityRef: FragmentActivity?

    /** The fragment showing the cards (image pickers report back to it), or null. */
    val parentFragmentRef: Fragment?
}
