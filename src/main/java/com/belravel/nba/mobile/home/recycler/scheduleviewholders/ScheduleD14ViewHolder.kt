/*
 * Binds a schedule game into a small card after the base bind. Home and away are taken from the
 * team/opponent pair by the home flag, and the game type decides what shows. A final game shows
 * both scores, FINAL and any result. A current game shows the scores and a quarter-and-clock
 * status. Any other type hides the scores and shows TBA or a date. The color overrides map style
 * colors onto the tricodes and scores, the status, and the result.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba2kleague.R

/**
 * Compact schedule card (carousel item): both teams' logos and tricodes, with the score and
 * result of a played game, "LIVE" and the clock of a game in progress, or the date of a game to
 * come. Logos and the tap (open the game) come from the base.
 */
class ScheduleD14ViewHolder(itemView: View) : BaseScheduleViewHolder(itemView) {

    private val awayTricode: TextView = itemView.findViewById(R.id.card_schedule_d14_away_tricode)
    private val homeTricode: TextView = itemView.findViewById(R.id.card_schedule_d14_home_tricode)
    private val awayScore: TextView = itemView.findViewById(R.id.card_schedule_d14_away_score)
    private val homeScore: TextView = itemView.findViewById(R.id.card_schedule_d14_home_score)
    private val status: TextView = itemView.findViewById(R.id.card_schedule_d14_status)
    private val result: TextView = itemView.findViewById(R.id.card_schedule_d14_result)

    override fun bind(card: ShadowCard) {
        // Runs first, so the base's logos and tap action are set even when the card has no
        // schedule item.
        super.bind(card)
        val game = Card.getScheduleItem(card) ?: return
        // game.team is the home side when game.home is true; e.g. home false puts the opponent's
        // tricode on the home side.
        val home = if (game.home) game.team else game.opponent
        val away = if (game.home) game.opponent else game.team
        homeTricode.text = home?.tricode
        awayTricode.text = away?.tricode

        when (game.type) {
            ScheduleGame.Type.FINAL -> {
                homeScore.text = game.home_score
                awayScore.text = game.away_score
                homeScore.show()
                awayScore.show()
                status.text = "FINAL"
                // A null or empty result hides the result view, so a recycled card shows no stale
                // result.
                if (game.result.isNullOrEmpty()) result.hide() else {
                    result.text = game.result
                    result.show()
                }
            }
            ScheduleGame.Type.CURRENT -> {
                homeScore.text = game.home_score
                awayScore.text = game.away_score
                homeScore.show()
                awayScore.show()
                // Joins the non-null quarter and clock with a space, e.g. "Q3" and "5:12" give "Q3
                // 5:12". With only one of them it shows alone, and when both are null or the join
                // is blank the status is "LIVE".
                status.text = listOfNotNull(game.quarterShortHand, game.clock).joinToString(" ").ifBlank { "LIVE" }
                // Hidden so a recycled card does not keep a final game's result.
                result.hide()
            }
            else -> {
                homeScore.hide()
                awayScore.hide()
                // TBA takes precedence over any date; otherwise date_formatted is used, falling
                // back to dateText when it is null.
                status.text = if (game.isTBA) "TBA" else (game.date_formatted ?: game.dateText)
                result.hide()
            }
        }
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        awayTricode.setTextColor(color)
        homeTricode.setTextColor(color)
        awayScore.setTextColor(color)
        homeScore.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        status.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        result.setTextColor(color)
    }
}
