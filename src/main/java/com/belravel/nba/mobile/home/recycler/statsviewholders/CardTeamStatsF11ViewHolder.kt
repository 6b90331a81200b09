/*
 * Shows a team's leaders as one inflated row each and routes taps to the player. bind waits for
 * data through the loader. bindLeaders clears the container and rebuilds every row from the team's
 * leader list, so a rebind never keeps old rows. Each row gets its own click listener holding its
 * leader entry.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba2kleague.R

/**
 * Team leaders card: one row per team leader (photo, name, stat line). A row opens the player.
 */
class CardTeamStatsF11ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.card_stats_title)
    private val leadersContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val teamData = Card.getTeamStatsItem(card)
        if (teamData == null) {
            // Loading is requested only while the card holds no data at all. Data that is present
            // but is not team stats leaves the card empty, and no new request is made.
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        bindLeaders(teamData, card)
    }

    private fun bindLeaders(teamData: TeamData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, teamData.id))
        // A missing or empty heading falls back to the fixed title.
        title.text = if (teamData.leaderHeading.isNullOrEmpty()) "TEAM LEADERS" else teamData.leaderHeading
        leadersContainer.removeAllViews()
        for (leader in teamData.teamLeaders) {
            val row = inflater.inflate(R.layout.card_leaders_e7_player_layout, leadersContainer, false)
            row.findViewById<TextView>(R.id.card_leader_name).apply {
                text = leader.name
                setTextColor(card.style.getCardPrimaryTextColor(context))
            }
            row.findViewById<TextView>(R.id.card_leader_stat1).apply {
                text = leader.statLineText
                setTextColor(card.style.getCardSecondaryTextColor(context))
            }
            val image: ImageView? = row.findViewById(R.id.card_leader_image)
            // A blank or missing URL, or a layout without an image view, leaves the image of the
            // freshly inflated row. The URL is trimmed before loading, and the image is cropped to
            // a circle.
            leader.imageUrl?.let {
                if (it.isNotBlank() && image != null) Picasso.get().load(it.trim()).transform(ImageViewCircleTransformer()).into(image)
            }
            row.setOnClickListener(TeamLeaderClickListener(leader, this, card))
            leadersContainer.addView(row)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
