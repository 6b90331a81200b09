package com.belravel.common.android.radio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.AppHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Exploration only. */
@RunWith(RobolectricTestRunner.class)
public class ExploreP2Svc {
    static stubserver.DataServer server;
    @BeforeClass
    public static void serve() throws Exception {
        server = AppHarness.startServer(new File("src/test/resources/p2svc"));
    }

    @Test
    public void explore() throws Exception {
        RuntimeEnvironment.setQualifiers("w411dp-h1800dp");
        Activity home = AppHarness.startApp(8000).get();
        System.out.println("EXPLORE home " + home.getClass());
        for (String l : AppHarness.screenLines(home)) System.out.println("  " + l);
        java.lang.reflect.Field f = YinzMenuActivity.class.getDeclaredField("radioTitlebarButton");
        f.setAccessible(true);
        View b = (View) f.get(home);
        System.out.println("EXPLORE radio button " + b + " vis=" + (b == null ? -1 : b.getVisibility()) + " parent=" + (b == null ? null : b.getParent()));
        for (String r : server.requests()) System.out.println("EXPLORE req " + r);
        for (String n : new String[]{"radioData","currentRadioStream"}) { java.lang.reflect.Field g = YinzMenuActivity.class.getDeclaredField(n); g.setAccessible(true); System.out.println("EXPLORE static " + n + " = " + g.get(null)); }
        java.lang.reflect.Field rd = home.getClass().getDeclaredField("radioData"); rd.setAccessible(true); System.out.println("EXPLORE home radioData " + rd.get(home));
        for (String n : new String[]{"adFrame","adImageFrame","adButton","adView","gAdView","sponsorImage","topSponsorImage","fullPageAdFrame","fullPageAdView","fullPageAdButton","dynamic_ad","fullPageAd"}) {
            java.lang.reflect.Field g = YinzMenuActivity.class.getDeclaredField(n); g.setAccessible(true); Object v = g.get(home);
            String extra = "";
            if (v instanceof View) extra = " vis=" + ((View) v).getVisibility();
            if (v instanceof android.widget.ImageView) extra += " drawable=" + ((android.widget.ImageView) v).getDrawable();
            if (v instanceof com.google.android.gms.ads.BaseAdView) extra += " unit=" + ((com.google.android.gms.ads.BaseAdView) v).getAdUnitId() + " parent=" + ((View) v).getParent();
            System.out.println("EXPLORE ad " + n + " = " + v + extra);
        }
        System.out.println("EXPLORE market " + YinzMenuActivity.marketStatus());
        if (b != null) {
            b.performClick();
            AppHarness.settle(2000);
            Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            System.out.println("EXPLORE started service " + s + " url=" + RadioService.url + " playing=" + RadioService.PLAYING);
        }
    }
}
