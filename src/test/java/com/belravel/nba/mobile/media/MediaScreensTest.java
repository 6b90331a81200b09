/*
 * Each test opens a media link through the MediaScreens helpers and reads the visible texts. It
 * clicks views and checks either the Intent that is returned or the screen that starting it
 * produces. One local server is shared by all tests: it is started before the first test and
 * stopped after the last. The Config qualifiers give every test the same 411 by 1200 dp screen to
 * lay out on.
 */
package com.belravel.nba.mobile.media;

import static com.belravel.nba.mobile.media.MediaScreens.click;
import static com.belravel.nba.mobile.media.MediaScreens.open;
import static com.belravel.nba.mobile.media.MediaScreens.start;
import static com.belravel.nba.mobile.media.MediaScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.media.photos.slideshow.PhotoSlideshowActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoView;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.List;

/**
 * The media screens as the app's links open them, against src/test/resources/media: the media
 * list with its filter tabs, a news article, a photo gallery and its slideshow, a podcast, a video
 * and a stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class MediaScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        // Must run before any test opens a link, because the media screens load their feeds and
        // pages from this server.
        MediaScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void mediaLinkListsTheFeedFiltersItAndOpensEachKindOfItem() {
        Activity media = open("yc://feature/MEDIA");
        assertEquals(MediaActivity.class, media.getClass());
        RecyclerView list = media.findViewById(R.id.media_list);
        // One entry per item in the feed.
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(texts(media).toString(), texts(media).containsAll(Arrays.asList(
                "Test story one", "Test clip", "Test gallery", "Test podcast", "Test story two")));

        // tabs in feed order: all, news, video
        ViewGroup tabs = media.findViewById(R.id.media_filter_button_frame);
        // Clicking a tab filters the adapter in place and moves the selected state to that tab.
        assertEquals(3, tabs.getChildCount());
        click(media, tabs.getChildAt(2));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        click(media, tabs.getChildAt(1));
        // The news tab keeps the two stories and drops the clip.
        assertEquals(2, list.getAdapter().getItemCount());
        List<String> shown = texts(media);
        assertTrue(shown.toString(), shown.contains("Test story two") && !shown.contains("Test clip"));

        // The test switches back to "all" before clicking items, so positions 0 to 3 are the
        // story, clip, gallery and podcast in feed order.
        click(media, tabs.getChildAt(0));
        Intent opened = click(media, card(list, 0));
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra(NewsActivity.EXTRA_ARTICLE_ID));
        // the article offers its neighbour in the list it was opened from
        List<String> article = texts(start(opened));
        assertTrue(article.toString(), article.contains("Test story one") && article.contains("Test story two"));
        opened = click(media, card(list, 1));
        assertEquals(ImaVideoPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The video item reaches the player as a serialized MediaItem that carries the clip's URL.
        assertEquals("http://127.0.0.1:8765/video/clip.mp4",
                ((MediaItem) opened.getSerializableExtra(ImaVideoPlayerActivity.EXTRA_ITEM)).url);
        opened = click(media, card(list, 2));
        assertEquals(PhotoThumbsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5", opened.getStringExtra(PhotoThumbsActivity.EXTRA_GALLERY_ID));
        assertEquals("Test gallery", opened.getStringExtra(PhotoThumbsActivity.EXTRA_NAME));
        opened = click(media, card(list, 3));
        assertEquals(AudioActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Test podcast", ((SerializableMediaItem) opened.getSerializableExtra(AudioActivity.EXTRA_ITEM)).title);
    }

    @Test
    public void anItemOfSeveralKindsIsListedUnderEachOfItsKinds() {
        Activity media = open("yc://feature/MEDIA_LIST?path=/Media/Multi");
        ViewGroup tabs = media.findViewById(R.id.media_filter_button_frame);
        // This feed's tabs are in a different order, so index 1 is video here but news in the full
        // media feed.
        click(media, tabs.getChildAt(1));                                // video
        List<String> shown = texts(media);
        assertTrue(shown.toString(), shown.contains("Clip and its podcast") && !shown.contains("Story and its blog"));
        click(media, tabs.getChildAt(2));                                // news
        shown = texts(media);
        assertTrue(shown.toString(), shown.contains("Story and its blog") && !shown.contains("Clip and its podcast"));
    }

    @Test
    public void newsLinkShowsTheArticleAndItsWebButtonOpensTheStory() {
        Activity news = open("yc://feature/NEWS?id=1");
        assertEquals(NewsActivity.class, news.getClass());
        assertTrue(texts(news).toString(), texts(news).containsAll(Arrays.asList(
                "Test story one", "Test subtitle", "Test writer", "January 5, 2024", "Test story text.")));

        Intent web = click(news, news.findViewById(R.id.news_web_button));
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/story1.html", web.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void newsStoryHtmlWithoutAnHtmlTagIsShownWhole() {
        Activity news = open("yc://feature/NEWS?id=2");
        // Reads the data that the article handed to its WebView through loadDataWithBaseURL.
        String shown = shadowOf((WebView) news.findViewById(R.id.news_content_html)).getLastLoadDataWithBaseURL().data;
        // The story HTML has no html tag, and it must still end up intact at the end of that data,
        // whatever the screen puts in front of it.
        assertTrue(shown, shown.endsWith("<p>Test html story.</p>"));
    }

    @Test
    public void galleryLinkShowsTheThumbsAndATapOpensTheSlideshowAtThatPhoto() {
        Activity thumbs = open("yc://feature/GALLERY?id=5");
        assertEquals(PhotoThumbsActivity.class, thumbs.getClass());
        ViewGroup row = (ViewGroup) ((ViewGroup) thumbs.findViewById(R.id.photo_thumbs_frame)).getChildAt(0);
        // The second thumb in the first row carries the second photo's caption as its content
        // description.
        assertEquals("Test caption two", thumbs.findViewById(R.id.photo_thumbs_row_thumb_1).getContentDescription());
        assertTrue(texts(thumbs).contains("Test gallery"));

        Intent slideshow = click(thumbs, row.findViewById(R.id.photo_thumbs_row_thumb_1));
        assertEquals(PhotoSlideshowActivity.class.getName(), slideshow.getComponent().getClassName());
        Activity slides = start(slideshow);
        List<String> shown = texts(slides);
        // The slideshow opens at the tapped photo, so it shows that photo's caption and its
        // position, "2 of 2".
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Test gallery", "Test caption two", "2 of 2")));
    }

    @Test
    public void podcastLinkPlaysTheEpisodeAndThePlayButtonPausesIt() {
        Activity audio = open("yc://feature/POD?id=7&url=http%3A%2F%2F127.0.0.1%3A8765%2Faudio%2Fep7.mp3");
        assertEquals(AudioActivity.class, audio.getClass());
        SeekBar scrubber = audio.findViewById(R.id.audio_scrubber);
        // Playback must already be moving when the screen opens, without the play button being
        // pressed.
        assertTrue("playing: " + scrubber.getProgress(), scrubber.getProgress() > 0);

        click(audio, audio.findViewById(R.id.audio_button_play));
        // The progress is recorded right after the pause.
        int paused = scrubber.getProgress();
        AppHarness.settle(2000);
        // After the settle it must not have moved.
        assertEquals(paused, scrubber.getProgress());
    }

    @Test
    public void vodLinkPlaysTheVideo() {
        Activity player = open("yc://feature/VOD?url=http%3A%2F%2F127.0.0.1%3A8765%2Fvideo%2Fclip.mp4&title=Test");
        assertEquals(ImaVideoPlayerActivity.class, player.getClass());
        ImaVideoView video = player.findViewById(R.id.video_player_video);
        assertEquals("http://127.0.0.1:8765/video/clip.mp4", shadowOf(video).getVideoPath());
        // The video has been started on the path taken from the link's url parameter.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void streamLinkOpensTheStreamInACustomTab() {
        // a menu tap resolves the link in the screen it is on
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // For this link the resolver returns nothing and instead starts an ACTION_VIEW intent from
        // the given screen.
        assertNull(YCUrlResolver.get().resolveUrl(new YCUrl("yc://feature/STREAM?url=http%3A%2F%2F127.0.0.1%3A8765%2Flive.html"),
                screen, URLResolver.LaunchType.PUSH_TOP));
        Intent tab = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The stream's URL is decoded from the link's url parameter.
        assertEquals("http://127.0.0.1:8765/live.html", tab.getDataString());
    }

    private static android.view.View card(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // asking for such a position fails with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
