/*
 * Binds a shot-tracker card in a home-screen list, drawing three arcs that compare a team's
 * two-point, free-throw and three-point percentages with the league average. bind applies the card
 * style, then either asks the loader for data when the card carries no team stats yet or passes
 * the stats to bindTeamStatsData. bindTeamStatsData reports analytics, colors every view from the
 * card style, turns each team/league pair of percentage strings into arc end angles through
 * setArcEndAngles, and animates each arc from zero to those angles. On the labels and indicators,
 * team values take the style's tint color and league values its primary text color.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.util.Log
import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.NBAShootingStatsArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.animationj.NBAShootingPercentArcViewAnimation
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.team.data.TeamData
import com.belravel.nba.mobileapp.R

/**
 * All child views are looked up once, when the holder is built, and reused on every bind; the
 * loader is nullable, so a card without stats and without a loader stays unfilled.
 */
class CardShotTrackerF23TViewHolder(itemView : View, private val loader : RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val arc1: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc1)
    private val arc2: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc2)
    private val arc3: NBAShootingStatsArcView = itemView.findViewById(R.id.card_shot_tracker_arc3)

    private val arc1Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_title)
    private val arc2Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_title)
    private val arc3Title: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_title)

    private val arc1UpperText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_upper_text)
    private val arc1LowerText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc1_lower_text)

    private val arc2UpperText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_upper_text)
    private val arc2LowerText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc2_lower_text)

    private val arc3UpperText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_upper_text)
    private val arc3LowerText: TextView = itemView.findViewById(R.id.card_shot_tracker_arc3_lower_text)

    private val leftTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_left_team_name)
    private val rightTeamName: TextView = itemView.findViewById(R.id.card_shot_tracker_right_team_name)

    private val leftTeamColorIndicator: View = itemView.findViewById(R.id.card_shot_tracker_left_team_color)
    private val rightTeamColorIndicator: View = itemView.findViewById(R.id.card_shot_tracker_right_team_color)


    override fun bind(card: ShadowCard) {


        // Styling runs before the data check, so the card is styled even while its stats are still
        // missing.
        updateStyling(card.style)

        // Missing stats trigger a load request keyed by the card and this holder's adapter
        // position; nothing is drawn in that branch.
        if(Card.getTeamStatsItem(card) == null) // Data isn't loaded yet
            loader?.loadDataFor(card, adapterPosition)
        else {
            Card.getTeamStatsItem(card)?.let {
                bindTeamStatsData(it, card)
            }
        }

    }

    fun bindTeamStatsData(teamData: TeamData, card: ShadowCard) {
        //  Report Analytics
        cardView.redesignAnalyticsReporter.let {
            // The analytics minor type combines the card's content type, analytics id and carousel
            // position with the team id, so it can only be built once team data exists.
            overrideAnalyticsTypeMinor(it.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, teamData.id))
        }


       // The right indicator uses the tint color, matching the team's upper texts; the left one
       // uses the primary text color, matching the league label and lower texts.
       rightTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTintColor(context))
       leftTeamColorIndicator.setBackgroundColor(card.style.getCardPrimaryTextColor(context))


        // Customize Title view according to the card style
        arc1Title.text = "2PT"
        arc1Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        arc2Title.text = "FT"
        arc2Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        arc3Title.text = "3PT"
        arc3Title.setTextColor(card.style.getCardPrimaryTextColor(context))

        // Customize the progress view and stats text views for the first Arc (i.e. 2 Points)

        var teamStartAngle = 0.0f
        var leagueStartAngle = 0.0f

        // Each arc starts at 0 degrees and animates to these end angles; for example, "45.5" as
        // the team FG value gives 163.8 degrees.
        val (teamEndAngle, leagueEndAngle) = setArcEndAngles(teamData.leagueAvgShootingComparion.teamFGAvg, teamData.leagueAvgShootingComparion.leagueFGAvg)



        // The 5 dp stroke is converted to pixels so the arc thickness stays the same across screen
        // densities.
        arc1.setStrokeWidth(UiUtils.pixelsFromDips(5, context))

        arc1.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc1.setInnerArcColor(card.style.getCardPrimaryTintColor(context))

        // Animate progress
        val shootingArc1Animation = NBAShootingPercentArcViewAnimation(arc1, teamStartAngle, teamEndAngle, leagueStartAngle, leagueEndAngle)
        // All three arcs share one duration, so they finish together.
        shootingArc1Animation.duration = arcAnimationDuration

        // Starting a new animation on every bind replays the sweep from zero whenever a recycled
        // holder is rebound.
        arc1.startAnimation(shootingArc1Animation)

        //Customize text views
        arc1LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc1UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))

        // The percentages are shown as the raw strings, even when they can't be parsed and the arc
        // falls back to the default angle.
        arc1LowerText.text = teamData.leagueAvgShootingComparion.leagueFGAvg
        arc1UpperText.text = teamData.leagueAvgShootingComparion.teamFGAvg

        // Customize the progress view and stats text views for the second Arc (i.e. Free Throws)

        arc2.setStrokeWidth(UiUtils.pixelsFromDips(5, context))

        arc2.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc2.setInnerArcColor(card.style.getCardPrimaryTintColor(context))

        // Animate progress
        val teamStartAngle2 = 0.0f
        val leagueStartAngle2 = 0.0f

        // Free throws use the same conversion; both angles drop to 180 degrees if either string is
        // empty.
        val (teamEndAngle2, leagueEndAngle2) = setArcEndAngles(teamData.leagueAvgShootingComparion.teamFTAvg, teamData.leagueAvgShootingComparion.leagueFTAvg)

        val shootingArc2Animation = NBAShootingPercentArcViewAnimation(arc2, teamStartAngle2, teamEndAngle2, leagueStartAngle2, leagueEndAngle2)
        shootingArc2Animation.duration = arcAnimationDuration

        arc2.startAnimation(shootingArc2Animation)

        //Customize text views
        arc2LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc2UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))

        arc2LowerText.text = teamData.leagueAvgShootingComparion.leagueFTAvg
        arc2UpperText.text = teamData.leagueAvgShootingComparion.teamFTAvg

        // Customize the progress view and stats text views for the third Arc (i.e. Three Points)

        arc3.setStrokeWidth(UiUtils.pixelsFromDips(5, context))

        arc3.setOuterArcColor(card.style.getCardPrimaryTextColor(context))
        arc3.setInnerArcColor(card.style.getCardPrimaryTintColor(context))

        // Animate progress
        val teamStartAngle3 = 0.0f
        val leagueStartAngle3 = 0.0f

        // Three-point values go through the same conversion as the other two arcs.
        val (teamEndAngle3, leagueEndAngle3) = setArcEndAngles(teamData.leagueAvgShootingComparion.team3PAvg, teamData.leagueAvgShootingComparion.league3PAvg)

        val shootingArc3Animation = NBAShootingPercentArcViewAnimation(arc3, teamStartAngle3, teamEndAngle3, leagueStartAngle3, leagueEndAngle3)
        shootingArc3Animation.duration = arcAnimationDuration

        arc3.startAnimation(shootingArc3Animation)

        //Customize text views
        arc3LowerText.setTextColor(card.style.getCardPrimaryTextColor(context))
        arc3UpperText.setTextColor(card.style.getCardPrimaryTintColor(context))

        arc3LowerText.text = teamData.leagueAvgShootingComparion.league3PAvg
        arc3UpperText.text = teamData.leagueAvgShootingComparion.team3PAvg

        //Customize team names

        rightTeamName.text = context.getString(com.example.testapp.R.string.app_name)
        // The left side is the league reference and the right side is the team.
        leftTeamName.text = "League Avg"

        leftTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))
        rightTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))

    }

    companion object{
        private const val TAG = "F23:"
        /**
         * Duration in milliseconds for every arc animation.
         */
        private const val arcAnimationDuration = 1000L

        // Angle used when a percentage is missing or can't be parsed
        private const val DEFAULT_ANGLE = 180f

    }

    //  Calculate the team and league arc end angles from their percentages;
    //  both must be present, otherwise both fall back to the default angle
    private fun setArcEndAngles(teamPercent: String, leaguePercent: String): Pair<Float, Float> {
        // Angle = percent / 100 * 360, so "45.5" and "47.0" give 163.8 and 169.2. If either string
        // is empty, both angles are 180. If the team value parses but the league value doesn't,
        // the parsed team angle is kept and the league angle is 180. If the team value fails, both
        // are 180.
        if (teamPercent.isNotEmpty() && leaguePercent.isNotEmpty()) {
            var teamAngle = DEFAULT_ANGLE
            try {
                // teamAngle is stored before the league string is parsed, so the catch block can
                // still return it when only the league value fails.
                teamAngle = teamPercent.toFloat() / 100 * 360
                return Pair(teamAngle, leaguePercent.toFloat() / 100 * 360)
            } catch (e: NumberFormatException) {
                // Logged at verbose level with the kept team angle and the fallback league angle;
                // the exception is not rethrown.
                Log.v(TAG, "NumberFormatException ${teamAngle}, ${DEFAULT_ANGLE}, ${e}")
                return Pair(teamAngle, DEFAULT_ANGLE)
            }
        }
        return Pair(DEFAULT_ANGLE, DEFAULT_ANGLE)
    }
}
