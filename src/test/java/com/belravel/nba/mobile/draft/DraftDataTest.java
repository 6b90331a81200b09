/*
 * Builds the draft feed models straight from XML strings, with no server or screen, and checks
 * what the draft screens read from them. DraftResultsData gets two documents: one with its picks
 * inside a Picks element and one with a pick directly under Draft. Both layouts must count their
 * picks, and the same object gathers the team, position and college sets that the filters offer.
 * Rating.Stars is checked for rounding, clamping, bad input and a round trip, and PickDetailData
 * for its title fallback and rating.
 */
package com.belravel.nba.mobile.draft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.draft.analysis.PickDetailData;
import com.belravel.nba.mobile.draft.results.data.DraftResultsData;
import com.belravel.nba.mobile.draft.results.data.Rating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** The draft feeds' rules: picks with or without a Picks wrapper, the filter sets, the rating stars. */
@RunWith(RobolectricTestRunner.class)
public class DraftDataTest {

    @Test
    public void picksFiltersAndRatingsAreReadAsTheScreensUseThem() {
        // The second pick has no Title or College and an empty Position. That is the pick expected
        // to be unpicked and to add nothing to posSet.
        DraftResultsData wrapped = new DraftResultsData(NodeFactory.nodeFromString(
                "<Draft DefaultTeam='AAA'><Picks><Pick Id='1' TriCode='AAA' Title='X' Position='G' College='Tech'/>"
                        + "<Pick Id='2' TriCode='BBB' Position='' /></Picks></Draft>"));
        DraftResultsData bare = new DraftResultsData(NodeFactory.nodeFromString("<Draft><Pick Id='1' Title='X'/></Draft>"));
        assertEquals(2, wrapped.size());
        assertEquals(1, bare.size());
        assertEquals("AAA", wrapped.defaultTeam);
        // The feed gives no round, so the default round is expected as an empty string, not null.
        assertEquals("", wrapped.defaultRound);
        // an upcoming pick has no player; empty positions and colleges are no filter choice
        assertTrue(wrapped.get(0).isPicked());
        assertFalse(wrapped.get(1).isPicked());
        assertEquals(new HashSet<>(Arrays.asList("AAA", "BBB")), wrapped.teamSet);
        assertEquals(new HashSet<>(Arrays.asList("G")), wrapped.posSet);
        assertEquals(new HashSet<>(Arrays.asList("Tech")), wrapped.collegeSet);

        // averages round down to half stars and stay within 0..5; what does not parse is 0
        assertEquals(Rating.Stars.STARS_3_5, Rating.Stars.fromString("3.7"));
        assertEquals(Rating.Stars.STARS_5_0, Rating.Stars.fromString("7"));
        assertEquals(Rating.Stars.STARS_0_0, Rating.Stars.fromString("-1"));
        assertEquals(Rating.Stars.STARS_0_0, Rating.Stars.fromString("n/a"));
        // Every Stars value must come back unchanged from toNetworkString followed by fromString,
        // so any new value needs a network string that parses back to itself.
        for (Rating.Stars stars : Rating.Stars.values()) {
            assertEquals(stars, Rating.Stars.fromString(stars.toNetworkString()));
        }

        // a pick's analysis: title falls back to the name; the rating shows only when asked
        PickDetailData detail = new PickDetailData(NodeFactory.nodeFromString(
                "<Root><Pick Id='9'><Name>Lee</Name><Rating Average='2' Votes='5' /></Pick></Root>"));
        assertEquals("9", detail.id);
        assertEquals("Lee", detail.title);
        assertEquals(Rating.Stars.STARS_2_0, detail.rating.stars);
        assertFalse(detail.rating.show);
    }
}
