/*
 * Binds a roster card by first applying the card's style and then looking up its roster item. It
 * then tags analytics with the item's id and replaces the container's contents with a newly
 * inflated player layout. That layout shows the name, number, position, height and weight, and a
 * headshot, all colored from the card's style. Because styling runs before the lookup, a card with
 * no roster item still gets restyled but keeps whatever child views the container already held. A
 * click on the inflated layout hands the item, this holder and the card to
 * RosterCardClickListener.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba2kleague.R

class CardRosterF35ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // With no roster item the method stops here, before the container is cleared or refilled.
        val rosterItem = Card.getRosterItem(card) ?: return
        cardView.redesignAnalyticsReporter.apply {
            overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, rosterItem.id))
        }

        // Clearing first keeps each bind from adding another player layout beside the ones from
        // earlier binds.
        container?.removeAllViews()

        // Inflated without attaching to the parent, because it is filled in first and added
        // explicitly at the end of the method.
        val infoContainer = inflater.inflate(R.layout.card_roster_f35_player_layout, container, false) as ConstraintLayout

        val playerName = infoContainer.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_name)
        val playerInfo = infoContainer.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_info)
        val playerNumber = infoContainer.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_number)
        val playerImage = infoContainer.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_roster_player_image)
        val playerPosition = infoContainer.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_position)
        val cardHorizontalSeparator = infoContainer.findViewById<View>(com.belravel.nba.mobileapp.R.id.card_roster_horizontal_separator)

        playerName.text = rosterItem.name
        playerNumber.text = rosterItem.number
        playerPosition.text = rosterItem.position

        playerName.setTextColor(card.style.getCardPrimaryTextColor(context))
        playerNumber.setTextColor(card.style.getCardPrimaryTextColor(context))
        playerPosition.setTextColor(card.style.getCardPrimaryTextColor(context))
        // The position text is drawn at 15% opacity, so it shows as a faint label behind the other
        // text.
        playerPosition.alpha = 0.15f

        // A height of "6-7" and a weight of "220" give "6-7, 220".
        val info = StringBuilder().append(rosterItem.height).append(", ").append(rosterItem.weight).toString()
        playerInfo.text = info
        playerInfo.setTextColor(card.style.getCardPrimaryTextColor(context))

        // Trimming means a whitespace-only URL counts as empty, so no load is started and the
        // image view keeps whatever it showed before.
        val headshotUrl = rosterItem.imageUrl.trim()
        if (headshotUrl.isNotEmpty()) {
            Picasso.get().load(headshotUrl).into(playerImage)
        }

        cardHorizontalSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
        infoContainer.setOnClickListener(RosterCardClickListener(rosterItem, this, card))

        container?.addView(infoContainer)
    }
}
