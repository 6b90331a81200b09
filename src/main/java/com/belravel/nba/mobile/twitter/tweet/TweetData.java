/*
 * Copies a Tweet's five fields into a final, Serializable object that can be handed to the tweet
 * screen. Fields reassigned on the Tweet later do not reach it.
 */
package com.belravel.nba.mobile.twitter.tweet;

import com.belravel.nba.mobile.twitter.data.Tweet;

import java.io.Serializable;

/**
 * A tweet as the tweet screen is given it (in its Intent).
 */
public class TweetData implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String id;
    public final String user;
    public final String content;
    public final String time;
    public final String imageUrl;

    public TweetData(Tweet tweet) {
        id = tweet.id;
        user = tweet.user;
        content = tweet.content;
        time = tweet.time;
        imageUrl = tweet.imageUrl;
    }
}
