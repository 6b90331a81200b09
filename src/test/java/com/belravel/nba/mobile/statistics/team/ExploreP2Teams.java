package com.belravel.nba.mobile.statistics.team;

import android.app.Activity;
import android.content.Intent;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.draft.analysis.PickAnalysisActivity;
import com.belravel.nba.mobile.roster.SortRosterActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Exploration only (TEMPORARY). */
@RunWith(RobolectricTestRunner.class)
public class ExploreP2Teams {
    @BeforeClass
    public static void serve() throws Exception {
        AppHarness.startServer(new File(System.getProperty("data", "stubs/stubserver/data")));
    }

    private static void show(Intent i) {
        try {
            Activity a = AppHarness.startActivity(i, 6000).get();
            System.out.println("SCREEN -> " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
            for (String line : AppHarness.screenLines(a)) System.out.println("  " + line);
        } catch (Throwable t) {
            System.out.println("SCREEN FAILED " + t);
            t.printStackTrace(System.out);
        }
    }

    private static java.util.List<String> readUrls() {
        try { return java.nio.file.Files.readAllLines(new File("/tmp/p2t_urls.txt").toPath()); } catch (Exception e) { return new java.util.ArrayList<>(); }
    }

    @Test
    public void explore() {
        RuntimeEnvironment.setQualifiers("w411dp-h1800dp");
        Activity home = AppHarness.startApp(15000).get();
        for (String url : readUrls()) {
            if (url.isEmpty()) continue;
            System.out.println("SCREEN " + url);
            try {
                Intent i = AppHarness.followUrl(home, url, 1000);
                System.out.println("SCREEN intent " + i);
                if (i != null) show(i);
            } catch (Throwable t) {
                System.out.println("SCREEN FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
        Activity ctx = home;
        show(new Intent(ctx, com.belravel.nba.mobile.standings.StandingsTabActivity.class));
        show(new Intent(ctx, SortRosterActivity.class).putExtra(SortRosterActivity.EXTRA_TEAM_ID, "1"));
        show(new Intent(ctx, TeamStatisticsActivity.class).putExtra(TeamStatisticsActivity.EXTRA_TEAM_ID, "1"));
        show(new Intent(ctx, PickAnalysisActivity.class).putExtra(PickAnalysisActivity.EXTRA_ID, "p1"));
    }
}
