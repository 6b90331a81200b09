package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.statistics.player.RedesignedVerticalBarStatView
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobileapp.R

/**
 * This F13 shadow card displays a player's career and season stats as vertical bar graphs,
 * with two selectors to switch between them.
 */
class CardPlayerStatsF13ViewHolder(
    itemView: View,
    val loader: RecyclerViewDataLoader?,
    viewHolderCache: ViewHolderCacheProvider?
) : BaseStatsViewHolder(itemView, loader) {

    private val careerStatsContainer: RedesignedVerticalBarStatView = itemView.findViewById(R.id.card_player_stats_career_bar_stat_view)
    private val seasonStatsContainer: RedesignedVerticalBarStatView = itemView.findViewById(R.id.card_player_stats_season_bar_stat_view)

    private val careerStatsSelector: TextView = itemView.findViewById(R.id.card_player_stats_career_stats_selector)
    private val seasonStatsSelector: TextView = itemView.findViewById(R.id.card_player_stats_season_stats_selector)

    //If the viewHolderCache is null we will have problems with updating the state of the TextViews.
    private val statsSelectorToggleCache = viewHolderCache?.f13StatsSelectionCache ?: throw IllegalArgumentException("Must provide team toggle cache")

    private val cardHeader: TextView = itemView.findViewById(R.id.card_stats_title)


    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        // With no player stats item yet, data is requested from the loader and nothing else is
        // bound. If loader is null, the card stays unbound.
        if (Card.getPlayerStatsItem(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getPlayerStatsItem(card)?.let { bindPlayerStatsData(it, card) }
        }
    }


    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard) {

        // A trimmed, non-empty sponsor URL loads into the image and shows it; a blank or
        // whitespace-only URL hides it.
        cardStatsSponsorImage?.let { image ->
            //apply card data if available
            card.style.sponsorLogoUrl.trim().also { sponsorLogoUrl ->
                if (sponsorLogoUrl.isNotEmpty()) {
                    Picasso.get()
                        .load(sponsorLogoUrl)
                        .into(image)
                    image.show()
                } else
                    image.hide()
            }
        }

        // The minor analytics type includes the player id, so each player on the same card slot
        // reports separately.
        cardView.redesignAnalyticsReporter.run {
            val analyticsType = buildAnalyticsTypeMinor(
                card.contentType,
                card.analyticsId,
                card.carouselPosition,
                playerData.id
            )
            overrideAnalyticsTypeMinor(analyticsType)
        }

        // Only show a header if there isn't a card one
        if (!card.hasCardHeader()) {
            if (playerData.careerBarGraphData.cardTitle.isNotEmpty()) {
                cardHeader.text = playerData.careerBarGraphData.cardTitle
            } else {
                cardHeader.text = "STATS"
            }
        } else {
            cardHeader.hide()
        }

        //check for if a career stats on player profile was toggled
        if (statsSelectorToggleCache.containsKey(adapterPosition)) {
            showDefaultStats(card.style, statsSelectorToggleCache.getValue(adapterPosition)) //The adapterPosition is the key in the cache
        } else {
            // With no stored choice the card defaults to 1, career stats.
            showDefaultStats(card.style, 1) //show career stats by default
        }

        careerStatsSelector.text = playerData.careerBarGraphData.heading
        seasonStatsSelector.text = playerData.seasonBarGraphData.heading

        handleTeamSelection(card.style) //set up selector click handling with style

        //Set career stats bar graph data, type and the card primary tint color
        careerStatsContainer.setData(playerData.careerBarGraphData,
            RedesignedVerticalBarStatView.Type.PLAYER_CAREER,
            card.style.getCardPrimaryTintColor(context),
            card.style.getCardSecondaryTextColor(context))


        //Set season stats bar graph data, type and the card primary tint color
        seasonStatsContainer.setData(playerData.seasonBarGraphData,
            RedesignedVerticalBarStatView.Type.PLAYER_SEASON,
            card.style.getCardPrimaryTintColor(context),
            card.style.getCardSecondaryTextColor(context))
    }


    /**
     * This handles selecting career or season stats
     */
    fun handleTeamSelection(style: Style) {
        // Listeners are set again on every bind, replacing earlier ones, so the style captured
        // here is always the one from the latest card.
        careerStatsSelector.setOnClickListener {
            seasonStatsContainer.hide()
            careerStatsContainer.show()

            updateSelectorBackground(style, true)
            // 1 records career and 0 records season, matching the values showDefaultStats reads
            // back on the next bind.
            statsSelectorToggleCache[adapterPosition] = 1
        }

        seasonStatsSelector.setOnClickListener {
            careerStatsContainer.hide()
            seasonStatsContainer.show()

            updateSelectorBackground(style, false)
            statsSelectorToggleCache[adapterPosition] = 0
        }
    }


    /**
     * Shows career stats when isCareer is 1, otherwise season stats
     */
    fun showDefaultStats(style: Style, isCareer: Int) {

        // Only the value 1 selects career stats; 0 and any other value fall through to season
        // stats.
        when(isCareer) {
            1 -> {
                careerStatsContainer.show()
                seasonStatsContainer.hide()
                updateSelectorBackground(style, true)
                // Writing the choice back means the cache holds an entry for this position after
                // every bind, including the default case, so later binds take the containsKey
                // branch.
                statsSelectorToggleCache[adapterPosition] = 1
            }
            else -> {
                seasonStatsContainer.show()
                careerStatsContainer.hide()
                updateSelectorBackground(style, false)
                statsSelectorToggleCache[adapterPosition] = 0
            }
        }
    }


    /**
     * Draws the backgrounds of the career (left) and season (right) selectors. The left selector
     * has rounded left corners and the right selector rounded right corners; the selected one is
     * filled with the card primary tint color.
     */
    fun updateSelectorBackground(style: Style, isHomeSelected: Boolean) {

        val selectedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
        }
        // This is 5 dp converted to pixels; each corner takes an x/y pair, so the radii array has
        // eight entries in top-left, top-right, bottom-right, bottom-left order.
        val radius = UiUtils.dpToPixels(5)

        val unselectedDrawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
        }

        when (isHomeSelected) {
            true -> {
                selectedDrawable.cornerRadii = floatArrayOf(
                    radius.toFloat(), radius.toFloat(), //top left
                    0.0f, 0.0f,                               //top right
                    0.0f, 0.0f,                               //bottom right
                    radius.toFloat(), radius.toFloat()  //bottom left
                )

                selectedDrawable.apply {
                    setColor(style.getCardPrimaryTintColor(context))
                    // The stroke matches the fill, so the selected side shows no separate border.
                    setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
                }
                careerStatsSelector.background = selectedDrawable
                careerStatsSelector.setTextColor(style.getCardPrimaryTintTextColor(context))

                unselectedDrawable.cornerRadii = floatArrayOf(
                    0.0f, 0.0f,                               //top left
                    radius.toFloat(), radius.toFloat(), //top right
                    radius.toFloat(), radius.toFloat(), //bottom right
                    0.0f, 0.0f,                               //bottom left
                )

                unselectedDrawable.apply {
                    setColor(style.getCardBGColor(context))
                    setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
                }
                seasonStatsSelector.background = unselectedDrawable
                seasonStatsSelector.setTextColor(style.getCardPrimaryTextColor(context))

            }

            false -> {
                selectedDrawable.cornerRadii = floatArrayOf(
                    radius.toFloat(), radius.toFloat(), //top left
                    0.0f, 0.0f,                               //top right
                    0.0f, 0.0f,                               //bottom right
                    radius.toFloat(), radius.toFloat()  //bottom left
                )
                selectedDrawable.apply {
                    setColor(style.getCardPrimaryTintColor(context))
                    // This second setColor replaces the tint set just above, so the career
                    // selector ends up with the card background color.
                    setColor(style.getCardBGColor(context))
                    setStroke(UiUtils.dpToPixels(2), style.getCardBorderColor(context))
                }
                careerStatsSelector.background = selectedDrawable
                careerStatsSelector.setTextColor(style.getCardPrimaryTextColor(context))

                unselectedDrawable.cornerRadii = floatArrayOf(
                    0.0f, 0.0f,                               //top left
                    radius.toFloat(), radius.toFloat(), //top right
                    radius.toFloat(), radius.toFloat(), //bottom right
                    0.0f, 0.0f,                               //bottom left
                )

                unselectedDrawable.apply {
                    setColor(style.getCardPrimaryTintColor(context))
                    setStroke(UiUtils.dpToPixels(2), style.getCardPrimaryTintColor(context))
                }
                seasonStatsSelector.background = unselectedDrawable
                seasonStatsSelector.setTextColor(style.getCardPrimaryTintTextColor(context))
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

}
