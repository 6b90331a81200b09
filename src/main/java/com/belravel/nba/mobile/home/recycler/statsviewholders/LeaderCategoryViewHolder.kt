/*
 * Renders one leader category as numbered plain rows built by StatsRows. The category and its
 * leaders are untyped, so titles, names, values and player ids are looked up under several
 * candidate field names through CardClickActions.stringField, and leadersOf finds the leader list.
 * Subclasses only choose how many rows to show. Each bind clears the rows and rebuilds them.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.CardClickActions
import com.belravel.nba2kleague.R

/**
 * One category of the team stat leaders (e.g. points): its title and its leading players with
 * their values, up to [maxRows] rows. The leader models are read by their usual field names.
 */
open class LeaderCategoryViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    private val maxRows: Int
) : BaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.card_stats_title)
    private val leadersContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val category = Card.getLeaderCategoryItem(card)
        if (category == null) {
            // Loading is requested only while the card holds no data. Data of another shape leaves
            // the card empty.
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        val categoryTitle = CardClickActions.stringField(category, "title", "name", "category", "heading")
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, categoryTitle))
        // The title is upper-cased. When no title field is found, the header is blank.
        title.text = categoryTitle?.uppercase() ?: ""
        leadersContainer.removeAllViews()
        val text = card.style.getCardPrimaryTextColor(context)
        // At most maxRows leaders are shown, in the list's order. An empty list shows only the
        // title.
        leadersOf(category).take(maxRows).forEachIndexed { index, leader ->
            val name = CardClickActions.stringField(leader, "name", "playerName", "abbrevName", "title")
            val value = CardClickActions.stringField(leader, "value", "statValue", "statLineText", "stat")
            // Rows read "1. Name", "2. Name" and so on. The first row is bold, and weights of 4 to
            // 1 give the name four fifths of the width.
            val row = StatsRows.row(context, listOf("${index + 1}. ${name ?: ""}", value), text, bold = index == 0, firstWeight = 4f)
            row.setOnClickListener {
                CardClickActions.reportClick(this)
                CardClickActions.openPlayer(context, CardClickActions.stringField(leader, "playerId", "id"))
            }
            leadersContainer.addView(row)
        }
    }

    /** The category's list of leaders, or the category itself when it is a list. */
    private fun leadersOf(category: Any): List<Any> {
        // Java reflection getField finds only public fields, so a list held in a plain Kotlin
        // property is not found and gives an empty list. A field with one of these names that is
        // not a list is skipped too.
        if (category is List<*>) return category.filterNotNull()
        for (name in arrayOf("leaders", "players", "items")) {
            try {
                val value = category.javaClass.getField(name).get(category)
                if (value is List<*>) return value.filterNotNull()
            } catch (e: Exception) {
                // try the next name
            }
        }
        return emptyList()
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        title.setTextColor(color)
    }
}
