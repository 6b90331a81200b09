package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView

import com.belravel.common.android.ui.CustomPercentArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobileapp.R

/**
 * Shows one card comparing a team's shooting averages with league averages on three split arcs. If
 * the card has no team stats yet, it asks the optional loader to fetch them. A null loader means
 * nothing is requested and the card stays unfilled.
 */
class CardShotTrackerF10TViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * In bindTeamStatsData the arcs map, in order, to the 2PT, FT and 3PT rows.
     */
    private val arc1: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    private val arc2: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc2)
    private val arc3: CustomPercentArcView = itemView.findViewById(R.id.card_shot_tracker_arc3)

    private val arc1Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_title)
    private val arc2Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_title)
    private val arc3Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_title)

    /**
     * Each arc's left text shows the league value and its right text shows the team value.
     */
    private val arc1RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_right_text)
    private val arc1LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_left_text)
    private val arc2RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_right_text)
    private val arc2LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_left_text)
    private val arc3RightText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_right_text)
    private val arc3LeftText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_left_text)

    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)

    /**
     * These act as a legend. The left one takes the primary text color used for every arc's left
     * side, and the right one takes the tint color used for every arc's right side.
     */
    private val leftTeamColorIndicator: View = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColorIndicator: View = itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    /**
     * Styling is applied on every bind, before the data check, so a recycled holder gets this
     * card's style even while data is still loading.
     */
    override fun bind(card: ShadowCard) {
        val style = card.style
        updateStyling(style)

        if (Card.getTeamStatsItem(card) == null) {
            // The current adapterPosition is passed so the loader can tie the result to this row.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            // The lookup runs again behind a safe call, so nothing is bound if it returns null.
            Card.getTeamStatsItem(card)?.let {
                bindTeamStatsData(it, card)
            }
        }
    }
    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        // contentType must be non-null here, or the !! throws NullPointerException. The team id
        // goes into the minor analytics type.
        overrideAnalyticsTypeMinor(cardView.getRedesignAnalyticsReporter().buildAnalyticsTypeMinor(card.contentType!!, card.analyticsId, card.carouselPosition, teamData.id))


        rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
        leftTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTextColor(context))

        // The titles are fixed literals, and all of them use the primary text color.
        arc1Title.text = "2PT"
        arc1Title.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2Title.text = "FT"
        arc2Title.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3Title.text = "3PT"
        arc3Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        // 10 dp is converted to pixels, so the stroke looks the same on screens of different
        // density.
        arc1.setStrokeWidth(UiUtils.pixelsFromDips(10, context))
        arc1.setLeftArcColor(card.style.getCardPrimaryTextColor(context))
        arc1.setRightArcColor(card.style.getCardPrimaryTintColor(context))
        // "50".toFloat() / 100 gives 0.5f, so this arc is split evenly whatever values the data
        // holds.
        arc1.setPercentage("50".toFloat() / 100)
        arc1LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc1RightText.setTextColor(card.style.getCardPrimaryTextColor(context))
        // The values are shown as the strings TeamData provides, with no formatting or parsing.
        arc1LeftText.text = teamData.leagueAvgShootingComparion.leagueFGAvg
        arc1RightText.text = teamData.leagueAvgShootingComparion.teamFGAvg

        arc2.setStrokeWidth(UiUtils.pixelsFromDips(10, context))
        arc2.setLeftArcColor(card.style.getCardPrimaryTextColor(context))
        arc2.setRightArcColor(card.style.getCardPrimaryTintColor(context))
        // This gives the same fixed 0.5f split as arc1.
        arc2.setPercentage("50".toFloat() / 100)
        arc2LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2RightText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2LeftText.text = teamData.leagueAvgShootingComparion.leagueFTAvg
        arc2RightText.text = teamData.leagueAvgShootingComparion.teamFTAvg

        arc3.setStrokeWidth(UiUtils.pixelsFromDips(10, context))
        arc3.setLeftArcColor(card.style.getCardPrimaryTextColor(context))
        arc3.setRightArcColor(card.style.getCardPrimaryTintColor(context))
        // This gives the same fixed 0.5f split as arc1.
        arc3.setPercentage("50".toFloat() / 100)
        arc3LeftText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3RightText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3LeftText.text = teamData.leagueAvgShootingComparion.league3PAvg
        arc3RightText.text = teamData.leagueAvgShootingComparion.team3PAvg

        // The right label comes from a string resource, and the left label from a literal that
        // matches the league values shown on the left.
        rightTeamName.text = context.getString(com.example.testapp.R.string.app_name)
        leftTeamName.text = "League Avg"
        leftTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
        rightTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
    }
}
