/*
 * Binds a media card on top of BaseMediaViewHolder with white title and date text and a rounded
 * background. bind first installs the inline playback show/hide lambdas, then runs the base bind,
 * then applies the fixed colors, the formatted date and a tap action on mediaImage. The pre and
 * pause lambdas mirror each other: one swaps the content and read overlay out for the inline
 * player container, and the other swaps them back.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.cardview.widget.CardView
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import java.text.ParseException

class MediaA24ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        // These are assigned before super.bind, so both lambdas are already in place when the base
        // bind runs.
        inlineMediaPlaybackPreAction = {
            container?.hide()
            mediaReadOverlay?.hide()
            inlineMediaViewContainer?.show()
        }

        inlineMediaPlaybackPauseAction = {
            inlineMediaViewContainer?.hide()
            container?.show()
            mediaReadOverlay?.show()
        }

        super.bind(card)

        // This runs after super.bind, so any text color set during the base bind is replaced with
        // white.
        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)
        val mediaItem = Card.getMediaItem(card)
        if(mediaItem != null) {
            try {
                // If a ParseException is thrown here, the raw date_string is shown instead.
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }

            // The VIDEO and AUDIO checks exclude each other, so at most one listener is set; for
            // other types or disabled styles this method sets none.
            if(mediaItem.type == MediaItem.Type.VIDEO && card.style.inlineVideoEnabled) {
                mediaImage?.setOnClickListener(inlineVideoAction)
            }
            if(mediaItem.type == MediaItem.Type.AUDIO && card.style.inlineAudioEnabled) {
                mediaImage?.setOnClickListener(inlineAudioAction)
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        // Overriding it so as to have it hardcoded instead
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        val styledDrawable = GradientDrawable()
        styledDrawable.setShape(GradientDrawable.RECTANGLE)

        val px = UiUtils.dpToPixels(borderRadius)
        // The eight values are the x and y radii of each of the four corners, all equal. For
        // example, a dpToPixels result of 12 rounds every corner by 12px.
        styledDrawable.cornerRadii = floatArrayOf(px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat())

        container?.setBackground(styledDrawable)
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
    }

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
    }


}
