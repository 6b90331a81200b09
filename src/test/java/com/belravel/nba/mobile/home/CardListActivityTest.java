/*
 * Each test opens a yc link through the CardScreens helpers and reads every card's texts with
 * cards(). It checks those texts against the feeds that the shared data server hands out, then
 * taps a card or a view inside one and checks the Intent that comes back. The server is started
 * once before any test and stopped after the last one, so all tests read the same feeds. Every
 * test must call open, or start the app, before it reads or taps cards.
 */
package com.belravel.nba.mobile.home;

import static com.belravel.nba.mobile.home.CardScreens.card;
import static com.belravel.nba.mobile.home.CardScreens.cards;
import static com.belravel.nba.mobile.home.CardScreens.findText;
import static com.belravel.nba.mobile.home.CardScreens.open;
import static com.belravel.nba.mobile.home.CardScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.ScreenColors;
import com.belravel.nba.mobile.accounts.SSOLandingActivity;
import com.belravel.nba.mobile.calendar.events.EventDetailActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.standings.StandingsActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The card list screen (yc://feature/CARDS?path=...) for each family of card presets: the list
 * loads its feed and the feeds of its sources and cards from the data server, every card shows
 * its item, and a tap does what the card's code says.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Every screen opened below loads its feeds from this server, so it has to be running
        // before the first test.
        CardScreens.startServer();
    }

    @AfterClass
    public static void stop() {
        // Runs once, after every test in the class has finished with the shared server.
        AppHarness.stopServer();
    }

    /**
     * Passes when every given text is somewhere in the card's texts, whatever the order and
     * whatever other texts the card has. For example, the card ["VIDEO", "Story 2", "May 2, 2024"]
     * passes for "VIDEO" and "May 2, 2024". The failure message shows both the card and the texts
     * that were looked for.
     */
    private static void assertShows(List<String> card, String... texts) {
        assertTrue(card + " lacks " + Arrays.toString(texts), card.containsAll(Arrays.asList(texts)));
    }

    /**
     * Looks only at the card's direct children, so an image nested deeper does not count. A card
     * that is not a ViewGroup fails the cast.
     */
    private static boolean hasBackgroundImage(View card) {
        for (int i = 0; i < ((ViewGroup) card).getChildCount(); i++) {
            if (((ViewGroup) card).getChildAt(i) instanceof ImageView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mediaCardsShowTheStoriesOfTheirSource() {
        // The title parameter of the link becomes the screen's title.
        Activity screen = open("yc://feature/CARDS?path=/Cards/Media&title=Media");
        assertTrue(screen instanceof CardListActivity);
        assertEquals("Media", screen.getTitle().toString());

        // A1 .. C7 and NFL_A1 .. NFL_A6: each card takes the next story of the source
        List<List<String>> cards = cards(screen);
        // The loop expects card i to show story i + 1, so card 0 shows "Story 1" and card 36 shows
        // "Story 37". Any change in how stories are handed to cards, or in their order, fails
        // here.
        assertEquals(37, cards.size());
        for (int i = 0; i < cards.size(); i++) {
            assertShows(cards.get(i), "Story " + (i + 1));
        }
        // The second card's date includes the year, while the third card's date does not.
        assertShows(cards.get(1), "VIDEO", "May 2, 2024");
        assertShows(cards.get(2), "AUDIO", "May 3");

        // Tapping a whole media card opens the article of the story that card shows.
        Intent opened = tap(screen, card(screen, 0));
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("m1", opened.getStringExtra("news activity extra article id"));
    }

    @Test
    public void scheduleCardsShowTheGamesOfTheSchedule() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Schedule");
        List<List<String>> cards = cards(screen);
        // One entry per card in the Schedule feed, in feed order; each trailing comment names the
        // preset the card comes from.
        assertEquals(11, cards.size());
        assertShows(cards.get(0), "Knicks Gaming", "78", "71");          // D1, final game
        assertShows(cards.get(1), "CLC", "5/12");                        // D2
        assertShows(cards.get(2), "Q3 4:12", "50", "44");                // D12, live game
        assertShows(cards.get(3), "HCG", "FINAL", "L");                  // D14
        assertShows(cards.get(4), "B5G", "5/16");                        // D21
        assertShows(cards.get(5), "WGS @ KGG", "Kings Court");           // H10
        assertShows(cards.get(6), "Warriors Gaming Squad", "Knicks Gaming"); // D1B, box score
        assertShows(cards.get(7), "NEXT GAME");                          // D10
        assertShows(cards.get(8), "(3-2)", "(4-1)", "71", "78");         // D11
        assertShows(cards.get(9), "KNG", "WGS", "71", "78");             // D13
        assertShows(cards.get(10), "KGG", "LAST 6 GAMES");               // F9, schedule list

        // The first card is the final game, and tapping it opens the game stats screen for that
        // game's id.
        Intent opened = tap(screen, card(screen, 0));
        assertEquals(GameStatsTabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("g1", opened.getStringExtra("Game stats tab activity extra game id"));
    }

    @Test
    public void scheduleCardWeekHeaderCanBeReadOnItsStrip() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Schedule");
        // Called only so that the list is loaded before one of its cards is looked up.
        cards(screen);
        // The header text must be readable against the colour of the strip it sits on.
        ScreenColors.assertReadable(findText(card(screen, 0), "WEEK 9 FINAL"));    // D1
    }

    @Test
    public void byeWeekScheduleCardCanBeRead() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Bye");
        // The card is read as a whole instead of being checked for a fixed date.
        List<String> card = cards(screen).get(0);                        // D21, the date of the bye
        // The bye card must show exactly one text.
        assertEquals(1, card.size());
        // Because the test reads back whatever date the card shows, only readability is checked
        // here, not the date's value.
        ScreenColors.assertReadable(findText(card(screen, 0), card.get(0)));
    }

    @Test
    public void gameStatsCardsShowTheGame() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/GameStats");
        List<List<String>> cards = cards(screen);
        assertEquals(15, cards.size());
        assertShows(cards.get(0), "FIELD GOAL %", "44.1%", "48.3%");     // G28
        assertShows(cards.get(1), "REBOUNDS", "31", "36");               // G32
        assertShows(cards.get(2), "SCORE BY QUARTER", "71", "78");       // E1
        assertShows(cards.get(3), "WGS guard hits a three");             // E2
        assertShows(cards.get(4), "Bo Center", "19 PTS", "Ace Guard");   // F25
        assertShows(cards.get(5), "Ace Guard", "24 PTS");                // E7
        assertShows(cards.get(6), "3-2", "3-0", "1-1");                  // E8
        assertShows(cards.get(7), "ASSISTS", "15", "19");                // E6
        assertShows(cards.get(8), "KNG", "18", "16", "WGS", "21");       // G30
        assertShows(cards.get(9), "Points: 19 PTS");                     // G50
        assertShows(cards.get(10), "KNG @ WGS", "Recap: WGS hold off KNG"); // B22
        assertShows(cards.get(11), "PLAYER STATS", "Bo Center", "19", "12"); // F22
        assertShows(cards.get(12), "GAME FLOW", "71", "78");             // G21
        assertShows(cards.get(13), "INJURY REPORT", "Cal Forward", "Wrist sprain", "OUT"); // G51
        assertShows(cards.get(14), "DAY", "HOUR", "MIN", "SEC");         // E23

        // Card 13 is the injury report, and tapping it opens the player it lists.
        Intent opened = tap(screen, card(screen, 13));
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra(PlayerActivity.EXTRA_ID));
    }

    @Test
    public void teamAndPlayerStatsCardsShowTheirStats() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/TeamStats");
        List<List<String>> cards = cards(screen);
        assertEquals(15, cards.size());
        assertShows(cards.get(0), "POINTS", "78.4", "League 74.0");      // F4
        assertShows(cards.get(1), "SQUAD LEADERS", "Ben Doyle", "8.9 RPG"); // F11
        assertShows(cards.get(2), "Alex Carter", "18.2 PPG");            // E7T
        assertShows(cards.get(3), "45.0", "47.1", "36.4");               // F10T
        assertShows(cards.get(4), "78.2", "76.5");                       // F23T
        assertShows(cards.get(5), "REBOUNDS", "35.2", "41.2");           // G32T
        assertShows(cards.get(6), "POINTS", "1. Alex Carter", "2. Ben Doyle"); // F5, first category
        assertShows(cards.get(7), "ASSISTS", "9.3");                     // F5B, second category
        assertShows(cards.get(8), "Alex Carter", "Carter led the league in assists in his second season."); // F3
        assertShows(cards.get(9), "01/02/1998", "State");                // F8
        assertShows(cards.get(10), "SEASON 5", "KNG", "21");             // F12
        assertShows(cards.get(11), "CAREER", "15.9");                    // F13
        assertShows(cards.get(12), "SEASON 5", "05/01");                 // F17
        assertShows(cards.get(13), "Highlights", "Standings", "Settings"); // F6
        assertShows(cards.get(14), "Highlights", "Standings", "Settings"); // F6B

        // The tap goes to a single leader row inside the card, not to the card itself, so each row
        // carries its own player id.
        Intent opened = tap(screen, findText(card(screen, 6), "2. Ben Doyle"));
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getStringExtra(PlayerActivity.EXTRA_ID));
    }

    @Test
    public void gameLogCardOfAPlayerWithoutGamesStaysBlank() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Rookie");
        List<List<String>> cards = cards(screen);
        // Both cards are still in the list even though the player has no games.
        assertEquals(2, cards.size());
        assertShows(cards.get(0), "Eli Grant", "03/04/2003");            // F8
        // The game log card shows no heading while there are no games to list.
        assertFalse(cards.get(1).contains("GAME LOG"));                  // F12, no games yet
    }

    @Test
    public void topCategoriesCardKeepsTheCategoriesTheFanChose() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Categories");
        // The chosen categories come first, in order, followed by the "+" and "EDIT" tiles.
        assertEquals(Arrays.asList("Highlights", "Standings", "Settings", "+", "EDIT"), CardScreens.texts(card(screen, 0)));
        Intent link = tap(screen, findText(card(screen, 0), "Standings"));
        assertEquals(StandingsActivity.class.getName(), link.getComponent().getClassName());

        // the edit tile opens the category editor; the fan drops one category
        assertNull(tap(screen, findText(card(screen, 0), "+")));
        // The editor is a child of the list fragment in rootView, so it is looked up through that
        // fragment's child manager by its tag.
        Fragment list = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.rootView);
        DialogFragment editor = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("edit categories");
        assertTrue(editor.getDialog().isShowing());
        View editorView = editor.getView();
        assertNotNull(findText(editorView, "Highlights"));
        // Tapping a category in the editor drops it, and DONE applies the change to the card.
        tap(screen, findText(editorView, "Standings"));
        tap(screen, findText(editorView, "DONE"));
        // The remaining categories keep their order, and the "+" and "EDIT" tiles still come last.
        assertEquals(Arrays.asList("Highlights", "Settings", "+", "EDIT"), CardScreens.texts(card(screen, 0)));
    }

    @Test
    public void rosterCardsShowThePlayers() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Roster");
        List<List<String>> cards = cards(screen);
        assertEquals(4, cards.size());
        assertShows(cards.get(0), "Alex Carter", "#7 6-3, 190");         // F2
        assertShows(cards.get(1), "Ben Doyle", "23", "F");               // F35
        assertShows(cards.get(2), "Cole Evans", "#1 7-0, 250");          // F7
        assertShows(cards.get(3), "Dan Fox", "Guard", "#30");            // F71

        // Tapping the player's name opens that player's screen with the roster entry's id.
        Intent opened = tap(screen, findText(card(screen, 0), "Alex Carter"));
        assertEquals(PlayerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra(PlayerActivity.EXTRA_ID));
    }

    @Test
    public void eventCardsShowTheEventsAndTheirButtons() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Events");
        List<List<String>> cards = cards(screen);
        assertEquals(4, cards.size());
        assertShows(cards.get(0), "Fan Meetup", "Jun 1, 2024", "RSVP");  // H1
        assertShows(cards.get(1), "Draft Watch Party", "Main Stage");    // H2
        assertShows(cards.get(2), "WGS vs KNG", "Arena");                // H3
        assertShows(cards.get(3), "Autograph Session", "Team Store");    // H7

        // The RSVP button opens a web page, while a tap elsewhere on an event card opens the
        // event's detail screen.
        Intent button = tap(screen, findText(card(screen, 0), "RSVP"));
        assertEquals(WebActivity.class.getName(), button.getComponent().getClassName());
        Intent event = tap(screen, card(screen, 1));
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
    }

    @Test
    public void signInCardsShowTheSignedOutState() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/SSO");
        List<List<String>> cards = cards(screen);
        assertEquals(2, cards.size());
        assertShows(cards.get(0), "Welcome, Fan!", "SIGN IN", "SETTINGS"); // H15
        // With no signed-in fan the second card shows no text at all.
        assertEquals(Arrays.asList(), cards.get(1));                     // H16: no form without a signed in fan

        // Tapping the sign-in button opens the sign-in landing screen.
        Intent opened = tap(screen, findText(card(screen, 0), "SIGN IN"));
        assertEquals(SSOLandingActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void signInCardWithoutDataEntriesShowsNoButtons() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/SSOPlain");
        List<List<String>> cards = cards(screen);
        assertEquals(1, cards.size());
        // Without data entries the card still shows, but it has no sign-in button.
        assertFalse(cards.get(0).contains("SIGN IN"));                   // H15 without <Data>
    }

    @Test
    public void adCardShowsTheInlineAdAndOpensItsLink() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Ads&title=Ads");
        // The ad is counted through the adapter rather than through cards(), because the ad card
        // shows an image rather than text.
        assertEquals(1, CardScreens.list(screen).getAdapter().getItemCount());
        // this list's style hides the title bar
        assertFalse(AppHarness.visibleTexts(screen).contains("Ads"));
        View ad = card(screen, 0);
        // The image ad is shown, and the container for a loaded ad view stays hidden.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_image).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_view_container).getVisibility());

        // Tapping the ad opens its link in the web screen.
        Intent opened = tap(screen, ad);
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/store.html", opened.getStringExtra("Web activity extra url"));
    }

    @Test
    public void webAndStandingsCardsShowThePageAndTheTable() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/WebStandings");
        List<List<String>> cards = cards(screen);
        assertEquals(3, cards.size());
        assertShows(cards.get(0), "From the Studio");                    // the web card's header
        // The web card puts its WebView as the first child of card_web_container, and the
        // Robolectric shadow reports the last URL that WebView loaded.
        ViewGroup web = card(screen, 1).findViewById(R.id.card_web_container);
        assertEquals("http://127.0.0.1:8765/api/Web/Studio.html",
                shadowOf((WebView) web.getChildAt(0)).getLastLoadedUrl());
        // The standings card shows both team names with their values from the table.
        assertShows(cards.get(2), "Warriors Gaming Squad", "Knicks Gaming", "W", "10", "8");
    }

    @Test
    public void carouselPagerAndGridCardsShowSeveralItems() {
        Activity screen = open("yc://feature/CARDS?path=/Cards/Carousel");
        List<List<String>> cards = cards(screen);
        assertEquals(6, cards.size());
        assertShows(cards.get(0), "Latest", "ALL NEWS");                 // header of the carousel
        assertShows(cards.get(1), "Story 1", "Story 2", "Story 3");      // B7 carousel
        assertShows(cards.get(2), "Story 4", "Story 5");                 // A15 pager
        assertShows(cards.get(3), "KNG", "CLC", "PGT", "HCG", "B5G");    // D2 schedule carousel
        assertShows(cards.get(4), "Alex Carter", "Dan Fox");             // F2 roster carousel
        assertShows(cards.get(5), "Story 6", "Story 9");                 // B1 grid
        // the carousel and the grid show their own background image behind their items
        assertTrue(hasBackgroundImage(card(screen, 1)));
        assertTrue(hasBackgroundImage(card(screen, 5)));

        Intent link = tap(screen, findText(card(screen, 0), "ALL NEWS"));
        // ALL NEWS opens another card list, handing it the Media path through LOADING_PATH.
        assertEquals(CardListActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("/Cards/Media", link.getStringExtra(CardListActivity.LOADING_PATH));
        // Tapping a single story inside the carousel opens that story's article.
        Intent item = tap(screen, findText(card(screen, 1), "Story 1"));
        assertEquals(NewsActivity.class.getName(), item.getComponent().getClassName());
    }

    @Test
    public void homeListLoadsTheCardsThatHaveTheirOwnFeed() {
        // Goes through the app's normal start, with no yc link, and takes the activity it lands
        // on.
        Activity home = AppHarness.startApp(20000).get();
        assertTrue(home instanceof NBAHomeActivity);
        List<List<String>> cards = cards(home);
        // Only two cards load here, the standings card and the recap card, both checked below.
        assertEquals(2, cards.size());
        assertShows(cards.get(0), "Warriors Gaming Squad", "Knicks Gaming", "10", "8"); // standings
        assertShows(cards.get(1), "KNG @ WGS", "Recap: WGS hold off KNG");              // B22
    }
}
