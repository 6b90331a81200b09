/*
 * Binds a player bio card. Missing player statistics trigger a loader request and an early return.
 * Otherwise bindPlayer fills the name, a joined info line and the biography from the player card,
 * and sets the tap to ViewMoreClickListener.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba2kleague.R

/**
 * Player bio card: name, position, height / weight / experience and the player's biography.
 * Tapping opens the player's page.
 */
class CardPlayerStatsF3ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val name: TextView = itemView.findViewById(R.id.card_player_name)
    private val info: TextView = itemView.findViewById(R.id.card_player_info)
    private val bio: TextView = itemView.findViewById(R.id.card_player_bio)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val playerData = Card.getPlayerStatsItem(card)
        if (playerData == null) {
            // A request goes out only when the card has no data at all and a loader exists.
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        bindPlayer(playerData, card)
    }

    private fun bindPlayer(playerData: PlayerData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        val playerCard = playerData.player_card
        name.text = playerCard.name
        // Null and empty parts are dropped before joining, so position G, height 6-3, no weight
        // and exp 5 give G | 6-3 | 5.
        info.text = listOf(playerCard.position, playerCard.height, playerCard.weight, playerCard.exp)
            .filter { !it.isNullOrEmpty() }
            .joinToString(" | ")
        // A null or blank biography hides the view, which is shown again when a later bind has
        // one.
        if (playerCard.long_bio.isNullOrBlank()) bio.hide() else {
            bio.text = playerCard.long_bio
            bio.show()
        }
        setCardOnClickAction(ViewMoreClickListener(playerData, this, card))
    }

    /**
     * Name and bio use the primary text colour; the info line uses the secondary.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        name.setTextColor(color)
        bio.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        info.setTextColor(color)
    }
}
