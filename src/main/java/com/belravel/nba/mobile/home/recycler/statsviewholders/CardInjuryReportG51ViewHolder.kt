/*
 * Binds one injury report item to a card. It applies the card style and reads the player's id,
 * name, position, injury, status and photo from the item through CardClickActions.stringField,
 * under the listed field names. It then sets a tap that opens the player. Optional lines go
 * through setOrHide, and the photo is loaded through Picasso with a circular transform.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba2kleague.R

/**
 * One injured player (injury report carousel item): photo, name, position, injury and status.
 * The injury models of the leagues name their fields differently, so the values are read by the
 * usual field names. Tapping opens the player.
 */
class CardInjuryReportG51ViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.card_injury_title)
    private val playerName: TextView = itemView.findViewById(R.id.card_injury_player_name)
    private val playerPosition: TextView = itemView.findViewById(R.id.card_injury_player_position)
    private val injury: TextView = itemView.findViewById(R.id.card_injury_description)
    private val status: TextView = itemView.findViewById(R.id.card_injury_status)
    private val playerImage: ImageView = itemView.findViewById(R.id.card_injury_player_image)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        // Styling is applied before this line, so it takes effect even when the card has no item
        // and bind stops here.
        val item = Card.getInjuryReportItem(card) ?: return
        // The same id feeds the analytics minor below and the tap action at the end of bind.
        val id = CardClickActions.stringField(item, "playerId", "id")
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, id))
        title.text = "INJURY REPORT"
        playerName.text = CardClickActions.stringField(item, "name", "playerName", "fullName")
        setOrHide(playerPosition, CardClickActions.stringField(item, "position", "positionShort"))
        setOrHide(injury, CardClickActions.stringField(item, "injury", "description", "injuryType", "details"))
        setOrHide(status, CardClickActions.stringField(item, "status", "injuryStatus"))
        val imageUrl = CardClickActions.stringField(item, "imageUrl", "imageURL", "headshotUrl")
        // The URL is trimmed before loading; a null or blank URL takes the else branch.
        if (!imageUrl.isNullOrBlank()) {
            Picasso.get().load(imageUrl.trim()).transform(ImageViewCircleTransformer()).into(playerImage)
        } else {
            // Cancelling first stops a load begun for an earlier item from landing in this
            // recycled image after it is cleared.
            Picasso.get().cancelRequest(playerImage)
            playerImage.setImageDrawable(null)
        }
        // The listener captures this bind's id, which may be null.
        setCardOnClickAction(View.OnClickListener { CardClickActions.openPlayer(context, id) })
    }

    /**
     * Null or empty hides the view; a whitespace-only string is still shown.
     */
    private fun setOrHide(view: TextView, text: String?) {
        if (text.isNullOrEmpty()) view.hide() else {
            view.text = text
            view.show()
        }
    }

    /**
     * The name takes the primary text colour, position and injury the secondary, and title and
     * status the tint.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        playerName.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        playerPosition.setTextColor(color)
        injury.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        title.setTextColor(color)
        status.setTextColor(color)
    }
}
