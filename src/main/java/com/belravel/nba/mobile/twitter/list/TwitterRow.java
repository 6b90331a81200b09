/*
 * Wraps a single Tweet as a row of the Twitter list, holding the reference without copying
 * anything.
 */
package com.belravel.nba.mobile.twitter.list;

import com.belravel.nba.mobile.twitter.data.Tweet;

/**
 * One row of the Twitter list: a tweet.
 */
public class TwitterRow {

    public final Tweet tweet;

    public TwitterRow(Tweet tweet) {
        this.tweet = tweet;
    }
}
