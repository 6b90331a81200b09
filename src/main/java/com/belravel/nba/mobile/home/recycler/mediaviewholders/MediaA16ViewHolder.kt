/*
 * Binds a single-item media card on top of BaseMediaViewHolder. bind first installs callbacks for
 * starting and pausing inline playback, then runs the base binding. After that it reformats the
 * date and attaches inline video or audio playback to the image when the style allows it. The text
 * color overrides do nothing, so the white colors set at the end of bind are what remain.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobileapp.R

import java.text.ParseException

class MediaA16ViewHolder(itemView: View, miscDataProvider: MiscDataProvider?) :
    BaseMediaViewHolder(itemView, miscDataProvider) {

    private val mediaHighlightView: View = itemView.findViewById(R.id.card_media_view)

    override fun bind(card: ShadowCard) {
        // When playback starts, the static tile is swapped for the inline player view. The pause
        // action reverses every step, and the live badge is touched only when liveIndicatorEnabled
        // is true.
        inlineMediaPlaybackPreAction = {
            inlineMediaViewContainer?.show()
            container?.hide()
            mediaReadOverlay?.hide()
            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.hide()
            }
        }
        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()
            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
        }
        super.bind(card)

        val cardMedia: MediaItem? = Card.getMediaItem(card)

        cardMedia?.let {
            val dateFormatted: String

            // The date set by the base binding is overwritten here. A ParseException is logged,
            // and the raw date_string is used instead.
            try {
                dateFormatted = DateFormatter.formatDate(
                    cardMedia.dateObject,
                    DateFormatter.DATE_FORMATTER_MONTH_SHORT
                )

                mediaDate?.text = dateFormatted
            }
            catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format",e)
                mediaDate?.text = cardMedia.date_string
            }

            // An item has one type, so at most one of these two listeners is attached. Otherwise
            // the image keeps whatever listener it already had.
            if (it.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }

            if (it.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }

        // This media card has hard coded white text
        setHardCodedTextColors()
    }

    /**
     * This is called last in bind, after the base binding, so these white values are not
     * overwritten by the color overrides below.
     */
    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
        mediaHighlightView.setBackgroundColor(Color.WHITE)
    }

    override fun updateCardPrimaryTextColor(color: Int){
        // do nothing since this card has hard coded white text
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        // do nothing since this card has hard coded white text
    }
}
