/*
 * An Animation that leaves the view it runs on untransformed. On each frame it interpolates two
 * sweeps and writes them into arcView, whose setters redraw it. Both arcs keep a start angle of 0,
 * so the constructor's start and end angles are the sweeps at the beginning and at the end.
 */
package com.belravel.common.android.ui.animationj;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.belravel.common.android.ui.NBAShootingStatsArcView;

/**
 * Grows the two arcs of a NBAShootingStatsArcView from their start to their end angle (in
 * degrees): the team arc (inner) and the league arc (outer).
 */
public class NBAShootingPercentArcViewAnimation extends Animation {

    private final NBAShootingStatsArcView arcView;
    private final float teamStartAngle;
    private final float teamEndAngle;
    private final float leagueStartAngle;
    private final float leagueEndAngle;

    public NBAShootingPercentArcViewAnimation(NBAShootingStatsArcView arcView, float teamStartAngle, float teamEndAngle,
                                              float leagueStartAngle, float leagueEndAngle) {
        this.arcView = arcView;
        this.teamStartAngle = teamStartAngle;
        this.teamEndAngle = teamEndAngle;
        this.leagueStartAngle = leagueStartAngle;
        this.leagueEndAngle = leagueEndAngle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // A linear blend by the interpolated time: a team sweep going from 0 to 180 is 90 at 0.5.
        // An overshooting interpolator carries the sweep past its end value for a while.
        float team = teamStartAngle + (teamEndAngle - teamStartAngle) * interpolatedTime;
        float league = leagueStartAngle + (leagueEndAngle - leagueStartAngle) * interpolatedTime;
        arcView.setInnerArc(0f, team);
        arcView.setOuterArc(0f, league);
    }
}
