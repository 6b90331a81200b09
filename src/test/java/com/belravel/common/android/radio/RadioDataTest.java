/*
 * Builds RadioData from two feed strings and reads back how the streams and the market come out.
 * The first feed has a Streams wrapper with a YinzNode sibling and three streams of different
 * kinds. The second puts the market on the root element and a single disabled Stream directly
 * under it.
 */
package com.belravel.common.android.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belravel.common.android.xml.NodeFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the radio feed is read: streams, their kinds and fences, which are enabled, the market. */
@RunWith(RobolectricTestRunner.class)
public class RadioDataTest {

    @Test
    public void radioFeedStreamsAndMarket() {
        RadioData data = new RadioData(NodeFactory.nodeFromString("<Radio><YinzNode InHomeMarket=\"O\"/><Streams>"
                + "<Stream Id=\"a\" Label=\"Off air\" Url=\"http://x/a\" Enabled=\"false\" Type=\"GAME\"/>"
                + "<Stream Id=\"b\" Label=\"Event\" Url=\"http://x/b\" Type=\"live_event\" Fenced=\"true\" FenceType=\"client\"/>"
                + "<Stream Id=\"c\" Label=\"Station\" Url=\"yc://feature/AUDIO\" Type=\"STATION\" StreamType=\"YCURL\" ShowOnHome=\"true\"/>"
                + "</Streams></Radio>"));
        assertEquals(3, data.size());
        assertEquals("O", data.getInHomeMarket());
        // Stream a has Enabled="false". b and c have no Enabled attribute and still count, so a
        // missing attribute reads as enabled.
        assertEquals(2, data.getEnabledStreamCount());
        // In feed order the first enabled stream is b, since a is disabled.
        assertEquals("b", data.getFirstEnabledStream().id);
        assertTrue(data.hasStreamShowOnHome());

        Stream event = data.get(1);
        // The Type "live_event" reads as EVENT.
        assertEquals(Stream.Type.EVENT, event.type);
        assertTrue(event.is_enabled && event.is_fenced);
        assertEquals(Stream.FenceType.CLIENT, event.fence_type);
        // With no StreamType attribute, the stream type is AUDIO.
        assertEquals(Stream.StreamType.AUDIO, event.streamType);
        Stream station = data.get(2);
        // "STATION" reads as ALWAYS, and the StreamType "YCURL" is kept.
        assertEquals(Stream.Type.ALWAYS, station.type);
        assertEquals(Stream.StreamType.YCURL, station.streamType);
        // With no FenceType attribute, the fence type is SERVER.
        assertEquals(Stream.FenceType.SERVER, station.fence_type);
        assertEquals(Stream.Type.GAME, data.get(0).type);

        // the market on the root element; no enabled stream at all
        RadioData off = new RadioData(NodeFactory.nodeFromString(
                "<Radio InHomeMarket=\"I\"><Stream Id=\"a\" Url=\"http://x/a\" Enabled=\"false\"/></Radio>"));
        // With no YinzNode child, the market is read from the root's attribute.
        assertEquals("I", off.getInHomeMarket());
        // Returns null rather than throwing when no stream is enabled.
        assertNull(off.getFirstEnabledStream());
        assertFalse(off.hasStreamShowOnHome());
    }
}
