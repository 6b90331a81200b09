/*
 * Binds a media card that switches between a date line and an audio waveform with a play button,
 * depending on the item type. It passes no data provider to the base, sets no inline playback
 * lambdas and leaves text colors to the base. The style tint is applied only to the play button
 * icon.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba2kleague.R
import java.text.ParseException

class MediaC7ViewHolder(itemView: View) : BaseMediaViewHolder(itemView, null) {
    /**
     * Both views must exist in the layout, because the fields are non-null and a missing id fails
     * construction.
     */
    private val audioIndicator: ImageView = itemView.findViewById(R.id.card_media_play_button)
    private val audioWaveform: ImageView = itemView.findViewById(R.id.card_media_waveform)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        val mediaItem = Card.getMediaItem(card)
        if(mediaItem != null) {
            // The date is formatted even for audio items, where it is then hidden. On a
            // ParseException, the raw date_string is used.
            try {
                mediaDate?.text = DateFormatter.formatDateToString(mediaItem.dateObject.time)
            } catch (e: ParseException) {
                DLog.e("Invalid date format in Media Card. Using default format", e)
                mediaDate?.text = mediaItem.date_string
            }

            // Each branch sets all three views, so a recycled holder never keeps a previous item's
            // visibility. A null mediaItem leaves them unchanged.
            if(mediaItem.type == MediaItem.Type.AUDIO) {
                mediaDate?.hide()
                audioWaveform.show()
                audioIndicator.show()
            } else {
                mediaDate?.show()
                audioIndicator.hide()
                audioWaveform.hide()
            }
        }
    }

    /** Nothing interesting to do here */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // ColorStateList.valueOf applies the single color to every state of the icon.
        ImageViewCompat.setImageTintList(audioIndicator, ColorStateList.valueOf(color))
    }
}
