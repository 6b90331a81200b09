/*
 * Binds a player-stats card in a scrolling list: it styles the card, asks the optional loader for
 * data when the card has no player stats yet, and otherwise builds a game-log table in code. bind
 * hands the item to bindPlayerStatsData, which records the analytics type, clears the container
 * and passes the first game log entry to populateStatsViews. That method builds a row with a fixed
 * left column holding a date and opponent logo per game, next to a horizontally scrolling area
 * with one column per stat, using the get...View helpers for every cell. The container is rebuilt
 * from empty on every bind, so a recycled holder never keeps earlier rows.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.hide
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * The loader may be null; a card without data then shows only its styling, and no request is made.
 */
class CardPlayerStatsF12ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?): BaseViewHolder(itemView) {

    /**
     * Receives the built table; it is emptied at the start of each bindPlayerStatsData so rows
     * never pile up across binds.
     */
    private val playerStatsContainer: ViewGroup = itemView.findViewById(R.id.card_player_stats_container)
    /**
     * The holder's own title, shown only when the card has no header of its own; its text color is
     * set through updateCardPrimaryTextColor.
     */
    private val cardHeader: TextView = itemView.findViewById(R.id.card_player_stats_title)
    override fun bind(card: ShadowCard) {
        val style = card.style
        // Styling is applied in both branches, including while the data is still being requested.
        updateStyling(style)
        // request the data through the loader if the card has none yet
        if (Card.getPlayerStatsItem(card) == null) {
            // The current adapter position is passed along with the card; a null loader skips the
            // request.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            val playerDataItem = Card.getPlayerStatsItem(card)
            playerDataItem?.let { item ->
                bindPlayerStatsData(item, card, card.hasCardHeader())
            }
        }
    }

    fun bindPlayerStatsData(playerData: PlayerData, card: ShadowCard, hasHeader: Boolean) {
        // The analytics type is built from the card's content type, analytics id and carousel
        // position plus the player id, so it is set even when the table below ends up empty.
        overrideAnalyticsTypeMinor(
            cardView.getRedesignAnalyticsReporter()
                .buildAnalyticsTypeMinor(card.contentType, card.getAnalyticsId(), card.getCarouselPosition(),
                    playerData.id
                )
        )
        playerStatsContainer.removeAllViews()
        // Only the first game log entry is shown. An empty game_log_data leaves the card blank.
        val recentPlayerGameStats = playerData.game_log_data.firstOrNull() ?: return
        populateStatsViews(recentPlayerGameStats, playerStatsContainer, card.style, hasHeader)
    }

    fun populateStatsViews(recentGameStat: RecentGameStats, statsContainer: ViewGroup, style: Style, hasHeader: Boolean) {
        // With no games nothing is added, so the already cleared container stays empty and the
        // header keeps whatever visibility and text it had before.
        if (recentGameStat.games.size > 0) {
            // The holder's title shows only when the card lacks its own header, so a heading never
            // appears twice; an empty heading falls back to GAME LOG.
            if(!hasHeader) {
                cardHeader.visibility = View.VISIBLE
                if(recentGameStat.heading.length > 0) {
                    cardHeader.text = recentGameStat.heading
                } else {
                    cardHeader.text = "GAME LOG"
                }

            }
            else{
                cardHeader.hide()
            }

            // Outer row: the team column and the scroll area share its width by weight.
            val tableHoriztonalWrapLinearLayout = LinearLayout(context)
            tableHoriztonalWrapLinearLayout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            tableHoriztonalWrapLinearLayout.orientation = LinearLayout.HORIZONTAL


            val teamsInfoColumn = inflater.inflate(
                com.belravel.nba2kleague.R.layout.card_stats_f22_column,
                null
            ) as LinearLayout
            // Width 0 plus weight lets the 1.3 and 2.0 weights split the row, about 39% to this
            // column and 61% to the scroll area (1.3/3.3 and 2.0/3.3).
            teamsInfoColumn.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1.3f
            )
            teamsInfoColumn.addView(getPlayerColumnHeaderView("TEAM", style))
            // One row per game, in list order; row j here lines up by index with cell j of every
            // stat column built below.
            for (i in recentGameStat.games.indices) {
                val gameData = recentGameStat.games[i]
                val gameDate = gameData.date
                val opponentLogoURL = LogoFactory.logoUrl(
                    gameData.opponentTriCode,
                    LogoFactory.BackgroundType.LIGHT
                )
                teamsInfoColumn.addView(
                    getPlayerInfoView(
                        gameDate,
                        opponentLogoURL, teamsInfoColumn, style
                    )
                )

            }
            tableHoriztonalWrapLinearLayout.addView(teamsInfoColumn)

            // Only the stat columns scroll sideways; the team column stays in place.
            val statsScrollView = HorizontalScrollView(context)
            statsScrollView.layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                2.0f
            )
            tableHoriztonalWrapLinearLayout.addView(statsScrollView)

            val scrollViewHorLL = LinearLayout(context)
            scrollViewHorLL.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            scrollViewHorLL.orientation = LinearLayout.HORIZONTAL

            statsScrollView.addView(scrollViewHorLL)

