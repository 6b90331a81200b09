/*
 * Provides the shared bind step for stats cards. It shows or hides an optional sponsor logo,
 * applies the card style, and asks the loader for data while the card has no game stats item.
 * Subclasses call super.bind first and render only when that item is present.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba2kleague.R

open class BaseStatsViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    /**
     * Nullable because findViewById returns null when the inflated layout has no sponsor logo
     * view, and bind then skips the logo.
     */
    val cardStatsSponsorImage: ImageView? = itemView.findViewById(R.id.card_stats_sponsor_logo)
    val cardStatTitle : TextView = itemView.findViewById(R.id.card_stats_title)

    override fun bind(card: ShadowCard) {
        cardStatsSponsorImage?.let { imageView ->
            val url = card.style.sponsorLogoUrl
            // A URL made only of spaces counts as empty and hides the logo.
            if (url.trim().isNotEmpty()) {
                Picasso.get().load(url.trim()).into(imageView)
                imageView.show()
            } else
                imageView.hide()
        }
        updateStyling(card.style)
        if (Card.getGameStatsItem(card) == null)
            loader?.loadDataFor(card, adapterPosition)
    }

}
