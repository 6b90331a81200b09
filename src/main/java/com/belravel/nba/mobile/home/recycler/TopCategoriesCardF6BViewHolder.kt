/*
 * Builds a recycler card that shows a row of category tiles followed by an edit tile. bind applies
 * the card style, then either asks the loader to fetch data or builds the row from data already on
 * the card. bindTopCategoriesCardData fills the shared container with the cached user selection or
 * the first five defaults, reports that selection once and appends the edit tile.
 * handleUserSSOLoginEvent waits for a login event to reopen the edit popup, and the shared
 * CompositeSubscription is cleared after the popup opens or when the view detaches.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.YCLoginCompleteEvent
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems
import com.belravel.nba.mobile.home.recycler.utils.TopCategoriesCardOperationsHelper
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba2kleague.R
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class TopCategoriesCardF6BViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, val editPopup: RedesignCardsListPopup?) : BaseViewHolder(itemView)
{
    /**
     * Replaced on each data bind with whichever list was rendered, so it matches the category
     * tiles now in the container.
     */
    internal var currentSelectedCategories: ArrayList<TopCategoriesCardItem> = ArrayList()
    private val categoriesSelectionHelper = TopCategoriesCardOperationsHelper(context)
    /**
     * Holds the login-event registration; clearing it unsubscribes, so a pending listener does not
     * outlive the attached view.
     */
    internal val subscription = CompositeSubscription()

    override fun bind(card: ShadowCard) {
        val style = card.getStyle()
        updateStyling(style)
        // With no items on the card, only the loader is called, passing adapterPosition; the
        // container is not touched here, so earlier tiles stay until data is bound.
        if(Card.getTopCategoriesCardItems(card) == null) {
            loader?.loadDataFor(card,adapterPosition)
        } else {
            val categoryData = Card.getTopCategoriesCardItems(card)
            if(categoryData != null) {
                bindTopCategoriesCardData(categoryData,card)
            }
        }
    }

    fun bindTopCategoriesCardData(categoryData: TopCategoriesCardItems, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.getRedesignAnalyticsReporter()!!.buildAnalyticsTypeMinorForTopCategoryCardImp(card.analyticsId))
        // Holders are recycled, so the old tiles must be removed first or each bind would append a
        // second row.
        container?.removeAllViews()
        // Use the user's cached selection if present, otherwise the first 5 default categories
        currentSelectedCategories = if(categoriesSelectionHelper.cachedUserSelectedCategories.size > 0){
            categoriesSelectionHelper.cachedUserSelectedCategories.forEach {
                addCategoryItem(it, card)
            }
            categoriesSelectionHelper.cachedUserSelectedCategories
        } else {
            categoriesSelectionHelper.getDefaultNCategories(categoryData.categories!!, 5).forEach {
                addCategoryItem(it, card)
            }
            categoriesSelectionHelper.getDefaultNCategories(categoryData.categories!!, 5)
        }
        // The helper keeps a flag, so the analytics report of the selection is sent only once, not
        // on every bind.
        if(!categoriesSelectionHelper.defaultCategoriesReported()) {
            cardView.getRedesignAnalyticsReporter()!!.reportCurrSelectedCategories(currentSelectedCategories, Config.APP_ID)
            categoriesSelectionHelper.setDefaultCategoriesReported(true)
        }

        // Inflated with attachToRoot false and added after all category tiles, so the edit tile
        // always comes last in the row.
        val editItem = inflater.inflate(R.layout.card_top_categories_edit_menu_item, container, false) as ConstraintLayout
        val itemText = editItem.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_text)
        val itemTitle = editItem.findViewById<AutoResizeTextView>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_title)
        val layout = editItem.findViewById<RelativeLayout>(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_container)
        layout.setBackground(getStyledRectangleDrawable(GradientDrawable(), card.getStyle().getCardSecondaryTintColor(context), card.getStyle().getCardBorderColor(context),1,50))
        itemText.setTextColor(card.getStyle().getCardPrimaryTintColor(context))
        itemTitle.setTextColor(card.getStyle().getCardSecondaryTintColor(context))

        // The listener receives the full category data and this holder, not just the shown
        // selection.
        layout.setOnClickListener(CategoryEditClickListener(categoryData, this, card))

        container?.addView(editItem)
    }

    private fun addCategoryItem(category: TopCategoriesCardItem, card: ShadowCard) {
        // Each category gets its own inflated tile with the title colored by the card's secondary
        // tint.
        val layout = inflater.inflate(R.layout.card_f6_category_item, container, false) as ConstraintLayout
        val icon = layout.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_icon)
        val title = layout.findViewById<AutoResizeTextView>(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_name)
        title.setText(category.title)
        title.setTextColor(card.getStyle().getCardSecondaryTintColor(context))
        val imageURL = category.imageURL
        // With a null or blank URL the icon is left without an image, tint or styled background.
        if (imageURL.isNullOrBlank()) {
        } else {
            // The URL is trimmed first, since stray whitespace would make the load fail.
            Picasso.get()
                .load(imageURL.trim())
                .into(icon)
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(card.getStyle().getCardPrimaryTextColor(context)))
            icon.setBackground(getStyledRectangleDrawable(GradientDrawable(), card.getStyle().getCardSecondaryTintColor(context), card.getStyle().getCardBorderColor(context),1,50))
        }
        // The listener is handed the title, icon and tile views so a click can restyle this one
        // tile.
        layout.setOnClickListener(CategoryItemClickListener(category,this, title,card,icon,layout))

        container?.addView(layout)
    }
    internal fun handleUserSSOLoginEvent(allCategories: ArrayList<TopCategoriesCardItem>, selectedCategories: ArrayList<TopCategoriesCardItem>, style: Style) {
        subscription.add(
            RxBus.getInstance().register(YCLoginCompleteEvent::class.java, object : Action1<YCLoginCompleteEvent> {
                override fun call(event: YCLoginCompleteEvent) {
                    try {
                        editPopup?.showEditCategoriesPopup( allCategories, selectedCategories, style.getCardBorderColor(context), style.getCardBGColor(context), style.getCardPrimaryTintColor(context), style.getCardPrimaryTextColor(context), style.getCardSecondaryTextColor(context),style.getCardSecondaryTintColor(context),style.getCardTertiaryTintColor(context),style.getCardThirdTextColor(context),adapterPosition,true)
                        // Clearing after the popup shows unsubscribes, so later logins do not
                        // reopen it; if showing throws, the trace is printed and the registration
                        // stays active.
                        subscription.clear()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
        )
    }

    override fun onDetachedFromWindow() {
        // Clearing here stops a login event from reaching a holder that is no longer on screen.
        super.onDetachedFromWindow()
        subscription.clear()
    }
    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
        // The background color is passed as both fill and border, so no contrasting outline shows.
        container?.setBackground(getStyledRectangleDrawable(GradientDrawable(), cardBGColor, cardBGColor,1,borderRadius))
    }
}
