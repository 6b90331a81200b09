/*
 * Checks DataConverter.flattenResponse, which turns a parsed feed node, or an object already
 * built, into the flat list of items that cards show. The content type chooses how the input is
 * split: one item per game across all schedule sections, one per injury, or one per leader
 * category. Some content types yield nothing.
 */
package com.belravel.nba.mobile.home.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.util.LeaderCategory;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.injury.InjuryPlayer;
import com.belravel.nba.mobile.schedule.data.ScheduleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** How a card feed becomes the items of the cards. */
@RunWith(RobolectricTestRunner.class)
public class DataConverterTest {

    private final DataConverter converter = new DataConverter();

    /**
     * Parses the XML and flattens it for the given content type.
     */
    private List<Object> flatten(String xml, Card.ContentType type) {
        return converter.flattenResponse(NodeFactory.nodeFromString(xml), type);
    }

    @Test
    public void feedsAreSplitIntoOneItemPerGameInjuryOrCategory() {
        // There are three games across two sections; DefaultGameId g2 marks the second game as the
        // default.
        List<Object> games = flatten("<Schedule DefaultGameId=\"g2\"><Team Id=\"1\" TriCode=\"WGS\"/>"
                + "<Section Heading=\"MAY\"><Game><Id>g1</Id></Game><Game><Id>g2</Id></Game></Section>"
                + "<Section Heading=\"JUNE\"><Game><Id>g3</Id></Game></Section></Schedule>", Card.ContentType.GameSchedule);
        assertEquals(3, games.size());
        ScheduleGame second = (ScheduleGame) games.get(1);
        assertEquals("WGS", second.team.tricode);        // the schedule's own team, for every game
        // Each game takes the Heading of the section it was found in, so the third game gets JUNE.
        assertEquals("MAY", second.gameSectionHeading);
        assertTrue(second.isDefault);
        assertFalse(((ScheduleGame) games.get(0)).isDefault);
        assertEquals("JUNE", ((ScheduleGame) games.get(2)).gameSectionHeading);

        // One InjuryPlayer per Injury element, in feed order, with its id read from PlayerId.
        List<Object> injuries = flatten("<Report><Injuries><Injury PlayerId=\"7\" Name=\"A\"/><Injury PlayerId=\"8\" Name=\"B\"/>"
                + "</Injuries></Report>", Card.ContentType.PlayerInjuries);
        assertEquals(2, injuries.size());
        assertEquals("8", ((InjuryPlayer) injuries.get(1)).id);

        // One LeaderCategory per Category element, in order, titled from the Title attribute.
        List<Object> leaders = flatten("<Team Id=\"1\"><Categories><Category Title=\"Points\"/><Category Title=\"Assists\"/>"
                + "</Categories></Team>", Card.ContentType.TeamStatsLeaders);
        assertEquals("Assists", ((LeaderCategory) leaders.get(1)).title);

        // A Web card gets no items from its feed.
        assertTrue(flatten("<Page/>", Card.ContentType.Web).isEmpty());
        ProfileData profile = new ProfileData();
        // A ProfileData object, not a node, becomes a single item for an SSOProfile card, but
        // yields nothing for a Media card.
        assertEquals(1, converter.flattenResponse(profile, Card.ContentType.SSOProfile).size());
        assertTrue(converter.flattenResponse(profile, Card.ContentType.Media).isEmpty());
    }
}
