package com.belravel.nba.mobile.calendar;

import static com.belravel.nba.mobile.custom.FanScreens.findText;
import static com.belravel.nba.mobile.custom.FanScreens.open;
import static com.belravel.nba.mobile.custom.FanScreens.tap;
import static com.belravel.nba.mobile.custom.FanScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.calendar.events.EventsListActivity;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.web.WebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calendar and venue event screens, opened by their YC links against the venue data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class CalendarScreensTest {

    /**
     * Runs once before any test, so every screen loads the same venue data; the server must be up
     * before the first open() call loads from it.
     */
    @BeforeClass
    public static void serve() throws Exception {
        FanScreens.serve("venue");
    }

    @Test
    public void eventsListShowsEveryEventAndOpensWebEvents() {
        // open throws an AssertionError when the resolver gives no intent, so reaching the
        // instanceof check means the link resolved.
        Activity list = open("yc://feature/EVENTS");
        assertTrue(list instanceof EventsListActivity);
        String shown = texts(list);
        // The whole text dump is the assertion message, so a failure shows what the screen did
        // show; since '|' joins neighbouring views, "title|time" proves both appear next to each
        // other in that order.
        assertTrue(shown, shown.contains("Spring Concert|7:30 PM") && shown.contains("Gaming Expo") && shown.contains("Knicks Gaming"));

        ListView listView = list.findViewById(com.belravel.nba2kleague.R.id.list);
        // Row 1 is a web event, so clicking it starts the web screen with the event's page link
        // rather than a native detail screen.
        Intent web = FanScreens.clickItem(list, listView, 1);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/expo.html", web.getStringExtra(WebActivity.EXTRA_URL));
        // a NATIVE event opens nothing from the list
        assertNull(FanScreens.clickItem(list, listView, 0));
    }

    @Test
    public void eventDetailShowsTheEventAndBuysTickets() {
        Activity detail = open("yc://feature/EVENT?id=12");
        String shown = texts(detail);
        assertTrue(shown, shown.contains("Spring Concert") && shown.contains("Doors open at 6 PM."));
        // tap finds the label, climbs to the nearest ancestor with a click listener and returns
        // the intent that click started, here the web screen with the tickets page.
        Intent web = tap(detail, "BUY TICKETS");
        assertEquals("http://127.0.0.1:8765/tickets.html", web.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void venueCalendarShowsTheNextEventsDayAndOpensItsDetail() {
        Activity calendar = open("yc://feature/VENUE_CALENDAR");
        String shown = texts(calendar);
        assertTrue(shown, shown.contains("May 2031") && shown.contains("Spring Concert") && shown.contains("Gaming Expo"));
        // A tapped event on the venue calendar opens the native detail screen, which receives the
        // event id as a string extra.
        Intent detail = tap(calendar, "Spring Concert");
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra(EventDetailActivity.EXTRA_ID));

        // the next month holds the home game against KGC
        tap(calendar, ">");
        // The texts are read again after the tap, because the month is redrawn inside the same
        // activity rather than in a new one.
        shown = texts(calendar);
        assertTrue(shown, shown.contains("June 2031") && shown.contains("KGC"));
    }

    @Test
    public void teamCalendarShowsGamesAndOpensTickets() {
        Activity calendar = open("yc://feature/CALENDAR");
        String shown = texts(calendar);
        assertTrue(shown, shown.contains("April 2031") && shown.contains("W 88-80") && shown.contains("KNICKS GAMING"));
        // Tapping the day number "20" selects that day, and that day's game then appears in the
        // shown texts.
        tap(calendar, "20");
        shown = texts(calendar);
        assertTrue(shown, shown.contains("CELTICS CROSSOVER"));
        Intent web = tap(calendar, "Tickets");
        assertEquals("http://127.0.0.1:8765/tickets.html", web.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void leagueCalendarShowsTheDaysGamesAndOpensTheGame() {
        Activity calendar = open("yc://feature/LEAGUE_CALENDAR");
        String shown = texts(calendar);
        assertTrue(shown, shown.contains("April 2031") && shown.contains("KNICKS|80") && shown.contains("Final"));
        Intent game = tap(calendar, "KNICKS");
        assertNotNull(game);
        // The game id can arrive under either of two extra keys, depending on which game screen
        // the tap opened, so whichever key is present decides which one is read.
        assertEquals("1001", game.getStringExtra(game.hasExtra("Game stats tab activity extra game id")
                ? "Game stats tab activity extra game id" : "Gametracker activity extra game id"));
    }
}
