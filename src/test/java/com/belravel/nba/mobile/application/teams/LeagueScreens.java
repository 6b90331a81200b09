/*
 * Shared setup for the league screen tests. serve loads the teams data into the local server.
 * openFromHome starts the app on a tall phone screen, follows a url from the home activity and
 * starts the screen it resolves to.
 */
package com.belravel.nba.mobile.application.teams;

import android.app.Activity;
import android.content.Intent;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.custom.FanScreens;

import org.robolectric.RuntimeEnvironment;

/**
 * Helper of the team, roster, player, standings and draft screen tests: starts the app on the
 * test data of src/test/resources/teams and opens a screen from the home screen's menu, as a
 * tap on a menu entry (or a link) with that YC url does. The home screen registers the league's
 * TEAM and TEAM_LIST resolvers, so the links are followed from it.
 */
public final class LeagueScreens {

    private LeagueScreens() {
    }

    public static void serve() throws Exception {
        FanScreens.serve("teams");
    }

    /** Starts the app, follows the url from its home screen and returns the screen it opened. */
    public static Activity openFromHome(String url) {
        // Set before the app starts, so the tall layout applies to the home screen and to the
        // screen it opens.
        RuntimeEnvironment.setQualifiers("w411dp-h1800dp");
        Activity home = AppHarness.startApp(15000).get();
        Intent intent = AppHarness.followUrl(home, url, 1000);
        // A null intent means the url resolved to no screen; failing here names the url.
        if (intent == null) {
            throw new AssertionError("No screen opened for " + url);
        }
        return FanScreens.start(intent);
    }
}
