/*
 * Renders a card of category shortcuts followed by an edit button, using the card's style colors
 * throughout. bind either asks the loader for the card's category data or hands it to
 * bindTopCategoriesCardData. That method draws the user's cached selection when there is one,
 * otherwise a default pick from the data, and reports the shown set to analytics once. Clicking
 * edit opens the edit popup at once. If the feature is behind sign-in and not yet authenticated,
 * it instead starts sign-in and waits on a login-complete RxBus event before opening the popup.
 * The CompositeSubscription holds that pending listener and is cleared after the popup opens or
 * when the view detaches.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.YCLoginCompleteEvent
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.SSOConfigData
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

import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Both loader and editPopup are nullable and used through safe calls, so a null loader means
 * missing data is never requested, and a null popup means edit clicks do nothing visible.
 */
class TopCategoriesCardF6ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, val editPopup: RedesignCardsListPopup?) : BaseViewHolder(itemView) {

    /**
     * Replaced on every data bind and passed to the edit popup as the preselected list.
     */
    var currentSelectedCategories: ArrayList<TopCategoriesCardItem> = ArrayList()
    private val categoriesSelectionHelper = TopCategoriesCardOperationsHelper(context)
    /**
     * Holds the login-complete listener registered by handleUserSSOLoginEvent; the edit click
     * clears it first, so that path leaves at most one listener pending.
     */
    val subscription = CompositeSubscription()

    override fun bind(card: ShadowCard) {
        val style = card.style

        updateStyling(style)
        // With no items on the card yet, the loader is asked to load them for this adapter
        // position and this pass draws nothing.
        if(Card.getTopCategoriesCardItems(card) == null){
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // The getter is called again and wrapped in let, so a null seen here just skips
            // drawing.
            Card.getTopCategoriesCardItems(card)?.let { bindTopCategoriesCardData(it, card) }
        }
    }

    fun bindTopCategoriesCardData(categoryData: TopCategoriesCardItems, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardImp(card.analyticsId))
        // Clearing first keeps a rebind from appending a second set of items and a second edit
        // button.
        container?.removeAllViews()

