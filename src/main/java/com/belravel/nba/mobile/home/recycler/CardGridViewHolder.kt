package com.belravel.nba.mobile.home.recycler

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style

/**
 * This generic view holder lays out cards in a grid, which expects a list of children under it.
 */
class CardGridViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * Child holders are kept so detach events can be passed on to them; when the grid is rebuilt
     * the old ones are detached and dropped.
     */
    private val mGridItems = ArrayList<BaseViewHolder>()

    override fun bind(card: ShadowCard) {
        val cardData = card.data
        if (cardData == null) {
            // Data is missing, so the loader is asked for it at this adapter position; bind is
            // expected to run again once the data arrives.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // Data that is not a list, or an empty list, hides the whole grid card.
            if (cardData is List<*> && cardData.isNotEmpty()) setUpGridCard(card) else itemView.visibility = View.GONE
        }
        // Runs even when the card was hidden or is still waiting for data.
        if (card.style.cardBackgroundImageUrl.isNotEmpty()) {
            updateCardBackgroundImage(card.style.cardBackgroundImageUrl, card.style.getCardBGColor(context), card.style.getCardBorderColor(context), card.style.cardCornerRadius.radiusInDp)
        }
    }

    /**
     * This method is expected to have a list of objects under it that represents each content
     */
    private fun setUpGridCard(card: ShadowCard) {
        // Rows from the previous bind are dropped before rebuilding.
        container?.removeAllViews()
        mGridItems.forEach { it.onDetachedFromWindow() }
        mGridItems.clear()

        if (card.data is List<*>) {
            val data = card.data as List<*>
            if (data.isNotEmpty()) {
                // Create a linear layout for each row
                var row: LinearLayout? = null

                // Each item goes in column idx % gridNumColumns, and column 0 opens a new row. A
                // gridNumColumns of zero would throw ArithmeticException.
                data.forEachIndexed { idx, item ->
                    if (idx % card.parameters.gridNumColumns == 0) {
                        // Create a new layout to represent a new row
                        row = LinearLayout(context)
                        val rowLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        rowLayoutParams.bottomMargin = UiUtils.dpToPixels(10)
                        row?.layoutParams = rowLayoutParams
                        row?.orientation = LinearLayout.HORIZONTAL
                        container?.addView(row)
                    }

                    // Each cell gets its own holder built from the resolved preset, with the final
                    // flag true; all other factory arguments are null.
                    val viewHolder = CardsViewHolderFactory.getCardViewHolder(
                        row!!,
                        PresetItemViewResolver.getResolvedItemViewType(
                            card.contentType,
                            card.resolvedPreset,
                            true
                        ),
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                    )
                    // Zero width with weight 1 splits each row evenly across its columns.
                    val gridItemLayoutParams =
                        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
                    // Every cell except the first in a row gets a 10dp left gap.
                    if (idx % card.parameters.gridNumColumns != 0) {
                        gridItemLayoutParams.leftMargin = UiUtils.dpToPixels(10)
                    }
                    viewHolder.itemView.layoutParams = gridItemLayoutParams
                    mGridItems.add(viewHolder)
                    if (card.style.viewShadowVisible) {
                        viewHolder.updateInnerViewElevation(UiUtils.dpToPixels(3).toFloat(), card.style)
                    }
                    viewHolder.bind(object : ShadowCard {
                        override fun getData(): Any? = cardDataToList(item)

                        // A copy of the parent card's style, so the parent keeps its image URL and
                        // shadow flag for the grid's own background-image step in bind.
                        override fun getStyle(): Style = Style(card.style).apply {
                            cardBackgroundImageUrl = ""; shadowVisible = false
                        }

                        override fun getCardType(): Card.CardType = card.cardType

                        override fun getContentType(): Card.ContentType = card.contentType

                        override fun getParameters(): Card.Parameters = card.parameters

                        override fun getLayout(): Layout = card.layout

                        override fun getResolvedPreset(): String = card.resolvedPreset

                        override fun hasCardHeader(): Boolean? = card.hasCardHeader()

                        override fun getStartingColumnIndex(): Int = card.startingColumnIndex

                        override fun getAnalyticsId(): String = card.analyticsId

                        // The item's index in the grid is reported as its carousel position.
                        override fun getCarouselPosition(): Int = idx

                        override fun getAdditionalCardData(): HashMap<String, String>? = card.additionalCardData
                    })
                    row?.addView(viewHolder.itemView)
                }
                // Pads the last row so its cells keep the same width as in full rows. Example: 3
                // columns and 7 items leaves 7 % 3 = 1 cell in the last row, so 2 empty spacers
                // are added. The check below skips padding when the rows divide evenly, where this
                // value would equal the column count.
                val emptyColumns =
                    card.parameters.gridNumColumns - data.size % card.parameters.gridNumColumns
                if (data.size % card.parameters.gridNumColumns > 0) {
                    for (i in 1..emptyColumns) {
                        val emptyView = LinearLayout(context)
                        val emptyViewLayoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F)
                        emptyView.layoutParams = emptyViewLayoutParams
                        row?.addView(emptyView)
                    }
                }
            }
        }
        // Undoes a GONE set by an earlier bind with empty data.
        itemView.visibility = View.VISIBLE
    }

    // Construct a list for each data point so that it can be passed into the [BaseViewHolder.bind] method
    private fun <T> cardDataToList(obj: T): List<T> {
        // Children expect list data, so each single item is wrapped in a one-element list.
        return ArrayList<T>().apply { add(obj) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Every child grid cell is detached along with this holder so each can release its own
        // resources.
        mGridItems.forEach { child ->
            child.onDetachedFromWindow()
        }
    }
}
