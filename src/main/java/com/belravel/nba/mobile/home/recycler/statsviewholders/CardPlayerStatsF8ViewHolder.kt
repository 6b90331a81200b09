/*
 * Fills a recycled player profile card. bind either asks the loader for the card's player data or,
 * once that data is on the card, passes it to bindPlayerStatsData, which writes each value and
 * toggles it with its label. Social links are inflated into a container as one icon view per link,
 * each with its own click listener, and the view-more button gets a listener that carries the
 * current player data. The color overrides extend the base class styling: the primary color goes
 * to value texts, the secondary color to labels, and the background and tint colors go to the
 * view-more button.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.AutoResizeTextView
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.statistics.player.data.PlayerCard
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobileapp.R

/**
 * Both collaborators are nullable. When loader is null, a card with no player data is styled but
 * left with whatever content the holder already shows.
 */
class CardPlayerStatsF8ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, val provider: MiscDataProvider?) : BaseViewHolder(itemView) {
    /**
     * Each value text has a matching label, and bindPlayerStatsData always shows or hides the two
     * together.
     */
    private val playerNameLabel: TextView = itemView.findViewById(R.id.card_player_name_label)
    private val playerNameText: TextView = itemView.findViewById(R.id.card_player_name_text)
    private val playerAgeLabel: TextView = itemView.findViewById(R.id.card_player_age_label)
    private val playerAgeText: TextView = itemView.findViewById(R.id.card_player_age_text)
    private val playerBirthdayLabel: TextView = itemView.findViewById(R.id.card_player_birthday_label)
    private val playerBirthdayText: TextView = itemView.findViewById(R.id.card_player_birthday_text)
    private val playerPositionLabel: TextView = itemView.findViewById(R.id.card_player_position_label)
    private val playerPositionText: TextView = itemView.findViewById(R.id.card_player_position_text)
    private val playerProfileLabel: TextView = itemView.findViewById(R.id.card_player_profile_label)
    private val playerProfileText: TextView = itemView.findViewById(R.id.card_player_profile_text)
    private val playerExpLabel: TextView = itemView.findViewById(R.id.card_player_exp_label)
    private val playerExpText: TextView = itemView.findViewById(R.id.card_player_exp_text)
    private val playerCollegeLabel: TextView = itemView.findViewById(R.id.card_player_college_label)
    private val playerCollegeText: TextView = itemView.findViewById(R.id.card_player_college_text)
    private val playerShortBio: TextView = itemView.findViewById(R.id.card_player_short_bio)
    private val viewMoreButton: TextView = itemView.findViewById(R.id.card_player_view_more_button)
    private val playerSocialInfoContainer : ViewGroup = itemView.findViewById(R.id.card_player_social_container)

    override fun bind(card: ShadowCard) {
        // Styling runs before the data check, so the color hooks below reach these views even
        // while the data is still loading.
        updateStyling(card.style)
        // A missing player item means the loader is asked for it, along with the current adapter
        // position, and nothing else is bound in this pass.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // The item is fetched again instead of being kept from the check above; let runs only
            // when it is non-null.
            Card.getPlayerStatsItem(card)?.let { playerData ->
                bindPlayerStatsData(playerData, card)
            }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {
        // The minor analytics type joins the card's content type, analytics id and carousel
        // position with the player id, so each player card reports on its own.
        cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            card.contentType,
            card.analyticsId,
            card.carouselPosition,
            playerData.id
        ).also {
            overrideAnalyticsTypeMinor(it)
        }
        if (playerData.player_card.name.isNotEmpty()) {
            playerNameText.text = playerData.player_card.name
            show(playerNameText); show(playerNameLabel)
        } else {
            hide(playerNameText); hide(playerNameLabel)
        }

        if (playerData.player_card.birthDate.isNotEmpty()) {
            playerBirthdayText.text = playerData.player_card.birthDate
            show(playerBirthdayText); show(playerBirthdayLabel)
        } else {
            hide(playerBirthdayText); hide(playerBirthdayLabel)
        }

        if (playerData.player_card.age.isNotEmpty()) {
            playerAgeText.text = playerData.player_card.age
            show(playerAgeText); show(playerAgeLabel)
        } else {
            hide(playerAgeText); hide(playerAgeLabel)
        }
        // Height and weight share one line. For example, "6-9" and "250" give "6-9 / 250". If
        // either value is empty, both the text and its label are hidden.
        if (playerData.player_card.height.isNotEmpty() && playerData.player_card.weight.isNotEmpty()) {
            playerProfileText.text =
                    playerData.player_card.height + " / " + playerData.player_card.weight
            show(playerProfileText); show(playerProfileLabel)
        } else {
            hide(playerProfileText); hide(playerProfileLabel)
        }

        if (playerData.player_card.exp.isNotEmpty()) {
            playerExpText.text = playerData.player_card.exp
            show(playerExpText); show(playerExpLabel)
        } else {
            hide(playerExpText); hide(playerExpLabel)
        }

        if (playerData.player_card.college.isNotEmpty()) {
            playerCollegeText.text = playerData.player_card.college
            show(playerCollegeText); show(playerCollegeLabel)
        } else {
            hide(playerCollegeText); hide(playerCollegeLabel)
        }

        if (playerData.player_card.position.isNotEmpty()) {
            playerPositionText.text = playerData.player_card.position
            show(playerPositionText); show(playerPositionLabel)
        } else {
            hide(playerPositionText); hide(playerPositionLabel)
        }

        // The short bio is set on every bind, even when empty, and is never hidden, so it cannot
        // keep an earlier player's text.
        playerShortBio.text = playerData.player_card.bio
        // With no links the container is hidden and cleared so no icons from an earlier bind remain.
        if (playerData.player_card.socialLinks.size > 0) {
            show(playerSocialInfoContainer)
            // Clearing before adding means a rebind replaces the icons instead of adding to them.
            playerSocialInfoContainer.removeAllViews()
            for (socialInfo in playerData.player_card.socialLinks) {
                addSocialItem(socialInfo, card.style)
            }
        } else {
            hide(playerSocialInfoContainer)
            playerSocialInfoContainer.removeAllViews()
        }
        // A null, empty or whitespace-only long bio all count as having no long bio.
        if (playerData.player_card.long_bio.isNullOrBlank()) {
            hide(viewMoreButton)
        } else {
            // When a long bio exists the button is shown again, since a recycled holder may have
            // hidden it for an earlier player.
            show(viewMoreButton)
            // The listener is replaced on each bind so it always holds this player's data and
            // card.
            viewMoreButton.setOnClickListener(ViewMoreClickListener(playerData, this, card))
        }
    }

