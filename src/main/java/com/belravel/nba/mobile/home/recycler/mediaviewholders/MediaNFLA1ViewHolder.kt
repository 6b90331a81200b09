/*
 * Binds a media card and swaps between its static preview and an inline player. bind first stores
 * two lambdas: one hides the image, overlays, duration, live indicator and alert and shows the
 * inline player container, and the other reverses this. It then runs the base bind, fills the
 * date, wires inline video or audio clicks, and shows or hides the alert badge. The lambdas read
 * mediaAlertShown when they run, so they follow whatever the latest bind decided about the alert.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba2kleague.R
import java.text.ParseException

/**
 * ViewHolder for Media card, styles that include an overlay on the image/video that needs to be hidden on inlined media play
 */
class MediaNFLA1ViewHolder(itemView: View, provider: MiscDataProvider?): BaseMediaViewHolder(itemView, provider){
    private val mediaAlert : TextView = itemView.findViewById(R.id.card_media_alert)
    /**
     * Set only in bind; it lets the play and pause lambdas bring the alert back only when the
     * current item has one.
     */
    private var mediaAlertShown : Boolean = false

    override fun bind(card: ShadowCard) {
        // Duration and live indicator are touched only when their flags are on, so views the style
        // never shows are not made visible by the pause action.
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.show()
            mediaImage?.hide()
            mediaOverlayIcon?.hide()
            mediaReadOverlay?.hide()
            if (durationTextEnabled) mediaDuration?.hide()
            if (liveIndicatorEnabled) mediaLiveIndicator?.hide()
            if (mediaAlertShown) mediaAlert.hide()
        }
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            mediaImage?.show()
            mediaOverlayIcon?.show()
            mediaReadOverlay?.show()
            if (liveIndicatorEnabled) mediaLiveIndicator?.show()
            if (durationTextEnabled) mediaDuration?.show()
            if (mediaAlertShown) mediaAlert.show()
        }
        super.bind(card)
        val item = Card.getMediaItem(card)
        item?.let {
            try {
                // If dateObject throws ParseException, the error is logged and the raw date_string
                // is shown as received.
                mediaDate?.text = DateFormatter.formatDateToString(it.dateObject.time)
            } catch (pe: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", pe)
                mediaDate?.text = it.date_string
            }

            // type holds one value, so at most one of these two listeners is set; if neither case
            // matches, this method sets no listener on mediaImage.
            if(item.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener (inlineVideoAction)
            }
            if(item.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener (inlineAudioAction)
            }
            if (item.alertData.isPresent) {
                // The alert's bgColor hex string is turned into a color int, with R.color.red
                // given as the resource argument.
                val colorFromHex : Int = UiUtils.colorFromHex(context, item.alertData.bgColor , R.color.red)
                // The same color is passed for both color arguments of the rectangle drawable.
                mediaAlert.background = getStyledRectangleDrawable(GradientDrawable(), colorFromHex, colorFromHex, 0, 5)
                mediaAlert.text = item.alertData.label
                mediaAlert.show()
                mediaAlertShown = true
            } else {
                mediaAlert.hide()
                mediaAlertShown = false
            }
        }
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
    }

    /**
     * Only mediaLabel takes the primary tint color here.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        mediaLabel?.setTextColor(color)
    }
}
