/*
 * Fills the score panel of the game-flow view. From GameFlowData it sets the team names and, when
 * the final view is on, the totals with either the final text or the latest point's time. From the
 * selected point it sets that point's time and scores. In the NBL app the home and away sides are
 * swapped in every field.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.gameflow.data.GameFlowData;
import com.belravel.nba.mobile.gamestats.gameflow.data.Point;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba2kleague.R;

public class ScoreViewGameFlowListener implements GameFlowListener
{
    @BindView(R.id.game_flow_score_home_team) TextView homeTeam;
    @BindView(R.id.game_flow_score_away_team) TextView awayTeam;
    @BindView(R.id.game_flow_score_total_home) TextView homeTeamTotal;
    @BindView(R.id.game_flow_score_total_away) TextView awayTeamTotal;
    @BindView(R.id.game_flow_score_total_line) TextView totalScoreLine;
    @BindView(R.id.game_flow_score_current_home) TextView currentHomeScore;
    @BindView(R.id.game_flow_score_current_away) TextView currentAwayScore;
    @BindView(R.id.game_flow_score_current_line) TextView currentScoreLine;
    View view;
    Context context;

    /**
     * When false, the constructor hides the total-score row and populate leaves it untouched.
     */
    private final boolean showFinalView;

    public ScoreViewGameFlowListener(Context context, View parent, int detailViewId, boolean showFinal) {
        // This view only decides whether populate does anything; the text fields are bound from
        // the parent.
        view = parent.findViewById(detailViewId);
        this.context = context;
        this.showFinalView = showFinal;
        ButterKnife.bind(this, parent);

        if(!showFinal){
            homeTeamTotal.setVisibility(View.GONE);
            awayTeamTotal.setVisibility(View.GONE);
            totalScoreLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void populate(GameFlowData data, Point point) {

        // Nothing updates when the detail view id is not in the layout.
        if(view == null)return;

        if(data!=null)
        {
            // In the NBL app the home label shows the away team, and the same swap applies to
            // every score below.
            homeTeam.setText(Config.isNBLApp() ? data.away_team : data.home_team);
            awayTeam.setText(Config.isNBLApp() ? data.home_team : data.away_team);

            if(this.showFinalView)
            {
                homeTeamTotal.setText(Config.isNBLApp() ? data.away_score : data.home_score);
                awayTeamTotal.setText(Config.isNBLApp() ? data.home_score :data.away_score);

                // A final game shows the final text; otherwise the latest point's time is shown,
                // and the line is left as it was if there are no points.
                if(data.box_state== BoxScoreData.BoxState.FINAL)
                {
                    totalScoreLine.setText(context.getString(R.string.game_flow_game_final_text));
                }
                else
                {
                    //Get the latest point.
                    Point latestPoint = data.getLatestPoint();
                    if(latestPoint != null)
                    {
                        totalScoreLine.setText(latestPoint.time);
                    }
                }
            }
        }
        // The point is checked separately from data, so either part can update alone.
        if(point!=null)
        {
            currentScoreLine.setText(point.time);
            currentHomeScore.setText(Config.isNBLApp() ?point.away_score : point.home_score);
            currentAwayScore.setText(Config.isNBLApp() ?point.home_score : point.away_score);
        }
    }
}
