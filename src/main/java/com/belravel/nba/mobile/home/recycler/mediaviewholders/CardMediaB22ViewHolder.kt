/*
 * Binds a game-stats item from a card. The matchup line is built from both teams' tricodes, and
 * the game's featured media shows as title, type icon and image, with a tap that plays it. When
 * the card carries no game stats, the optional loader is asked to fetch data for this adapter
 * position and the views are left as they are.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.media.MediaActivity
import com.belravel.nba.mobile.media.MediaIconFactory
import com.belravel.nba2kleague.R

/**
 * The featured media of a game (game box data): its image and title under the game's matchup.
 * Tapping plays the media. The game's data is asked of the loader when missing.
 */
class CardMediaB22ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val matchup: TextView = itemView.findViewById(R.id.card_media_b22_matchup)
    private val mediaTitle: TextView = itemView.findViewById(R.id.card_media_title)
    private val mediaImage: ImageView = itemView.findViewById(R.id.card_media_image)

    override fun bind(card: ShadowCard) {
        // Styling runs before any early return, so even a card with no data gets its colors.
        updateStyling(card.style)
        // Called with null before any return, so only a card that reaches the end gets the play
        // action set below.
        cardView.addOnClickAction(null)
        val boxScore = Card.getGameStatsItem(card)
        if (boxScore == null) {
            // A load is requested only when the card has no data at all; data that is present but
            // not game stats requests nothing, and a null loader requests nothing.
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        // A missing team or tricode leaves that side empty, e.g. no away team and home "ABC" gives
        // " @ ABC".
        matchup.text = "${boxScore.awayTeam?.triCode ?: ""} @ ${boxScore.homeTeam?.triCode ?: ""}"

        val media = boxScore.featuredMediaItem
        // Without featured media the title and image are hidden and no play action is set; the
        // matchup line stays.
        if (media == null) {
            mediaTitle.hide()
            mediaImage.hide()
            return
        }
        mediaTitle.show()
        mediaImage.show()
        mediaTitle.text = media.title
        // The generic type icon goes in first, and it stays when the URL is null or blank.
        mediaImage.setImageBitmap(MediaIconFactory.getGenericBitmap(context, media.type))
        if (media.fullImageUrl?.isNotBlank() == true) {
            // noPlaceholder keeps the type icon in place while the image loads.
            Picasso.get().load(media.fullImageUrl!!.trim()).noPlaceholder().into(mediaImage)
        }
        // The card view's major value is passed along with the media to playback.
        setCardOnClickAction(View.OnClickListener { MediaActivity.playMediaItem(context, media, cardView.major) })
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        mediaTitle.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        matchup.setTextColor(color)
    }
}
