/*
 * Binds a leaders card that shows one team at a time. After the base bind, a card with a box score
 * gets its title, two tabs labelled with the team tricodes, and the leader rows of the selected
 * team. The tab choice is written to teamSelection under the adapter position captured at bind
 * time, so a rebind of that position shows the same team. showTeam rebuilds the rows and recolours
 * the tabs on each switch.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba2kleague.R

/**
 * The players of one team of a game (its leader in each category: photo, name, stat line), with
 * two tabs to switch between the away and the home team. The chosen team is kept per adapter
 * position. A player opens the player's page.
 */
class CardStarting5G50ViewHolder(
    itemView: View,
    loader: RecyclerViewDataLoader?,
    cacheProvider: ViewHolderCacheProvider?
) : BaseStatsViewHolder(itemView, loader) {

    /**
     * When the cache provider supplies a map, all holders share it and the choice outlives
     * recycling; otherwise each holder keeps its own map.
     */
    private val teamSelection: MutableMap<Int, Int> = cacheProvider?.g50teamSelectionCache ?: HashMap()
    private val awayTab: TextView = itemView.findViewById(R.id.card_g50_away_tab)
    private val homeTab: TextView = itemView.findViewById(R.id.card_g50_home_tab)
    private val playersContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        val boxScore = Card.getGameStatsItem(card) ?: return
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, boxScore.gameId))
        cardStatTitle.text = if (boxScore.leadersTitle.isNullOrEmpty()) "STARTING 5" else boxScore.leadersTitle
        awayTab.text = boxScore.awayTeam?.triCode
        homeTab.text = boxScore.homeTeam?.triCode
        // Captured once so the tab listeners write under the position this bind was for.
        val position = adapterPosition
        awayTab.setOnClickListener {
            teamSelection[position] = AWAY
            showTeam(boxScore, card, AWAY)
        }
        homeTab.setOnClickListener {
            teamSelection[position] = HOME
            showTeam(boxScore, card, HOME)
        }
        // With nothing saved for this position, the away team is shown.
        showTeam(boxScore, card, teamSelection[position] ?: AWAY)
    }

    private fun showTeam(boxScore: BoxScoreData, card: ShadowCard, team: Int) {
        val tint = card.style.getCardPrimaryTintColor(context)
        val text = card.style.getCardPrimaryTextColor(context)
        val secondary = card.style.getCardSecondaryTextColor(context)
        awayTab.setTextColor(if (team == AWAY) tint else secondary)
        homeTab.setTextColor(if (team == HOME) tint else secondary)

        // The rows of the previous team are removed before the new ones are added.
        playersContainer.removeAllViews()
        for (leader in boxScore.leaders) {
            // A category with no leader for the chosen team adds no row.
            val player = (if (team == AWAY) leader.awayLeader else leader.homeLeader) ?: continue
            val row = inflater.inflate(R.layout.card_g50_player_row, playersContainer, false)
            row.findViewById<TextView>(R.id.card_g50_player_name).apply {
                this.text = player.name ?: player.abbrevName
                setTextColor(text)
            }
            row.findViewById<TextView>(R.id.card_g50_player_stats).apply {
                this.text = listOfNotNull(leader.category, player.statLineText).joinToString(": ")
                setTextColor(secondary)
            }
            val image = row.findViewById<ImageView>(R.id.card_g50_player_image)
            // Rows are inflated fresh each time, so a row without an image URL keeps the layout's
            // image.
            if (!player.imageUrl.isNullOrBlank()) {
                Picasso.get().load(player.imageUrl.trim()).transform(ImageViewCircleTransformer()).into(image)
            }
            row.setOnClickListener {
                CardClickActions.reportClick(this)
                CardClickActions.openPlayer(context, player.playerId)
            }
            playersContainer.addView(row)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

    companion object {
        /**
         * These codes are the values stored in teamSelection.
         */
        private const val AWAY = 0
        private const val HOME = 1
    }
}
