/*
 * Checks the rules under the media screens without opening any screen. The app's resolver turns
 * media and video links into intents, and the test reads each intent's target activity and extras.
 * MediaActivity.getIntentToPlayMediaItem chooses a screen from an item's Type, Subtype, URL and
 * Video element. MediaData groups a feed into headed groups with flags for the item types each
 * group holds. Only the package manager shadow is changed along the way, to make an external app
 * appear installed.
 */
package com.belravel.nba.mobile.media;

import static com.belravel.nba.mobile.media.MediaScreens.resolve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.media.audio.AudioActivity;
import com.belravel.nba.mobile.media.data.MediaData;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobile.media.news.NewsActivity;
import com.belravel.nba.mobile.media.photos.PhotoThumbsActivity;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.video.ima.ImaVideoPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba2kleague.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the media screens rest on: how the media and video links pick their screen and
 * extras, which screen each kind of media item opens, and how a media feed is grouped.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

    /**
     * The application context, used to read string resources and to reach the shadowed package
     * manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mediaLinksPickTheirPathLiveModeAndTitle() {
        // isLiveEvents is read without regard to case. It selects the live media path from
        // resources and sets the live flag, and the URL-encoded title is decoded.
        Intent live = resolve("yc://feature/MEDIA?isLiveEvents=True&title=Live%20now");
        assertEquals(MediaActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(context.getString(R.string.LOADING_PATH_MEDIA_LIVE), live.getStringExtra(MediaActivity.EXTRA_MEDIA_PATH));
        assertTrue(live.getBooleanExtra(MediaActivity.EXTRA_IS_LIVE, false));
        assertEquals("Live now", live.getStringExtra(MediaActivity.EXTRA_SCREEN_TITLE));

        // An explicit path parameter takes precedence over the live path.
        Intent own = resolve("yc://feature/MEDIA_LIST?isLiveEvents=TRUE&path=/Media/Own");
        assertEquals("/Media/Own", own.getStringExtra(MediaActivity.EXTRA_MEDIA_PATH));

        // Any isLiveEvents value other than true sets neither the live flag nor a media path.
        Intent plain = resolve("yc://feature/MEDIA_PAGE?isLiveEvents=no&includeLiveMedia=false");
        assertFalse(plain.hasExtra(MediaActivity.EXTRA_IS_LIVE));
        assertFalse(plain.hasExtra(MediaActivity.EXTRA_MEDIA_PATH));
        assertTrue(plain.getBooleanExtra(MediaActivity.EXTRA_INCLUDE_LIVE, false));
    }

    @Test
    public void vodLinksPlayLocalFilesInThePlainPlayerAndRemoteOnesWithAnAdChannel() {
        // A local filename becomes an android.resource URI to the raw resource of that name and
        // plays in the plain player.
        Intent local = resolve("yc://feature/VOD?localFilename=intro");
        assertEquals(VideoPlayerActivity.class.getName(), local.getComponent().getClassName());
        assertEquals("android.resource://" + context.getPackageName() + "/raw/intro", local.getStringExtra(VideoPlayerActivity.EXTRA_URL));

        // A url parameter wins over localFilename. It is decoded and passed to the IMA player
        // inside a MediaItem extra, along with the title. With no adChannel, the default ad
        // channel from resources is used.
        Intent remote = resolve("yc://feature/VOD?url=http%3A%2F%2Fhost%2Fv.mp4&localFilename=intro&title=Clip");
        assertEquals(ImaVideoPlayerActivity.class.getName(), remote.getComponent().getClassName());
        MediaItem item = (MediaItem) remote.getSerializableExtra(ImaVideoPlayerActivity.EXTRA_ITEM);
        assertEquals("http://host/v.mp4", item.url);
        assertEquals("Clip", item.title);
        assertEquals(context.getString(R.string.vod_default_ad_channel), item.ad_channel);

        // An adChannel parameter overrides the default.
        item = (MediaItem) resolve("yc://feature/VOD?url=http%3A%2F%2Fhost%2Fv.mp4&adChannel=sports")
                .getSerializableExtra(ImaVideoPlayerActivity.EXTRA_ITEM);
        assertEquals("sports", item.ad_channel);
    }

    @Test
    public void eachKindOfMediaItemOpensItsScreen() {
        // A news item with Subtype W opens its MediaUrl in the web screen.
        Intent web = play("<Item Type=\"N\" Subtype=\"W\"><Id>1</Id><MediaUrl>http://host/a.html</MediaUrl></Item>");
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://host/a.html", web.getStringExtra(WebActivity.EXTRA_URL));

        // A video whose MediaUrl uses the rtmp scheme opens in the RTMP web screen.
        assertEquals(RtmpWebActivity.class.getName(), play("<Item Type=\"V\"><Id>2</Id><MediaUrl>rtmp://host/live</MediaUrl></Item>")
                .getComponent().getClassName());
        // A video with an empty MediaUrl yields no intent at all.
        assertNull(play("<Item Type=\"V\"><Id>3</Id><MediaUrl></MediaUrl></Item>"));
        // with no app for vnd.youtube links the web player is used; with one, the app
        String youtube = "<Item Type=\"V\"><Id>4</Id><MediaUrl>x</MediaUrl><Video Type=\"Y\" Id=\"abc\" /></Item>";
        // A Video element of Type Y builds its web URL from the element's Id and ignores MediaUrl.
        assertEquals("http://www.youtube.com/v/abc?modestbranding=1&autoplay=1&rel=0&iv_load_policy=3&version=3&fmt=34",
                play(youtube).getDataString());
        // Registers an app for exactly the intent the method queries, so the shadow package
        // manager reports that a handler exists.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.videos";
        app.activityInfo.name = "com.example.videos.Watch";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:abc?fs=1&autoplay=1")), app);
        // Once a handler exists, the intent carries the app-scheme link instead of the web URL.
        assertEquals("vnd.youtube:abc?fs=1&autoplay=1", play(youtube).getDataString());

        // The escaped ampersand in the XML title arrives decoded in the name extra.
        Intent gallery = play("<Item Type=\"G\"><Id>5</Id><Title>Game Day &amp; more</Title><Date>Jan 5</Date></Item>");
        assertEquals(PhotoThumbsActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("5", gallery.getStringExtra(PhotoThumbsActivity.EXTRA_GALLERY_ID));
        assertEquals("Game Day & more", gallery.getStringExtra(PhotoThumbsActivity.EXTRA_NAME));
        assertEquals("Jan 5", gallery.getStringExtra(PhotoThumbsActivity.EXTRA_DATE));

        // An item of type VN whose MediaUrl is a NEWS link opens the article screen, with the id
        // taken from the link's query.
        Intent multiple = play("<Item Type=\"VN\"><Id>6</Id><MediaUrl>yc://feature/NEWS?id=9</MediaUrl></Item>");
        assertEquals(NewsActivity.class.getName(), multiple.getComponent().getClassName());
        assertEquals("9", multiple.getStringExtra(NewsActivity.EXTRA_ARTICLE_ID));

        // An audio item reaches the audio screen as a SerializableMediaItem that carries its title
        // and URL.
        Intent audio = play("<Item Type=\"A\"><Id>7</Id><Title>Episode</Title><MediaUrl>http://host/e.mp3</MediaUrl></Item>");
        SerializableMediaItem episode = (SerializableMediaItem) audio.getSerializableExtra(AudioActivity.EXTRA_ITEM);
        assertEquals("Episode", episode.title);
        assertEquals("http://host/e.mp3", episode.url);
    }

    @Test
    public void aMediaFeedGroupsItsItemsAndMarksTheTypesOfEachGroup() {
        // The feed has a Top group with a VA item and a G item, then one item outside any group,
        // which forms a second group.
        MediaData data = new MediaData(NodeFactory.nodeFromString("<Media><Group Heading=\"Top\">"
                + "<Item Type=\"VA\"><Id>1</Id></Item><Item Type=\"G\"><Id>2</Id></Item></Group>"
                + "<Item Type=\"N\"><Id>3</Id></Item></Media>"));
        assertEquals(2, data.size());
        assertEquals("Top", data.get(0).heading);
        assertEquals(2, data.get(0).size());
        // Type letters set the group flags: VA sets video and audio, and G sets photos.
        assertTrue(data.get(0).hasVideo && data.get(0).hasAudio && data.get(0).hasPhotos);
        assertFalse(data.get(0).hasNews || data.get(0).hasBlogs);
        assertTrue(data.get(1).hasNews && !data.get(1).hasVideo);
        // The second group holds the ungrouped news item.
        assertEquals("3", data.get(1).get(0).id);
        // no buttons: the single "all" tab
        assertEquals(1, data.buttons.size());
        // The default button's type maps to ALL; G maps to PHOTOS and B maps to BLOGS.
        assertEquals(MediaActivity.SelectedType.ALL, MediaActivity.SelectedType.fromString(data.buttons.get(0).type));
        assertEquals(MediaActivity.SelectedType.PHOTOS, MediaActivity.SelectedType.fromString("G"));
        assertEquals(MediaActivity.SelectedType.BLOGS, MediaActivity.SelectedType.fromString("B"));
    }

    private Intent play(String itemXml) {
        MediaItem item = new MediaItem(NodeFactory.nodeFromString(itemXml));
        // Passes null as the third argument, so only the item decides the screen.
        return MediaActivity.getIntentToPlayMediaItem(context, item, null);
    }
}
