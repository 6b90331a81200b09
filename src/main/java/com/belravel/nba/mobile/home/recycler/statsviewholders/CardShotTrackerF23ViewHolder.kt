/*
 * Fills the three shooting arcs of a game card from shot tracker data: two-pointers, free throws
 * and threes. Each arc compares the away team (outer arc, primary text colour) with the home team
 * (inner arc, tint colour), shows both percentages as text, and sits alongside the two team names
 * with matching colour swatches. bind applies the card style first, then either draws the data or,
 * when none has been fetched yet, asks the loader for it.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba2kleague.R

/**
 * Shooting of the two teams of a game (shot tracker data) in the nested-arc layout of the F23T
 * card: for two-pointers, free throws and threes, the home team's percentage (upper, tint colour)
 * above the away team's (lower).
 */
class CardShotTrackerF23ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * The three lists are indexed alike: slot 0 is two-pointers, 1 is free throws and 2 is threes,
     * matching names and lines in bindShots.
     */
    private val arcs: List<NBAShootingStatsArcView> = listOf(
        itemView.findViewById(R.id.card_shot_tracker_arc1),
        itemView.findViewById(R.id.card_shot_tracker_arc2),
        itemView.findViewById(R.id.card_shot_tracker_arc3)
    )
    private val titles: List<TextView> = listOf(
        itemView.findViewById(R.id.card_shot_tracker_arc1_title),
        itemView.findViewById(R.id.card_shot_tracker_arc2_title),
        itemView.findViewById(R.id.card_shot_tracker_arc3_title)
    )
    private val upperTexts: List<TextView> = listOf(
        itemView.findViewById(R.id.card_shot_tracker_arc1_upper_text),
        itemView.findViewById(R.id.card_shot_tracker_arc2_upper_text),
        itemView.findViewById(R.id.card_shot_tracker_arc3_upper_text)
    )
    private val lowerTexts: List<TextView> = listOf(
        itemView.findViewById(R.id.card_shot_tracker_arc1_lower_text),
        itemView.findViewById(R.id.card_shot_tracker_arc2_lower_text),
        itemView.findViewById(R.id.card_shot_tracker_arc3_lower_text)
    )
    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)
    private val leftTeamColor: View = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColor: View = itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val data = Card.getShotTrackerItem(card)
        if (data == null) {
            // A card that already has data but no shot tracker item only gets its styling; the
            // loader is asked only when the card has no data at all.
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        bindShots(data, card)
    }

    private fun bindShots(data: ShotTrackerData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, data.gameId))
        val text = card.style.getCardPrimaryTextColor(context)
        val tint = card.style.getCardPrimaryTintColor(context)
        val away = ShotTrackerSummary(data.awayTeam)
        val home = ShotTrackerSummary(data.homeTeam)
        // Each pair is (away, home): first drives the outer arc and lower text, second drives the
        // inner arc and upper text.
        val lines = listOf(Pair(away.twos, home.twos), Pair(away.freeThrows, home.freeThrows), Pair(away.threes, home.threes))
        val names = listOf("2PT", "FT", "3PT")
        for (i in 0..2) {
            titles[i].text = names[i]
            titles[i].setTextColor(text)
            arcs[i].setStrokeWidth(UiUtils.pixelsFromDips(5, context))
            arcs[i].setOuterArcColor(text)
            arcs[i].setInnerArcColor(tint)
            // The percent is multiplied by 360 to give the sweep, so 0.45 draws 162 degrees and
            // 1.0 a full circle.
            arcs[i].setOuterArc(0f, lines[i].first.percent * 360f)
            arcs[i].setInnerArc(0f, lines[i].second.percent * 360f)
            upperTexts[i].text = lines[i].second.percentText
            upperTexts[i].setTextColor(tint)
            lowerTexts[i].text = lines[i].first.percentText
            lowerTexts[i].setTextColor(text)
        }
        // Left is the away team and right is the home team, matching the arc colours; the tri-code
        // is preferred, then the full name, and a missing team leaves the text empty.
        leftTeamName.text = data.awayTeam?.triCode ?: data.awayTeam?.name
        rightTeamName.text = data.homeTeam?.triCode ?: data.homeTeam?.name
        leftTeamName.setTextColor(text)
        rightTeamName.setTextColor(text)
        leftTeamColor.setBackgroundColor(text)
        rightTeamColor.setBackgroundColor(tint)
    }
}
