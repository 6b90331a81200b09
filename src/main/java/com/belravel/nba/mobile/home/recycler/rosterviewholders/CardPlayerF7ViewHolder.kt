/*
 * Binds a player card with an image, a name and one info line that joins number, height and
 * weight. bind applies the style, fetches the roster item and calls bindPlayerCardData, which does
 * nothing when the item is null. Otherwise it sets the analytics minor type, loads the image,
 * fills the text and sets the click action. Only the primary text color is overridden, and it goes
 * to both text views.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.data.StatisticsPlayer
import com.belravel.nba.mobileapp.R

/**
 * ViewHolder for Player card, style F7: image, name and an info line "#number height, weight"
 */
class CardPlayerF7ViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val playerImage: ImageView = itemView.findViewById(R.id.card_player_image)
    /**
     * The view is looked up as AutoResizeTextView but kept as a plain TextView.
     */
    private val playerName: TextView = itemView.findViewById<AutoResizeTextView>(R.id.card_player_name)
    private val playerInfo: TextView = itemView.findViewById(R.id.card_player_info)
    private val playerDecorator: ImageView = itemView.findViewById(R.id.card_player_decorator)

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
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                playerData.id
            ).let { overrideAnalyticsTypeMinor(it) }

            // The image is loaded only when the trimmed URL is not blank.
            if(!playerData.heroImageUrl.trim().isBlank()) Picasso.get().load(playerData.heroImageUrl.trim()).into(playerImage)
            playerName.text = playerData.name
            "#${playerData.number} ${playerData.height}, ${playerData.weight}".also { playerInfo.text = it }
            setCardOnClickAction(PlayerCardClickListener(playerData, this@CardPlayerF7ViewHolder, card))
        }
    }

    /**
     * There is no secondary text override, so the info line uses the primary color like the name.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        playerName.setTextColor(color)
        playerInfo.setTextColor(color)
    }
}
