/*
 * Binds a game box-score card. bind takes the card's BoxScoreData and, when there is one,
 * bindStatsCard sets the analytics minor type, loads both team logos, sets the team names and
 * rebuilds statsContainer from nothing. For each stats section it picks four colors from the card
 * style, the opposing-team-colors flag and isHome. It then adds one view per stat, chosen by the
 * stat's type string: a linear bar graph, a two-value text row or a pair of percent arcs.
 * cardStatTitle, cardView, inflater and context are inherited from BaseStatsViewHolder, and
 * updateCardPrimaryTextColor recolors the names and the title.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.PercentArcView
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.fonts.FontTextView
import com.belravel.nba.mobile.gamestats.boxscore.LinearGraphStatView
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

class CardStatsG28ViewHolder(itemView: View, loader: RecyclerViewDataLoader?) : BaseStatsViewHolder(itemView, loader) {

    private val awayTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_away_team_logo)
    private val homeTeamLogo: ImageView = itemView.findViewById(R.id.card_stats_home_team_logo)

    /**
     * Holds only the per-stat views; bindStatsCard empties it at the start of every bind, so a
     * recycled holder never keeps the previous card's stats.
     */
    private val statsContainer: ViewGroup = itemView.findViewById(R.id.card_stats_container)

    private val homeTeamName: TextView = itemView.findViewById(R.id.card_stats_home_team_name)
    private val awayTeamName: TextView = itemView.findViewById(R.id.card_stats_away_team_name)


    /**
     * super.bind runs first in every case. When the card has no game stats item, nothing else
     * happens here, and no data load is requested.
     */
    override fun bind(card: ShadowCard) {
        super.bind(card)
        val gameStatsItem = Card.getGameStatsItem(card)
        if (gameStatsItem != null) {
            bindStatsCard(gameStatsItem, card)
        }
    }

    /**
     * Public, so it can be called directly with already-loaded data as well as through bind.
     */
    fun bindStatsCard(boxScore: BoxScoreData, card: ShadowCard) {
        //Analytics ini
        overrideAnalyticsTypeMinor(cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
            contentType = card.contentType,
            analyticsId = card.analyticsId,
            carouselPosition = card.carouselPosition,
            extraValues = boxScore.gameId
        ))

        //Logos
        if (!LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            // The URL is looked up twice, once for the guard and once for the load. When the URL
            // is null or blank the load is skipped and the ImageView is not touched.
            Picasso.get().load(LogoFactory.logoUrl(boxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder().into(homeTeamLogo)
        }

        if (!LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(boxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).trim())
                .noPlaceholder().into(awayTeamLogo)
        }

        homeTeamName.text = boxScore.homeTeam.name;
        awayTeamName.text = boxScore.awayTeam.name;

        //Stats stuff
        statsContainer.removeAllViews()

        // Each section with a non-empty heading overwrites the shared title, so the last one wins.
        // For example, headings "Shooting", "" and "Rebounds" leave the title as "Rebounds".
        for (statsSection in boxScore.statsSections) {
            if (statsSection.heading.isNotEmpty()) {
                cardStatTitle.text = statsSection.heading
            }

            val leftColor: Int
            val leftColorForVals: Int
            val rightColor: Int
            val rightColorForVals: Int

            // The left pair colors the first value of Text and PercentCircle stats, and all four
            // go to LinearGraphStatView. For example, with opposing colors on and isHome true,
            // left is the away team's primary color, leftForVals is the card tint, and both right
            // colors are the tint text color.
            if (card.style.opposingTeamColorsEnabled) {
                if (boxScore.isHome) {
                    leftColor = LogoFactory.primaryColorIntForTriCode(boxScore.awayTeam.triCode)
                    leftColorForVals = card.style.getCardPrimaryTintColor(context)

                    rightColor = card.style.getCardPrimaryTintTextColor(context)
                    rightColorForVals = card.style.getCardPrimaryTintTextColor(context)
                }
                else {
                    leftColor = card.style.getCardPrimaryTintColor(context)
                    leftColorForVals = LogoFactory.primaryColorIntForTriCode(boxScore.homeTeam.triCode)

                    rightColor = card.style.getCardPrimaryTintTextColor(context)
                    rightColorForVals = card.style.getCardPrimaryTintTextColor(context)
                }
            } else {
                // With opposing colors off, all four colors come from the card style and none from
                // the team tri-codes.
                if (boxScore.isHome) {
                    // Away is text
                    leftColor = card.style.getCardSecondaryTextColor(context)
                    leftColorForVals = card.style.getCardPrimaryTintColor(context)

                    rightColor = card.style.getCardPrimaryTextColor(context)
                    rightColorForVals = card.style.getCardPrimaryTintTextColor(context)
                }
                else {
                    // Home is text
                    leftColor = card.style.getCardPrimaryTintColor(context)
                    leftColorForVals = card.style.getCardSecondaryTextColor(context)

                    rightColor = card.style.getCardPrimaryTintTextColor(context)
                    rightColorForVals = card.style.getCardPrimaryTextColor(context)
                }
            }



            for (i in statsSection.stats.indices) {
                val stat: BoxScoreStat = statsSection.stats[i]
                val context = context

                // This writes "FullBar" into the BoxScoreStat object itself, so the stored data
                // keeps that type after this bind.
                if (stat.type.isBlank()) {
                    stat.type = "FullBar";
                }

                // "FullBar" and any unrecognized type build the same linear graph. Only "Text" and
                // "PercentCircle" use inflated layouts.
                when (stat.type) {
                    "FullBar" -> {
                        val view = LinearGraphStatView(context)
                        view.enableRoundedCorners()
                        view.setColors(leftColor, leftColorForVals, rightColor, rightColorForVals)

                        view.setValue(stat, LinearGraphStatView.Type.BOX_SCORE_FLEX, card.style.getCardPrimaryTextColor(context))
                        view.populate()
                        // Clears the view's will-not-draw flag so that Android calls its onDraw.
                        view.setWillNotDraw(false)

                        statsContainer.addView(view)
                    }
                    "Text" -> {
                        // The layout is inflated against statsContainer for its layout params but
                        // not attached, so the explicit addView below adds it exactly once.
                        val baseLayout = inflater.inflate(com.belravel.nba2kleague.R.layout.stat_type_text, statsContainer, false) as LinearLayout;
                        val homeText = baseLayout.findViewById<TextView>(R.id.box_stat_type_text_home);
                        val awayText = baseLayout.findViewById<TextView>(R.id.box_stat_type_text_away);
                        val statHeader = baseLayout.findViewById<TextView>(R.id.box_stat_type_text_stat_header);
                        
                        // The home text shows stat.home in leftColor and the away text shows
                        // stat.away in leftColorForVals. Which field lands in which view does not
                        // depend on isHome.
                        homeText.text = stat.home
                        awayText.text = stat.away
                        
                        homeText.setTextColor(leftColor);
                        awayText.setTextColor(leftColorForVals);

                        statHeader.text = stat.name;
                        statHeader.setTextColor(card.style.getCardPrimaryTextColor(context))

                        statsContainer.addView(baseLayout);
                    }
                    "PercentCircle" -> {
                        val statView = inflater.inflate(com.belravel.nba2kleague.R.layout.percent_circle_dual_stat_layout, statsContainer, false) as LinearLayout;
                        val homePercentArc = statView.findViewById<PercentArcView>(R.id.percent_arc_team_one);
                        val awayPercentArc = statView.findViewById<PercentArcView>(R.id.percent_arc_team_two);
                        val title = statView.findViewById<FontTextView>(R.id.percent_circle_title);
                        val homeVal = statView.findViewById<TextView>(R.id.serve_value_team_one);
                        val awayVal = statView.findViewById<TextView>(R.id.serve_value_team_two);

                        title.text = stat.name;
                        title.setTextColor(card.style.getCardPrimaryTextColor(context))

                        // The team-one value view shows awayValue and the team-two value view
                        // shows homeValue. The arcs below use the same pairing: team one takes
                        // leftColor and awayValue, team two takes leftColorForVals and homeValue.
                        homeVal.text = stat.awayValue;
                        awayVal.text = stat.homeValue;

                        homeVal.setTextColor(leftColor);
                        awayVal.setTextColor(leftColorForVals);

                        // Gray for the unfilled part of both arcs
                        val color = Color.rgb(230, 231, 232)

                        // The 10 dp stroke width is converted to pixels for the current display
                        // density.
                        homePercentArc.setStrokeWidth(UiUtils.pixelsFromDips(10, context));
                        homePercentArc.setFullColor(leftColor);
                        homePercentArc.setEmptyColor(color);
                        var homePercent = 0F;

                        // The fraction is the value divided by max. For example, an awayValue of
                        // "45" with max 100 gives 0.45. A non-numeric string throws, so the
                        // percent stays at 0 and the error is logged.
                        try {
                            homePercent = stat.awayValue.toFloat() / stat.max;
                        } catch (ex: NumberFormatException) {
                            Log.v("G28:", "NumberFormatException " + homePercent + ", " + ex.toString())
                        }

                        // When max is 0, the division gives Infinity for "45" and NaN for "0", so
                        // setting the percentage is skipped and the arc keeps whatever it held
                        // before.
                        if (stat.max != 0F) {
                            homePercentArc.setPercentage(homePercent);
                        }

                        // Same steps as the first arc, using homeValue and leftColorForVals.
                        awayPercentArc.setStrokeWidth(UiUtils.pixelsFromDips(10, context));
                        awayPercentArc.setFullColor(leftColorForVals);
                        awayPercentArc.setEmptyColor(color);
                        var awayPercent = 0F;

                        try {
                            awayPercent = stat.homeValue.toFloat() / stat.max;
                        } catch (ex: NumberFormatException) {
                            Log.v("G28:", "NumberFormatException " + awayPercent + ", " + ex.toString())
                        }

                        // The same zero-max guard applies to the second arc.
                        if (stat.max != 0F) {
                            awayPercentArc.setPercentage(awayPercent);
                        }

                        statsContainer.addView(statView);
                    }
                    else -> {
                        // Catches every type string other than the three named ones and builds the
                        // same view as "FullBar".
                        val view = LinearGraphStatView(context)
                        view.enableRoundedCorners()
                        view.setColors(leftColor, leftColorForVals, rightColor, rightColorForVals)
                        view.setValue(stat, LinearGraphStatView.Type.BOX_SCORE_FLEX, card.style.getCardPrimaryTextColor(context))
                        view.populate()
                        view.setWillNotDraw(false)

                        statsContainer.addView(view)
                    }
                }
            }
        }
    }

    /**
     * Applies the new color to both team names and to the inherited card title. The stat views
     * keep the colors they were given during bind.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)
        cardStatTitle.setTextColor(color)
    }
}
