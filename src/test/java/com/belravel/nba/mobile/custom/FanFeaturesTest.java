/*
 * Opens each fan feature screen by its link against the served venue data and checks what it shows
 * and how it reacts: the wall's totals and schedule, the locator's search, categories and section
 * picker, the keepsake pick flow, and the ride map's marker and detail screen. Much of this work
 * finishes later on the looper, so tests settle or wait for a map callback before asserting.
 * Dialogs are read through Robolectric's latest-dialog shadow right after the click that opened
 * them.
 */
package com.belravel.nba.mobile.custom;

import static com.belravel.nba.mobile.custom.FanScreens.open;
import static com.belravel.nba.mobile.custom.FanScreens.start;
import static com.belravel.nba.mobile.custom.FanScreens.tap;
import static com.belravel.nba.mobile.custom.FanScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.uber.UberLocationDetailActivity;
import com.belravel.nba2kleague.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The fan features of FanFeaturesResolver: the wall of assists, the venue locator, keepsakes and the ride map. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class FanFeaturesTest {

    /**
     * Serves the venue data folder once for every test of the class.
     */
    @BeforeClass
    public static void serve() throws Exception {
        FanScreens.serve("venue");
    }

    @Test
    public void wallShowsTheTotalsAndTheSeasonBeforeTheGame() {
        Activity wall = open("yc://feature/WALL");
        String shown = texts(wall);
        // The three totals sit side by side, and each game shows its date and then its opponent
        // line, with "vs." for a home game and "@" for an away one.
        assertTrue(shown, shown.contains("120|260|140") && shown.contains("Jan 5|vs. Knicks Gaming|Jan 9|@ Celtics Crossover"));
    }

    @Test
    public void locatorListsTheAmenitiesAndSearchesThem() {
        Activity locator = open("yc://feature/LOCATOR");
        ListView search = locator.findViewById(R.id.locator_activity_list_search);
        AutoCompleteTextView query = locator.findViewById(R.id.locator_activity_input_search_query);
        // getCount counts adapter rows, while getChildCount counts rows actually laid out, so both
        // being 2 shows the list has room on screen.
        assertEquals(2, search.getCount());
        // the search field and the rows take room on the screen under "Choose your section"
        assertTrue(query.getHeight() > 0);
        assertEquals(2, search.getChildCount());
        // Typing starts the filter, which completes on the looper; settling 1 s lets the list
        // redraw before its rows are counted again.
        query.setText("hot");
        AppHarness.settle(1000);
        // Only one of the two amenities matches "hot".
        assertEquals(1, search.getChildCount());

        // The tab switch shows a separate categories list in the same activity.
        tap(locator, "CATEGORIES");
        ListView categories = locator.findViewById(R.id.locator_activity_list_categories);
        assertEquals(2, categories.getChildCount());
    }

    @Test
    public void locatorSectionPickedOnTheCategoriesListIsShownThere() {
        Activity locator = open("yc://feature/LOCATOR");
        tap(locator, "CATEGORIES");
        // The section button opens a picker dialog, and its positive button confirms the current
        // choice into the categories section field.
        FanScreens.click(locator, locator.findViewById(R.id.locator_activity_button_section_categories));
        android.app.AlertDialog pick = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        FanScreens.click(locator, pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertFalse(((android.widget.EditText) locator.findViewById(R.id.locator_activity_input_categories_section)).getText().toString().isEmpty());
        // The search tab's section field stays empty, so a pick on one tab does not fill the
        // other.
        assertEquals("", ((android.widget.EditText) locator.findViewById(R.id.locator_activity_input_search_section)).getText().toString());
    }

    @Test
    public void keepsakeOffersTheFeedsKeepsakes() {
        Activity keepsake = open("yc://feature/KEEPSAKE");
        assertTrue(texts(keepsake), texts(keepsake).contains("Put yourself in a team keepsake"));
        // The pick screen appears inside the same activity, so its views are looked up on keepsake
        // itself.
        tap(keepsake, "MAKE A KEEPSAKE");
        // the pick screen: the two keepsakes side by side; picking one asks for the user's photo
        android.view.ViewGroup frame = keepsake.findViewById(R.id.keepsake_pick_activity_frame);
        // Both keepsakes share one selection row, as its left and right thumbs.
        assertEquals(1, frame.getChildCount());
        FanScreens.click(keepsake, frame.getChildAt(0).findViewById(R.id.keepsake_selection_row_thumb_right));
        android.app.AlertDialog choose = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Choose an image", String.valueOf(org.robolectric.Shadows.shadowOf(choose).getTitle()));
        // Confirming the image chooser must start a screen to get the photo; any non-null intent
        // passes.
        Intent photo = FanScreens.click(keepsake, choose.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertNotNull(photo);
    }

    @Test
    public void rideMapShowsTheInfoAndAMarkerPerLocation() {
        // The link carries the map's config path, so the screen loads its locations from that
        // served XML file.
        Activity map = open("yc://feature/UBER?title=Rides&path=http://127.0.0.1:8765/config/uber.xml");
        assertTrue(texts(map), texts(map).contains("Pick-up and drop-off points around the arena."));
        SupportMapFragment fragment = (SupportMapFragment) ((FragmentActivity) map).getSupportFragmentManager().findFragmentById(R.id.map);
        // The one-slot array lets the lambda hand the map back out, since a lambda may only
        // capture effectively final locals.
        final GoogleMap[] shownMap = new GoogleMap[1];
        fragment.getMapAsync(m -> shownMap[0] = m);
        // getMapAsync answers later on the looper, so 3 s of settling lets the callback and the
        // marker loading run.
        AppHarness.settle(3000);
        assertEquals(1, shownMap[0].getMarkers().size());
        Marker gate = shownMap[0].getMarkers().get(0);
        assertEquals("North Gate", gate.getTitle());

        // Calling the registered info-window listener directly does what a user's tap on the
        // marker's bubble would do.
        shownMap[0].getOnInfoWindowClickListener().onInfoWindowClick(gate);
        Intent detail = org.robolectric.Shadows.shadowOf(map).getNextStartedActivity();
        assertEquals(UberLocationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // far from the arena: the ride goes there
        assertFalse(detail.getBooleanExtra(UberLocationDetailActivity.EXTRA_INSIDE_RADIUS, true));
        Activity details = start(detail);
        assertTrue(texts(details), texts(details).contains("North Gate") && texts(details).contains("Arriving at The Arena"));
        // The ride button must start some screen; only that an intent was started is checked.
        assertNotNull(FanScreens.click(details, details.findViewById(R.id.ride_there_button)));
    }
}
