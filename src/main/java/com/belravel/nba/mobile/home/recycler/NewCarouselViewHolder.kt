/*
 * Renders a carousel card inside a RecyclerView row, either as a horizontal scroll view of inline
 * child holders or as a ViewPager whose adapter is kept per adapter position in a shared cache.
 * bind picks the mode from the card style and type, builds the child holders, and sizes them as a
 * fraction of the screen width. When the card has no data yet, it asks the loader and re-attaches
 * any cached adapter. In both modes the page control dots follow the visible item. The pager's
 * current page is written to the shared map on page change and restored on rebind. setUpViewPager
 * must create the lateinit pager before any adapter is built or attached.
 */
package com.belravel.nba.mobile.home.recycler

import android.app.Activity
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.DLog
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.Card.CardType
import com.belravel.nba.mobile.home.cards.Layout
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.carousel.ReactiveHorizontalScrollView
import com.belravel.nba.mobile.home.cards.pager.CarouselTransformer
import com.belravel.nba.mobile.home.cards.pager.CustomViewPagerAdapter
import com.belravel.nba.mobile.home.cards.pager.PageControl
import com.belravel.nba.mobile.home.cards.ui.WrapContentViewPager
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba2kleague.R

class NewCarouselViewHolder(
    itemView: View,
    private val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?
) : BaseViewHolder(itemView) {
    /**
     * Init blocks and property initializers run in declaration order, so this check runs before
     * the two cache maps below dereference the provider with !!.
     */
    init {
        if (viewHolderCache == null) {
            throw IllegalArgumentException("Must provide viewpager cache")
        }
    }

    private val viewPagerContainer: ViewGroup = itemView.findViewById(R.id.card_new_carousel_viewpager_container)

    private val pageControl: PageControl = itemView.findViewById(R.id.card_media_carousel_viewpager_page_control)

    // viewpager adapters cached per adapter position
    private val viewPagerAdapterMap: MutableMap<Int, CustomViewPagerAdapter> = viewHolderCache!!.viewPagerAdapterMap

    // current item of the viewpager, cached per adapter position
    private val viewPagerCurrentItemMap: MutableMap<Int, Int> = viewHolderCache!!.viewPagerScrollPositionMap

    /**
     * Created only by setUpViewPager; the hide paths that can run before it exists check
     * isInitialized first.
     */
    private lateinit var viewPager: ViewPager

    private val scrollViewContainer: ViewGroup = itemView.findViewById(R.id.card_new_carousel_scroll_view_container)
    private val horizontalScrollView: ReactiveHorizontalScrollView = itemView.findViewById(R.id.card_new_carousel_scroll_view)

    /**
     * The adapter currently attached to the pager; onDetachedFromWindow forwards detach events to
     * its views.
     */
    private var viewPagerAdapter: CustomViewPagerAdapter? = null
    /**
     * Read by getPageWidthForPreset, so bind must set it before any child holder is sized.
     */
    private var magnificationEffectEnabled: Boolean = true

    override fun bind(card: ShadowCard) {
        val cardView = cardView
        cardView.isRedesignCarouselCard = true
        magnificationEffectEnabled = card.style.magnificationEffectEnabled

        if (card.data != null) {
            if (card.data is List<*> && (card.data as List<*>?)?.isNotEmpty() == true) {
                viewPagerAdapterMap[adapterPosition]?.dataItems
                // The scroll view is used only when magnification is off and the card is not a
                // Pager; every other combination goes to the ViewPager.
                if (!card.style.magnificationEffectEnabled && (card.cardType != CardType.Pager)) {
                    // a recycled holder may have been hidden while it waited for its data
                    itemView.visibility = View.VISIBLE
                    horizontalScrollView.show()
                    viewPagerContainer.hide()
                    populateItemsInHorizontalSV(card)
                } else {
                    // A fresh pager is created first because the adapter's holders are inflated
                    // with the pager as parent. The adapter cached for this position is then
                    // replaced and attached, and any saved current item is restored.
                    setUpViewPager(card.style)
                    viewPagerAdapterMap[adapterPosition] = createNewViewPagerAdapter(card)
                    setupViewPagerFromCache(card.style)
                    viewPagerContainer.show()
                    horizontalScrollView.hide()
                }
                // Game schedule data is cast to ScheduleGame items so the flagged default game can
                // be brought into view.
                if (card.contentType == Card.ContentType.GameSchedule) {
                    scrollToDefaultItem(card)
                }
            } else {
                // Data that is not a list, or an empty list, hides the whole row.
                itemView.visibility = View.GONE
            }
        } else {
            // With no data, the loader, if present, is asked to fetch it. Meanwhile an adapter
            // already cached for this position is shown, otherwise setupViewPagerFromCache hides
            // the row.
            loader?.loadDataFor(card, adapterPosition)
            if (!::viewPager.isInitialized && viewPagerAdapterMap[adapterPosition] != null) {
                setUpViewPager(card.style)
            }
            setupViewPagerFromCache(card.style)
        }


        // The background image is applied only when a URL is set; the card keeps its current
        // background otherwise.
        if (card.style.cardBackgroundImageUrl.isNotEmpty()) {
            updateCardBackgroundImage(
                cardBackgroundImageUrl = card.style.cardBackgroundImageUrl,
                cardBGColor = card.style.getCardBGColor(context),
                cardBorderColor = card.style.getCardBorderColor(context),
                borderRadius = card.style.cardCornerRadius.radiusInDp
            )
        }
    }

    /**
     * Rebuilds every child on each bind. Each item gets its own holder, bound to a wrapper card
     * whose data is a one-element list holding just that item. Its width is the screen width times
     * the preset fraction; for example, 1080 px and preset B7 give 648 px.
     */
    private fun populateItemsInHorizontalSV(card: ShadowCard) {
        if(card.data is List<*> && (card.data as List<*>?)?.isNotEmpty() == true) {
            scrollViewContainer.removeAllViews()
            val data = card.data as List<*>
            val childSize = data.size
            for (i in 0 until childSize) {
                val item = data[i]
                val holder = CardsViewHolderFactory.getCardViewHolder(
                    scrollViewContainer,
                    PresetItemViewResolver.getResolvedItemViewType(card.contentType, card.resolvedPreset, true)
                )
                if (holder != null) {
                    if (card.style.viewShadowVisible) {
                        holder.updateInnerViewElevation(UiUtils.dpToPixels(3).toFloat(), card.style)
                    }
                    // The wrapper delegates everything to the parent card except data, style and
                    // carousel position.
                    holder.bind(object : ShadowCard {
                        override fun getData(): Any? {
                            return cardDataToList(item)
                        }

                        override fun getStyle(): Style {
                            // A copy, so the parent card keeps its background image URL and
                            // shadow flag.
                            return Style(card.style).apply {
                                cardBackgroundImageUrl = ""
                                shadowVisible = false
                            }
                        }

                        override fun getCardType(): CardType {
                            return card.cardType
                        }

                        override fun getContentType(): Card.ContentType {
                            return card.contentType

                        }

                        override fun getParameters(): Card.Parameters {
                            return card.parameters
                        }

                        override fun getLayout(): Layout {
                            return card.layout
                        }

                        override fun getResolvedPreset(): String {
                            return card.resolvedPreset
                        }

                        override fun hasCardHeader(): Boolean? {
                            return card.hasCardHeader()
                        }

                        override fun getStartingColumnIndex(): Int {
                            return card.startingColumnIndex
                        }

                        override fun getAnalyticsId(): String {
                            return card.analyticsId
                        }

                        override fun getCarouselPosition(): Int {
                            // The loop index, so each child knows its slot in the carousel.
                            return i
                        }

                        override fun getAdditionalCardData(): HashMap<String, String>? {
                            return card.additionalCardData
                        }
                    })
                    // Screen metrics come from the Activity window, so the context must be an
                    // Activity or the cast throws.
                    val metrics = DisplayMetrics()
                    (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
                    val height: Int = metrics.heightPixels
                    val width: Int = metrics.widthPixels
                    val marginLayoutParams: ViewGroup.MarginLayoutParams =
                        holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                    val pageWidth = getPageWidthForPreset(card.cardType, card.resolvedPreset)
                    marginLayoutParams.width = (width * pageWidth).toInt()

                    // A 10 dp gap follows every child except the last, so there is no trailing
                    // space at the end.
                    if (i != childSize - 1) {
                        marginLayoutParams.marginEnd = UiUtils.dpToPixels(10)
                    }

                    scrollViewContainer.addView(holder.itemView)
                }
            }
            // The dot count is the data size, even when the factory returned no holder for some
            // items.
            pageControl.numberOfDots = childSize
            pageControl.updateStyling(
                tintColor = card.style.getCardPrimaryTintColor(context),
                textColor = card.style.getCardSecondaryTextColor(context)
            )
            pageControl.visibility = if(card.style.showPageControl) View.VISIBLE else View.GONE
            // The listener is replaced on every bind. After each scroll it selects the first child
            // that is fully in view.
            horizontalScrollView.setOnScrollListener(object: ReactiveHorizontalScrollView.OnScrollListener {
                override fun onScrollChanged(scrollX: Int, scrollY: Int, oldX: Int, oldY: Int) {
                    val visibleIndex = getVisibleView(scrollViewContainer)
                    if(visibleIndex>= 0) {
                        pageControl.setSelected(visibleIndex)
                    }
                }
            })
        }
    }

    /**
     * The parent scroll view's drawing rect is the visible window in content coordinates. With
     * scrollX 300 and width 1080, the window is 300..1380. A child at x 678 that is 648 px wide
     * ends at 1326, so it qualifies. The method returns -1 when no child fits fully, and the
     * selected dot is then left unchanged.
     */
    private fun getVisibleView(layout: ViewGroup): Int {
        val hsvRect = Rect().apply {
            (layout.parent as HorizontalScrollView).getDrawingRect(this)
        }

        val childCount = layout.childCount
        for (i in 0 until childCount) {
            val item = layout.getChildAt(i)
            val left = item.x
            val right = left + item.width
            if(hsvRect.right >= right && hsvRect.left <= left) {
                return i
            }
        }
        return -1
    }

    /**
     * Attaches the cached adapter for this position, sizes and styles the dots, and restores the
     * saved page. With nothing cached, the row is hidden.
     */
    private fun setupViewPagerFromCache(style: Style) {
        if (viewPagerAdapterMap[adapterPosition] != null) {
            viewPagerAdapter = viewPagerAdapterMap[adapterPosition]
            viewPagerAdapter?.let {
                viewPager.adapter = it
                pageControl.numberOfDots = it.count
                pageControl.updateStyling(
                    tintColor = style.getCardPrimaryTintColor(context),
                    textColor = style.getCardSecondaryTextColor(context)
                )
                pageControl.visibility = if(style.showPageControl) View.VISIBLE else View.GONE
                // The current item is set only when a page was recorded; otherwise the pager stays
                // on its first page.
                if (viewPagerCurrentItemMap.containsKey(adapterPosition)) {
                        viewPager.currentItem = viewPagerCurrentItemMap[adapterPosition]?: 0
                    }

                // Old listeners are cleared so repeated binds do not stack callbacks.
                viewPager.clearOnPageChangeListeners()
                viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        // adapterPosition is read when the page changes, so the saved entry is
                        // keyed by the holder's position at that moment.
                        viewPagerCurrentItemMap[adapterPosition] = position
                        pageControl.setSelected(position)
                    }
                })
                    viewPager.visibility = View.VISIBLE
                    itemView.visibility = View.VISIBLE
                } ?: run {
                if (::viewPager.isInitialized) viewPager.visibility = View.GONE
                itemView.visibility = View.GONE
            }
        } else {
            if (::viewPager.isInitialized) viewPager.visibility = View.GONE
            itemView.visibility = View.GONE
        }
    }

    /**
     * The container is emptied first so it holds only the new pager.
     */
    private fun setUpViewPager(style: Style) {
        viewPagerContainer.removeAllViews()

        viewPager = WrapContentViewPager(context)

        viewPager.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        viewPagerContainer.addView(viewPager)

        // With magnification, 40 dp side padding and clipToPadding false let neighbouring pages
        // show at the edges, and the transformer styles them. Without it, the margin and padding
        // are raw pixel values, not dp.
        if (style.magnificationEffectEnabled) {
            viewPager.setPadding(
                UiUtils.pixelsFromDips(40, context),
                0,
                UiUtils.pixelsFromDips(40, context),
                0
            )
            viewPager.setPageMargin(UiUtils.pixelsFromDips(20, context))
            viewPager.setClipToPadding(false)
            viewPager.setPageTransformer(false, CarouselTransformer(context))
        } else {
            viewPager.setPageMargin(15)
            viewPager.setClipToPadding(true)
            viewPager.setPadding(5, 0, 5, 0)
            viewPager.setPageTransformer(false, null)
        }
    }

    /**
     * One holder is added per list item. The page-width fraction is passed along to the adapter.
     */
    private fun createNewViewPagerAdapter(card: ShadowCard): CustomViewPagerAdapter {
        val pageWidth = getPageWidthForPreset(card.cardType, card.resolvedPreset)
        return CustomViewPagerAdapter(pageWidth, card).also {
            populateAdapterByContentType(card, it)
        }
    }

    private fun populateAdapterByContentType(card: ShadowCard, adapter: CustomViewPagerAdapter) {
        if (card.data is List<*>) {
            if ((card.data as List<*>).isNotEmpty()) {
                for (item in card.data as List<*>) {
                    val holder = CardsViewHolderFactory.getCardViewHolder(
                        viewPager,
                        PresetItemViewResolver.getResolvedItemViewType(
                            card.contentType,
                            card.resolvedPreset,
                            true
                        )
                    )
                    // Items for which the factory gives no holder are skipped, so the page count
                    // can be lower than the data size.
                    if (holder != null) {
                        if (card.style.viewShadowVisible) {
                            holder.updateInnerViewElevation(UiUtils.dpToPixels(3).toFloat(), card.style)
                        }
                        adapter.addView(holder)
                    }
                }
            }
        }
    }

    /**
     * Returns a fraction of the screen width. Pager cards and magnified carousels use full-width
     * pages. Otherwise the preset decides: for example, D2 gives 0.3, which is 324 px on a 1080 px
     * screen, and unknown presets get 0.7.
     */
    private fun getPageWidthForPreset(type: CardType, preset: String): Float {
        return if(type == CardType.Pager || magnificationEffectEnabled) {
            1f
        } else {
            when (preset) {
                "B7" -> .6f
                "D2" -> .3f
                "D14" -> 0.45f
                "D21" -> 0.27f
                "G51" -> 0.45f
                else -> .7f
            }
        }
    }

    /**
     * Every item flagged isDefault triggers a scroll, so with several flags the last one wins.
     */
    private fun scrollToDefaultItem(card: ShadowCard) {
        card.data?.let { data ->
            (data as List<ScheduleGame>).forEachIndexed { index, scheduleGame ->
                if(scheduleGame.isDefault) {
                    DLog.d("Test", "Viewpager scroll set")
                    if (!card.style.magnificationEffectEnabled && card.cardType != CardType.Pager) {
                        // The scroll is posted so it runs after layout, once the children have
                        // their left positions. The target is looked up by data index, which
                        // matches the child index only when every item produced a holder.
                        horizontalScrollView.post(object : Runnable {
                            override fun run() {
                                horizontalScrollView.smoothScrollTo(scrollViewContainer.getChildAt(index).left, 0)
                            }
                        })
                    } else {
                        viewPager.currentItem = index
                    }
                }
            }
        }
    }

    /**
     * Each page view of the attached adapter is told that the row has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewPagerAdapter?.apply {
            getViewsList().forEach {
                it.onDetachedFromWindow()
            }
        }
    }

    /**
     * Wraps a single item in a new one-element list, so a child holder receives the list-shaped
     * data that bind expects.
     */
    private fun <T> cardDataToList(data: T): List<T> {
        return ArrayList<T>().apply { add(data) }
    }
}
