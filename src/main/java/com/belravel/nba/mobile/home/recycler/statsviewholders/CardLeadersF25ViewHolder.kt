/*
 * Fills a recycled card with one game's stat leaders, shown in away/home pairs. bind pulls the
 * game's box score from the card, and bindStatsCard then sets analytics, the title, team logos and
 * names. It then rebuilds the leader list, inflating one row per leader entry. Each half of a row
 * opens that player's page on tap. updateCardPrimaryTextColor recolours only the header texts; the
 * leader rows take their colours from the card style while being built.
 */
package com.belravel.nba.mobile.home.recycler.statsviewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobileapp.R

/**
 * Header views are looked up once when the holder is created and reused on every bind.
 */
class CardLeadersF25ViewHolder (itemView: View, loader: RecyclerViewDataLoader?): BaseStatsViewHolder(itemView, loader) {
    private val homeTeamName : TextView    = itemView.findViewById(R.id.card_leaders_home_team_name)
    private val awayTeamName : TextView    = itemView.findViewById(R.id.card_leaders_away_team_name)
    private val awayTeamLogo : ImageView = itemView.findViewById(R.id.card_leaders_away_team_logo)
    private val homeTeamLogo : ImageView = itemView.findViewById(R.id.card_leaders_home_team_logo)
    private val leadersContainer : ViewGroup = itemView.findViewById(R.id.card_leaders_container)

    /**
     * The base binding runs first. When the card has no game stats item, this class's own views
     * keep whatever an earlier bind put in them.
     */
    override fun bind(card : ShadowCard) {
        super.bind(card)
        val gameStats = Card.getGameStatsItem(card)
        if (gameStats != null) bindStatsCard(gameStats, card)
    }

    fun bindStatsCard(data : BoxScoreData, card : ShadowCard) {
        // The analytics minor type combines the card's content type, analytics id and carousel
        // position with the game id, so each game's card reports separately.
        val analyticsTypeMinor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(
                card.contentType, card.analyticsId, card.carouselPosition, data.gameId)
        overrideAnalyticsTypeMinor(analyticsTypeMinor)

        // An empty leadersTitle leaves the title as it was, which on a reused holder may be
        // another card's text.
        if(data.leadersTitle.isNotEmpty()) {
            cardStatTitle.text = data.leadersTitle
        }

        // The logo URL is only loaded when it is non-null and non-blank, and it is trimmed first.
        // Otherwise the ImageView keeps its previous image, and noPlaceholder means nothing is
        // shown while loading.
        if(!LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(data.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT)!!.trim())
                    .noPlaceholder().into(homeTeamLogo)
        }

