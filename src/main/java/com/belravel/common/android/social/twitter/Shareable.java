package com.belravel.common.android.social.twitter;

/**
 * Something the user can share: the four ways offered by the share popup
 * (see Popup.sharePopup).
 */
public interface Shareable {

    void shareOnFacebook();

    void shareOnTwitter();

    void shareInEmail();

    void shareInTextMessage();
}
