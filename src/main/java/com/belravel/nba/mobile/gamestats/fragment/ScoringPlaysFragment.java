package com.belravel.nba.mobile.gamestats.fragment;

/**
 * Scoring plays card used on hockey apps in place of the shot tracker.
 */
public class ScoringPlaysFragment extends ScoringFragment {

    public static final String TAG = ScoringPlaysFragment.class.getSimpleName();

    public static ScoringPlaysFragment newInstance(String gameId) {
        ScoringPlaysFragment fragment = new ScoringPlaysFragment();
        fragment.setArguments(arguments(gameId));
        return fragment;
    }

    @Override
    protected String getLoaderTag() {
        return TAG;
    }

    @Override
    protected String getTitle() {
        return "SCORING PLAYS";
    }
}
