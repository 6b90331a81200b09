/*
 * Renders a list of recent games. bind always applies styling. If the card has no schedule list
 * yet, the loader is asked to fetch data for the card and its adapter position, and nothing else
 * is drawn in that pass; otherwise bindScheduleListData builds the rows. Every row is freshly
 * inflated and shows the opponent tricode, logo, a "vs" or "@ " marker, a result colored by
 * outcome, and a styled separator. Each row gets its own click listener that holds its views. The
 * title text depends on how many games there are, and updateCardPrimaryTextColor recolors only
 * that title.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.data.ScheduleGameList
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.schedule.data.ScheduleGame
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

class CardScheduleListF9ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {

    private val scheduleListContainer: ViewGroup
    private val cardTitle: TextView

    init {
        scheduleListContainer = itemView.findViewById(R.id.card_schedule_list_container)
        cardTitle = itemView.findViewById(R.id.card_schedule_list_title)
    }

    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        if (Card.getScheduleListItem(card) == null) {
            // With a null loader, nothing is requested and the container keeps its earlier rows.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val scheduleList = Card.getScheduleListItem(card)
            if (scheduleList != null) {
                bindScheduleListData(scheduleList, card)
            }
        }
    }

    fun bindScheduleListData(scheduleList: ScheduleGameList, card: ShadowCard) {
        // The rows are cleared before the empty check, so an empty list leaves an empty container
        // while the title keeps its old text.
        scheduleListContainer?.removeAllViews()
        if (scheduleList.lastNGames.size <= 0) return
        val analyticsType = card.analyticsId
        cardView.redesignAnalyticsReporter.apply {
            // The analytics id comes from the first game's team id, which is safe here because the
            // list is known to be non-empty.
            overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType, analyticsType, card.carouselPosition, scheduleList.lastNGames[0].team.id) )
        }

        // One game gives "LAST GAME"; five games give "LAST 5 GAMES".
        val s = if (scheduleList.lastNGames.size == 1) "LAST GAME" else "LAST ${scheduleList.lastNGames.size} GAMES"
        cardTitle.text = s

        for (game in scheduleList.lastNGames) {
            // A new row view is inflated for every game on every bind; rows are not reused between
            // binds.
            val scheduleItemView = inflater.inflate(com.belravel.nba2kleague.R.layout.card_schedule_item_layout, null) as ConstraintLayout

            val opponentTeamName = scheduleItemView.findViewById<TextView>(R.id.card_schedule_item_opponent_name)
            val opponentTeamLogo = scheduleItemView.findViewById<ImageView>(R.id.card_schedule_item_opponent_logo)
            val gameResult = scheduleItemView.findViewById<TextView>(R.id.card_schedule_item_result)
            val opponentVsTricode = scheduleItemView.findViewById<TextView>(R.id.card_schedule_item_vs_text)
            val scheduleItemSeparator = scheduleItemView.findViewById<View>(R.id.card_schedule_item_separator)

            opponentTeamName.text = game.opponent.tricode
            opponentTeamName.setTextColor(card.style.getCardPrimaryTextColor(context))

            val opponentLogoUrl = LogoFactory.logoUrl(game.opponent.tricode, LogoFactory.BackgroundType.LIGHT)
            if (!opponentLogoUrl.isNullOrBlank()) {
                Picasso.get().load(opponentLogoUrl.trim()).noPlaceholder().into(opponentTeamLogo)
            }

            // Home games read "vs opponent"; away games use "@ " with a trailing space.
            if (game.home) {
                opponentVsTricode.text = "vs"
            } else {
                opponentVsTricode.text = "@ "
            }

            opponentVsTricode.setTextColor(card.style.getCardPrimaryTextColor(context))
            gameResult.text = game.result

            // The color is chosen from resultToString, while the visible text is game.result.
            styleGameResult(gameResult, game.resultToString)
            scheduleItemSeparator.setBackgroundColor(card.style.getCardBorderColor(context))
            // The listener receives all of this row's views, plus the holder and the card, so it
            // can act on that one row.
            scheduleItemView.setOnClickListener(ScheduleGameClickListener(game, opponentTeamName, opponentTeamLogo, opponentVsTricode, gameResult, scheduleItemSeparator, scheduleItemView, this,card))
            scheduleListContainer?.addView(scheduleItemView)
        }
    }

    /**
     * "W" is shown green, "L" red, and "T" or any other value black.
     */
    fun styleGameResult(gameResult: TextView, result: String) {
        when (result) {
            "W" -> gameResult.setTextColor(Color.GREEN)
            "L" -> gameResult.setTextColor(Color.RED)
            "T" -> gameResult.setTextColor(Color.BLACK)
            else -> gameResult.setTextColor(Color.BLACK)
        }
    }

    /**
     * Only the title is recolored here; the row views take their colors from the card style during
     * bindScheduleListData.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardTitle.setTextColor(color)
    }
}
