/*
 * Renders game box-score leaders on a home card, relying on BaseStatsViewHolder for the sponsor
 * logo, styling and loading. Each entry in BoxScoreData.leaders pairs a home leader with an away
 * leader. One row is inflated per entry, showing whichever side has the higher stat value, with a
 * click listener for that side.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobileapp.R

class CardLeadersE7ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {

    private val leadersContainer: ViewGroup = itemView.findViewById<LinearLayout>(R.id.card_leaders_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // Rendering happens only once the game stats item exists; if it is missing, the super call
        // has already requested it.
        Card.getGameStatsItem(card)?.let { bindStatsCard(it, card) }
    }

    fun bindStatsCard(boxScoreData: BoxScoreData, card: ShadowCard) {

        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter
            .buildAnalyticsTypeMinor(card.contentType,card.analyticsId, card.carouselPosition, boxScoreData.gameId))

        // An empty leadersTitle falls back to a fixed label.
        if (boxScoreData.leadersTitle.isNotEmpty())
            cardStatTitle.text = boxScoreData.leadersTitle
        else
            cardStatTitle.text = "Top Performers"

        // Cleared first so that rebinding a recycled holder does not duplicate rows.
        leadersContainer.removeAllViews()
        for (data in boxScoreData.leaders) {
            val layout = inflater.inflate(com.belravel.nba2kleague.R.layout.card_leaders_e7_player_layout, leadersContainer, false) as ConstraintLayout
            val nameText = layout.findViewById<TextView>(R.id.card_leader_name)
            val statText = layout.findViewById<TextView>(R.id.card_leader_stat1)
            val imageView: ImageView? = layout.findViewById(R.id.card_leader_image)

            nameText.setTextColor(card.style.getCardPrimaryTextColor(context))
            statText.setTextColor(card.style.getCardSecondaryTextColor(context))

            // For carousel cards, minLines is raised to maxLines so every name reserves equal
            // height. A value of -1 means no line limit is set, so it is left alone.
            if (card.cardType == Card.CardType.Carousel) {
                nameText?.maxLines?.let {
                    if (it != -1) {
                        nameText?.minLines = it
                    }
                }
            }
            // Only a strictly higher home value picks the home leader; a tie, such as 20 against
            // 20, shows the away leader.
            if (data.homeLeader.statValue > data.awayLeader.statValue) {
                nameText.text = data.homeLeader.abbrevName
                statText.text = data.homeLeader.statLineText
                data.homeLeader?.imageUrl?.let {
                    if (it.isNotBlank())
                        Picasso.get().load(it.trim()).transform(ImageViewCircleTransformer()).into(imageView)
                }
                // The listener class matches the side shown in the row.
                layout.setOnClickListener(BoxLeaderHomeClickListener(data, this, card))
            } else {
                nameText.text = data.awayLeader.abbrevName
                statText.text = data.awayLeader.statLineText
                data.awayLeader?.imageUrl?.let {
                    if (it.isNotBlank())
                        Picasso.get().load(it.trim()).transform(ImageViewCircleTransformer()).into(imageView)
                }
                layout.setOnClickListener(BoxLeaderAwayClickListener(data, this, card))
            }
            leadersContainer.addView(layout)

        }

    }

    /**
     * The title color follows the card's primary text color, while the row colors are set from
     * card.style during binding.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

}
