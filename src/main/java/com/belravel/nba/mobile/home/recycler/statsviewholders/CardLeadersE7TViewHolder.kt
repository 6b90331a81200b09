/*
 * Renders a team's stat leaders on a home card, with one inflated row per entry in
 * TeamData.teamLeaders. bind requests the team stats item from the loader while it is missing, and
 * otherwise passes it to bindTeamStatsData. That method sets the title, rebuilds the rows and
 * attaches a TeamLeaderClickListener to each row.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobileapp.R

class CardLeadersE7TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val leadersContainer : ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_leaders_container)
    private val cardStatTitle: TextView = itemView.findViewById(com.belravel.nba2kleague.R.id.card_stats_title)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getTeamStatsItem(card) == null)
            loader?.loadDataFor(card, adapterPosition)
        else
            Card.getTeamStatsItem(card)?.let { bindTeamStatsData(it, card) }
    }

    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {

        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter
            .buildAnalyticsTypeMinor(card.contentType,card.analyticsId, card.carouselPosition, teamData.id))
        // A card with its own header hides this title. Otherwise the title uses leaderHeading,
        // falling back to a fixed label when leaderHeading is empty.
        if (!card.hasCardHeader()) {
            if (teamData.leaderHeading.isNotEmpty())
                cardStatTitle.text = teamData.leaderHeading
            else
                cardStatTitle.text = "Top Performers"
        } else
            cardStatTitle.hide()

        // Clearing first stops rows from piling up when a recycled holder is bound again.
        leadersContainer.removeAllViews()

        for (data in teamData.teamLeaders) {
            // attachToRoot is false, so the row gets the container's layout params but is added
            // explicitly at the end of the loop.
            val layout = inflater.inflate(com.belravel.nba2kleague.R.layout.card_leaders_e7_player_layout, leadersContainer, false) as ConstraintLayout
            val nameText = layout.findViewById<TextView>(R.id.card_leader_name)
            val statText = layout.findViewById<TextView>(R.id.card_leader_stat1)
            val imageView: ImageView? = layout.findViewById(R.id.card_leader_image)

            nameText.setTextColor(card.style.getCardPrimaryTextColor(context))
            statText.setTextColor(card.style.getCardSecondaryTextColor(context))

            if (card.cardType == Card.CardType.Carousel){
                // In carousel cards, copying maxLines into minLines makes each name take the full
                // line height, however short it is. A value of -1 means no line limit is set, so
                // it is skipped.
                nameText?.maxLines?.let {
                    if (it != -1) {
                        nameText?.minLines = it
                    }
                }
            }
            nameText.text = data.name
            statText.text = data.statLineText
            // A null or blank URL skips loading and leaves the image view as inflated; otherwise
            // the trimmed URL is drawn through a circle transform.
            data.imageUrl?.let {
                if (it.isNotBlank())
                    Picasso.get().load(it.trim()).transform(ImageViewCircleTransformer()).into(imageView)
            }
            layout.setOnClickListener(TeamLeaderClickListener(data, this, card))
            leadersContainer.addView(layout)
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

}
