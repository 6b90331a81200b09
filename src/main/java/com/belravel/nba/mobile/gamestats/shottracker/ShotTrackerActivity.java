/*
 * Hosts the shot chart fragment for the game id passed in EXTRA_GAME_ID, sets the screen title and
 * reports that id to analytics. It also provides the title-case helper that the player picker uses
 * for team names.
 */
package com.belravel.nba.mobile.gamestats.shottracker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.gamestats.fragment.ShotTrackerFragment;
import com.belravel.nba2kleague.R;

import java.util.Locale;

/**
 * Full screen shot chart of one game: hosts a ShotTrackerFragment for the game id extra.
 */
public class ShotTrackerActivity extends YinzMenuActivity {

    public static final String EXTRA_GAME_ID = "shot tracker activity game id";

    /**
     * "GOLDEN STATE" becomes "Golden State".
     */
    public static String upperCaseToInitialCase(String s) {
        // Null gives an empty string rather than throwing.
        if (s == null) return "";
        StringBuilder b = new StringBuilder(s.length());
        boolean start = true;
        // Lower-casing with Locale.US keeps the result the same whatever the device language. A
        // letter is capitalised when it opens the string or follows whitespace or a hyphen, so
        // "TRAIL-BLAZERS" gives "Trail-Blazers" while "O'NEAL" gives "O'neal".
        for (char c : s.toLowerCase(Locale.US).toCharArray()) {
            b.append(start ? Character.toUpperCase(c) : c);
            start = Character.isWhitespace(c) || c == '-';
        }
        return b.toString();
    }

    @Override
    protected void populateViews() {
        setContentView(R.layout.game_flow_activity);

        FragmentManager fm = getSupportFragmentManager();
        // A fragment the manager has restored under the tag is reused, so its state survives. Only
        // when none exists is a new one made from the intent's game id.
        Fragment fragment = fm.findFragmentByTag(ShotTrackerFragment.TAG);
        if (fragment == null) {
            fragment = ShotTrackerFragment.newInstance(getIntent().getStringExtra(EXTRA_GAME_ID));
        }
        fm.beginTransaction().replace(R.id.fragment_frame, fragment, ShotTrackerFragment.TAG).commit();
    }

    @Override
    protected void populateTitlebar() {
        super.populateTitlebar();
        setTitle("SHOT CHART");
    }

    @Override
    public String getAnalyticsMinorString() {
        return getIntent().getStringExtra(EXTRA_GAME_ID);
    }

    @Override
    protected int getAnalyticsMajorResource() {
        return R.string.analytics_res_major_gs_shots;
    }
}
