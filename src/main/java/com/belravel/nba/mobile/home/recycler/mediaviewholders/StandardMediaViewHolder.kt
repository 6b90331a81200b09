/*
 * Extends the base media binding with a date, inline playback hooks and a title-over-image look
 * shared by the preset card classes. bind installs the start and pause lambdas, then runs the base
 * bind. For cards with a media item it then formats the date, routes image taps to inline video or
 * audio when the style allows, updates the labels, applies the overlay look, and finally calls
 * onBound for preset extras.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.view.View
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

/**
 * The common media card of the preset family: the base media binding, a formatted date, and
 * inline playback of videos / audio on the image when the card style enables it (the static
 * content is swapped for the player while it plays). Presets differ in their layout and in the
 * few options passed here.
 *
 * @param overlayTitle the title sits on the image: it gets a dark gradient and white text
 * @param shortDate show the date without the year
 */
open class StandardMediaViewHolder(
    itemView: View,
    provider: MiscDataProvider?,
    private val overlayTitle: Boolean = false,
    private val shortDate: Boolean = false
) : BaseMediaViewHolder(itemView, provider) {

    override fun bind(card: ShadowCard) {
        // Installed before super.bind runs. When playback starts, the inline container replaces
        // the read overlay and play icon; the live badge is touched only when it is enabled.
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.show()
            mediaReadOverlay?.hide()
            mediaOverlayIcon?.hide()
            if (liveIndicatorEnabled) mediaLiveIndicator?.hide()
        }
        // Undoes the start action on pause, except that the read overlay stays hidden.
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            mediaOverlayIcon?.show()
            if (liveIndicatorEnabled) mediaLiveIndicator?.show()
        }
        super.bind(card)

        // Without a media item, only the base binding and the two lambdas apply.
        val mediaItem = Card.getMediaItem(card) ?: return
        mediaDate?.text = formatDate(mediaItem)

        // When the style disables inline play for the item's type, no image listener is set here.
        if (mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
            mediaImage?.setOnClickListener(inlineVideoAction)
        }
        if (mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
            mediaImage?.setOnClickListener(inlineAudioAction)
        }
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)

        // The overlay look uses fixed white text; the color overrides at the end skip these cards,
        // so style colors never replace it.
        if (overlayTitle) {
            applyGradient()
            mediaTitle?.setTextColor(Color.WHITE)
            mediaDate?.setTextColor(Color.WHITE)
            mediaAuthor?.setTextColor(Color.WHITE)
        }
        onBound(card, mediaItem)
    }

    /** Preset-specific binding, after the common one. */
    protected open fun onBound(card: ShadowCard, mediaItem: MediaItem) {}

    private fun formatDate(mediaItem: MediaItem): String? {
        return try {
            // shortDate true picks the month-short format without year, false the month-short
            // format with year.
            DateFormatter.formatDate(
                mediaItem.dateObject,
                if (shortDate) DateFormatter.DATE_FORMATTER_MONTH_SHORT_NO_YEAR else DateFormatter.DATE_FORMATTER_MONTH_SHORT
            )
        } catch (e: ParseException) {
            // A parse failure is logged and the raw date string is shown; any other runtime error
            // falls back the same way without logging.
            DLog.e("Invalid date format in Media Card. Using default format", e)
            mediaItem.date_string
        } catch (e: RuntimeException) {
            mediaItem.date_string
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // Overlay cards ignore style text colors, so the white set in bind stays.
        if (!overlayTitle) super.updateCardPrimaryTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        if (!overlayTitle) super.updateCardSecondaryTextColor(color)
    }
}
