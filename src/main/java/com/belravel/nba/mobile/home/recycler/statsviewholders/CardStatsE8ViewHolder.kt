/*
 * Binds a home-feed card that shows the home and away teams' logos and their overall, home and
 * away win-loss records. The adapter calls bind with a ShadowCard. bind applies the card style
 * first, then either asks the loader to fetch the missing box score or fills the views from the
 * box score already on the card. The three style overrides recolor the twelve record labels and
 * values, and the five separators, whenever BaseViewHolder restyles the card.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * Every view reference is looked up once in the field initializers. Each rebind only changes the
 * contents and colors of those views.
 */
class CardStatsE8ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) :
    BaseViewHolder(itemView) {

    /**
     * Nullable: with no loader, a card whose stats are missing is only styled and never fetched.
     */
    private val loader: RecyclerViewDataLoader?
    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_home_team_logo)
    private val awayTeamOverallRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_overall_record_label)
    private val homeTeamOverallRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_overall_record_label)
    private val awayTeamHomeRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_team_home_record_label)
    private val homeTeamHomeRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_team_home_record_label)
    private val awayTeamAwayRecordLabel: TextView = itemView.findViewById(R.id.card_stats_away_team_away_record_label)
    private val homeTeamAwayRecordLabel: TextView = itemView.findViewById(R.id.card_stats_home_team_away_record_label)
    private val awayTeamOverallRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_overall_record_value)
    private val homeTeamOverallRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_overall_record_value)
    private val awayTeamHomeRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_team_home_record_value)
    private val homeTeamHomeRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_team_home_record_value)
    private val awayTeamAwayRecordValue: TextView = itemView.findViewById(R.id.card_stats_away_team_away_record_value)
    private val homeTeamAwayRecordValue: TextView = itemView.findViewById(R.id.card_stats_home_team_away_record_value)
    // Separators in card stats, colored with the card border color.
    private val separator1 = itemView.findViewById<View>(R.id.card_stats_separator1)
    private val separator2 = itemView.findViewById<View>(R.id.card_stats_separator2)
    private val separator3 = itemView.findViewById<View>(R.id.card_stats_separator3)
    private val separator4 = itemView.findViewById<View>(R.id.card_stats_separator4)
    private val verticalSeparator = itemView.findViewById<View>(R.id.card_stats_vertical_separator)

    /**
     * The property is declared without an initializer, so the constructor argument is copied here
     * before any bind call can read it.
     */
    init {
        this.loader = loader
    }

    /**
     * Styling runs before the data check, so colors and separators are correct even when the stats
     * are still loading.
     */
    override fun bind(card: ShadowCard) {
        val gameCardStyle = card.style
        updateStyling(gameCardStyle)
        // With no stats item, the card's position goes to the loader. Nothing on the logo or
        // record views changes in this branch, so they keep whatever this holder last showed.
        if (Card.getGameStatsItem(card) == null) {
            if (loader != null) {
                loader.loadDataFor(card, adapterPosition)
            }
        } else {
            // The stats item is read a second time and null-checked again; if it is null now, the
            // card stays styled but unbound.
            val boxScore = Card.getGameStatsItem(card)
            if (boxScore != null) {
                bindStatsCard(boxScore, card)
            }
        }
    }

    /**
     * Builds the analytics minor type from the card's content type, analytics id, carousel
     * position and the box score's game id. It then loads both logos and writes all six record
     * strings.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        // ANALYTICS
        val reporter = cardView.redesignAnalyticsReporter
        val contentType = card.contentType
        overrideAnalyticsTypeMinor(
            reporter.buildAnalyticsTypeMinor(
                contentType,
                card.analyticsId, card.carouselPosition, boxScore.gameId
            )
        )
        // logoUrl is called once for the check and again for the load. A null or blank URL skips
        // the load and leaves the ImageView's current image in place. Otherwise the trimmed URL is
        // loaded with no placeholder shown.
        if (!LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder().into(homeTeamLogo)
        }

        if (!LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder().into(awayTeamLogo)
        }

        // Record strings are assigned as given by the box score, with no formatting or fallback
        // text.
        homeTeamOverallRecordValue.text = boxScore.homeTeam.record
        homeTeamHomeRecordValue.text = boxScore.homeTeam.homeRecord
        homeTeamAwayRecordValue.text = boxScore.homeTeam.awayRecord

        awayTeamOverallRecordValue.text = boxScore.awayTeam.record
        awayTeamHomeRecordValue.text = boxScore.awayTeam.homeRecord
        awayTeamAwayRecordValue.text = boxScore.awayTeam.awayRecord
    }

    /**
     * Changing the record labels and values text color
     *
     * @param color value to overwrite text color value
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        // One color is applied to all six labels and all six values, so labels and values always
        // match.
        awayTeamOverallRecordLabel.setTextColor(color)
        homeTeamOverallRecordLabel.setTextColor(color)
        awayTeamHomeRecordLabel.setTextColor(color)
        homeTeamHomeRecordLabel.setTextColor(color)
        awayTeamAwayRecordLabel.setTextColor(color)
        homeTeamAwayRecordLabel.setTextColor(color)

        awayTeamOverallRecordValue.setTextColor(color)
        homeTeamOverallRecordValue.setTextColor(color)
        awayTeamHomeRecordValue.setTextColor(color)
        homeTeamHomeRecordValue.setTextColor(color)
        awayTeamAwayRecordValue.setTextColor(color)
        homeTeamAwayRecordValue.setTextColor(color)
    }

    /**
     * Updating the background color of the card
     *
     * @param cardBGColor     background color value
     * @param cardBorderColor border color value
     * @param borderRadius    radius value
     */
    override fun updateBackgroundAndBorderColor(
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // The base class styles the card first. All four horizontal separators and the vertical
        // one then take the border color, so the dividers match the card edge.
        super.updateBackgroundAndBorderColor(cardBGColor, cardBorderColor, borderRadius)
        separator1.setBackgroundColor(cardBorderColor)
        separator2.setBackgroundColor(cardBorderColor)
        separator3.setBackgroundColor(cardBorderColor)
        separator4.setBackgroundColor(cardBorderColor)
        verticalSeparator.setBackgroundColor(cardBorderColor)
    }

    /**
     * updating the card background image
     *
     * @param cardBackgroundImageUrl image url
     * @param cardBGColor            background color value
     * @param cardBorderColor        border color value
     * @param borderRadius           radius value
     */
    override fun updateCardBackgroundImage(
        cardBackgroundImageUrl: String,
        cardBGColor: Int,
        cardBorderColor: Int,
        borderRadius: Int
    ) {
        // Separators are recolored here too, so the image-background path leaves them the border
        // color, as the plain background path does.
        super.updateCardBackgroundImage(
            cardBackgroundImageUrl,
            cardBGColor,
            cardBorderColor,
            borderRadius
        )
        separator1.setBackgroundColor(cardBorderColor)
        separator2.setBackgroundColor(cardBorderColor)
        separator3.setBackgroundColor(cardBorderColor)
        separator4.setBackgroundColor(cardBorderColor)
        verticalSeparator.setBackgroundColor(cardBorderColor)
    }
}
