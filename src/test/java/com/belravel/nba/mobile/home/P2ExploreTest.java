package com.belravel.nba.mobile.home;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class P2ExploreTest {
    @BeforeClass
    public static void server() throws Exception {
        CardScreens.startServer();
    }

    @Test
    public void explore() {
        for (String path : System.getProperty("paths", "/Cards/Media").split(",")) {
            try {
                Activity a = CardScreens.open("yc://feature/CARDS?path=" + path + "&title=T");
                System.out.println("EXPLORE " + path + " -> " + a.getClass().getSimpleName());
                int n = CardScreens.list(a).getAdapter().getItemCount();
                for (int i = 0; i < n; i++) {
                    try { CardScreens.card(a, i); } catch (Throwable t) { System.out.println("EXPLORE  bind " + i + " FAILED"); t.printStackTrace(System.out); }
                }
                com.belravel.nba.mobile.AppHarness.settle(5000);
                for (int i = 0; i < n; i++) {
                    try {
                    System.out.println("EXPLORE  card " + i + " " + CardScreens.list(a).getAdapter().getItemViewType(i) + ": " + CardScreens.texts(CardScreens.card(a, i)));
                    } catch (Throwable t) { System.out.println("EXPLORE  card " + i + " FAILED"); t.printStackTrace(System.out); }
                }
            } catch (Throwable t) {
                System.out.println("EXPLORE " + path + " FAILED");
                t.printStackTrace(System.out);
            }
        }
    }
}
