/*
 * Parses XML into Node trees with a new XmlPullParser per call, from bytes, a string, a stream or
 * a raw resource. Every entry point ends in parse, which keeps a stack of open elements and a
 * matching stack of text buffers and attaches each new element to the one on top. Errors never
 * escape: a failure in setup gives an empty Node, and a failure mid-parse keeps the tree read so
 * far.
 */
package com.belravel.common.android.xml;

import android.content.Context;

import com.belravel.common.android.util.DLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds Node trees from XML. The returned Node is the document's root element. A null or
 * unreadable document gives what was read before the error (or an empty Node), never null.
 */
public class NodeFactory {
    private static final String TAG = "NodeFactory";

    /** When set, every parsed document is written to the log. */
    public static boolean PRINT_XML = false;

    public static Node nodeFromBytes(byte[] data) {
        if (data == null) {
            return new Node();
        }
        if (PRINT_XML) {
            // Decodes with the platform default charset for the log only; the parser below reads
            // the bytes on its own.
            DLog.v(TAG, new String(data));
        }
        try {
            XmlPullParser parser = newParser();
            // A null encoding lets the parser take it from the XML declaration or its default.
            parser.setInput(new ByteArrayInputStream(data), null);
            return parse(parser);
        } catch (Exception e) {
            DLog.e(TAG, "Error creating XML parser", e);
            return new Node();
        }
    }

    public static Node nodeFromString(String xml) {
        if (xml == null) {
            return new Node();
        }
        if (PRINT_XML) {
            DLog.v(TAG, xml);
        }
        try {
            XmlPullParser parser = newParser();
            parser.setInput(new StringReader(xml));
            return parse(parser);
        } catch (Exception e) {
            DLog.e(TAG, "Error creating XML parser", e);
            return new Node();
        }
    }

    public static Node nodeFromStream(InputStream in) {
        if (in == null) {
            return new Node();
        }
        try {
            XmlPullParser parser = newParser();
            parser.setInput(in, null);
            return parse(parser);
        } catch (Exception e) {
            DLog.e(TAG, "Error creating XML parser", e);
            return new Node();
        }
    }

    /**
     * The stream is closed here in finally, because nodeFromStream never closes what it is given.
     */
    public static Node nodeFromRawXmlResource(Context context, int resourceId) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resourceId);
            return nodeFromStream(in);
        } catch (Exception e) {
            DLog.e(TAG, "Error reading raw XML resource " + resourceId, e);
            return new Node();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static XmlPullParser newParser() throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        try {
            // Each feature is set in its own try, so a parser lacking one still gets the other.
            // With namespaces off, element names keep their prefix, as in "media:content".
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        } catch (Exception ignored) {
        }
        try {
            // Lets HTML entities such as &nbsp; in feed text pass instead of failing the document.
            parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
        } catch (Exception ignored) {
        }
        return parser;
    }

    private static Node parse(XmlPullParser parser) {
        Node root = null;
        Deque<Node> stack = new ArrayDeque<Node>();
        Deque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG: {
                        Node node = new Node(parser.getName());
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            node.addAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
                        }
                        // Only the first top-level element becomes the root; a later top-level
                        // element is pushed but attached to nothing, so it and its children are
                        // dropped.
                        if (stack.isEmpty()) {
                            if (root == null) {
                                root = node;
                            }
                        } else {
                            stack.peek().addChild(node);
                        }
                        stack.push(node);
                        // Each element gets its own buffer, pushed alongside it, so text events
                        // add only to the innermost open element.
                        texts.push(new StringBuilder());
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        if (!texts.isEmpty()) {
                            // Text outside any element, such as whitespace before the root, has no
                            // buffer and is dropped. Text split around child elements is joined:
                            // <a>x<b/>y</a> gives a the text "xy".
                            texts.peek().append(parser.getText());
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        if (!stack.isEmpty()) {
                            Node node = stack.pop();
                            // Trimming happens once, at the close, so spaces between text pieces
                            // stay and only the leading and trailing whitespace goes.
                            node.text = texts.pop().toString().trim();
                        }
                        break;
                    }
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            DLog.e(TAG, "Error parsing XML: " + e.getMessage());
            // Elements still open keep the text read so far.
            while (!stack.isEmpty()) {
                stack.pop().text = texts.pop().toString().trim();
            }
        }
        return (root != null) ? root : new Node();
    }
}
