/*
 * Handles a tap on one media item of a media card. The analytics event is built for that item,
 * then the holder's shared click path takes over.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.ui.YCShareButtonView
import com.belravel.nba.mobile.util.config.Config

/**
 * Click action of one of the media items of a two-item media card: reports the click for that
 * item and plays it (or opens its click-through link); the item then shows as read.
 */
class BindMediaItemClickListener(
    private val mediaItem: MediaItem,
    private val baseMediaViewHolder: BaseMediaViewHolder,
    private val mediaTitle: TextView,
    private val mediaDate: TextView,
    private val showDate: Boolean,
    private val liveIndicatorEnabled: Boolean,
    private val liveIndicator: ImageView,
    private val mediaImage: ImageView,
    private val mediaReadOverlay: View?,
    private val mediaOverlay: ImageView?,
    private val container: View,
    private val analyticsId: String,
    private val showShareButton: Boolean,
    private val shareButton: YCShareButtonView
) : View.OnClickListener {
    override fun onClick(v: View) {
        val cardView = baseMediaViewHolder.cardView
        val reporter = cardView.redesignAnalyticsReporter
        // When the reporter is null no event is sent, but the item is still handled below. The
        // minor combines the card's analytics id with this item's id and passes -1 as the
        // position.
        reporter?.reportCardClickEvent(
            cardView.major,
            cardView.minor,
            reporter.buildAnalyticsTypeMinor(Card.ContentType.Media, analyticsId, -1, mediaItem.id),
            Config.APP_ID
        )
        // Runs after reporting, so the event is sent before any playback or navigation starts.
        baseMediaViewHolder.handleGenericOnClickAction(mediaItem)
    }
}
