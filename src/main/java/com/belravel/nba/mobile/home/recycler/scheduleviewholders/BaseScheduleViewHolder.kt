/*
 * Shared binding for schedule cards. It resolves the schedule item, overrides the analytics minor
 * type with the item's id, and decides from the item's home flag which tricode is home and which
 * is away. It then loads both light-background logos, installs a schedule click action, and
 * applies styling last. The logo views are looked up once, at construction, and may be null when
 * the layout lacks those ids; the load for that side is then skipped.
 */
package com.belravel.nba.mobile.home.recycler.scheduleviewholders

import android.view.View
import android.widget.ImageView

import com.squareup.picasso.Picasso
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba2kleague.R

open class BaseScheduleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val homeTeamLogo: ImageView?
    private val awayTeamLogo: ImageView?

    init {
        homeTeamLogo = itemView.findViewById(R.id.card_schedule_new_home_team_logo)
        awayTeamLogo = itemView.findViewById(R.id.card_schedule_new_away_team_logo)
    }

    override fun bind(card: ShadowCard) {
        // Both early returns happen before styling, so a card without data or without a schedule
        // item keeps its previous styling and logos.
        if (card.data == null) return

        val scheduleItem = Card.getScheduleItem(card) ?: return
        cardView.redesignAnalyticsReporter.apply {
            overrideAnalyticsTypeMinor(buildAnalyticsTypeMinor(card.contentType,card.analyticsId, card.carouselPosition, scheduleItem.id) )
        }

        // With home true, team "AAA" and opponent "BBB", home is AAA and away is BBB; with home
        // false the two swap.
        val homeTeamTricode = when (scheduleItem.home) {
            true -> scheduleItem.team.tricode
            false -> scheduleItem.opponent.tricode
        }

        val awayTeamTricode = when (scheduleItem.home) {
            true -> scheduleItem.opponent.tricode
            false -> scheduleItem.team.tricode
        }

        val homeTeamLogoUrl = LogoFactory.logoUrl(homeTeamTricode, LogoFactory.BackgroundType.LIGHT)
        val awayTeamLogoUrl = LogoFactory.logoUrl(awayTeamTricode, LogoFactory.BackgroundType.LIGHT)

        if (!homeTeamLogoUrl.isNullOrBlank() && homeTeamLogo != null) {
            Picasso.get().load(homeTeamLogoUrl.trim()).noPlaceholder().into(homeTeamLogo)
        }

        if (!awayTeamLogoUrl.isNullOrBlank() && awayTeamLogo != null) {
            Picasso.get().load(awayTeamLogoUrl.trim()).noPlaceholder().into(awayTeamLogo)
        }

        setCardOnClickAction(ScheduleCardClickListener(scheduleItem, this, card))

        // Styling is reached only after every early return has passed.
        updateStyling(card.style)
    }
}
