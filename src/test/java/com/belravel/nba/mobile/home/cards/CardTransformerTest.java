/*
 * Parses one fixed card list feed into a CardsListResponse and checks both the parsed lists and
 * the flat card sequence that CardTransformer.transform builds from them. Main cards carry an
 * Index that sets their position, and the gaps between them are filled with repeat cards from the
 * repetition template. Those repeats stop when the shared source runs out of items. The second
 * test fills the source's data list by hand instead of loading it, so the layout is traced against
 * four known items.
 */
package com.belravel.nba.mobile.home.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.home.cards.transformations.CardTransformer;
import com.belravel.nba.mobile.home.sources.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The card list pipeline: a card list feed parsed into main, repetition and footer cards and
 * sources, then laid out by the transformer.
 */
@RunWith(RobolectricTestRunner.class)
public class CardTransformerTest {

    /**
     * Contains one Media source named news and two main cards, at Index 0 (with a header, fed from
     * news) and Index 3 (Schedule, with its own path). There is also one repetition template fed
     * from news with up to 5 repeats, and one Web footer card.
     */
    private static final String FEED = "<CardsList>"
            + "<Sources><Source ContentType=\"Media\"><ID>news</ID><Parameters><Path>/news</Path></Parameters></Source></Sources>"
            + "<Cards>"
            + "<Card Index=\"0\" Type=\"Single\" ContentType=\"Media\"><AnalyticsID>first</AnalyticsID>"
            + "<Header><Title>Top story</Title></Header>"
            + "<Parameters><ID>a</ID><SourceID>news</SourceID></Parameters>"
            + "<Style><Presets><Preset>A15</Preset></Presets></Style></Card>"
            + "<Card Index=\"3\" Type=\"Single\" ContentType=\"Schedule\"><AnalyticsID>later</AnalyticsID>"
            + "<Parameters><ID>b</ID><Path>/schedule</Path></Parameters></Card>"
            + "</Cards>"
            + "<RepetitionCards>"
            + "<Card Type=\"Single\" ContentType=\"Media\"><AnalyticsID>more</AnalyticsID>"
            + "<Parameters><ID>r</ID><SourceID>news</SourceID><RepetitionMaxLength>5</RepetitionMaxLength></Parameters>"
            + "<Style><Presets><Preset>B1</Preset></Presets></Style></Card>"
            + "</RepetitionCards>"
            + "<FooterCards>"
            + "<Card Type=\"Single\" ContentType=\"Web\"><AnalyticsID>footer</AnalyticsID><Parameters><ID>f</ID><Path>/about</Path></Parameters></Card>"
            + "</FooterCards>"
            + "</CardsList>";

    @Test
    public void parsesTheThreeCardListsAndTheSources() {
        CardsListResponse response = new CardsListResponse(NodeFactory.nodeFromString(FEED));

        assertEquals(2, response.getMainCards().size());
        assertEquals(1, response.getRepetitionCards().size());
        assertEquals(1, response.getFooterCards().size());
        // Cards read from FooterCards are flagged as footer.
        assertTrue(response.getFooterCards().get(0).footer);
        assertEquals(1, response.getSources().size());
        assertEquals("news", response.getSources().get(0).getId());
        // The Index attribute is kept as given, so the second main card sits at index 3 and not 1.
        assertEquals(3, response.getMainCards().get(1).index);
        // A single unconditioned preset resolves as is, with no items set.
        assertEquals("A15", response.getMainCards().get(0).getResolvedPreset());
    }

    @Test
    public void fillsTheGapsWithRepetitionCardsWhileTheSourceHasItems() {
        CardsListResponse response = new CardsListResponse(NodeFactory.nodeFromString(FEED));
        Source news = response.getSources().get(0);
        // Each Media card draws one item from the shared source, so these four items decide how
        // many repeats appear.
        for (int i = 1; i <= 4; i++) {
            news.getData().add("item" + i);
        }

        // Slots 1 and 2, before Index 3, get repeat cards with item2 and item3. The Schedule card
        // follows, then one repeat with item4. Only three of the five allowed repeats are used,
        // because the source is then empty.
        List<Card> cards = new CardTransformer().transform(response, null, false);

        // header of the first card, the first card, two repetition cards up to index 3, the card
        // at index 3, one more repetition card with the last item, then the footer
        assertEquals(Card.CardType.SimulatedHeader, cards.get(0).cardType);
        assertEquals("first", cards.get(1).analyticsId);
        assertEquals("item1", ((List<?>) cards.get(1).getData()).get(0));
        assertEquals("more", cards.get(2).analyticsId);
        assertEquals("item2", ((List<?>) cards.get(2).getData()).get(0));
        assertEquals("more", cards.get(3).analyticsId);
        assertEquals("later", cards.get(4).analyticsId);
        // The Schedule card has no SourceID, so the transformer sets no data on it.
        assertNull(cards.get(4).getData());
        assertEquals("more", cards.get(5).analyticsId);
        assertEquals("item4", ((List<?>) cards.get(5).getData()).get(0));
        // Footer cards come after every main and repeat card.
        assertEquals("footer", cards.get(cards.size() - 1).analyticsId);
        assertEquals(7, cards.size());
    }
}
