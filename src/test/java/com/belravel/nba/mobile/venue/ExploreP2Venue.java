package com.belravel.nba.mobile.venue;

import android.app.Activity;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.custom.FanScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Exploration only (not a test of the suite): opens each url of -Durls and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class ExploreP2Venue {
    @BeforeClass
    public static void serve() throws Exception {
        FanScreens.serve("p2venue");
    }

    @Test
    public void explore() {
        RuntimeEnvironment.setQualifiers("w411dp-h1800dp");
        AppHarness.settle(3000);
        for (String url : System.getProperty("urls", "").split(",")) {
            System.out.println("SCREEN " + url);
            try {
                Activity a = FanScreens.open(url);
                System.out.println("SCREEN -> " + a.getClass().getSimpleName() + (a.isFinishing() ? " (finishing)" : ""));
                for (String line : AppHarness.screenLines(a)) System.out.println("  " + line);
            } catch (Throwable t) {
                System.out.println("SCREEN FAILED " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
