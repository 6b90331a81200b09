/*
 * An immutable pairing of a row type and its message. The one-argument constructor leaves message
 * null, which suits the NONE row that has no message.
 */
package com.belravel.nba.mobile.messages;

/**
 * One row of the inbox list: a message (to open, or in edit mode to remove), or the "no
 * messages" row.
 */
public class MessageRow {

    public enum Type {
        NONE, MESSAGE, REMOVE
    }

    public final Type type;
    public final Message message;

    public MessageRow(Type type) {
        this(null, type);
    }

    public MessageRow(Message message, Type type) {
        this.message = message;
        this.type = type;
    }
}
