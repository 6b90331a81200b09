/*
 * Base holder for home-feed cards. The item view is always treated as an
 * AnalyticsReportingCardView, and an optional inner container supplies the card's background. The
 * init block wires up the analytics reporter and resets the background and elevation. Subclasses
 * fill in bind and may override the attach, detach and colour hooks. updateStyling and
 * updateInnerViewElevation turn a Style into either a plain colour/border drawable or a background
 * image, then pass text and tint colours to the open hooks.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.analytics.cardsredesign.RedesignAnalyticsManager
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView
import com.belravel.nba2kleague.R

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The cast throws ClassCastException unless every layout bound to a subclass has an
     * AnalyticsReportingCardView as its root.
     */
    val cardView = itemView as AnalyticsReportingCardView
    /**
     * Nullable because not every card layout has this id; the container-based steps below do
     * nothing when it is absent.
     */
    val container = itemView.findViewById<ViewGroup?>(R.id.card_parent_container)
    val context: Context = itemView.context
    val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * This runs while the base class is constructed, before subclass properties exist, so it calls
     * only final members. The card starts transparent and flat until the styling methods change
     * it.
     */
    init {
        cardView.setRedesignAnalyticsReporter(
            RedesignAnalyticsManager
        )
        updateBackground(Color.TRANSPARENT)
        cardView.setElevation(0F)
    }

    /**
     * Bind the data from a [ShadowCard] to the ViewHolder
     */
    abstract fun bind(card: ShadowCard)

    /**
     * Called when the view holding this underlying view has been attached to a window.
     * Re-acquire here anything released by [onDetachedFromWindow].
     */
    open fun onAttachedToWindow() { }

    /**
     * Called when the view holding this underlying view has been detached from its window.
     * Release resources held by the card here.
     */
    open fun onDetachedFromWindow() { }

    fun setCardOnClickAction(onClickAction: View.OnClickListener) {
        if (itemView is AnalyticsReportingCardView) {
            cardView.addOnClickAction(onClickAction)
        }
    }

    /**
     * Passes the three analytics names through unchanged, nulls included, and always flags the
     * card as a redesign card.
     */
    fun setAnalyticsAttributes(major: String?, minor: String?, typeMinor: String?) {
        cardView.apply {
            this.major = major
            this.minor = minor
            this.typeMinor = typeMinor
            isRedesignCard = true
        }
    }

    fun updateBackground(color: Int) {
        cardView.setCardBackgroundColor(color)
    }

    fun updateElevation(elevation: Float) {
        // Only the inner container gets the elevation here, while updateInnerViewElevation raises
        // itemView itself.
        container?.setElevation(elevation)
    }

    /**
     * The cast requires itemView to already have MarginLayoutParams from its parent. The 2dp side
     * margins and 4dp bottom margin are set before the elevation so the shadow has room. The
     * background colour is passed as the border colour as well, so the outline matches the fill.
     */
    fun updateInnerViewElevation(elevation: Float, style: Style) {
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).setMarginEnd(UiUtils.dpToPixels(2))
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).setMarginStart(UiUtils.dpToPixels(2))
        (itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = UiUtils.dpToPixels(4)
        itemView.elevation = elevation
        // The check reads cardBackgroundImageUrl, the same image that is loaded.
        if (style.cardBackgroundImageUrl.isNotEmpty()) {
            updateCardBackgroundImage(
                style.cardBackgroundImageUrl,
                style.getCardBGColor(context),
                style.getCardBGColor(context),
                style.cardCornerRadius.radiusInDp
            )
        } else {
            updateBackgroundAndBorderColor(
                style.getCardBGColor(context),
                style.getCardBGColor(context),
                style.cardCornerRadius.radiusInDp
            )
        }
    }

    fun setUpContentDescription(accessibilityText: String) {
        itemView.contentDescription = accessibilityText
    }

    open fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
        container?.background = GradientDrawable().getStyledRectangleDrawable(cardBGColor, cardBorderColor, 1, borderRadius)
    }

    open fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        (itemView as CardView).radius = UiUtils.dpToPixels(borderRadius).toFloat()
        // A transparent fill keeps the rounded shape on the container so the image added later
        // shows through.
        container?.background = GradientDrawable().getStyledRectangleDrawable(Color.TRANSPARENT, Color.TRANSPARENT, 1, borderRadius)
        // The image needs the container's measured height, which is only known after layout. The
        // work is therefore deferred to the next global layout pass, and the listener removes
        // itself so it runs once per call.
        container?.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                container?.getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
                val backgroundImage = ImageView(context)
                // container is a val and the listener was registered on it, so it is non-null
                // inside this callback. Its pixel height fixes the image height.
                val imageParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container?.height!!)
                backgroundImage.scaleType = ImageView.ScaleType.CENTER_CROP
                // The -1dp elevation draws the image beneath the card's other children.
                backgroundImage.elevation = UiUtils.dpToPixels(-1).toFloat()
                backgroundImage.background = GradientDrawable().getStyledRectangleDrawable(0, 0, 1, borderRadius)
                // Picasso loads asynchronously, so the image appears after the view has already
                // been added.
                Picasso.get().load(cardBackgroundImageUrl).into(backgroundImage)
                (itemView as CardView).addView(backgroundImage, imageParams)

            }
        })
    }

    /**
     * Update all style properties of this card
     */
    fun updateStyling(style: Style) {

        // There are four cases, from image vs no image and shadow vs no shadow. When shadowVisible
        // is true, the background colour is also used as the border, so no separate outline shows.
        // When it is false, the style's border colour draws a visible edge.
        if (style.cardBackgroundImageUrl.isNotEmpty()) {
            if (style.shadowVisible) {
                updateCardBackgroundImage(
                    style.cardBackgroundImageUrl,
                    style.getCardBGColor(context),
                    style.getCardBGColor(context),
                    style.cardCornerRadius.radiusInDp
                )
            } else {
                updateCardBackgroundImage(
                    style.cardBackgroundImageUrl,
                    style.getCardBGColor(context),
                    style.getCardBorderColor(context),
                    style.cardCornerRadius.radiusInDp
                )
            }
        } else {
            if (style.shadowVisible) {
                updateBackgroundAndBorderColor(style.getCardBGColor(context), style.getCardBGColor(context), style.cardCornerRadius.radiusInDp)
            } else {
                updateBackgroundAndBorderColor(style.getCardBGColor(context), style.getCardBorderColor(context), style.cardCornerRadius.radiusInDp)
            }
        }

        // The text and tint colours are applied after the background, in a fixed order; each hook
        // is a no-op unless a subclass overrides it.
        updateCardPrimaryTextColor(style.getCardPrimaryTextColor(context))
        updateCardSecondaryTextColor(style.getCardSecondaryTextColor(context))
        updateCardPrimaryTintColor(style.getCardPrimaryTintColor(context))
        updateCardThirdTextColor(style.getCardThirdTextColor(context))
        updateCardPrimaryTintTextColor(style.getCardPrimaryTintTextColor(context))
        updateCardSecondaryTintColor(style.getCardSecondaryTintColor(context))
        updateCardTertiaryTintColor(style.getCardTertiaryTintColor(context))
    }

    /**
     * Programmatically override the analytics type minor for a card.
     */
    @Suppress("unused")
    fun overrideAnalyticsTypeMinor(minor: String) {
        // Only typeMinor changes; major and minor keep whatever setAnalyticsAttributes last set.
        cardView.apply {
            typeMinor = minor
            isRedesignCard = true
        }
    }

    /**
     * The colour hooks are empty so subclasses override only the colours their own views use.
     */
    open fun updateCardPrimaryTextColor(color: Int) {}

    open fun updateCardSecondaryTextColor(color: Int) {}

    open fun updateCardPrimaryTintColor(color: Int) {}

    open fun updateCardSecondaryTintColor(color: Int) {}

    open fun updateCardTertiaryTintColor(color: Int) {}

    open fun updateCardThirdTextColor(color: Int) {}

    open fun updateCardPrimaryTintTextColor(color: Int) {}
}
