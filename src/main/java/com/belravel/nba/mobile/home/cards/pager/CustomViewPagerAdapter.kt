/*
 * Pages are pre-built view holders that callers append with addView; the pager asks for them by
 * position, and each one is bound again, as it is instantiated, to a one-item card wrapping the
 * carousel item at the same index. The page count follows the holders, not the card's data, so the
 * two lists are matched only by index.
 */
package com.belravel.nba.mobile.home.cards.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

/**
 * Pages of a carousel card: one card view holder per item of the card's data, each bound to a
 * one-item card that carries its position in the carousel.
 */
class CustomViewPagerAdapter(private val pageWidth: Float, private val card: ShadowCard) : PagerAdapter() {

    /**
     * Owned page views in page order; a holder's index is both its page position and the index of
     * the data item it shows.
     */
    private val holders = ArrayList<BaseViewHolder>()

    /** The items the pages show, in page order. */
    val dataItems: List<Any?>
        get() = (card.data as? List<*>)?.toList() ?: emptyList()

    fun addView(holder: BaseViewHolder) {
        holders.add(holder)
        // Tells the pager the count changed so it builds the new page.
        notifyDataSetChanged()
    }

    fun getViewsList(): List<BaseViewHolder> = holders

    override fun getCount(): Int = holders.size

    override fun getPageWidth(position: Int): Float = pageWidth

    /**
     * Pages are keyed by their holder: instantiateItem returns the holder, and the pager matches a
     * child view to it through itemView.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === (obj as? BaseViewHolder)?.itemView

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = holders[position]
        (holder.itemView.parent as? ViewGroup)?.removeView(holder.itemView)
        val items = dataItems
        // A holder past the end of the data gets no item. With 5 holders and 3 items, position 4
        // is not bound again and keeps its earlier binding.
        val item = if (position < items.size) items[position] else null
        if (item != null) {
            holder.bind(ItemCard(card, item, position))
        }
        container.addView(holder.itemView)
        // Calls the holder's attach hook directly; destroyItem makes the matching
        // onDetachedFromWindow call.
        holder.onAttachedToWindow()
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The object is the holder returned by instantiateItem; it stays in holders, so the page
        // can be instantiated again later.
        val holder = obj as BaseViewHolder
        holder.onDetachedFromWindow()
        container.removeView(holder.itemView)
    }

    /**
     * One item of the carousel card seen as a card of its own.
     */
    private class ItemCard(private val parent: ShadowCard, item: Any, private val position: Int) : ShadowCard {
        /**
         * The single item is wrapped as a one-element list, the same list shape dataItems reads
         * from a carousel card.
         */
        private val data: List<Any> = arrayListOf(item)
        override fun getLayout(): Layout? = parent.layout
        override fun getParameters(): Card.Parameters? = parent.parameters
        override fun getData(): Any = data
        override fun getStyle(): Style = parent.style
        override fun hasCardHeader(): Boolean? = parent.hasCardHeader()
        override fun getCardType(): Card.CardType = parent.cardType
        override fun getContentType(): Card.ContentType = parent.contentType
        override fun getStartingColumnIndex(): Int = parent.startingColumnIndex
        override fun getAnalyticsId(): String? = parent.analyticsId
        override fun getAdditionalCardData(): HashMap<String, String>? = parent.additionalCardData
        /**
         * The only value not taken from the parent: the page index the item came from.
         */
        override fun getCarouselPosition(): Int = position
        override fun getResolvedPreset(): String = parent.resolvedPreset
    }
}
