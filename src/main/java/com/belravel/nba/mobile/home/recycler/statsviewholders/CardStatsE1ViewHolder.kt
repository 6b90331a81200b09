/*
 * Renders a game box score card as a row of columns inside the card's stats container. bind pulls
 * the box score from the card and, when one exists, bindStatsCard clears the container and adds a
 * team column first. That column holds a "TEAM" header, the away team row and the home team row.
 * It then appends one column per period with the period name, the away value and the home value,
 * in that same order. Every builder method returns a freshly created view, so each bind rebuilds
 * the whole table and no cell is reused between binds.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

class CardStatsE1ViewHolder(
    itemView: View,
    loader: RecyclerViewDataLoader?
) : BaseStatsViewHolder(itemView, loader) {

    /**
     * Parent of every column. It is emptied at the start of each bindStatsCard so that rebinding a
     * recycled holder does not stack a second table after the first.
     */
    private val statsContainer = itemView.findViewById<LinearLayout>(R.id.card_stats_container)

    override fun bind(card: ShadowCard) {
        super.bind(card)
        // When the card carries no box score, only the base binding runs, and the container keeps
        // whatever views it held before.
        Card.getGameStatsItem(card)?.let {
            bindStatsCard(it, card)
        }
    }

    fun bindStatsCard(boxScoreData: BoxScoreData, card: ShadowCard) {
        // Builds a minor analytics type from the card's content type, analytics id and carousel
        // position plus the game id, then passes that result to overrideAnalyticsTypeMinor.
        cardView
            .redesignAnalyticsReporter
            .run {
                buildAnalyticsTypeMinor(
                    card.contentType,
                    card.analyticsId,
                    card.carouselPosition,
                    boxScoreData.gameId
                )
            }
            .run(::overrideAnalyticsTypeMinor)

        // An empty title leaves the text view with whatever text it already had.
        if (boxScoreData.boxData.title.isNotEmpty()) {
            cardStatTitle.text = boxScoreData.boxData.title
        }
        statsContainer.removeAllViews()

        val statsColumn = inflater.inflate(
            com.belravel.nba2kleague.R.layout.card_stats_e1_column,
            statsContainer,
            false
        ) as LinearLayout

        // Zero width with weight 1 makes the team column take the width left over after the period
        // columns, which keep the size set by their layout resource.
        statsColumn.layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )

        // Rows in every column go header, then away, then home. The period columns below add their
        // rows in the same order, so each value sits level with its team name.
        statsColumn.addView(
            getTeamColumnHeaderView(
                card.style.getCardPrimaryTintTextColor(context),
                card.style.getCardPrimaryTintColor(context)
            )
        )

        statsColumn.addView(
            getTeamInfoView(
                boxScoreData.awayTeam,
                statsColumn,
                card.style.getCardPrimaryTextColor(context)
            )
        )

        statsColumn.addView(
            getTeamInfoView(
                boxScoreData.homeTeam,
                statsColumn,
                card.style.getCardPrimaryTextColor(context)
            )
        )

        statsContainer.addView(statsColumn)

        // Adds one column per period entry, in the map's iteration order. An empty map leaves only
        // the team column.
        boxScoreData.boxData.periods.forEach {
            val column = inflater.inflate(
                com.belravel.nba2kleague.R.layout.card_stats_e1_column,
                statsContainer,
                false
            ) as LinearLayout

            column.addView(
                getStatsHeaderView(
                    it.value.name,
                    it.value.isTotal,
                    card.style.getCardPrimaryTintTextColor(context),
                    card.style.getCardPrimaryTintColor(context)
                )
            )

            column.addView(
                getStatsDataView(
                    it.value.away,
                    it.value.isTotal,
                    card.style.getCardPrimaryTextColor(context)
                )
            )

            column.addView(
                getStatsDataView(
                    it.value.home,
                    it.value.isTotal,
                    card.style.getCardPrimaryTextColor(context)
                )
            )

            statsContainer.addView(column)
        }
    }

    /**
     * Inflates a team row without attaching it to the column, sets the team's full name in the
     * given color and loads the light-background logo for the team's tri-code.
     */
    fun getTeamInfoView(team: BoxScoreTeam, teamsInfoColumn: ViewGroup, color: Int): ConstraintLayout = (inflater.inflate(
        com.belravel.nba2kleague.R.layout.card_stats_e1_row_heading,
        teamsInfoColumn,
        false
    ) as ConstraintLayout).apply {
        val teamLogo = findViewById<ImageView>(com.belravel.nba2kleague.R.id.card_stats_e1_row_heading_team_logo)
        val teamName = findViewById<TextView>(com.belravel.nba2kleague.R.id.card_stats_e1_row_heading_team_name)
        teamName.text = team.full_name
        teamName.setTextColor(color)
        // The logo loads only when the trimmed URL is non-empty; otherwise the image view stays as
        // inflated. With noPlaceholder nothing is drawn in it until the download completes.
        if (!TextUtils.isEmpty(LogoFactory.logoUrl(team.triCode, LogoFactory.BackgroundType.LIGHT).trim())) {
            Picasso.get().load(LogoFactory.logoUrl(team.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder().into(teamLogo)
        }
    }

    /**
     * Header cell for the team column: a tinted strip around the fixed "TEAM" label, with 10dp of
     * left padding and 5dp above and below.
     */
    fun getTeamColumnHeaderView(textColor: Int, backgroundColor: Int): LinearLayout = LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        setPadding(UiUtils.dpToPixels(10), UiUtils.dpToPixels(5), 0, UiUtils.dpToPixels(5))
        orientation = LinearLayout.HORIZONTAL
        setBackgroundColor(backgroundColor)
        val teamsHeading = TextView(context)
        teamsHeading.setTextColor(textColor)
        teamsHeading.text = "TEAM"
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        teamsHeading.layoutParams = params
        addView(teamsHeading)
    }

    /**
     * Header cell for one period column. For the total column the text is bold and the cell gets
     * an extra 10dp of right padding. In every case the label fills the cell width minus its 10dp
     * start margin, with the text centred.
     */
    fun getStatsHeaderView(header: String, isTotal: Boolean, textColor: Int, backgroundColor: Int): LinearLayout = LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (isTotal){
            setPadding(0, UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))
        } else {
            setPadding(0, UiUtils.dpToPixels(5), 0, UiUtils.dpToPixels(5))
        }
        orientation = LinearLayout.HORIZONTAL
        setBackgroundColor(backgroundColor)
        val statHeader = TextView(context)
        statHeader.text = header
        statHeader.setTextColor(textColor)
        if (isTotal) statHeader.typeface = Typeface.DEFAULT_BOLD
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.marginStart = UiUtils.dpToPixels(10)
        statHeader.textAlignment = View.TEXT_ALIGNMENT_CENTER
        statHeader.layoutParams = params
        addView(statHeader)
    }

    /**
     * Data cell for one team in a period column, fixed at 50dp tall. Padding, bold text and
     * centring follow the same total rule as getStatsHeaderView, but this cell sets no background
     * color.
     */
    fun getStatsDataView(stat: String, isTotal: Boolean, color: Int): LinearLayout = LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            UiUtils.dpToPixels(50)
        )
        if (isTotal) {
            setPadding(0, UiUtils.dpToPixels(5), UiUtils.dpToPixels(10), UiUtils.dpToPixels(5))
        } else {
            setPadding(0, UiUtils.dpToPixels(5), 0, UiUtils.dpToPixels(5))
        }
        orientation = LinearLayout.HORIZONTAL
        val statData = TextView(context)
        statData.text = stat
        statData.setTextColor(color)
        if (isTotal) statData.typeface = Typeface.DEFAULT_BOLD
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER_VERTICAL
        params.marginStart = UiUtils.dpToPixels(10)
        statData.textAlignment = View.TEXT_ALIGNMENT_CENTER
        statData.layoutParams = params
        addView(statData)
    }

    /**
     * Only the title follows a primary text color change; stat cells keep the colors read from the
     * card style when they were built.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        cardStatTitle.setTextColor(color)
    }

}
