/*
 * Checks PresetItemViewResolver.getResolvedItemViewType, which maps a content type, a preset name
 * and a carousel flag to a view type of CardsViewHolderFactory, where 0 means no card.
 * Config.APP_ID decides whether the shot tracker types exist. One block therefore swaps that
 * static value and restores it in finally, so the change cannot leak into later tests even when an
 * assertion fails.
 */
package com.belravel.nba.mobile.home.recycler;

import static org.junit.Assert.assertEquals;

import com.belravel.nba.mobile.home.cards.Card;
import com.belravel.nba.mobile.util.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which card a content type and preset are shown with. */
@RunWith(RobolectricTestRunner.class)
public class PresetItemViewResolverTest {

    /**
     * Asks the shared resolver instance for the view type.
     */
    private static int type(Card.ContentType contentType, String preset, boolean carousel) {
        return PresetItemViewResolver.INSTANCE.getResolvedItemViewType(contentType, preset, carousel);
    }

    @Test
    public void shotTrackerCardsExistForNbaTeamsOnlyAndUnknownPresetsFallBack() {
        // this app (NBA2K_LEAGUE) is not of the NBA league: no shot tracker card
        assertEquals(0, type(Card.ContentType.GameShots, "F10", false));
        // A TeamStats card with F10T still gets the shot tracker type under this app's own id.
        assertEquals(CardsViewHolderFactory.TYPE_STATS_SHOT_TRACKER_F10T, type(Card.ContentType.TeamStats, "F10T", false));
        String appId = Config.APP_ID;
        try {
            // Under the app id NBA_TOR, GameShots cards resolve both F23 and G20.
            Config.APP_ID = "NBA_TOR";
            assertEquals(CardsViewHolderFactory.TYPE_STATS_SHOT_TRACKER_F23, type(Card.ContentType.GameShots, "F23", false));
            assertEquals(CardsViewHolderFactory.TYPE_GAME_SHOTS_G20, type(Card.ContentType.GameShots, "G20", false));
        } finally {
            Config.APP_ID = appId;
        }

        // A14 in a carousel uses the B7 card
        assertEquals(CardsViewHolderFactory.TYPE_MEDIA_B7, type(Card.ContentType.Media, "A14", true));
        assertEquals(CardsViewHolderFactory.TYPE_MEDIA_A14, type(Card.ContentType.Media, "A14", false));
        // An unknown preset such as Z9 falls back to a default per content type: A15 for Media, D1
        // for GameSchedule and H3 for Events.
        assertEquals(CardsViewHolderFactory.TYPE_MEDIA_A15, type(Card.ContentType.Media, "Z9", false));
        assertEquals(CardsViewHolderFactory.TYPE_SCHEDULE_D1, type(Card.ContentType.GameSchedule, "Z9", false));
        assertEquals(CardsViewHolderFactory.TYPE_EVENT_H3, type(Card.ContentType.Events, "Z9", false));
        // D1 belongs to GameSchedule; the Schedule content type with D1 resolves to 0, so no card
        // is shown.
        assertEquals(0, type(Card.ContentType.Schedule, "D1", false));
    }
}
