/*
 * Loads Source objects from the local test server that CardScreens starts, and checks what they
 * hold and hand out. Source.load is a suspend function, so loaded runs it to completion with
 * runBlocking before any assertion. extractItems takes items out of the source's data list, so the
 * order of calls matters. The exception is a TeamStats source, whose item stays in place and is
 * given to every caller.
 */
package com.belravel.nba.mobile.home.sources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.home.CardScreens;
import com.belravel.nba.mobile.home.cards.Card;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** A card list's data source: which items of its feed it serves, and to how many cards. */
@RunWith(RobolectricTestRunner.class)
public class SourceTest {

    /**
     * The server must be running before any source loads, and is stopped once all tests are done.
     */
    @BeforeClass
    public static void server() throws Exception {
        CardScreens.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    private static Source loaded(Source source) throws InterruptedException {
        // Runs the coroutine with an empty context and blocks the test thread until load resumes
        // the continuation it is given.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> source.load(continuation));
        return source;
    }

    /**
     * Builds a Media source for the /Media/Cards feed, with the range elements passed in as raw
     * XML, or none at all when the string is empty.
     */
    private static Source media(String range) throws InterruptedException {
        return loaded(new Source(NodeFactory.nodeFromString("<Source ContentType=\"Media\"><ID>news</ID><Parameters>"
                + "<Path>/Media/Cards</Path>" + range + "</Parameters></Source>")));
    }

    @Test
    public void aSourceServesItsRangeOnceUnlessItsItemsAreKept() throws Exception {
        // the end index is inclusive: items 1 to 3 of the feed
        Source news = media("<SourceStartIndex>1</SourceStartIndex><SourceEndIndex>3</SourceEndIndex>");
        // Start 1 and inclusive end 3 give three items.
        assertEquals(3, news.getData().size());
        // Takes the first two remaining items in feed order and removes them from the data list.
        List<Object> two = news.extractItems(2);
        assertEquals("Story 2", ((MediaItem) two.get(0)).title);
        assertEquals("Story 3", ((MediaItem) two.get(1)).title);
        // Asking for 5 with one left returns just that one item.
        assertEquals(1, news.extractItems(5).size());
        assertTrue(news.getData().isEmpty());

        // With no range the whole test feed is kept, which holds 37 items.
        assertEquals(37, media("").getData().size());
        // A start index past the end of the feed leaves the source empty.
        assertTrue(media("<SourceStartIndex>40</SourceStartIndex>").getData().isEmpty());
        // A path the server does not serve leaves the data empty; load does not throw out of
        // runBlocking.
        assertTrue(loaded(new Source(Card.ContentType.Media, "/No/Such/Feed")).getData().isEmpty());

        // team stats are kept: every card of the source gets the same item
        Source team = loaded(new Source(Card.ContentType.TeamStats, "/Team/Cards"));
        // A source built from a content type and a path gets TeamStatsUrl as its id, not an ID
        // element.
        assertEquals("TeamStatsUrl", team.getId());
        // Two calls return the same instance, and the data list still holds its one item
        // afterwards.
        assertSame(team.extractItems(1).get(0), team.extractItems(1).get(0));
        assertEquals(1, team.getData().size());
    }
}
