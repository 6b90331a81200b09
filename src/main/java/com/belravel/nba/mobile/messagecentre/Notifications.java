/*
 * Gson fills the private list from the reply's notifications array. A reply without that key
 * leaves the list null, and the getter turns that into a new empty list.
 */
package com.belravel.nba.mobile.messagecentre;

import java.util.ArrayList;
import java.util.List;

/**
 * The push server's reply for the message centre: {@code {"notifications": [ {...}, ... ]}},
 * read with Gson.
 */
public class Notifications {

    private List<Message> notifications;

    /** The notifications sent since the last fetch; never null. */
    public List<Message> getNotifications() {
        return notifications != null ? notifications : new ArrayList<Message>();
    }
}
