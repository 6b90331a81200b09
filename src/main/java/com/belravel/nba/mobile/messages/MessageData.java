/*
 * Message elements are read from the Messages wrapper when one exists, otherwise from the root.
 * When the wrapper exists, Message elements directly under the root are ignored.
 */
package com.belravel.nba.mobile.messages;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The team inbox feed: its Message elements (at the top or in a Messages element), in feed
 * order.
 */
public class MessageData extends ArrayList<Message> {

    private static final long serialVersionUID = 1L;

    public MessageData(Node root) {
        Node list = root.hasChildWithName("Messages") ? root.getChildWithName("Messages") : root;
        for (Node n : list.getChildrenWithName("Message")) {
            add(new Message(n));
        }
    }
}
