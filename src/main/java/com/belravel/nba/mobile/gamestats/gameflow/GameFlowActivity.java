package com.belravel.nba.mobile.gamestats.gameflow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba2kleague.R;

/**
 * Full screen game flow of one game: hosts a GameFlowFragment for the game id extra.
 */
public class GameFlowActivity extends YinzMenuActivity {

    public static final String EXTRA_GAME_ID = "game flow activity game id";

    @Override
    protected void populateViews() {
        setContentView(R.layout.game_flow_activity);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(GameFlowFragment.TAG);
        if (fragment == null) {
            fragment = GameFlowFragment.newInstance(getIntent().getStringExtra(EXTRA_GAME_ID), true);
        }
        fm.beginTransaction().replace(R.id.fragment_frame, fragment, GameFlowFragment.TAG).commit();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("GAME FLOW");
    }

    @Override
    public String getAnalyticsMinorString() {
        return getIntent().getStringExtra(EXTRA_GAME_ID);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_flow;
    }
}
