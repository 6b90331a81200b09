package com.belravel.nba.mobile.home

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.util.YCUrl
import com.belravel.nba.mobile.home.cards.CardListFragmentHost
import com.belravel.nba.mobile.home.fragment.CardListFragment
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba2kleague.R

/**
 * An Activity which wraps a card list fragment.
 * @see CardListFragmentHost
 * @see CardListFragment
 */

open class CardListActivity : YinzMenuActivity(), CardListFragmentHost {

    /**
     * The audio player is shared, so this activity stops playback rather than owning it.
     */
    private val backgroundAudioStateHandler: BackgroundAudioStateHandler = InlineAudioPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.card_list_activity)
        title = intent.getStringExtra(ACTIVITY_TITLE)

        // The fragment is replaced on every onCreate, including recreation after a configuration
        // change. The YCUrl extra is cast with as?, so a missing or different value becomes null.
        supportFragmentManager.beginTransaction().
                replace(R.id.rootView, CardListFragment.newInstance
                (intent.getStringExtra(LOADING_PATH),
                        intent.getSerializableExtra(EXTRA_ORIGINAL_YCURL) as? com.belravel.common.android.util.YCUrl,
                        intent.getStringExtra(ANALYTICS_MAJOR),
                        intent.getStringExtra(ANALYTICS_MINOR))).commit()
    }

    override fun applyTitlebarStyling(
        backgroundColor: Int,
        tintColor: Int,
        showTitlebar: Boolean,
        data: DynamicTitleBarData?
    ) {
        // The showTitlebar flag is not passed to super; visibility is set separately below.
        super.applyTitlebarStyling(backgroundColor, tintColor, data)
        if (showTitlebar) {
            super.showTitlebar()
        } else {
            super.hideTitlebar()
        }
    }

    override fun getAnalyticsMajorString(): String? {
        return intent.getStringExtra(ANALYTICS_MAJOR)
    }

    override fun getAnalyticsMinorString(): String? {
        return intent.getStringExtra(ANALYTICS_MINOR)
    }

    override fun onPause() {
        super.onPause()
        // Playback is stopped on pause as well as on destroy, so audio does not keep playing once
        // the activity leaves the foreground.
        backgroundAudioStateHandler.stopAudioPlayBack()
    }

    override fun onDestroy() {
        super.onDestroy()
        backgroundAudioStateHandler.stopAudioPlayBack()
    }

    companion object {
        private val EXTRA_ORIGINAL_YCURL = "e_original"

        //path for fetching content
        @JvmField
        val LOADING_PATH = "loading path"

        //title of activity
        @JvmField
        val ACTIVITY_TITLE = "activity title"

        //analytics Major
        @JvmField
        val ANALYTICS_MAJOR = "analytics major"
        //analytics Minor
        @JvmField
        val ANALYTICS_MINOR = "analytics minor"

        /**
         * Builds an intent to use this activity with the appropriate configuration
         * @param ctx The context to base the intent off of
         * @param ycurl The YCUrl the activity is being launched from
         * An intent with the appropriate parameters from the YCUrl and extras for starting the activity
         */
        @JvmStatic fun buildIntent(ctx: Context, ycurl: YCUrl): Intent {
            val intent = Intent(ctx, CardListActivity::class.java)
            intent.putExtra(EXTRA_ORIGINAL_YCURL, ycurl)
            // The path parameter is looked up ignoring case, while the other parameters are
            // case-sensitive.
            intent.putExtra(LOADING_PATH, ycurl.getQueryParameterIgnoreCase("path"))
            intent.putExtra(ANALYTICS_MAJOR, ycurl.getQueryParameter("majorResource"))
            intent.putExtra(ANALYTICS_MINOR, ycurl.getQueryParameter("minorResource"))
            intent.putExtra(ACTIVITY_TITLE, ycurl.getQueryParameter("title"))
            return intent
        }
    }
}
