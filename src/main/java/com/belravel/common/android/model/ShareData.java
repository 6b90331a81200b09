/*
 * Read-only view of shareable content that gives an id, a headline, an image url and the share
 * texts to post.
 */
package com.belravel.common.android.model;

/**
 * Content that can be shared (an article, a media item...): what the share launcher posts.
 */
public interface ShareData {

    String getId();

    String getHeadline();

    /**
     * @return the url of the content's image, or null
     */
    String getImageUrl();

    /**
     * @return the share texts and link of the content, or null
     */
    SocialShareData getSocial();
}
