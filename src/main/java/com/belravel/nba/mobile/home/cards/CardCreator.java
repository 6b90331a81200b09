/*
 * A static, non-instantiable factory for the game flow page of a stats card. getGameFlowCard
 * inflates the page, tags it with analytics keys and fills the title and team views from game flow
 * data, which only basketball card data carries. Any other data, or a missing flow, leaves the
 * page showing the unavailable text. When the flow has a game id and an activity is given, a tap
 * logs a card click and opens GameStatsTabActivity for that game.
 */
package com.belravel.nba.mobile.home.cards;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.nba.mobile.gamestats.GameStatsCardData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.basketball.BasketballStatsCardData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingLinearLayout;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

/**
 * Builds the pages of the classic (pre-preset) stats cards.
 */
public class CardCreator {

    private CardCreator() {
    }

    /**
     * The game flow page of a game: the two teams with their scores and the game state. Tapping it
     * opens the game's stats. Data that has no game flow gives a page saying so.
     */
    public static ViewGroup getGameFlowCard(ViewGroup parent, GameStatsCardData data, final Activity activity, String major) {
        // Falls back to the parent's context so a page can be built without an activity; such a
        // page never gets a click handler.
        LayoutInflater inflater = LayoutInflater.from(activity != null ? activity : parent.getContext());
        // With attachToRoot false, the page is not added to the parent here.
        final AnalyticsReportingLinearLayout page = (AnalyticsReportingLinearLayout) inflater.inflate(R.layout.card_view_game_flow_page, parent, false);
        page.major = major;
        // These are the same major, null minor and "GAME_FLOW" values that the click event below
        // logs.
        page.minor = null;
        page.typeMinor = "GAME_FLOW";

        TextView title = page.findViewById(R.id.card_game_flow_title);
        TextView away = page.findViewById(R.id.card_game_flow_away_team);
        TextView awayScore = page.findViewById(R.id.card_game_flow_away_score);
        TextView home = page.findViewById(R.id.card_game_flow_home_team);
        TextView homeScore = page.findViewById(R.id.card_game_flow_home_score);

        GameFlowData flow = null;
        if (data instanceof BasketballStatsCardData) {
            flow = ((BasketballStatsCardData) data).gameFlowData;
        }
        if (flow == null) {
            title.setText(R.string.card_game_flow_unavailable);
            // Returns early, leaving the team and score views untouched.
            return page;
        }

        // An empty title falls back to the default string, and each team falls back from its
        // tricode to its full name; e.g. an empty awayTriCode shows away_team.
        title.setText(TextUtils.isEmpty(flow.title) ? page.getResources().getString(R.string.card_game_flow_title) : flow.title);
        away.setText(TextUtils.isEmpty(flow.awayTriCode) ? flow.away_team : flow.awayTriCode);
        awayScore.setText(flow.away_score);
        home.setText(TextUtils.isEmpty(flow.homeTriCode) ? flow.home_team : flow.homeTriCode);
        homeScore.setText(flow.home_score);

        // flow.id is read once into a final local so the anonymous listener can capture it; later
        // changes to flow do not reach the click.
        final String gameId = flow.id;
        final String analyticsMajor = major;
        if (!TextUtils.isEmpty(gameId) && activity != null) {
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.registerCardViewClickEvent(analyticsMajor, null, "GAME_FLOW", Config.APP_ID);
                    Intent i = new Intent(activity, GameStatsTabActivity.class);
                    i.putExtra("Game stats tab activity extra game id", gameId);
                    activity.startActivity(i);
                }
            });
        }
        return page;
    }
}
