/*
 * Places the widget through Robolectric's widget manager, then checks its texts and what a tap on
 * it starts. A second test checks HomeWidgetData parsing on its own. The first test depends on the
 * served feed and media data. The second builds its XML in place and needs no server.
 */
package com.belravel.nba.mobile.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

/**
 * The home screen widget reads its slots from the home feed's Widget element (nav data:
 * api/home) and shows the first item of the media group a slot names (api/media/list/w1).
 */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetV2Test {

    @BeforeClass
    public static void serve() throws Exception {
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void placedWidgetShowsTheMediaItemOfTheHomeFeedsSlot() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // createWidget creates the provider and lays out widget_single for a new id; settle then
        // gives the slot's media item time to load before the view is read.
        int id = widgets.createWidget(AppWidgetV2.class, R.layout.widget_single);
        AppHarness.settle(4000);

        View widget = widgets.getViewFor(id);
        List<String> texts = NavScreens.texts(widget);
        assertTrue(texts.toString(), texts.contains("Widget highlight clip"));
        // a tap starts the app and plays the item
        View item = widget.findViewById(R.id.widget_media_root);
        item.performClick();
        List<String> started = new java.util.ArrayList<>();
        // A tap may start several screens, so every recorded start is drained until
        // getNextStartedActivity gives null. Each start is kept as its screen and action, and the
        // home screen with no action and an intent with action MEDIA_ITEM_1 must both be there.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(NavScreens.screen(i) + " " + i.getAction());
        }
        assertTrue(started.toString(), started.contains(NBAHomeActivity.class.getName() + " null"));
        assertTrue(started.toString(), started.stream().anyMatch(s -> s.endsWith(" MEDIA_ITEM_1")));
    }

    @Test
    public void widgetSlotsKeepTheirOrderAndUnknownTypesLoad() {
        // Type matches without regard to case, so schedule gives SCHEDULE. An unknown type such as
        // POLL gives LOADING rather than failing, and the second View loads without an Id.
        HomeWidgetData data = new HomeWidgetData(NodeFactory.nodeFromBytes(
                "<Widget><View Type=\"schedule\" Id=\"9\"/><View Type=\"POLL\"/></Widget>".getBytes()));
        assertEquals(WidgetViewType.SCHEDULE, data.first.type);
        assertEquals("9", data.first.id);
        assertEquals(WidgetViewType.LOADING, data.second.type);
        // With no View elements the first slot stays null.
        assertEquals(null, new HomeWidgetData(NodeFactory.nodeFromBytes("<Widget/>".getBytes())).first);
    }
}
