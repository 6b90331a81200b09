/*
 * Binds a player's recent games card. When the player statistics are missing, bind asks the loader
 * for data and returns. Otherwise bindPlayer fills the name, a title and one row per game from the
 * first game log, and sets the tap to ViewMoreClickListener.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba2kleague.R

/**
 * Player's recent games card: the player's name and one row per game of the game log (date and
 * opponent). Tapping opens the player's page.
 */
class CardPlayerStatsF17ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.card_stats_title)
    private val name: TextView = itemView.findViewById(R.id.card_player_name)
    private val gamesContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val playerData = Card.getPlayerStatsItem(card)
        if (playerData == null) {
            // Only a card with no data at all triggers a request; a null loader skips it.
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        bindPlayer(playerData, card)
    }

    private fun bindPlayer(playerData: PlayerData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, playerData.id))
        name.text = playerData.player_card.name
        // Rows are cleared before rebuilding so a recycled holder does not keep another player's
        // games.
        gamesContainer.removeAllViews()
        // Only the first game log is shown; with none, the title falls back and no rows are added.
        val log = playerData.game_log_data.firstOrNull()
        title.text = if (log == null || log.heading.isNullOrEmpty()) "RECENT GAMES" else log.heading
        val text = card.style.getCardPrimaryTextColor(context)
        // Each row is built by StatsRows.row with two cells, the date and then the opponent
        // tricode, in the primary text colour.
        log?.games?.forEach { game ->
            gamesContainer.addView(StatsRows.row(context, listOf(game.date, game.opponentTriCode), text))
        }
        setCardOnClickAction(ViewMoreClickListener(playerData, this, card))
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
        name.setTextColor(color)
    }
}