            // recentGameStat[0] supplies the stat headings and fixes the column count, and each
            // game's [0] is read at the same index i, so it needs at least as many entries as
            // there are headings. For example, 5 headings and 3 games give 5 columns of one header
            // plus 3 cells, beside a team column of TEAM plus 3 rows.
            val statsHeadings = recentGameStat[0]
            for (i in 0 until statsHeadings.count) {
                val statsColumn = inflater.inflate(
                    com.belravel.nba2kleague.R.layout.card_stats_f22_column,
                    null
                ) as LinearLayout
                val statsVal = recentGameStat[0][i].value
                statsColumn.addView(getStatsHeaderView(statsVal, style))
                for (j in recentGameStat.games.indices) {
                    val statVal = recentGameStat.games[j][0][i].value
                    statsColumn.addView(getStatsDataView(statVal, teamsInfoColumn, style))
                }
                scrollViewHorLL.addView(statsColumn)

            }
            // The table is attached only after all columns are filled.
            statsContainer.addView(tableHoriztonalWrapLinearLayout)
        }
    }

    /**
     * Inflated against teamsInfoColumn without attaching, so the layout's own params are resolved
     * and kept while the caller does the adding.
     */
    fun getPlayerInfoView(dateText: String, logoURL: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout {
        val statsRowHearingHorizontalLayout = inflater.inflate(
            com.belravel.nba2kleague.R.layout.card_player_stats_f12_row_heading,
            teamsInfoColumn, false
        ) as LinearLayout
        val dateTextView = statsRowHearingHorizontalLayout.findViewById<TextView>(
            R.id.card_player_stats_f12_row_heading_date
        )
        val opponentLogo =
            statsRowHearingHorizontalLayout.findViewById<ImageView>(R.id.card_player_stats_f12_row_heading_opponent)
        val playerSeperator =
            statsRowHearingHorizontalLayout.findViewById<View>(R.id.card_stats_f22_row_heading_player_separator)
        val statsVerticalSeperator = statsRowHearingHorizontalLayout.findViewById<View>(R.id.card_stats_f22_player_vertical_seperator)

        //loading logo
        if(logoURL.isNotEmpty()){
            Picasso.get().load(logoURL).into(opponentLogo)
        }

        //applying style
        playerSeperator.setBackgroundColor(style.getCardBorderColor(context))
        statsVerticalSeperator.setBackgroundColor(style.getCardBorderColor(context))
        dateTextView.text = dateText
        dateTextView.setTextColor(style.getCardPrimaryTextColor(context))
        return statsRowHearingHorizontalLayout
    }

    /**
     * Header cell for the team column: padded 10 dp on the left, top and bottom only, filled with
     * the primary tint and holding bold tint-colored text.
     */
    fun getPlayerColumnHeaderView(statName: String, style: Style): LinearLayout {
        val statsColumnHeaderLLWrapper = LinearLayout(context)
        statsColumnHeaderLLWrapper.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        statsColumnHeaderLLWrapper.setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(10), 0, UiUtils.dpToPixels(10))
        statsColumnHeaderLLWrapper.orientation = LinearLayout.HORIZONTAL
        statsColumnHeaderLLWrapper.setBackgroundColor(style.getCardPrimaryTintColor(context))
        val statValTextView = TextView(context)
        statValTextView.setTextColor(style.getCardPrimaryTintTextColor(context))
        statValTextView.text = statName
        statValTextView.typeface = Typeface.DEFAULT_BOLD
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        statValTextView.layoutParams = params
        statsColumnHeaderLLWrapper.addView(statValTextView)
        return statsColumnHeaderLLWrapper
    }


    /**
     * Header cell for one stat column; the text is centered both by gravity and by text alignment,
     * with 6 dp left and 7 dp right padding.
     */
    fun getStatsHeaderView(header: String, style: Style): LinearLayout {
        val statsColumnHeaderLLWrapper = LinearLayout(context)
        statsColumnHeaderLLWrapper.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        statsColumnHeaderLLWrapper.setPadding(UiUtils.dpToPixels(6), UiUtils.dpToPixels(10), UiUtils.dpToPixels(7), UiUtils.dpToPixels(10))
        statsColumnHeaderLLWrapper.orientation = LinearLayout.VERTICAL
        statsColumnHeaderLLWrapper.setBackgroundColor(style.getCardPrimaryTintColor(context))

        val statValTextView = TextView(context)
        statValTextView.text = header
        statValTextView.setTextColor(style.getCardPrimaryTintTextColor(context))
        statValTextView.typeface = Typeface.DEFAULT_BOLD
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_HORIZONTAL
        statValTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        statValTextView.layoutParams = params
        statsColumnHeaderLLWrapper.addView(statValTextView)

        return statsColumnHeaderLLWrapper
    }

    /**
     * teamsInfoColumn serves only as the parent that resolves the inflated layout's params; the
     * caller adds the row to a stat column instead.
     */
    fun getStatsDataView(statValue: String, teamsInfoColumn: ViewGroup, style: Style): LinearLayout {
        val statsDataRow = inflater.inflate(
            com.belravel.nba2kleague.R.layout.card_stats_f22_row_data,
            teamsInfoColumn, false
        ) as LinearLayout
        val statValTextView =
            statsDataRow.findViewById<TextView>(R.id.card_stats_f22_row_player_stat)
        val playerDataSeperator =
            statsDataRow.findViewById<View>(R.id.card_stats_f22_row_player_data_separator)

        playerDataSeperator.setBackgroundColor(style.getCardBorderColor(context))
        statValTextView.text = statValue
        statValTextView.setTextColor(style.getCardPrimaryTextColor(context))
        return statsDataRow
    }

    /**
     * Only the holder's own title takes this color; table cells get their text colors from the
     * Style while being built.
     */
    override fun updateCardPrimaryTextColor(color: Int){
        cardHeader.setTextColor(color)
    }
}
