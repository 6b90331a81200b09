/*
 * Deprecated media preset: after the base media bind, and only when the card has a media item, it
 * hides the action area and sets the action's title.
 */
package com.belravel.nba.mobile.home.recycler.mediaviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba2kleague.R

@Deprecated("This preset is no longer valid")
class MediaA13ViewHolder(itemView: View) : BaseMediaViewHolder(itemView, null) {

    private val action = itemView.findViewById<ViewGroup>(R.id.card_media_action)
    private val actionTitle = itemView.findViewById<TextView>(R.id.card_media_action_title)

    override fun bind(card: ShadowCard) {
        super.bind(card)

        Card.getMediaItem(card) ?: return

        action.visibility = View.GONE
        actionTitle.text = "GO TO GAMECENTER"
        // The empty listener replaces any earlier listener on a recycled view, so taps on the
        // action do nothing.
        action.setOnClickListener { }
    }
}
