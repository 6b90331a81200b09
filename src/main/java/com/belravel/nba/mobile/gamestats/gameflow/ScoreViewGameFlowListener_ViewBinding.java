/*
 * Binds eight TextView fields of a score listener to views looked up by id in a source view, and
 * releases them again. The constructor fills every field in one pass. unbind nulls the same fields
 * and can run only once for each binding.
 */
package com.belravel.nba.mobile.gamestats.gameflow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belravel.nba2kleague.R;

public class ScoreViewGameFlowListener_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value afterwards marks the binding as cleared.
   */
  private ScoreViewGameFlowListener target;

  /**
   * Each lookup uses ButterKnife's required-view helper, which throws when an id is absent or the
   * view is not a TextView. A layout missing any of these ids therefore fails here instead of
   * leaving a field null.
   */
  public ScoreViewGameFlowListener_ViewBinding(ScoreViewGameFlowListener target, View source) {
    this.target = target;

    target.homeTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_score_home_team, "field 'homeTeam'", TextView.class);
    target.awayTeam = Utils.findRequiredViewAsType(source, R.id.game_flow_score_away_team, "field 'awayTeam'", TextView.class);
    target.homeTeamTotal = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_home, "field 'homeTeamTotal'", TextView.class);
    target.awayTeamTotal = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_away, "field 'awayTeamTotal'", TextView.class);
    target.currentScoreLine = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_line, "field 'currentScoreLine'", TextView.class);
    target.currentHomeScore = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_home, "field 'currentHomeScore'", TextView.class);
    target.currentAwayScore = Utils.findRequiredViewAsType(source, R.id.game_flow_score_current_away, "field 'currentAwayScore'", TextView.class);
    target.totalScoreLine = Utils.findRequiredViewAsType(source, R.id.game_flow_score_total_line, "field 'totalScoreLine'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second call throws rather than quietly repeating.
    ScoreViewGameFlowListener target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeTeam = null;
    target.awayTeam = null;
    target.homeTeamTotal = null;
    target.awayTeamTotal = null;
    target.currentScoreLine = null;
    target.currentHomeScore = null;
    target.currentAwayScore = null;
    target.totalScoreLine = null;
  }
}
