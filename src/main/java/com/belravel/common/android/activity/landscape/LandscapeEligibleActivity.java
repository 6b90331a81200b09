/*
 * Lets a YinzMenuActivity screen rotate by returning false from getLockToPortrait, and keeps the
 * titlebar in step with orientation. The titlebar is checked once after creation and again on
 * every configuration change the activity handles itself.
 */
package com.belravel.common.android.activity.landscape;

import android.content.res.Configuration;
import android.os.Bundle;

import com.belravel.common.android.ui.menu.YinzMenuActivity;

/**
 * A menu screen that may turn to landscape (menu screens are otherwise locked to portrait on
 * phones). With hideTitlebarInLandscape, the titlebar is hidden while in landscape, leaving the
 * whole screen to the content.
 */
public abstract class LandscapeEligibleActivity extends YinzMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a screen created in landscape starts with the titlebar
        // hidden.
        updateTitlebarForOrientation(getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This runs only for changes the activity handles itself; a recreated activity goes
        // through onCreate instead.
        super.onConfigurationChanged(newConfig);
        updateTitlebarForOrientation(newConfig);
    }

    @Override
    public boolean getLockToPortrait() {
        return false;
    }

    /**
     * @return true to hide the titlebar while the screen is in landscape
     */
    protected boolean hideTitlebarInLandscape() {
        return false;
    }

    private void updateTitlebarForOrientation(Configuration config) {
        // Does nothing unless there is a titlebar, the subclass opts in with
        // hideTitlebarInLandscape, and hideorshowTitlebar returns true.
        if (titlebar == null || !hideTitlebarInLandscape() || !hideorshowTitlebar()) return;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hideTitlebar();
        } else {
            showTitlebar();
        }
    }
}
