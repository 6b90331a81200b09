/*
 * Binds a media card whose text is fixed to white and whose style tint colors a player decorator
 * view instead of text. bind installs the inline playback lambdas, runs the base bind, then
 * applies white text, media labels, the formatted date and a tap action on mediaImage. Starting
 * playback hides the content and read overlay, hides the live indicator when liveIndicatorEnabled
 * is true, and shows the inline player container; pausing reverses each of these steps. Primary
 * and secondary text color updates are both ignored.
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
import com.belravel.nba.mobileapp.R
import java.text.ParseException

class MediaC1ViewHolder(itemView: View, provider: MiscDataProvider?) : BaseMediaViewHolder(itemView, provider) {
    /**
     * The findViewById result is stored in a non-null View, so the layout must contain
     * card_player_decorator or construction fails.
     */
    private val playerDecorator: View = itemView.findViewById(R.id.card_player_decorator)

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
            mediaReadOverlay?.show()
            if(liveIndicatorEnabled) {
                mediaLiveIndicator?.show()
            }
            container?.show()
        }

        // The lambdas above are assigned first, so they exist by the time the base bind runs.
        super.bind(card)

        setHardCodedTextColors()
        updateMediaLabels(card.style.largeMediaTypeIndicatorEnabled)
        val mediaItem = Card.getMediaItem(card)
        if(mediaItem != null) {
            try {
                // On a ParseException, the unformatted date_string is shown instead.
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }

            // Only one of the two checks can match a given type. If neither matches, bind leaves
            // the mediaImage listener as it is.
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

    override fun updateCardSecondaryTextColor(color: Int) {
        // We also do nothing about any other text colors
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // The tint becomes the decorator's flat background color, while the text stays white.
        playerDecorator.setBackgroundColor(color)
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        val styledDrawable = GradientDrawable()
        styledDrawable.setShape(GradientDrawable.RECTANGLE)

        val px = UiUtils.dpToPixels(borderRadius)
        // All four corners get equal x and y radii. The CardView radius below uses the same pixel
        // value, so the two outlines match.
        styledDrawable.cornerRadii = floatArrayOf(px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat(), px.toFloat())

        container?.setBackground(styledDrawable)
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
    }

    fun setHardCodedTextColors() {
        mediaTitle?.setTextColor(Color.WHITE)
        mediaDate?.setTextColor(Color.WHITE)
    }
}
