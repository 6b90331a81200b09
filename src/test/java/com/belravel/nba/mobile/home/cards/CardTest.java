/*
 * Checks how a Card parsed from XML behaves under Robolectric. A template card hands out repeat
 * cards that share its parameters and use up its repetition budget. Its resolved preset changes
 * with the items set on it. A Views card keeps only the views and buttons whose links the app can
 * open. Every case builds its own cards through the card helper, so no test depends on the state
 * left by another.
 */
package com.belravel.nba.mobile.home.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.NodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

/** The rules a card of a card list feed follows: its repetitions, preset, views and buttons. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

    /**
     * Parses the XML text into a node and wraps it in a Card, as the feed parser does for each
     * card element.
     */
    private static Card card(String xml) {
        return new Card(NodeFactory.nodeFromString(xml));
    }

    @Test
    public void repetitionsAreCountedOnTheTemplateAndStopWithAZeroCluster() {
        // RepetitionMaxLength of 2: two repeat cards use up the budget.
        Card limited = card("<Card Type=\"Single\" ContentType=\"Media\"><AnalyticsID>r</AnalyticsID>"
                + "<Parameters><RepetitionMaxLength>2</RepetitionMaxLength></Parameters></Card>");
        // A repeat card is flagged as repeated, starts with no data and holds the very same
        // Parameters object as its template, so the remaining count is kept on the template's
        // parameters and shared by all repeats.
        Card first = limited.newRepeatCard();
        assertTrue(first.repeated);
        assertNull(first.getData());
        assertSame(limited.getParameters(), first.getParameters());
        assertTrue(limited.hasRepetitionsRemaining());
        limited.newRepeatCard();
        assertFalse(limited.hasRepetitionsRemaining());
        // A third call past the limit leaves the count at 0 rather than taking it below zero.
        limited.newRepeatCard();
        assertEquals(0, limited.getParameters().getRepetitionsRemaining());

        // With no RepetitionMaxLength there is no budget to spend: ten repeats still leave
        // repetitions remaining.
        Card unlimited = card("<Card Type=\"Single\" ContentType=\"Media\"><Parameters/></Card>");
        for (int i = 0; i < 10; i++) {
            unlimited.newRepeatCard();
        }
        assertTrue(unlimited.hasRepetitionsRemaining());

        // A Cluster of 0 means no repetitions at all, even before any repeat card has been made.
        Card noCluster = card("<Card Type=\"Single\" ContentType=\"Media\"><Parameters><Cluster>0</Cluster></Parameters></Card>");
        assertFalse(noCluster.hasRepetitionsRemaining());
    }

    @Test
    public void thePresetFollowsTheItemsConditionsAndUnsupportedLinksAreDropped() {
        // One preset with no condition serves as the default; the other two apply only when the
        // items meet their OverrideCondition, ranked by Priority.
        String style = "<Style><Presets><Preset>B1</Preset><Preset OverrideCondition=\"live\" Priority=\"2\">A15</Preset>"
                + "<Preset OverrideCondition=\"featured\" Priority=\"1\">A1</Preset></Presets></Style>";
        Card single = card("<Card Type=\"Single\" ContentType=\"Media\"><Parameters/>" + style + "</Card>");
        assertEquals("B1", single.getResolvedPreset());
        // This item's CardData names both conditions, so both conditional presets match.
        MediaItem live = new MediaItem(NodeFactory.nodeFromString(
                "<Item Type=\"V\"><Id>1</Id><CardData OverrideConditions=\"live,featured\"/></Item>"));
        single.setData(new ArrayList<>(Collections.singletonList(live)));
        assertEquals("A1", single.getResolvedPreset());   // both conditions met: the lower Priority wins
        // An item without CardData meets no condition, so the resolution falls back to the
        // unconditioned B1.
        MediaItem plain = new MediaItem(NodeFactory.nodeFromString("<Item Type=\"N\"><Id>2</Id></Item>"));
        single.setData(new ArrayList<>(Collections.singletonList(plain)));
        assertEquals("B1", single.getResolvedPreset());

        // Same style and same live item, but on a Carousel card the conditions do not take effect
        // and the default B1 stays.
        Card carousel = card("<Card Type=\"Carousel\" ContentType=\"Media\"><Parameters/>" + style + "</Card>");
        carousel.setData(new ArrayList<>(Collections.singletonList(live)));
        assertEquals("B1", carousel.getResolvedPreset());

        // The first view links to an unknown screen and the second has an unknown type, so both
        // are dropped. The third lists two URLs; the unknown one is skipped and the next one is
        // kept. The button with the unknown link is dropped too.
        Card views = card("<Card Type=\"Single\" ContentType=\"Views\"><Parameters><ID>v</ID></Parameters>"
                + "<Header><Link><Label>MORE</Label></Link></Header><Views>"
                + "<View Type=\"Standings\"><URL>yc://feature/NO_SUCH_SCREEN</URL></View>"
                + "<View Type=\"Nothing\"><URL>yc://feature/STANDINGS</URL></View>"
                + "<View Type=\"GameFlow\"><URLs><URL>yc://feature/NO_SUCH_SCREEN</URL><URL>yc://feature/GAME?id=1</URL></URLs></View>"
                + "</Views><Buttons><Button><Title>Tickets</Title><URL>yc://feature/TICKETS</URL></Button>"
                + "<Button><Title>Gone</Title><URL>yc://feature/NO_SUCH_SCREEN</URL></Button></Buttons></Card>");
        // A Header that holds only a Link, with no Title, still counts as a header.
        assertTrue(views.hasHeader());
        assertEquals(1, views.views.length);
        assertEquals(View.ViewType.GameFlow, views.views[0].type);
        assertEquals("yc://feature/GAME?id=1", views.views[0].URL);
        // The kept GameFlow view is what sets containsStats on this card.
        assertTrue(views.containsStats);
        assertEquals(1, views.buttons.length);
        assertEquals("Tickets", views.buttons[0].title);
    }
}
