/*
 * Binds a player card that shows image, name, long position and jersey number. bind applies the
 * card style, fetches the roster item and passes it to bindPlayerCardData. If the item is null, no
 * view, analytics value or click action is changed. The three color overrides give primary text to
 * the name, secondary text to the info line and the primary tint to the number.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobileapp.R

/**
 * ViewHolder for Player card, style F7-1: image, name, info and jersey number
 */
class CardPlayerF71ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)
    private val playerName: TextView = itemView.findViewById(R.id.card_player_name)
    private val playerInfo: TextView = itemView.findViewById(R.id.card_player_info)
    private val playerNumber: TextView = itemView.findViewById(R.id.card_player_number)

    override fun bind(card: ShadowCard) {
        val style: Style = card.style
        updateStyling(style)
        val data: StatisticsPlayer? = Card.getRosterItem(card)
        bindPlayerCardData(data, card)
    }

    /**
     * Method for loading the player data to the card.
     * @param playerData StatisticsPlayer object with player data
     */
    fun bindPlayerCardData(playerData : StatisticsPlayer?, card: ShadowCard) {
        playerData?.let{
            // The minor analytics type is built from the card's content type, analytics id and
            // carousel position plus the player id, then applied to this holder.
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                playerData.id
            ).let { overrideAnalyticsTypeMinor(it) }

            // The URL is trimmed before both the check and the load, so a URL made only of
            // whitespace loads nothing and playerImage keeps its current drawable.
            if(!playerData.heroImageUrl.trim().isBlank()) Picasso.get().load(playerData.heroImageUrl.trim()).into(playerImage)
            playerName.text = playerData.name
            playerInfo.text = playerData.positionLong
            "#${playerData.number}".also { playerNumber.text = it }
            // The click listener gets the player data, this holder and the card.
            setCardOnClickAction(PlayerCardClickListener(playerData, this@CardPlayerF71ViewHolder, card))
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        playerName.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        playerInfo.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        playerNumber.setTextColor(color)
    }
}