    /**
     * Only value texts and the short bio take the primary color. Labels are colored by the
     * secondary hook below.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        super.updateCardPrimaryTextColor(color)
        playerNameText.setTextColor(color)
        playerBirthdayText.setTextColor(color)
        playerAgeText.setTextColor(color)
        playerProfileText.setTextColor(color)
        playerExpText.setTextColor(color)
        playerCollegeText.setTextColor(color)
        playerShortBio.setTextColor(color)
        playerPositionText.setTextColor(color)
    }

    /**
     * The short bio is not in this list, so it keeps the primary color.
     */
    override fun updateCardSecondaryTextColor(color: Int) {
        super.updateCardSecondaryTextColor(color)
        playerNameLabel.setTextColor(color)
        playerBirthdayLabel.setTextColor(color)
        playerPositionLabel.setTextColor(color)
        playerProfileLabel.setTextColor(color)
        playerExpLabel.setTextColor(color)
        playerCollegeLabel.setTextColor(color)
        playerAgeLabel.setTextColor(color)
    }

    override fun updateBackgroundAndBorderColor(cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        // The button text takes the card background color. It reads as inverted against the fill
        // set from the primary tint in updateCardPrimaryTintColor.
        viewMoreButton.setTextColor(cardBGColor)
    }

    override fun updateCardBackgroundImage(cardBackgroundImageUrl: String, cardBGColor: Int, cardBorderColor: Int, borderRadius: Int) {
        super.updateCardBackgroundImage(cardBackgroundImageUrl, cardBGColor, cardBorderColor, borderRadius)
        // Same as the background hook above: a background image still leaves the button text in
        // the background color.
        viewMoreButton.setTextColor(cardBGColor)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        super.updateCardPrimaryTintColor(color)
        // The button's fill and border both use the tint color.
        viewMoreButton.background = getStyledRectangleDrawable(GradientDrawable(), color, color, 0, 0)
    }


    /**
     * Inflates one social link view without attaching it (attachToRoot false), so its layout
     * params can be replaced before addView.
     */
    private fun addSocialItem(social: PlayerCard.SocialInfo, style: Style) {
        val socialView =
            inflater.inflate(com.belravel.nba2kleague.R.layout.card_f6_category_item, playerSocialInfoContainer, false)
        val categoryContainer = socialView as ConstraintLayout
        val categoryIcon = socialView.findViewById<ImageView>(R.id.card_top_5_menu_item_icon)
        val categoryName =
            socialView.findViewById<AutoResizeTextView>(R.id.card_top_5_menu_item_name)
        // A width of 0 with weight 1 splits the container's width evenly among the links in a
        // LinearLayout parent. For example, three links each get a third of the space, less their
        // 10dp start margins.
        val params = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        params.marginStart = UiUtils.dpToPixels(10)
        categoryContainer.layoutParams = params
        // Social items show only an icon; the name text is hidden.
        hide(categoryName)
        // A null or blank URL leaves the icon as it was inflated. Otherwise the trimmed URL is
        // loaded into the icon asynchronously by Picasso.
        social.iconUrl?.let { iconUrl ->
            if (iconUrl.isNotBlank()) {
                Picasso.get().load(iconUrl.trim()).into(categoryIcon)
            }
        }
        // The click listener gets the link data together with this holder, the icon and the
        // container view.
        socialView.setOnClickListener(SocialItemClickListener(social, this, categoryIcon, categoryContainer))
        playerSocialInfoContainer.addView(socialView)
    }
}
