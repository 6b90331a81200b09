/*
 * Shows players' box-score stats for one game inside a menu-based activity. The title comes from
 * an intent extra and falls back to "PLAYERS". populateViews reuses a fragment already registered
 * under FRAGMENT_TAG. Otherwise it builds one from the game id extra and places it in
 * fragment_frame.
 */
package com.belravel.nba.mobile.gamestats;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.gamestats.fragment.BoxScoreFragmentFactory;
import com.belravel.nba.mobile.injury.InjuryFragment;
import com.belravel.nba2kleague.R;

/**
 * Activity for displaying players' box score stats
 */
public class BoxPlayersActivity extends YinzMenuActivity {

    public static final String FRAGMENT_TAG = "box players activity fragment tag";
    public static final String EXTRA_GAME_ID = "boc players activity game id extra";

    public static final String EXTRA_TITLE = "box players activity title extra";

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The title is stored before super.onCreate so it is ready when populateTitlebar runs.
        if (getIntent().hasExtra(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void populateViews() {

        setContentView(R.layout.box_players_activity);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);

        // The existing fragment is reused when one is found, for example after a configuration
        // change, so a new one is not created.
        if(fragment == null) {
            //Create a new fragment and show it
            fragment = BoxScoreFragmentFactory.createFragment(getIntent().getStringExtra(EXTRA_GAME_ID));
        }

        FragmentTransaction fTrans = fragmentManager.beginTransaction();
        fTrans.replace(R.id.fragment_frame, fragment, InjuryFragment.TAG);
        fTrans.commit();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        // An empty or missing title extra falls back to "PLAYERS".
        setTitle(TextUtils.isEmpty(title)?"PLAYERS":title);
    }

    @Override
    protected int getAnalyticsMajorResource(){
        return R.string.analytics_res_major_gs_player;
    }

}
