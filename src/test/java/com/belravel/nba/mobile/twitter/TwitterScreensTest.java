/*
 * Checks the Twitter feed and tweet screens with nav data served by NavScreens, and TwitterData
 * parsing on its own. The screen test follows the feed to the compose intent, then a tapped row,
 * then TweetActivity, then its retweet and reply intents. The feed's hashtag is carried into every
 * composed text along the way. A second test checks that the list's texts can be read on their
 * background. A third builds TwitterData from an XML node with no screen at all.
 */
package com.belravel.nba.mobile.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.belravel.common.android.ui.menu.NavScreens;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobile.AppHarness;
import com.belravel.nba.mobile.ScreenColors;
import com.belravel.nba.mobile.twitter.data.TwitterData;
import com.belravel.nba.mobile.twitter.tweet.TweetActivity;
import com.belravel.nba2kleague.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Twitter feed screen (yc://feature/TWITTER) and the tweet screen it opens (nav data: api/twitter). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class TwitterScreensTest {

    @BeforeClass
    public static void serve() throws Exception {
        NavScreens.serve();
    }

    @AfterClass
    public static void stop() {
        AppHarness.stopServer();
    }

    @Test
    public void feedListsTheTweetsAndATapOpensTheTweetWithReplyAndRetweet() {
        TwitterActivity twitter = NavScreens.open("yc://feature/TWITTER");
        ListView list = twitter.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        List<String> texts = NavScreens.texts(twitter);
        assertTrue(texts.toString(), texts.containsAll(List.of("Twitter", "navteam", "First nav tweet", "2h", "navplayer", "Second nav tweet")));

        // the compose button starts a tweet with the feed's hashtags
        Intent compose = NavScreens.click(twitter, NavScreens.withDescription(twitter, twitter.getString(R.string.acc_titlebar_button_compose_tweet)));
        // Compose carries only the feed's hashtags, "#NavTest", as the tweet text.
        assertEquals("#NavTest", compose.getStringExtra(Intent.EXTRA_TEXT));

        // The click is on position 1, the second row (navplayer). The started intent is read from
        // the shadow because this item click does not go through a helper that returns it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        AppHarness.settle(1000);
        Intent tweetIntent = org.robolectric.Shadows.shadowOf(twitter).getNextStartedActivity();
        assertEquals(TweetActivity.class.getName(), NavScreens.screen(tweetIntent));

        // The captured intent is started as a real activity so that its buttons can be tapped.
        TweetActivity tweet = (TweetActivity) AppHarness.startActivity(tweetIntent, 3000).get();
        List<String> tweetTexts = NavScreens.texts(tweet);
        assertTrue(tweetTexts.toString(), tweetTexts.containsAll(List.of("@navplayer", "Second nav tweet", "5h", "REPLY", "RETWEET")));
        Intent retweet = NavScreens.click(tweet, NavScreens.withText(tweet, "RETWEET"));
        // Retweet text is "RT @" + user + " " + content + " " + hashtags. Reply text below is "@"
        // + user + " " + hashtags.
        assertEquals("RT @navplayer Second nav tweet #NavTest", retweet.getStringExtra(Intent.EXTRA_TEXT));
        Intent reply = NavScreens.click(tweet, NavScreens.withText(tweet, "REPLY"));
        assertEquals("@navplayer #NavTest", reply.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tweetRowsCanBeReadOnTheirBackground() {
        TwitterActivity twitter = NavScreens.open("yc://feature/TWITTER");
        // 6 is the number of texts checked across the two rows of the list.
        assertEquals(6, ScreenColors.assertTextsReadable(twitter.findViewById(R.id.list)));
    }

    @Test
    public void feedReadsTweetsAndHashtagsFromAttributesOrChildren() {
        // One tweet uses child elements (Name, Text, Time) and the other uses attributes (User,
        // Content). Hashtags are read from a child element.
        Node root = NodeFactory.nodeFromBytes(("<Root><Hashtags>#A</Hashtags><Tweets>"
                + "<Tweet><Name>@who</Name><Text>hello</Text><Time>1m</Time></Tweet>"
                + "<Tweet User=\"u2\" Content=\"c2\"/></Tweets></Root>").getBytes());
        TwitterData data = new TwitterData(root);
        assertEquals("#A", data.hashtags);
        assertEquals(2, data.size());
        // "@who" in Name is read back as "who", so the leading "@" is dropped. The attribute value
        // "u2" is kept as it is.
        assertEquals("who", data.get(0).user);
        assertEquals("hello", data.get(0).content);
        assertEquals("u2", data.get(1).user);
        assertEquals("c2", data.get(1).content);
    }
}
