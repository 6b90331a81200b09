/*
 * Checks the cheerleader roster and cheerleader calendar screens against the served venue data.
 * The roster test reads the row names and the slideshow intent that a name tap builds. The
 * calendar test follows one unpaid session: the purchase prompt, the thumbnail grid, the slideshow
 * with locked photos, and the gallery and video tabs.
 */
package com.belravel.nba.mobile.cheerleaders;

import static com.belravel.nba.mobile.custom.FanScreens.open;
import static com.belravel.nba.mobile.custom.FanScreens.start;
import static com.belravel.nba.mobile.custom.FanScreens.tap;
import static com.belravel.nba.mobile.custom.FanScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.cheerleaders.calendar.CheerleaderCalendarSlideshowActivity;
import com.belravel.nba.mobile.custom.FanScreens;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba2kleague.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The cheerleader roster and the paid cheerleader calendar, whose billing stand-in answers "unpaid". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1800dp")
public class CheerleaderScreensTest {

    /**
     * Starts the data server once, so the roster and calendar feeds load from the same folder.
     */
    @BeforeClass
    public static void serve() throws Exception {
        FanScreens.serve("venue");
    }

    @Test
    public void rosterShowsEachCheerleaderAndOpensTheSlideshowAtHer() {
        Activity roster = open("yc://feature/CHEERLEADERS");
        // The texts come out in view order: the header first, then one name per row.
        assertEquals("CHEERLEADERS|Alex|Sam|Jo", texts(roster));
        Intent slideshow = tap(roster, "Sam");
        assertEquals(PhotoSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        // "Sam" is the second row, so the slideshow opens at index 1 of the three photos passed in
        // the extra.
        assertEquals(1, slideshow.getIntExtra(PhotoSlideshowActivity.EXTRA_START_INDEX, -1));
        assertEquals(3, ((List<?>) slideshow.getSerializableExtra(PhotoSlideshowActivity.EXTRA_PHOTOS)).size());
    }

    @Test
    public void unpaidCalendarOffersNoPurchaseAndLocksAllButThePreviewPhotos() {
        // The purchase flow begins as the screen opens, so the latest alert dialog right after
        // open() is that prompt.
        Activity calendar = open("yc://feature/CHEERLEADER_CALENDAR");
        // no billing here: the purchase prompt says subscriptions are not supported
        assertEquals("Subscriptions Not Supported",
                String.valueOf(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ViewGroup rows = calendar.findViewById(R.id.calendar_thumbs_frame);
        assertEquals(3, rows.getChildCount()); // the cover, then two photos a row
        // The cover image loads in the background, so the loopers run 2 s before its drawable is
        // checked.
        AppHarness.settle(2000);
        assertNotNull(((ImageView) rows.getChildAt(0).findViewById(R.id.calendar_cover_image)).getDrawable());

        // Index 0 is the cover, row 1 holds photos 1 and 2, and row 2 holds photos 3 and 4, so the
        // left image of row 2 opens the slideshow at 3.
        Intent slideshow = FanScreens.click(calendar, rows.getChildAt(2).findViewById(R.id.calendar_image_left));
        assertEquals(CheerleaderCalendarSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(3, slideshow.getIntExtra("phto slidehow activity extra start index", -1));
        Activity slides = start(slideshow);
        String shown = texts(slides);
        // photos 0..2 are the free preview; the last two ask for the purchase
        assertEquals(shown, 2, shown.split("Purchase the calendar to see this photo.", -1).length - 1);

        // the other tabs get the loaded calendar
        Activity gallery = start(tap(calendar, "GALLERY"));
        // At least one thumbnail row shows the gallery tab received the calendar's photos.
        assertTrue(((ViewGroup) gallery.findViewById(R.id.calendar_gallery_thumbs_frame)).getChildCount() > 0);
        Activity videos = start(tap(calendar, "VIDEOS"));
        ViewGroup videoRows = videos.findViewById(R.id.calendar_video_thumbs_frame);
        assertEquals(1, videoRows.getChildCount());
        // The single video cover must start some screen when clicked; which screen it starts is
        // not checked.
        assertNotNull(FanScreens.click(videos, videoRows.getChildAt(0).findViewById(R.id.calendar_cover_image)));
    }
}