        if(!LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT).isNullOrBlank()) {
            Picasso.get().load(LogoFactory.logoUrl(data.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT)!!.trim())
                    .noPlaceholder().into(awayTeamLogo)
        }

        homeTeamName.text = data.homeTeam.name
        awayTeamName.text = data.awayTeam.name

        // Rows are cleared before rebuilding because the holder is reused; without this, rows from
        // earlier binds would pile up. An empty leaders list leaves the container empty.
        leadersContainer.removeAllViews()
        for (leader in data.leaders) {
            // Inflating with attachToRoot false gives the row the container's layout params
            // without adding it; the row is added only after it is filled, at the end of the loop.
            val row = inflater.inflate(com.belravel.nba2kleague.R.layout.card_leaders_f25_leaders_layout, leadersContainer, false) as LinearLayout
            // Separators and text colours come from the card's style, so each row matches the
            // card's current theme.
            row.findViewById<View>(com.belravel.nba2kleague.R.id.card_leaders_vertical_separator).setBackgroundColor(card.style.getCardBorderColor(context))

            val awayLeaderLayout = row.findViewById<ViewGroup>(com.belravel.nba2kleague.R.id.card_leaders_away_leader_container)
            val awayTeamLeaderImage = row.findViewById<ImageView>(com.belravel.nba2kleague.R.id.card_leaders_away_team_leader_image)
            val awayTeamLeaderName = row.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_leaders_away_team_leader_name)
            val awayTeamLeaderStat1 = row.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_leaders_away_team_leader_stat1)
            val awayTeamLeaderStat2 = row.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_leaders_away_team_leader_stat2)
            val leaderSeparator = row.findViewById<View>(com.belravel.nba2kleague.R.id.card_leaders_leader_separator)
            val homeLeaderLayout = row.findViewById<ViewGroup>(com.belravel.nba2kleague.R.id.card_leaders_home_leader_container)
            val homeTeamLeaderImage = row.findViewById<ImageView>(com.belravel.nba2kleague.R.id.card_leaders_home_team_leader_image)
            val homeTeamLeaderName = row.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_leaders_home_team_leader_name)
            val homeTeamLeaderStat1 = row.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_leaders_home_team_leader_stat1)
            val homeTeamLeaderStat2 = row.findViewById<TextView>(com.belravel.nba2kleague.R.id.card_leaders_home_team_leader_stat2)

            // The player image is loaded and circle-cropped only for a non-blank URL; a blank URL
            // leaves the inflated view's default.
            if (!leader.awayLeader.imageUrl.isNullOrBlank()) {
                Picasso.get().load(leader.awayLeader.imageUrl?.trim())
                        .transform(ImageViewCircleTransformer()).into(awayTeamLeaderImage)
            }
            awayTeamLeaderName.text = leader.awayLeader.abbrevName
            awayTeamLeaderName.setTextColor(card.style.getCardPrimaryTextColor(context))

            awayTeamLeaderStat1.text = leader.awayLeader.statLineText
            awayTeamLeaderStat1.setTextColor(card.style.getCardSecondaryTextColor(context))

            show(awayLeaderLayout)

            // The lambda captures this iteration's leader, so each half opens its own player even
            // though the listeners are created in a loop.
            awayLeaderLayout.setOnClickListener { v: View? ->
                clickItem(
                    card,
                    leader.awayLeader.playerId,
                    leader.awayLeader.teamNum
                )
            }

            // The home half mirrors the away half: same image rule, colours, visibility and click
            // handling.
            if (!leader.homeLeader.imageUrl.isNullOrBlank()) {
                Picasso.get().load(leader.homeLeader.imageUrl?.trim())
                        .transform(ImageViewCircleTransformer()).into(homeTeamLeaderImage)
            }
            homeTeamLeaderName.text = leader.homeLeader.abbrevName
            homeTeamLeaderName.setTextColor(card.style.getCardPrimaryTextColor(context))

            homeTeamLeaderStat1.text = leader.homeLeader.statLineText
            homeTeamLeaderStat1.setTextColor(card.style.getCardSecondaryTextColor(context))

            show(homeLeaderLayout)

            homeLeaderLayout.setOnClickListener { v: View? ->
                clickItem(
                    card,
                    leader.homeLeader.playerId,
                    leader.homeLeader.teamNum
                )
            }

            leaderSeparator.setBackgroundColor(card.style.getCardBorderColor(context))

            show(leaderSeparator)
            leadersContainer.addView(row)
        }
    }

    /**
     * Opens the tapped leader's player page (the team number is not needed to find the player).
     */
    private fun clickItem(card: ShadowCard, playerId: String?, teamNum: String?) {
        // The click is reported before navigation starts, using this holder as the source.
        com.belravel.nba.mobile.home.recycler.CardClickActions.reportClick(this)
        com.belravel.nba.mobile.home.recycler.CardClickActions.openPlayer(context, playerId)
    }

    /**
     * Only the team names and title change here; leader names keep the primary colour read from
     * the style at bind time.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        homeTeamName.setTextColor(color)
        awayTeamName.setTextColor(color)
        cardStatTitle.setTextColor(color)
    }
}
