/*
 * Follows the card options link through its whole life. The chooser first shows the options loaded
 * from the test server, then the chosen option opens its card list. After that, the same link
 * skips the chooser, and the list's menu leads back to the chooser. The choice the app stores
 * links these steps, so they run as one test in this order. The server started for the class
 * serves both the options feed and the card feeds.
 */
package com.belravel.nba.mobile.gameday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.gameday.activity.CardOptionsChooserActivity;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;
import com.belravel.nba.mobile.home.CardScreens;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The card list with options (yc://feature/CARD_OPTIONS): the chooser of the options file until
 * the fan has chosen, then the card list of the chosen option, whose menu changes the option.
 */
@RunWith(RobolectricTestRunner.class)
public class CardOptionsChooserActivityTest {

    /**
     * The options feed. The list is expected to hand this same url back as the chooser's config
     * extra when the option is changed.
     */
    private static final String OPTIONS = "http://127.0.0.1:8765/api/Cards/Options";
    /**
     * The options url is joined in without encoding. It carries no query of its own, so the link's
     * url and title parameters stay separate.
     */
    private static final String LINK = "yc://feature/CARD_OPTIONS?url=" + OPTIONS + "&title=Gameday";

    @BeforeClass
    public static void server() throws Exception {
        CardScreens.startServer();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void theChosenOptionOpensItsCardListAndCanBeChanged() {
        Activity chooser = CardScreens.open(LINK);
        assertTrue(chooser instanceof CardOptionsChooserActivity);

        // the instruction overlay covers the options until it is tapped away
        View screen = chooser.getWindow().getDecorView();
        View overlayImage = screen.findViewById(R.id.instruction_overlay_image_view);
        assertNotNull(overlayImage);
        // Tapping the overlay starts no screen and removes the overlay view from the window.
        assertNull(CardScreens.tap(chooser, overlayImage));
        assertNull(screen.findViewById(R.id.instruction_overlay_image_view));

        RecyclerView options = chooser.findViewById(R.id.gameday_exp_recycler_View);
        // The feed holds two options, and their labels are found by text inside the recycler.
        assertEquals(2, options.getAdapter().getItemCount());
        assertNotNull(CardScreens.findText(options, "At the Studio"));
        TextView teamFan = CardScreens.findText(options, "Team Fan");
        assertNotNull(teamFan);

        // continuing without a choice only tells the fan to choose
        TextView confirm = chooser.findViewById(R.id.gameday_confirm_button);
        // Confirming with nothing chosen starts nothing and shows an alert. After the alert is
        // dismissed, the chooser must still be open.
        assertNull(CardScreens.tap(chooser, confirm));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.dismiss();
        assertFalse(chooser.isFinishing());

        assertNull(CardScreens.tap(chooser, teamFan));
        // Choosing Team Fan and confirming starts the list and finishes the chooser. LOADING_PATH
        // carries the option's card path.
        Intent list = CardScreens.tap(chooser, confirm);
        assertTrue(chooser.isFinishing());
        assertEquals(CardOptionsCardListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("/Cards/Roster", list.getStringExtra(CardListActivity.LOADING_PATH));

        // The list is started from the intent, and its first of four cards must be the Alex Carter
        // one.
        Activity listScreen = AppHarness.startActivity(list, 20000).get();
        assertEquals(4, CardScreens.cards(listScreen).size());
        assertTrue(CardScreens.cards(listScreen).get(0).contains("Alex Carter"));

        // the choice is kept: the link now opens the chosen list itself
        Intent again = CardScreens.open(LINK).getIntent();
        assertEquals(CardOptionsCardListActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("/Cards/Roster", again.getStringExtra(CardListActivity.LOADING_PATH));

        // the list's menu opens the chooser on the same options file
        Menu menu = shadowOf(listScreen).getOptionsMenu();
        assertNotNull(menu);
        assertEquals("Change", menu.getItem(menu.size() - 1).getTitle().toString());
        // The last menu item is Change. Selecting it is handled, starts the chooser on the options
        // url and finishes the list.
        assertTrue(listScreen.onOptionsItemSelected(menu.getItem(menu.size() - 1)));
        Intent change = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(CardOptionsChooserActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(OPTIONS, change.getStringExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL));
        assertTrue(listScreen.isFinishing());
    }
}
