/*
 * Binds a roster card by building one player row at bind time, not by looking up fixed views. bind
 * applies the style and, when a roster item exists, sets the analytics minor type. It then empties
 * the inherited container, inflates the row layout and fills name, position, info, image and
 * separators, taking colors straight from the card style. Finally it puts the click listener on
 * the row and adds the row to the container. When the roster item is null, the container keeps
 * whatever it held.
 */
package com.belravel.nba.mobile.home.recycler.rosterviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba2kleague.R

/**
 * ViewHolder for a Roster card, style F2: one player row with name, position, info line and image
 */
class CardRosterF2ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    override fun bind(card: ShadowCard) {
        val style: Style = card.style
        updateStyling(style)

        Card.getRosterItem(card)?.let { data ->
            //Updates analytics type
            cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                data.id
            ).let { overrideAnalyticsTypeMinor(it) }

            // Clearing first keeps a reused holder at one row; without it, each bind would stack
            // another row.
            container?.removeAllViews()
            // The row is inflated with the container as parent but not attached, so it gets the
            // container's layout params and is added once below.
            val playerContainer = inflater.inflate(
                R.layout.card_roster_f2_player_layout,
                container,
                false
            ) as ConstraintLayout

            // These ids come from the com.belravel.nba.mobileapp R class, not the R class imported
            // for the layout.
            val playerName = playerContainer.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_name)
            val playerInfo = playerContainer.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_info)
            val playerImage = playerContainer.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_roster_player_image)
            val playerPosition = playerContainer.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_roster_player_position)
            val separatorView = playerContainer.findViewById<View>(com.belravel.nba.mobileapp.R.id.card_roster_horizontal_separator)
            val separatorVertical = playerContainer.findViewById<View>(com.belravel.nba.mobileapp.R.id.card_roster_vertical_separator)

            playerName.text = data.name
            playerPosition.text = data.position
            playerName.setTextColor(card.style.getCardPrimaryTextColor(context))
            playerPosition.setTextColor(card.style.getCardPrimaryTextColor(context))
            // The position text uses the primary text color drawn at 15% opacity.
            playerPosition.alpha = 0.15f

            "#${data.number} ${data.height}, ${data.weight}".also { playerInfo.text = it }
            playerInfo.setTextColor(card.style.getCardSecondaryTextColor(context))
            // The image URL is trimmed before the empty check, so a URL made only of spaces loads
            // nothing.
            if(!data.imageUrl.trim().isNullOrEmpty()) Picasso.get().load(data.imageUrl.trim()).into(playerImage)

            // Both the horizontal and the vertical separator take the card's border color.
            separatorView.setBackgroundColor(card.style.getCardBorderColor(context))
            separatorVertical.setBackgroundColor(card.style.getCardBorderColor(context))

            // player card click listener
            playerContainer.setOnClickListener(RosterCardClickListener(data, this@CardRosterF2ViewHolder, card))
            // With a null container, the row is built but never shown.
            container?.addView(playerContainer)
        }
    }
}
