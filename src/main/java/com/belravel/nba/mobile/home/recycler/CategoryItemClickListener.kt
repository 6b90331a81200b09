/*
 * Reports a tap on one category tile and opens that category's URL. The type minor is built from
 * the card's analyticsId and the category title, so each tile is told apart in the click events.
 * When the card view has no reporter, the link still opens.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.util.config.Config

/**
 * Opens the link of one category tile of the top categories card, reporting the click under the
 * category's title.
 */
class CategoryItemClickListener(
    private val category: TopCategoriesCardItem,
    private val holder: BaseViewHolder,
    private val title: TextView,
    private val card: ShadowCard,
    private val icon: ImageView,
    private val tile: View
) : View.OnClickListener {
    override fun onClick(v: View) {
        val cardView = holder.cardView
        val reporter = cardView.redesignAnalyticsReporter
        reporter?.reportCardClickEvent(
            cardView.major,
            cardView.minor,
            reporter.buildAnalyticsTypeMinorForTopCategoryCardClick(card.analyticsId, category.title),
            Config.APP_ID
        )
        // openUrl skips a blank URL, so a tile without a link only reports the click.
        CardClickActions.openUrl(v.context, category.URL)
    }
}
