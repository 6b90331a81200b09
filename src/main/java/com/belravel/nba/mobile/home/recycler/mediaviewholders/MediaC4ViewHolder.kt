/*
 * Binds a media card with white title, date and media label text, where the style tint fills the
 * media label's rounded background. bind sets the inline playback lambdas, calls the base bind,
 * then applies the fixed colors, media labels, formatted date and a tap action on mediaImage. The
 * pre lambda hides the content and read overlay, hides the live indicator when
 * liveIndicatorEnabled is true, and shows the inline player container; the pause lambda reverses
 * this. Primary text color updates are ignored, and secondary ones are left to the base.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.cardview.widget.CardView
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
import java.text.ParseException

class MediaC4ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    override fun bind(card: ShadowCard) {
        inlineMediaPlaybackPreAction = {
            container?.hide()
            inlineMediaViewContainer?.show()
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

        // This runs after super.bind, so white replaces any text color set there, including the
        // color on mediaLabel.
        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)
        val mediaItem = Card.getMediaItem(card)
        if(mediaItem != null) {
            try {
                // A ParseException falls back to showing the raw date_string.
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }

            // The VIDEO and AUDIO checks exclude each other, so at most one listener is set.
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
        // The eight values give equal x and y radii for all four corners. The CardView radius
        // below uses the same pixel value, so both outlines match.
        styledDrawable.cornerRadii = floatArrayOf(px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat())

        container?.setBackground(styledDrawable)
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // The tint is passed for both color arguments, along with 1 and a 5 dp radius. A new
        // drawable replaces the label's background on every tint update.
        mediaLabel?.background = getStyledRectangleDrawable(GradientDrawable(), color, color,1, radiusDP = 5)
    }

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
        mediaLabel?.setTextColor(Color.WHITE)
    }

}
