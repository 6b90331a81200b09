/*
 * Plain fields with a no-argument constructor and getters only: the shape Gson reads from the push
 * server's JSON and MessageCache writes back. Nothing in the class changes a value after
 * construction.
 */
package com.belravel.nba.mobile.messagecentre;

import java.io.Serializable;

/**
 * One push notification of the message centre, as the push server's notifications JSON gives
 * it: {@code {"alert": "...", "payload": "{\"action\":\"yc://...\"}", "receiveTime": 1700000000000}}.
 * The payload is itself JSON text; its "action" is the YC url a tap opens.
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * id does not appear in the sample JSON. Gson leaves it null when the notification carries
     * none, and only the four-argument constructor sets it otherwise.
     */
    private String id;
    private String alert;
    private String payload;
    private long receiveTime;

    public Message() {
    }

    public Message(String id, String alert, String payload, long receiveTime) {
        this.id = id;
        this.alert = alert;
        this.payload = payload;
        this.receiveTime = receiveTime;
    }

    public String getId() {
        return id;
    }

    public String getAlert() {
        return alert;
    }

    /** The payload JSON text, or null. */
    public String getPayload() {
        return payload;
    }

    /** When the notification was sent, in milliseconds since the epoch. */
    public long getReceiveTime() {
        return receiveTime;
    }
}
