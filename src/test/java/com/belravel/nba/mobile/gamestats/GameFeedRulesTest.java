/*
 * Checks, without any server, the two things the game screens rest on. The first is which activity
 * YCUrlResolver maps each game, scores and schedule feature to, and with what extras. The second
 * is how the box score, plays, scores and schedule archive models read their XML, including the
 * defaults they fall back to when elements or attributes are missing. Each feed test builds its
 * model directly from an XML string.
 */
package com.belravel.nba.mobile.gamestats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.plays.PlayByPlayFragment;
import com.belravel.nba.mobile.gamestats.plays.data.Play;
import com.belravel.nba.mobile.gamestats.plays.data.PlaysData;
import com.belravel.nba.mobile.schedulearchive.ScheduleArchiveActivity;
import com.belravel.nba.mobile.schedulearchive.model.GamesData;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.scores.data.Game;
import com.belravel.nba.mobile.scores.data.ScoresData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the game, scores and schedule screens rest on: which screen the app's resolver opens for
 * their links, and how their feeds are read.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFeedRulesTest {

    /**
     * A short alias for NodeFactory.nodeFromString that keeps the feed strings readable.
     */
    private static Node xml(String xml) {
        return NodeFactory.nodeFromString(xml);
    }

    @Test
    public void gameScoresAndScheduleLinksOpenTheirScreens() {
        // All five feature names must resolve to the tab activity. The id must be put under both
        // the tab activity's extra key and GameStatsActivity's.
        for (String feature : new String[]{"GAME", "BOX_SCORE", "BOXSCORE", "GAMESTATS", "GAME_STATS"}) {
            Intent intent = GameScreens.resolve("yc://feature/" + feature + "?id=42");
            assertEquals(feature, GameStatsTabActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("42", intent.getStringExtra(GameStatsTabActivity.EXTRA_GAME_ID));
            assertEquals("42", intent.getStringExtra(GameStatsActivity.EXTRA_GAME_ID));
        }
        assertEquals(ScoresActivity.class.getName(), GameScreens.resolve("yc://feature/SCORES?id=3").getComponent().getClassName());
        // The year comes from the link's year parameter. The next line checks that, when the link
        // has no year, the extra is left out entirely rather than set empty.
        Intent archive = GameScreens.resolve("yc://feature/SCHEDULE_ARCHIVE?year=2019");
        assertEquals(ScheduleArchiveActivity.class.getName(), archive.getComponent().getClassName());
        assertEquals("2019", archive.getStringExtra(ScheduleArchiveActivity.EXTRA_YEAR));
        assertFalse(GameScreens.resolve("yc://feature/SCHEDULE_ARCHIVE").hasExtra(ScheduleArchiveActivity.EXTRA_YEAR));
        assertEquals(com.belravel.nba.mobile.calendar.CalendarActivity.class.getName(),
                GameScreens.resolve("yc://feature/SCHEDULE").getComponent().getClassName());
    }

    @Test
    public void boxScoreFeedFallsBackWhereTheFeedIsSilent() {
        // Boxscore is nested under Root, and the away Score is empty while the home team has none.
        // Periods are named by number and by OT, and by the columns T and X.
        BoxScoreData box = new BoxScoreData(xml("<Root><Boxscore><State>live</State><GameState>3RD 2:00</GameState>"
                + "<ClientTeam>A</ClientTeam><AwayTeam Name=\"Aw\" Score=\"\" /><HomeTeam Name=\"Ho\" />"
                + "<Box><Period Name=\"1\" Away=\"3\" Home=\"4\" /><Period Name=\"OT\" Away=\"5\" Home=\"2\" />"
                + "<Period Column=\"T\" Away=\"8\" Home=\"6\" /><Period Column=\"X\" Away=\"9\" /></Box></Boxscore></Root>"), "55");
        // The game id passed to the constructor is kept as given, whatever the feed holds.
        assertEquals("55", box.gameId);
        // With State live and ClientTeam A, box_state is expected to be CURRENT and isHome false.
        assertEquals(BoxScoreData.BoxState.CURRENT, box.box_state);
        assertFalse(box.isHome);
        assertEquals("3RD 2:00", box.boxData.state);
        assertEquals("Aw", box.boxData.awayTeam);
        // The OT period sets hasOT. periods.size() of 3 shows that one of the four Period elements
        // is not kept, and home's FOUR score, never given, reads as "".
        assertTrue(box.boxData.hasOT);
        assertEquals("3", box.boxData.getScore(BoxScoreBoxPeriod.Column.ONE, BoxScoreBoxData.Team.AWAY));
        assertEquals("8", box.boxData.getScore(BoxScoreBoxPeriod.Column.TOTAL, BoxScoreBoxData.Team.AWAY));
        assertEquals("", box.boxData.getScore(BoxScoreBoxPeriod.Column.FOUR, BoxScoreBoxData.Team.HOME));
        assertEquals(3, box.boxData.periods.size());
        // A bare Boxscore root passed without a game id is read too, and POSTPONED is expected to
        // give PREVIEW.
        assertEquals(BoxScoreData.BoxState.PREVIEW, new BoxScoreData(xml("<Boxscore><State>POSTPONED</State></Boxscore>")).box_state);
    }

    @Test
    public void playsFeedSortsPlaysByPeriodAndSide() {
        // A single Period Number 5 holds three plays. The second play overrides its period with 6,
        // and the three plays' teams are Home, a lowercase a and N.
        PlaysData byPeriod = new PlaysData(xml("<Plays><Period Number=\"5\"><Play Team=\"Home\" Scoring=\"true\" />"
                + "<Play Period=\"6\" Team=\"a\" /><Play Team=\"N\">Jump ball</Play></Period></Plays>"));
        // The feed names neither a default tab nor total periods, so "1" and 4 are the model's own
        // defaults.
        assertEquals("1", byPeriod.defaultTab);
        assertEquals(4, byPeriod.totalPeriods);
        // Period 5 is expected to map to OT and period 6 to OT2.
        assertEquals(PlayByPlayFragment.Quarter.OT, PlayByPlayFragment.Quarter.fromPeriod(byPeriod.get(0).get(0).period));
        assertEquals(PlayByPlayFragment.Quarter.OT2, PlayByPlayFragment.Quarter.fromPeriod(byPeriod.get(0).get(1).period));
        // Home gives HOME, a gives AWAY and N gives NEUTRAL. A Play's text content becomes its
        // description.
        assertEquals(Play.PlayType.HOME, byPeriod.get(0).get(0).type);
        assertTrue(byPeriod.get(0).get(0).scoring);
        assertEquals(Play.PlayType.AWAY, byPeriod.get(0).get(1).type);
        assertEquals(Play.PlayType.NEUTRAL, byPeriod.get(0).get(2).type);
        assertEquals("Jump ball", byPeriod.get(0).get(2).description);

        // Plays placed directly under Plays, with no Period wrapper, still form one group, and
        // TotalPeriods replaces the default of 4.
        PlaysData flat = new PlaysData(xml("<Plays><TotalPeriods>2</TotalPeriods><Play Period=\"2\" /></Plays>"));
        assertEquals(1, flat.size());
        assertEquals(2, flat.totalPeriods);
        assertEquals(PlayByPlayFragment.Quarter.Q2, PlayByPlayFragment.Quarter.fromPeriod(flat.get(0).get(0).period));
    }

    @Test
    public void scoresAndArchiveFeedsToleratePartsLeftOut() {
        // No previous or next week is given, and the third Game element is empty.
        ScoresData scores = new ScoresData(xml("<Root><Scores><Week>W</Week><Day Label=\"D\"><Game><Id>1</Id>"
                + "<State>in_progress</State></Game><Game><State>FINAL</State></Game><Game /></Day></Scores></Root>"));
        assertEquals("", scores.weeks.previous);
        assertEquals("", scores.weeks.next);
        // in_progress is expected as CURRENT, FINAL as FINAL and a missing State as PREVIEW. Even
        // the empty game has a home team, with name "".
        assertEquals(Game.State.CURRENT, scores.get(0).get(0).state);
        assertEquals(Game.State.FINAL, scores.get(0).get(1).state);
        assertEquals(Game.State.PREVIEW, scores.get(0).get(2).state);
        assertEquals("", scores.get(0).get(2).home_team.name);

        // An archive with no filters still yields one filter with no items. The game has no
        // opponent element, yet its opponent name reads as "".
        GamesData archive = new GamesData(xml("<Schedule><Games><Game><Id>4</Id><Home>true</Home></Game></Games></Schedule>"));
        assertEquals(1, archive.filtersList.size());
        assertTrue(archive.filtersList.get(0).filterItemsList.isEmpty());
        assertTrue(archive.gamesList.get(0).home);
        assertFalse(archive.gamesList.get(0).isAd());
        assertEquals("", archive.gamesList.get(0).opponent.name);
    }
}
