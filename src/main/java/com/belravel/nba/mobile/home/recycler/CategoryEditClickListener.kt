/*
 * Handles a tap on the edit tile. The click is always reported first under the EDIT type minor,
 * and then the flow branches on the TOP_CATEGORY sign-in state. When that feature needs a sign-in
 * the user has not done, the holder is given the categories, the current selection and the style,
 * and the landing page is started. Otherwise the edit popup opens at once, coloured from the
 * card's style. Both branches use all categories from categoryData together with the holder's
 * current selection.
 */
package com.belravel.nba.mobile.home.recycler

import android.view.View
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.SSOConfigData
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.TopCategoriesCardItems
import com.belravel.nba.mobile.util.config.Config

/**
 * The edit tile of the F6B top categories card: opens the category editor, after a sign-in when
 * the feature needs one (the editor then opens once the sign-in completes).
 */
class CategoryEditClickListener(
    private val categoryData: TopCategoriesCardItems,
    private val holder: TopCategoriesCardF6BViewHolder,
    private val card: ShadowCard
) : View.OnClickListener {
    override fun onClick(v: View) {
        val cardView = holder.cardView
        val reporter = cardView.redesignAnalyticsReporter
        reporter?.reportCardClickEvent(
            cardView.major,
            cardView.minor,
            reporter.buildAnalyticsTypeMinorForTopCategoryCardClick(card.analyticsId, "EDIT"),
            Config.APP_ID
        )
        val style = card.style
        val context = v.context
        if (BelravelAccountManager.isSSOFeature(SSOConfigData.SSOFeatureType.TOP_CATEGORY) &&
            !BelravelAccountManager.isFeatureAuthenticated(SSOConfigData.SSOFeatureType.TOP_CATEGORY)) {
            // The holder's subscription is cleared before handleUserSSOLoginEvent is called, so
            // nothing from an earlier tap is still pending on it when the new sign-in starts.
            holder.subscription.clear()
            holder.handleUserSSOLoginEvent(categoryData.categories, holder.currentSelectedCategories, style)
            BelravelAccountManager.initLandingPage(context, SSOConfigData.SSOFeatureType.TOP_CATEGORY, null, true, true)
        } else {
            // When editPopup is null, the tap only reports the click. The popup also receives the
            // holder's adapterPosition along with the eight colours read from the style.
            holder.editPopup?.showEditCategoriesPopup(
                categoryData.categories, holder.currentSelectedCategories,
                style.getCardBorderColor(context), style.getCardBGColor(context),
                style.getCardPrimaryTintColor(context), style.getCardPrimaryTextColor(context),
                style.getCardSecondaryTextColor(context), style.getCardSecondaryTintColor(context),
                style.getCardTertiaryTintColor(context), style.getCardThirdTextColor(context),
                holder.adapterPosition, true
            )
        }
    }
}
