/*
 * Binds the shooting comparison of a game. Missing shot tracker data triggers a loader request;
 * otherwise bindShots wraps each team in a ShotTrackerSummary and fills three arcs, for twos, free
 * throws and threes. Each arc takes its split from ShotTrackerSummary.share and shows the away
 * percentage as text on the left and the home one on the right. The team names and colour swatches
 * keep that left-away, right-home order.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.CustomPercentArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.gamestats.shottracker.data.ShotTrackerData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.scheduleviewholders.StatsCardClickListener
import com.belravel.nba2kleague.R

/**
 * Shooting of the two teams of a game (shot tracker data): for two-pointers, free throws and
 * threes, an arc split between the away team (left) and the home team (right) with both
 * percentages. Same layout as the team-vs-league F10T card.
 */
class CardShotTrackerF10ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    /**
     * The arc, title, left and right lists are parallel by index, one slot per shot type, and the
     * loop in bindShots expects three of each.
     */
    private val arcs: List<CustomPercentArcView> = listOf(
        itemView.findViewById(R.id.card_shot_tracker_arc1),
        itemView.findViewById(R.id.card_shot_tracker_arc2),
        itemView.findViewById(R.id.card_shot_tracker_arc3)
    )
    private val titles: List<TextView> = listOf(
        itemView.findViewById(R.id.card_shot_tracker_arc1_title),
        itemView.findViewById(R.id.card_shot_tracker_arc2_title),
        itemView.findViewById(R.id.card_shot_tracker_arc3_title)
    )
    private val leftTexts: List<TextView> = listOf(
        itemView.findViewById(R.id.card_shot_tracker_arc1_left_text),
        itemView.findViewById(R.id.card_shot_tracker_arc2_left_text),
        itemView.findViewById(R.id.card_shot_tracker_arc3_left_text)
    )
    private val rightTexts: List<TextView> = listOf(
        itemView.findViewById(R.id.card_shot_tracker_arc1_right_text),
        itemView.findViewById(R.id.card_shot_tracker_arc2_right_text),
        itemView.findViewById(R.id.card_shot_tracker_arc3_right_text)
    )
    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)
    private val leftTeamColor: View = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColor: View = itemView.findViewById(R.id.card_shot_tracker_right_team_color)

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        val data = Card.getShotTrackerItem(card)
        if (data == null) {
            // Only a card with no data at all triggers a request; otherwise the card stays as
            // styled.
            if (card.data == null) loader?.loadDataFor(card, adapterPosition)
            return
        }
        bindShots(data, card)
    }

    private fun bindShots(data: ShotTrackerData, card: ShadowCard) {
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, data.gameId))
        val text = card.style.getCardPrimaryTextColor(context)
        // The secondary tint marks the away side and the primary tint the home side, on the arcs
        // and on the swatches at the bottom.
        val left = card.style.getCardSecondaryTintColor(context)
        val right = card.style.getCardPrimaryTintColor(context)
        val away = ShotTrackerSummary(data.awayTeam)
        val home = ShotTrackerSummary(data.homeTeam)
        // Each pair is (away, home), in the same order as the names below, so index 0 is 2PT, 1 is
        // FT and 2 is 3PT.
        val lines = listOf(Pair(away.twos, home.twos), Pair(away.freeThrows, home.freeThrows), Pair(away.threes, home.threes))
        val names = listOf("2PT", "FT", "3PT")
        for (i in 0..2) {
            titles[i].text = names[i]
            titles[i].setTextColor(text)
            // The 10 dp width is converted to pixels for the current context on every bind.
            arcs[i].setStrokeWidth(UiUtils.pixelsFromDips(10, context))
            arcs[i].setLeftArcColor(left)
            arcs[i].setRightArcColor(right)
            // The away percentage goes first and the home one second, matching the left and right
            // arc colours.
            arcs[i].setPercentage(ShotTrackerSummary.share(lines[i].first.percent, lines[i].second.percent))
            leftTexts[i].text = lines[i].first.percentText
            rightTexts[i].text = lines[i].second.percentText
            leftTexts[i].setTextColor(text)
            rightTexts[i].setTextColor(text)
        }
        // The tricode falls back to the team name; with no team or neither value the label is
        // empty.
        leftTeamName.text = data.awayTeam?.triCode ?: data.awayTeam?.name
        rightTeamName.text = data.homeTeam?.triCode ?: data.homeTeam?.name
        leftTeamName.setTextColor(text)
        rightTeamName.setTextColor(text)
        leftTeamColor.setBackgroundColor(left)
        rightTeamColor.setBackgroundColor(right)
    }
}
