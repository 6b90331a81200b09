/*
 * Binds a standings card. When the team statistics are missing, bind asks the loader for data and
 * empties the container. Otherwise it builds the table with the creator for the running app and
 * makes it the container's only child. The analytics major is read from the field set by
 * setAnalyticsMajor, so that call must come before bind for the value to reach the creator.
 */
package com.belravel.nba.mobile.home.recycler.standingsviewholders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.home.cards.NBAStandingsCardCreator;
import com.belravel.nba.mobile.home.cards.NFLStandingsCardCreator;
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

/**
 * The standings card of a Views card whose first view is a Standings view. The card's data (the
 * team statistics with the conference table) is asked of the loader when missing; once it is
 * there the standings table is built into the card.
 */
public class StandingsViewHolder extends RecyclerView.ViewHolder {

    private final RecyclerViewDataLoader loader;
    private final ViewGroup standingsContainer;
    /**
     * Null until setAnalyticsMajor is called; passed on unchanged.
     */
    private String analyticsMajor;

    public StandingsViewHolder(View itemView, RecyclerViewDataLoader loader) {
        super(itemView);
        this.loader = loader;
        this.standingsContainer = itemView.findViewById(R.id.card_standings_container);
    }

    public void setAnalyticsMajor(String major) {
        this.analyticsMajor = major;
    }

    public void bind(Card card) {
        TeamData teamData = Card.getTeamStatsItem(card);
        if (teamData == null) {
            // A request goes out only when the card holds no data at all; data without team stats,
            // or a null loader, just leaves the card empty.
            if (card.getData() == null && loader != null) {
                loader.loadDataFor(card, getAdapterPosition());
            }
            standingsContainer.removeAllViews();
            return;
        }
        // The minor id is the first view's analytics id when the card has views, else the card's
        // own.
        String minor = card.views != null && card.views.length > 0 ? card.views[0].analyticsId : card.analyticsId;
        Context activity = itemView.getContext();
        ViewGroup standingsCard;
        // The NBA creator gets the whole card, the other creator only its style.
        if (Config.isNBAApp()) {
            standingsCard = NBAStandingsCardCreator.getStandingsCard(standingsContainer, teamData, activity, analyticsMajor, minor, card);
        } else {
            standingsCard = NFLStandingsCardCreator.getStandingsCard(standingsContainer, teamData, activity, analyticsMajor, minor, card.getStyle());
        }
        // Clearing before adding keeps exactly one table in the container when a recycled holder
        // is bound again.
        standingsContainer.removeAllViews();
        standingsContainer.addView(standingsCard);
    }
}