        //Adding the category items to the card
        currentSelectedCategories = if(categoriesSelectionHelper.cachedUserSelectedCategories.size > 0) {
            categoriesSelectionHelper.cachedUserSelectedCategories.forEach { category -> addCategoryItem(category, card) }
            categoriesSelectionHelper.cachedUserSelectedCategories
        } else {
            categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5).forEach { category -> addCategoryItem(category, card) }
            categoriesSelectionHelper.getDefaultNCategories(categoryData.categories, 5)
        }

        //Report the current categories once, either personal or default
        if(!categoriesSelectionHelper.defaultCategoriesReported()){
            cardView.redesignAnalyticsReporter.reportCurrSelectedCategories(currentSelectedCategories, Config.APP_ID)
            categoriesSelectionHelper.defaultCategoriesReported = true
        }

        // The button is inflated without attaching and then added after the category items, so it
        // always sits last in the container.
        val editBtn = inflater.inflate(R.layout.card_top_categories_edit_menu_item, container, false) as ConstraintLayout
        val textView: TextView = editBtn.findViewById(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_text)
        val editTitle: AutoResizeTextView = editBtn.findViewById(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_title)
        val containerLayout: RelativeLayout = editBtn.findViewById(com.belravel.nba.mobileapp.R.id.card_top_5_edit_item_container)
        // Gets the same styled rounded drawable, with the card's background and border colors,
        // that addCategoryItem puts behind each icon.
        containerLayout.background = getStyledRectangleDrawable(GradientDrawable(), card.style.getCardBGColor(this@TopCategoriesCardF6ViewHolder.context),
                card.style.getCardBorderColor(this@TopCategoriesCardF6ViewHolder.context), 1, 50)

        textView.setTextColor(card.style.getCardPrimaryTintColor(this@TopCategoriesCardF6ViewHolder.context))
        editTitle.setTextColor(card.style.getCardPrimaryTextColor(this@TopCategoriesCardF6ViewHolder.context))
        container?.addView(editBtn)

        //Perform the following actions in case of an edit button click
        containerLayout.setOnClickListener {

            // report the edit button click
            cardView.redesignAnalyticsReporter.reportCardClickEvent(cardView.major, cardView.minor, cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinorForTopCategoryCardClick(card.analyticsId, "EDIT"), Config.APP_ID)

            // The sign-in path runs only when TOP_CATEGORY is an SSO feature and is not yet
            // authenticated; any other case opens the popup directly.
            if(BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.TOP_CATEGORY) && !BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.TOP_CATEGORY)){
                //If the user is not signed in, a sign in prompt will be shown to the user when clicking the
                // edit button. We register to the sign in event so that
                // the edit popup opens once the sign in completes.

                subscription.clear()

                // The listener is registered before the landing page starts, so a completion event
                // emitted once sign-in begins already finds it in place.
                handleUserSSOLoginEvent(
                        allCategories = categoryData.categories,
                        selectedCategories = currentSelectedCategories,
                        style = card.style
                )
                BelravelAccountManager.initLandingPage(this@TopCategoriesCardF6ViewHolder.context, SSOConfigData.SSOFeatureType.TOP_CATEGORY, null, true, true)
                BelravelAccountManager.getYinzId()

            } else {
                // Direct path: opens the popup with every color read from the current card style
                // and the list currently shown as the selection.
                editPopup?.showEditCategoriesPopup(
                        allCategories = categoryData.categories,
                        selectedCategories = currentSelectedCategories,
                        cardBorder = card.style.getCardBorderColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardBG = card.style.getCardBGColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardPrimaryTint = card.style.getCardPrimaryTintColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardPrimaryText = card.style.getCardPrimaryTextColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardSecondaryText = card.style.getCardSecondaryTextColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardTertiaryTextColor = card.style.getCardSecondaryTintColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardQuaternaryColor = card.style.getCardTertiaryTintColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardQuinaryColor = card.style.getCardThirdTextColor(this@TopCategoriesCardF6ViewHolder.context),
                        adapterPosition = this.adapterPosition,
                        isEditClick = false
                )
            }
        }
    }

    /**
     * Inflates one category row, styles it with the card colors and appends it to the container,
     * so items appear in the order they are passed in.
     */
    private fun addCategoryItem(category: TopCategoriesCardItem, card: ShadowCard) {
        val categoryLayout: ConstraintLayout = inflater.inflate(R.layout.card_f6_category_item, container, false) as ConstraintLayout


        // Instantiate icon on layout
        val imageView: ImageView = categoryLayout.findViewById(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_icon)

        // Instantiate title on layout
        val textView: AutoResizeTextView = categoryLayout.findViewById(com.belravel.nba.mobileapp.R.id.card_top_5_menu_item_name)
        textView.text = category.title
        textView.setTextColor(card.style.getCardPrimaryTextColor(this@TopCategoriesCardF6ViewHolder.context))

        // An icon is loaded only for a non-null, non-blank URL, trimmed first. Otherwise the image
        // view keeps no image, tint or styled background.
        category.imageURL?.let {
            if (it.isNotBlank()) {
                Picasso.get().load(it.trim()).into(imageView)
                val imageViewColorStateList = ColorStateList.valueOf(card.style.getCardPrimaryTextColor(this@TopCategoriesCardF6ViewHolder.context))
                // The loaded icon is tinted with the primary text color, so it matches the title
                // beside it.
                ImageViewCompat.setImageTintList(imageView, imageViewColorStateList)
                imageView.background = getStyledRectangleDrawable(GradientDrawable(), card.style.getCardBGColor(this@TopCategoriesCardF6ViewHolder.context),
                        card.style.getCardBorderColor(this@TopCategoriesCardF6ViewHolder.context), 1, 50)
            }
        }

        // Set click listener on each icon
        categoryLayout.setOnClickListener(CategoryItemClickListener(category, this, textView, card, imageView, categoryLayout))


        container?.addView(categoryLayout)
    }

    /**
     * This method does the followings :
     *
     * 1- it registers to the login complete event
     *
     * 2- when that event is received, it opens the edit categories popup.
     */
    fun handleUserSSOLoginEvent(allCategories: ArrayList<TopCategoriesCardItem>, selectedCategories: ArrayList<TopCategoriesCardItem>, style: Style) {
        // The categories and style are captured when the listener is registered, so the popup
        // shows the lists from that edit click even if the holder is rebound before login
        // completes.
        val loginSub: Subscription = RxBus.getInstance().register(YCLoginCompleteEvent::class.java, object :
            Action1<YCLoginCompleteEvent> {
            override fun call(t: YCLoginCompleteEvent) {
                try {
                    // Uses the holder's adapter position as it is when the event arrives, not when
                    // the click happened.
                    editPopup?.showEditCategoriesPopup(
                        allCategories = allCategories,
                        selectedCategories = selectedCategories,
                        cardBorder = style.getCardBorderColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardBG = style.getCardBGColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardPrimaryTint = style.getCardPrimaryTintColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardPrimaryText = style.getCardPrimaryTextColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardSecondaryText = style.getCardSecondaryTextColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardTertiaryTextColor = style.getCardSecondaryTintColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardQuaternaryColor = style.getCardTertiaryTintColor(this@TopCategoriesCardF6ViewHolder.context),
                        cardQuinaryColor = style.getCardThirdTextColor(this@TopCategoriesCardF6ViewHolder.context),
                        adapterPosition = this@TopCategoriesCardF6ViewHolder.adapterPosition,
                        isEditClick = false
                    )
                    // Clearing after the popup opens makes the listener fire once; any exception
                    // is printed and swallowed so it does not propagate into the bus callback.
                    subscription.clear()
                } catch (e:Exception) {
                    e.printStackTrace()
                }
            }
        })
        //add the subscription to compositeSubscription
        subscription.add(loginSub)
    }

    /**
     * Detaching drops any pending login listener, so a later sign-in does not open a popup for a
     * view that is no longer shown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        subscription.clear()
    }
}
